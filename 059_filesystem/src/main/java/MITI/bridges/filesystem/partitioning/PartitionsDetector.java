package MITI.bridges.filesystem.partitioning;

import MITI.MIRException;
import MITI.bridges.file.common.partitions.filter.PartitionsFilter;
import MITI.bridges.filesystem.ImportOptions;

import java.util.concurrent.ConcurrentLinkedQueue;

import org.apache.hadoop.fs.Path;

/**
 * Finds the partitioned folder a file belongs to: the data set folder of the user's partition
 * pattern that matches the file, else, unless detection is disabled, the folder above the
 * "key=value" folders (as "year=2024/month=01") that hold the file.
 */
public class PartitionsDetector {
	protected final ImportOptions options;
	protected final ConcurrentLinkedQueue<String> filePathsList;

	public PartitionsDetector(ImportOptions options, ConcurrentLinkedQueue<String> filePathsList) {
		this.options = options;
		this.filePathsList = filePathsList;
	}

	/**
	 * The number of path levels from the partitioned folder down to the file, the file included; 0
	 * when the file is in no partitioned folder.
	 */
	public short getFilePartitionDepth(Path file) throws MIRException {
		String pattern = options.getFileRelatedCustomerDefinedPartitionedPattern(file.toString());
		if (pattern != null) {
			String datasetPath = new PartitionsFilter(file.toString(), pattern).getDatasetPath();
			// File depth minus dataset depth. For example, /data/sales/2024/a.csv with dataset
			// /data/sales gives 4 - 2 = 2.
			return (short) (file.depth() - new Path(datasetPath).depth());
		}
		if (options.isDisablePartiionsAutodetect()) {
			return 0;
		}
		short keys = 0;
		int rootDepth = new Path(options.getRootFolderPath()).depth();
		// Counts the "key=value" folders directly above the file. The count stops at the first
		// other folder or at the root, and the key must be non-empty.
		for (Path dir = file.getParent(); dir != null && dir.depth() > rootDepth && dir.getName().matches("[^=]+=.*"); dir = dir.getParent()) {
			keys++;
		}
		// The +1 counts the file itself. For /root/t/year=2024/month=01/a.csv, keys is 2, so the
		// depth is 3 and the partitioned folder is /root/t.
		return keys == 0 ? 0 : (short) (keys + 1);
	}

	/**
	 * The partitioned folder of a file at that depth.
	 */
	public static Path getPartitionedFolder(Path file, short depth) {
		// depth must not exceed the file's path depth, or a null parent is dereferenced.
		Path folder = file;
		for (int i = 0; i < depth; i++) {
			folder = folder.getParent();
		}
		return folder;
	}
}
