package MITI.sf.client.axis.gen;

public class StartMimbResponse {
	private String logFileHandle;
	public String getLogFileHandle() { return logFileHandle; }
	public void setLogFileHandle(String logFileHandle) { this.logFileHandle = logFileHandle; }
	private String mimbProcessId;
	public String getMimbProcessId() { return mimbProcessId; }
	public void setMimbProcessId(String mimbProcessId) { this.mimbProcessId = mimbProcessId; }
}
