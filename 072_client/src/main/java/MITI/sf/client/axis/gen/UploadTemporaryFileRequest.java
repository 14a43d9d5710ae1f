package MITI.sf.client.axis.gen;

public class UploadTemporaryFileRequest {
	private String fileHandle;
	private java.io.File file;

	public UploadTemporaryFileRequest() {
	}

	public UploadTemporaryFileRequest(String fileHandle, java.io.File file) {
		this.fileHandle = fileHandle;
		this.file = file;
	}

	public String getFileHandle() { return fileHandle; }
	public void setFileHandle(String fileHandle) { this.fileHandle = fileHandle; }
	public java.io.File getFile() { return file; }
	public void setFile(java.io.File file) { this.file = file; }
}
