/*
 * Asks for a new temporary directory under the directory the parent handle names; the empty
 * constructor leaves that handle null.
 */
package MITI.sf.client.axis.gen;

public class GenerateTemporaryDirectoryRequest {
	private String parentDirectoryHandle;

	public GenerateTemporaryDirectoryRequest() {
	}

	public GenerateTemporaryDirectoryRequest(String parentDirectoryHandle) {
		this.parentDirectoryHandle = parentDirectoryHandle;
	}

	public String getParentDirectoryHandle() { return parentDirectoryHandle; }
	public void setParentDirectoryHandle(String parentDirectoryHandle) { this.parentDirectoryHandle = parentDirectoryHandle; }
}
