package MITI.sf.client.axis.gen;

public class StartTestRequest {
	private TestType testMimbRequest;
	private String reuseMimbProcessId;

	public StartTestRequest() {
	}

	public StartTestRequest(TestType testMimbRequest, String reuseMimbProcessId) {
		this.testMimbRequest = testMimbRequest;
		this.reuseMimbProcessId = reuseMimbProcessId;
	}

	public TestType getTestMimbRequest() { return testMimbRequest; }
	public void setTestMimbRequest(TestType testMimbRequest) { this.testMimbRequest = testMimbRequest; }
	public String getReuseMimbProcessId() { return reuseMimbProcessId; }
	public void setReuseMimbProcessId(String reuseMimbProcessId) { this.reuseMimbProcessId = reuseMimbProcessId; }
}
