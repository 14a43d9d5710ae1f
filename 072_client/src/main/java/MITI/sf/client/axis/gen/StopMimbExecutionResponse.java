package MITI.sf.client.axis.gen;

public class StopMimbExecutionResponse {
	private MimbExecutionState status;
	public MimbExecutionState getStatus() { return status; }
	public void setStatus(MimbExecutionState status) { this.status = status; }
}
