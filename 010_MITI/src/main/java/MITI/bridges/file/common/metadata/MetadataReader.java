package MITI.bridges.file.common.metadata;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;

/**
 * Reads one file of a Hadoop file system for the format recognizers and model builders.
 */
public class MetadataReader {
	private final FileSystem fileSystem;
	private final Path path;

	public MetadataReader(FileSystem fileSystem, Path path) {
		this.fileSystem = fileSystem;
		this.path = path;
	}

	public FileSystem getFileSystem() {
		return fileSystem;
	}

	public Path getPath() {
		return path;
	}

	/**
	 * Each call opens a new stream from the start of the file; the caller closes it.
	 */
	public InputStream open() throws IOException {
		return fileSystem.open(path);
	}

	/**
	 * The first lines of the file, at most maxLines of them (all when maxLines is negative).
	 */
	public List<String> readLines(int maxLines, String encoding) throws IOException {
		List<String> lines = new ArrayList<String>();
		// The stream is closed on return. An unknown encoding name throws
		// UnsupportedEncodingException.
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(open(), encoding))) {
			String line;
			// Empty lines are kept; line endings are not.
			while ((maxLines < 0 || lines.size() < maxLines) && (line = reader.readLine()) != null) {
				lines.add(line);
			}
		}
		return lines;
	}
}
