/*
 * Asks for a new temporary file with the given name suffix, under the directory the parent handle
 * names.
 */
package MITI.sf.client.axis.gen;

public class GenerateTemporaryFileRequest {
	private String fileNameSuffix;
	private String parentDirectoryHandle;

	public GenerateTemporaryFileRequest() {
	}

	/**
	 * Both arguments are strings, suffix first and parent handle second, so swapping them still
	 * compiles.
	 */
	public GenerateTemporaryFileRequest(String fileNameSuffix, String parentDirectoryHandle) {
		this.fileNameSuffix = fileNameSuffix;
		this.parentDirectoryHandle = parentDirectoryHandle;
	}

	public String getFileNameSuffix() { return fileNameSuffix; }
	public void setFileNameSuffix(String fileNameSuffix) { this.fileNameSuffix = fileNameSuffix; }
	public String getParentDirectoryHandle() { return parentDirectoryHandle; }
	public void setParentDirectoryHandle(String parentDirectoryHandle) { this.parentDirectoryHandle = parentDirectoryHandle; }
}
