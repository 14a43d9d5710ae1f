package MITI.sf.client.axis.gen;

public class StopMimbExecutionRequest {
	private String executionIdentifier;
	public StopMimbExecutionRequest() { }
	public StopMimbExecutionRequest(String executionIdentifier) { this.executionIdentifier = executionIdentifier; }
	public String getExecutionIdentifier() { return executionIdentifier; }
}
