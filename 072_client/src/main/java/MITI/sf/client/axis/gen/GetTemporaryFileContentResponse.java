/*
 * Holds a string value with a byte count and an end-of-file flag.
 */
package MITI.sf.client.axis.gen;

public class GetTemporaryFileContentResponse {
	private String _value;
	/**
	 * These fields are primitives, so a default-constructed instance reports zero bytes read and
	 * not at end of file, while the string stays null.
	 */
	private int bytesRead;
	private boolean isEndOfFile;

	public GetTemporaryFileContentResponse() {
	}

	public GetTemporaryFileContentResponse(String _value, int bytesRead, boolean isEndOfFile) {
		this._value = _value;
		this.bytesRead = bytesRead;
		this.isEndOfFile = isEndOfFile;
	}

	public String get_value() { return _value; }
	public void set_value(String _value) { this._value = _value; }
	public int getBytesRead() { return bytesRead; }
	public void setBytesRead(int bytesRead) { this.bytesRead = bytesRead; }
	public boolean isIsEndOfFile() { return isEndOfFile; }
	public void setIsEndOfFile(boolean isEndOfFile) { this.isEndOfFile = isEndOfFile; }
}
