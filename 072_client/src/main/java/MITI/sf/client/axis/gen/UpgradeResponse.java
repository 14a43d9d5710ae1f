package MITI.sf.client.axis.gen;

public class UpgradeResponse {
	private LogType log;
	public LogType getLog() { return log; }
	public void setLog(LogType log) { this.log = log; }
}
