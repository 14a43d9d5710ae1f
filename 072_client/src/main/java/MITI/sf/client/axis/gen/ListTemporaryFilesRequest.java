/*
 * Carries one file handle string. It is null when built with the no-argument constructor and is
 * stored unchecked otherwise.
 */
package MITI.sf.client.axis.gen;

public class ListTemporaryFilesRequest {
	private String fileHandle;

	public ListTemporaryFilesRequest() {
	}

	public ListTemporaryFilesRequest(String fileHandle) {
		this.fileHandle = fileHandle;
	}

	public String getFileHandle() { return fileHandle; }
	public void setFileHandle(String fileHandle) { this.fileHandle = fileHandle; }
}
