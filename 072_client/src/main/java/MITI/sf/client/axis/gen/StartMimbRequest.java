package MITI.sf.client.axis.gen;

public class StartMimbRequest {
	private RunMimbType runMimbRequest;
	private String reuseMimbProcessId;

	public StartMimbRequest() {
	}

	public StartMimbRequest(RunMimbType runMimbRequest, String reuseMimbProcessId) {
		this.runMimbRequest = runMimbRequest;
		this.reuseMimbProcessId = reuseMimbProcessId;
	}

	public RunMimbType getRunMimbRequest() { return runMimbRequest; }
	public void setRunMimbRequest(RunMimbType runMimbRequest) { this.runMimbRequest = runMimbRequest; }
	public String getReuseMimbProcessId() { return reuseMimbProcessId; }
	public void setReuseMimbProcessId(String reuseMimbProcessId) { this.reuseMimbProcessId = reuseMimbProcessId; }
}
