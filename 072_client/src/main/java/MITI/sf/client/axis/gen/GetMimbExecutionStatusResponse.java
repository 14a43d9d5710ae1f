/*
 * Reports status as two flags plus a log. Both flags default to false, and because the fields are
 * named with an is prefix, their accessors read isIsRunning and isIsSuccessful.
 */
package MITI.sf.client.axis.gen;

public class GetMimbExecutionStatusResponse {
	private boolean isRunning;
	public boolean isIsRunning() { return isRunning; }
	public void setIsRunning(boolean isRunning) { this.isRunning = isRunning; }
	private boolean isSuccessful;
	public boolean isIsSuccessful() { return isSuccessful; }
	public void setIsSuccessful(boolean isSuccessful) { this.isSuccessful = isSuccessful; }
	private LogType log;
	public LogType getLog() { return log; }
	public void setLog(LogType log) { this.log = log; }
}
