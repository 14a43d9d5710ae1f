package MITI.sf.client.axis.gen;

public class GetMimbExecutionStatusRequest {
	private String executionIdentifier;
	private Integer waitTime;
	private Integer logId;
	public GetMimbExecutionStatusRequest() { }
	public GetMimbExecutionStatusRequest(String executionIdentifier, Integer waitTime, Integer logId) { this.executionIdentifier = executionIdentifier; this.waitTime = waitTime; this.logId = logId; }
	public String getExecutionIdentifier() { return executionIdentifier; }
	public Integer getWaitTime() { return waitTime; }
	public Integer getLogId() { return logId; }
}
