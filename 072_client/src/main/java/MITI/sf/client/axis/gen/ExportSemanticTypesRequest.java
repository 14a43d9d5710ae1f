/*
 * Names by handle the uploaded file that DataQuality.updateSemanticTypes takes; the empty
 * constructor leaves the handle null.
 */
package MITI.sf.client.axis.gen;

public class ExportSemanticTypesRequest {
	private String fileHandle;

	public ExportSemanticTypesRequest() {
	}

	public ExportSemanticTypesRequest(String fileHandle) {
		this.fileHandle = fileHandle;
	}

	public String getFileHandle() { return fileHandle; }
	public void setFileHandle(String fileHandle) { this.fileHandle = fileHandle; }
}
