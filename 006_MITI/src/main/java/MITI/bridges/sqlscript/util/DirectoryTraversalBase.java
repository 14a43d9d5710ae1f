package MITI.bridges.sqlscript.util;

import MITI.messages.MIRSqlScript.MBI_SQLSCRPT;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.PathMatcher;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.GZIPInputStream;

/**
 * Walks the folders under a root directory. Each folder is announced by its path relative to the
 * root before its files; a file is taken when its relative path ('/' separated) matches the include
 * glob (or it is empty) and does not match the exclude glob.
 */
public abstract class DirectoryTraversalBase {
	protected final String root;
	private final PathMatcher include;
	private final PathMatcher exclude;
	/**
	 * Holds the canonical paths of folders already walked, so a link that loops back is not
	 * followed again.
	 */
	private final Set<String> visited = new HashSet<>();
	/**
	 * Counts the files passed to processFile, not every file seen.
	 */
	protected int counter;

	protected DirectoryTraversalBase(String root, String includeFilter, String excludeFilter) {
		this.root = root;
		this.include = matcher(includeFilter);
		this.exclude = matcher(excludeFilter);
	}

	private static PathMatcher matcher(String glob) {
		// A null or blank filter gives no matcher: then every path passes the include and none is
		// excluded.
		return glob == null || glob.trim().isEmpty() ? null : FileSystems.getDefault().getPathMatcher("glob:" + glob.trim());
	}

	protected abstract void processDirectory(String relativePath);

	protected abstract void processFile(File file);

	public int getCounter() {
		return counter;
	}

	public void traverse() {
		traverse(new File(root), "");
		MBI_SQLSCRPT.DBG_SCANNED_FILES.log(String.valueOf(counter));
	}

	private void traverse(File dir, String relativePath) {
		try {
			// a folder reached again through a link is not walked twice
			if (!visited.add(dir.getCanonicalPath())) {
				MBI_SQLSCRPT.WRN_DIRECTORY_PROCESSED.log(dir.getPath());
				return;
			}
		} catch (IOException e) {
			MBI_SQLSCRPT.WRN_TRAVERS_DIR.log(e.getMessage());
			return;
		}
		File[] children = dir.listFiles();
		if (children == null) {
			MBI_SQLSCRPT.WRN_TRAVERS_DIR.log(dir.getPath());
			return;
		}
		// Sorting keeps the order of the walk, and so of the model, the same from run to run.
		Arrays.sort(children);
		MBI_SQLSCRPT.DBG_PROCESSING_DIRECTORY.log(dir.getPath());
		// The root itself is never announced, so its files are processed before any
		// processDirectory call.
		if (!relativePath.isEmpty()) {
			processDirectory(relativePath);
		}
		// All files of a folder are processed before any subfolder is entered, so they follow that
		// folder's processDirectory call.
		for (File child : children) {
			String path = relativePath.isEmpty() ? child.getName() : relativePath + "/" + child.getName();
			if (child.isFile() && accept(path)) {
				processFile(child);
				counter++;
			}
		}
		for (File child : children) {
			if (child.isDirectory()) {
				// Paths given to processDirectory use File.separator, unlike the '/' paths that
				// the globs are matched against.
				traverse(child, relativePath.isEmpty() ? child.getName() : relativePath + File.separator + child.getName());
			}
		}
	}

	private boolean accept(String relativePath) {
		try {
			return (include == null || include.matches(Paths.get(relativePath))) && (exclude == null || !exclude.matches(Paths.get(relativePath)));
		} catch (RuntimeException e) {
			MBI_SQLSCRPT.WRN_MATCH.log(relativePath);
			return false;
		}
	}

	/** The bytes of a script file, uncompressed when it is a ".gz" file; null when it cannot be read. */
	public byte[] readScriptText(String path) {
		try {
			byte[] bytes = Files.readAllBytes(Paths.get(path));
			// The extension check ignores case, so "a.SQL.GZ" is uncompressed too.
			if (path.toLowerCase().endsWith(".gz")) {
				try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(bytes))) {
					bytes = in.readAllBytes();
				}
			}
			return bytes;
		} catch (IOException e) {
			MBI_SQLSCRPT.ERR_FAILED_LOAD_FILE.log(path);
			return null;
		}
	}
}
