/*
 * Narrows which files reach the files iterator. processCustomerDefinedPartitionFolder either walks
 * a folder's statuses as usual or, when fresh partitions are requested, walks only the newest file
 * of each user pattern. processPartitions trims an already collected queue of paths in place. It
 * groups the files by the partitioned folder the detector finds and keeps the newest sampleSize of
 * each group. Both use NEWEST_FIRST to decide which files are newest.
 */
package MITI.bridges.filesystem.partitioning;

import MITI.MIRException;
import MITI.bridges.filesystem.ImportOptions;
import MITI.bridges.filesystem.walker.FilesIterator;
import MITI.bridges.filesystem.walker.PartitionsIterator;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.util.thread.SimpleThreadPool;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ConcurrentSkipListSet;

import org.apache.hadoop.fs.FileStatus;
import org.apache.hadoop.fs.Path;

/**
 * Cuts down the files of partitioned folders: with -partitions.latest only the newest file of a
 * user's partition pattern is listed, and with a sample size (-partitions.file.number) only that
 * many of the newest files of each partitioned folder are processed.
 */
public class GenericPartitionsProcessor {
	protected final FilesIterator filesIterator;
	protected final ImportOptions options;
	protected final PartitionsIterator partitionsIterator;
	protected final JsonPartitionsProcessor jsonPartitionsProcessor;
	protected final PartitionsDetector partitionsDetector;

	/**
	 * Orders by newest modification time first; equal times fall back to the FileStatus order, so
	 * two files with the same time still compare unequal and both stay in a sorted set.
	 */
	public static final Comparator<FileStatus> NEWEST_FIRST = (f1, f2) -> {
		int result = Long.compare(f2.getModificationTime(), f1.getModificationTime());
		return result != 0 ? result : f1.compareTo(f2);
	};

	public GenericPartitionsProcessor(FilesIterator filesIterator, ImportOptions options, PartitionsIterator partitionsIterator,
			JsonPartitionsProcessor jsonPartitionsProcessor, PartitionsDetector partitionsDetector) {
		this.filesIterator = filesIterator;
		this.options = options;
		this.partitionsIterator = partitionsIterator;
		this.jsonPartitionsProcessor = jsonPartitionsProcessor;
		this.partitionsDetector = partitionsDetector;
	}

	public void processCustomerDefinedPartitionFolder(ArrayList<?> patterns, Path folder, FileStatus[] statuses, SimpleThreadPool pool)
			throws IOException, MIRException {
		// Without fresh-partition loading, every status of the folder is walked and the patterns
		// are not used.
		if (!options.getLoadFreshPartitionsModels()) {
			filesIterator.iterateOverFolderContent(statuses, pool);
			return;
		}
		for (Object pattern : patterns) {
			// A new set for each pattern keeps one pattern's files apart from another's;
			// NEWEST_FIRST makes the set's first entry the newest file.
			Path newest = partitionsIterator.getNewestFileMatchesPattern(folder, (String) pattern, new ConcurrentSkipListSet<FileStatus>(NEWEST_FIRST));
			if (newest != null) {
				filesIterator.iterateOverFile(newest);
			}
		}
	}

	public void processPartitions(ConcurrentLinkedQueue<String> filePaths) throws IOException, MIRException {
		int sampleSize = options.getSampleSize();
		// A sample size of zero or less turns sampling off and leaves the queue untouched.
		if (sampleSize <= 0) {
			return;
		}
		Map<Path, List<FileStatus>> partitions = new HashMap<Path, List<FileStatus>>();
		for (String filePath : filePaths) {
			Path file = new Path(filePath);
			short depth = partitionsDetector.getFilePartitionDepth(file);
			// Files with depth 0 are in no partitioned folder and are never removed from the
			// queue.
			if (depth > 0) {
				// Files are grouped under the folder found by climbing depth levels; each file
				// costs one status call, which supplies its modification time for sorting.
				partitions.computeIfAbsent(PartitionsDetector.getPartitionedFolder(file, depth), p -> new ArrayList<FileStatus>())
						.add(partitionsIterator.getFileStatus(file));
			}
		}
		for (Map.Entry<Path, List<FileStatus>> partition : partitions.entrySet()) {
			List<FileStatus> files = partition.getValue();
			files.sort(NEWEST_FIRST);
			// Removes all but the first sampleSize entries from the shared queue; e.g. sampleSize
			// 2 with 5 files removes the 3 oldest, and with 1 file the sublist is empty.
			for (FileStatus skipped : files.subList(Math.min(sampleSize, files.size()), files.size())) {
				filePaths.remove(skipped.getPath().toString());
			}
			BLIB.DBG_DEBUG.log("Sampled " + Math.min(sampleSize, files.size()) + " of " + files.size() + " files in " + partition.getKey());
		}
	}
}
