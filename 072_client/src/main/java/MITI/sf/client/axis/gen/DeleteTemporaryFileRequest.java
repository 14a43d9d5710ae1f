/*
 * Names by handle the temporary file that FileAccess.deleteTemporaryFile takes; the empty
 * constructor leaves the handle null.
 */
package MITI.sf.client.axis.gen;

public class DeleteTemporaryFileRequest {
	private String fileHandle;

	public DeleteTemporaryFileRequest() {
	}

	public DeleteTemporaryFileRequest(String fileHandle) {
		this.fileHandle = fileHandle;
	}

	public String getFileHandle() { return fileHandle; }
	public void setFileHandle(String fileHandle) { this.fileHandle = fileHandle; }
}
