/*
 * Names by handle the temporary directory that FileAccess.deleteTemporaryDirectory takes; the
 * empty constructor leaves the handle null.
 */
package MITI.sf.client.axis.gen;

public class DeleteTemporaryDirectoryRequest {
	private String fileHandle;

	public DeleteTemporaryDirectoryRequest() {
	}

	public DeleteTemporaryDirectoryRequest(String fileHandle) {
		this.fileHandle = fileHandle;
	}

	public String getFileHandle() { return fileHandle; }
	public void setFileHandle(String fileHandle) { this.fileHandle = fileHandle; }
}
