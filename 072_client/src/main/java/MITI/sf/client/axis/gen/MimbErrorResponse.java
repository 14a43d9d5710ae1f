/*
 * A checked RemoteException carrying an error code and a log.
 */
package MITI.sf.client.axis.gen;

public class MimbErrorResponse extends java.rmi.RemoteException {
	private String errorCode;
	public String getErrorCode() { return errorCode; }
	public void setErrorCode(String errorCode) { this.errorCode = errorCode; }
	private LogType log;
	public MimbErrorResponse() { }
	/**
	 * The error code also serves as the exception message. Log has no setter, so only this
	 * constructor fills it.
	 */
	public MimbErrorResponse(String errorCode, LogType log) { super(errorCode); this.errorCode = errorCode; this.log = log; }
	public LogType getLog() { return log; }
}
