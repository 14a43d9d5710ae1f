/*
 * Returns the new directory's handle, the value that DeleteTemporaryDirectoryRequest and
 * GenerateTemporaryFileRequest take, together with its path.
 */
package MITI.sf.client.axis.gen;

public class GenerateTemporaryDirectoryResponse {
	private String fileHandle;
	private String filePath;

	public GenerateTemporaryDirectoryResponse() {
	}

	public GenerateTemporaryDirectoryResponse(String fileHandle, String filePath) {
		this.fileHandle = fileHandle;
		this.filePath = filePath;
	}

	public String getFileHandle() { return fileHandle; }
	public void setFileHandle(String fileHandle) { this.fileHandle = fileHandle; }
	public String getFilePath() { return filePath; }
	public void setFilePath(String filePath) { this.filePath = filePath; }
}
