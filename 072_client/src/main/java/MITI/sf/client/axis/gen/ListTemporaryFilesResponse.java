/*
 * Wraps an array of file items. Both the constructor and the setter keep the caller's array
 * itself, not a copy.
 */
package MITI.sf.client.axis.gen;

public class ListTemporaryFilesResponse {
	private FileItemType[] fileItem;

	public ListTemporaryFilesResponse() {
	}

	public ListTemporaryFilesResponse(FileItemType[] fileItem) {
		this.fileItem = fileItem;
	}

	public FileItemType[] getFileItem() { return fileItem; }
	public void setFileItem(FileItemType[] fileItem) { this.fileItem = fileItem; }
}
