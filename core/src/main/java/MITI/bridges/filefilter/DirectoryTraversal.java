package MITI.bridges.filefilter;

import java.io.File;
import java.util.Arrays;

/**
 * Walks a folder: the files of the folder itself first, then each sub-folder whose name the
 * directory filter accepts, announced by its path relative to the walked folder before its files.
 */
public abstract class DirectoryTraversal {
	private final FileFilter directoryFilter;
	private final FileFilter fileFilter;

	public DirectoryTraversal(FileFilter directoryFilter, FileFilter fileFilter) {
		this.directoryFilter = directoryFilter;
		this.fileFilter = fileFilter;
	}

	protected abstract void processFile(File file);

	protected abstract void processDirectory(String relativePath);

	public void traverse(File root) {
		traverse(root, null);
	}

	private void traverse(File dir, String relativePath) {
		// Null when dir is not a folder or cannot be listed. Such a folder is neither announced
		// nor walked.
		File[] children = dir.listFiles();
		if (children == null) {
			return;
		}
		// Sorted by path name in the platform's order, so the walk order does not depend on how
		// the system lists files.
		Arrays.sort(children);
		if (relativePath != null) {
			// The root itself is never announced.
			processDirectory(relativePath);
		}
		for (File child : children) {
			if (child.isFile() && fileFilter.accept(child.getName())) {
				processFile(child);
			}
		}
		for (File child : children) {
			if (child.isDirectory() && directoryFilter.accept(child.getName())) {
				// The filter sees only the folder's own name, and a folder it rejects hides
				// everything below it. Paths join with the platform separator, e.g. "a/b".
				traverse(child, relativePath == null ? child.getName() : relativePath + File.separator + child.getName());
			}
		}
	}
}
