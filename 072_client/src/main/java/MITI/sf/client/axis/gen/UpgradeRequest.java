package MITI.sf.client.axis.gen;

public class UpgradeRequest {
	private String fileHandle;

	public UpgradeRequest() {
	}

	public UpgradeRequest(String fileHandle) {
		this.fileHandle = fileHandle;
	}

	public String getFileHandle() { return fileHandle; }
	public void setFileHandle(String fileHandle) { this.fileHandle = fileHandle; }
}
