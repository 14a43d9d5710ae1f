/*
 * Wraps one RunMimbDataProfilingRequest by reference, so later changes to that request object show
 * through getRunRequest.
 */
package MITI.sf.client.axis.gen;

public class StartMimbDataProfilingRequest {
	private RunMimbDataProfilingRequest runRequest;

	public StartMimbDataProfilingRequest() {
	}

	public StartMimbDataProfilingRequest(RunMimbDataProfilingRequest runRequest) {
		this.runRequest = runRequest;
	}

	public RunMimbDataProfilingRequest getRunRequest() { return runRequest; }
	public void setRunRequest(RunMimbDataProfilingRequest runRequest) { this.runRequest = runRequest; }
}
