package MITI.bridges.file.common.utils;

import java.io.IOException;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;

/**
 * Hadoop file system access for local and remote paths.
 */
public class NativePlatform {

	/**
	 * The file system of the configuration's fs.defaultFS, the local one when it is not set.
	 */
	public static FileSystem getFileSystem(Configuration config) throws IOException {
		// FileSystem.get returns a cached instance shared by callers with the same scheme,
		// authority and user, so closing it closes it for them too.
		return FileSystem.get(config);
	}

	public static Path getPath(String path) {
		return new Path(path);
	}

	/**
	 * A path with a scheme other than file, such as s3a://bucket or hdfs://host/dir.
	 */
	public static boolean isRemotePath(String path) {
		return path.contains("://") && !path.startsWith("file:");
	}
}
