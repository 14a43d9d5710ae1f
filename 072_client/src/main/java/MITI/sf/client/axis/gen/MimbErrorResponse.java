package MITI.sf.client.axis.gen;

public class MimbErrorResponse extends Exception {
	private String errorCode;
	public String getErrorCode() { return errorCode; }
	public void setErrorCode(String errorCode) { this.errorCode = errorCode; }
}
