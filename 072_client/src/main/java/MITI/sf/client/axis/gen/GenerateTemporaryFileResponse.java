/*
 * Returns the new file's handle, the value that DeleteTemporaryFileRequest and the content
 * requests take, together with its path.
 */
package MITI.sf.client.axis.gen;

public class GenerateTemporaryFileResponse {
	private String fileHandle;
	private String filePath;

	public GenerateTemporaryFileResponse() {
	}

	public GenerateTemporaryFileResponse(String fileHandle, String filePath) {
		this.fileHandle = fileHandle;
		this.filePath = filePath;
	}

	public String getFileHandle() { return fileHandle; }
	public void setFileHandle(String fileHandle) { this.fileHandle = fileHandle; }
	public String getFilePath() { return filePath; }
	public void setFilePath(String filePath) { this.filePath = filePath; }
}
