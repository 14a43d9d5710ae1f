package MITI.bridges.filesystem.walker;

import MITI.MIRException;
import MITI.bridges.filesystem.DirectoryStructureBuilder;
import MITI.bridges.filesystem.ImportOptions;

import java.io.IOException;
import java.nio.file.PathMatcher;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListSet;

import org.apache.hadoop.fs.FileStatus;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;

/**
 * Walks a partitioned folder for its newest file, and keeps the partition values that file's path
 * holds, each repeated for the rows read from it.
 */
public class PartitionsIterator {
	protected final FileProcessingDecider decider;
	protected final ImportOptions options;
	protected final FileSystem fileSystem;
	protected final long windowSize;
	/**
	 * Replaced, not cleared, on each newest-file search, so only the last search's values are
	 * kept. Keys keep pattern or folder order.
	 */
	private HashMap<String, ArrayList<String>> partitionedDataValues = new LinkedHashMap<String, ArrayList<String>>();

	public PartitionsIterator(FileProcessingDecider decider, ImportOptions options, FileSystem fileSystem, long windowSize) {
		this.decider = decider;
		this.options = options;
		this.fileSystem = fileSystem;
		this.windowSize = windowSize;
	}

	public FileStatus getFileStatus(Path path) throws IOException {
		return fileSystem.getFileStatus(path);
	}

	/**
	 * Collects the files below folder that the decider takes and the partition pattern (when not
	 * null) matches into files, and returns the first of them, null when there is none.
	 */
	public Path getNewestFileMatchesPattern(Path folder, String partitionPattern, ConcurrentSkipListSet<FileStatus> files)
			throws IOException, MIRException {
		PathMatcher matcher = options.createFilesMatcherFromCustomerDefinedPattern(partitionPattern);
		collectFiles(folder, matcher, files);
		if (files.isEmpty()) {
			return null;
		}
		// This is the newest only when the caller's set is ordered NEWEST_FIRST. Entries already
		// in the set compete too.
		Path newest = files.first().getPath();
		setPartitionedDataValues(folder, newest, partitionPattern);
		return newest;
	}

	private void collectFiles(Path folder, PathMatcher matcher, ConcurrentSkipListSet<FileStatus> files) throws IOException, MIRException {
		for (FileStatus status : fileSystem.listStatus(folder)) {
			if (status.isDirectory()) {
				// Subfolders are walked at any depth. The decider and the glob are applied only to
				// files.
				collectFiles(status.getPath(), matcher, files);
			} else if (decider.canProcessFile(status.getPath()) && options.matchesGlob(status.getPath().toString(), matcher)) {
				files.add(status);
			}
		}
	}

	/**
	 * A user's pattern names the values its "{column}" segments match; otherwise each folder between
	 * the partitioned folder and the file is a value, named by the key of a "key=value" folder.
	 */
	private void setPartitionedDataValues(Path folder, Path file, String partitionPattern) throws MIRException {
		partitionedDataValues = new LinkedHashMap<String, ArrayList<String>>();
		// windowSize is clamped to 1..100000. For example, 0 gives 1 and 250000 gives 100000; each
		// value is repeated that many times.
		int rows = (int) Math.min(Math.max(1, windowSize), 100000);
		if (partitionPattern != null) {
			for (Map.Entry<String, String> value : options.parsePathWithPattern(file.toString(), partitionPattern).entrySet()) {
				partitionedDataValues.put(value.getKey(), new ArrayList<String>(Collections.nCopies(rows, value.getValue())));
			}
			return;
		}
		ArrayList<String> segments = new ArrayList<String>();
		// Folders between folder and file, top first. For folder /t and file /t/year=2024/x/a.csv,
		// this gives ["year=2024", "x"].
		for (Path dir = file.getParent(); dir != null && dir.depth() > folder.depth(); dir = dir.getParent()) {
			segments.add(0, dir.getName());
		}
		for (int i = 0; i < segments.size(); i++) {
			String segment = segments.get(i);
			// The stored value is the whole segment, e.g. "year=2024", not "2024". A later equal
			// key overwrites an earlier one.
			String key = segment.contains("=") ? segment.split("=")[0] : DirectoryStructureBuilder.PARTITIONED_COLUMN_NAME + i;
			partitionedDataValues.put(key, new ArrayList<String>(Collections.nCopies(rows, segment)));
		}
	}

	/**
	 * The live map of the last search.
	 */
	public HashMap<String, ArrayList<String>> getPartitionedDataValues() {
		return partitionedDataValues;
	}
}
