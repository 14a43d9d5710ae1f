/*
 * Carries a process id and two optional Integer settings, maxLogLines and waitForSecondsIfRunning.
 */
package MITI.sf.client.axis.gen;

public class GetMimbExecutionStatusRequest {
	private String mimbProcessId;
	/**
	 * Integer rather than int, so null stands for "not given" and is distinct from zero. The
	 * no-argument constructor leaves both counts null.
	 */
	private Integer maxLogLines;
	private Integer waitForSecondsIfRunning;

	public GetMimbExecutionStatusRequest() {
	}

	/**
	 * Stores all three arguments as given, nulls included, with no range checks on the two counts.
	 */
	public GetMimbExecutionStatusRequest(String mimbProcessId, Integer maxLogLines, Integer waitForSecondsIfRunning) {
		this.mimbProcessId = mimbProcessId;
		this.maxLogLines = maxLogLines;
		this.waitForSecondsIfRunning = waitForSecondsIfRunning;
	}

	public String getMimbProcessId() { return mimbProcessId; }
	public void setMimbProcessId(String mimbProcessId) { this.mimbProcessId = mimbProcessId; }
	public Integer getMaxLogLines() { return maxLogLines; }
	public void setMaxLogLines(Integer maxLogLines) { this.maxLogLines = maxLogLines; }
	public Integer getWaitForSecondsIfRunning() { return waitForSecondsIfRunning; }
	public void setWaitForSecondsIfRunning(Integer waitForSecondsIfRunning) { this.waitForSecondsIfRunning = waitForSecondsIfRunning; }
}
