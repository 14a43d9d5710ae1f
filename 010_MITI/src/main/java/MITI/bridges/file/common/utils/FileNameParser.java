package MITI.bridges.file.common.utils;

/**
 * Splits a path ("/" or "\" separated) into its parent folder, file name and extension.
 */
public class FileNameParser {

	private String parentFolderPath;
	private String fileNameWithExtension;

	public static FileNameParser parse(String path) {
		FileNameParser parser = new FileNameParser();
		// Either separator counts and the later one wins, so "a\b/c.txt" splits into "a\b" and
		// "c.txt"; -1 when there is none.
		int slash = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
		parser.parentFolderPath = slash < 0 ? "" : path.substring(0, slash);
		// With no separator this is the whole path; a path ending in a separator gives an empty
		// name.
		parser.fileNameWithExtension = path.substring(slash + 1);
		return parser;
	}

	public String getParentFolderPath() {
		return parentFolderPath;
	}

	public String getFileNameWithExtension() {
		return fileNameWithExtension;
	}

	/**
	 * The name without its last extension; a name starting with its only dot is kept whole.
	 */
	public String getFileName() {
		int dot = fileNameWithExtension.lastIndexOf('.');
		// dot > 0 keeps ".profile" whole, while "a.tar.gz" gives "a.tar".
		return dot > 0 ? fileNameWithExtension.substring(0, dot) : fileNameWithExtension;
	}
}
