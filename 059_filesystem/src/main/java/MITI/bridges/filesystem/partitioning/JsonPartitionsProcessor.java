/*
 * Holds the state that JSON partition handling shares: the alias map, plus the path queue,
 * detector, file system and options given at construction. The alias map is a concurrent map, and
 * its getter returns the map itself, not a copy.
 */
package MITI.bridges.filesystem.partitioning;

import MITI.bridges.filesystem.ImportOptions;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.apache.hadoop.fs.FileSystem;

/**
 * Keeps the aliases of merged JSON partition files: a merged file's path maps to the path of the
 * partition file it stands for.
 */
public class JsonPartitionsProcessor {
	private final Map<String, String> partitionedJSONFilePathAliases = new ConcurrentHashMap<String, String>();
	protected final ConcurrentLinkedQueue<String> filePathsList;
	protected final PartitionsDetector partitionsDetector;
	protected final FileSystem fileSystem;
	protected final ImportOptions options;

	public JsonPartitionsProcessor(ConcurrentLinkedQueue<String> filePathsList, PartitionsDetector partitionsDetector,
			FileSystem fileSystem, ImportOptions options) {
		this.filePathsList = filePathsList;
		this.partitionsDetector = partitionsDetector;
		this.fileSystem = fileSystem;
		this.options = options;
	}

	public Map<String, String> getPartitionedJSONFilePathAliases() {
		return partitionedJSONFilePathAliases;
	}

	/**
	 * Only keys of the map count as merged partitions; a path that appears only as an alias target
	 * does not.
	 */
	public boolean isMergedJsonPartititon(String path) {
		return partitionedJSONFilePathAliases.containsKey(path);
	}
}
