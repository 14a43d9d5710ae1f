/*
 * One entry of a temporary file listing: its handle, path, name, whether it is a directory, and
 * its size.
 */
package MITI.sf.client.axis.gen;

public class FileItemType {
	private String fileHandle;
	private String filePath;
	private String name;
	/**
	 * The field is named isDirectory, so the bean getter comes out as isIsDirectory.
	 */
	private boolean isDirectory;
	/**
	 * A long, so sizes past the int range fit; it reads 0 until set.
	 */
	private long fileSize;

	public FileItemType() {
	}

	public FileItemType(String fileHandle, String filePath, String name, boolean isDirectory, long fileSize) {
		this.fileHandle = fileHandle;
		this.filePath = filePath;
		this.name = name;
		this.isDirectory = isDirectory;
		this.fileSize = fileSize;
	}

	public String getFileHandle() { return fileHandle; }
	public void setFileHandle(String fileHandle) { this.fileHandle = fileHandle; }
	public String getFilePath() { return filePath; }
	public void setFilePath(String filePath) { this.filePath = filePath; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public boolean isIsDirectory() { return isDirectory; }
	public void setIsDirectory(boolean isDirectory) { this.isDirectory = isDirectory; }
	public long getFileSize() { return fileSize; }
	public void setFileSize(long fileSize) { this.fileSize = fileSize; }
}
