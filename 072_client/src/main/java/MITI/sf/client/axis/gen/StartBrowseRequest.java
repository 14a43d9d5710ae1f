/*
 * Pairs a BrowseType request with a reuseMimbProcessId string.
 */
package MITI.sf.client.axis.gen;

public class StartBrowseRequest {
	private BrowseType browseRequest;
	private String reuseMimbProcessId;

	public StartBrowseRequest() {
	}

	/**
	 * Stores both as given, and a null id is accepted and kept. The no-argument constructor leaves
	 * both fields null.
	 */
	public StartBrowseRequest(BrowseType browseRequest, String reuseMimbProcessId) {
		this.browseRequest = browseRequest;
		this.reuseMimbProcessId = reuseMimbProcessId;
	}

	public BrowseType getBrowseRequest() { return browseRequest; }
	public void setBrowseRequest(BrowseType browseRequest) { this.browseRequest = browseRequest; }
	public String getReuseMimbProcessId() { return reuseMimbProcessId; }
	public void setReuseMimbProcessId(String reuseMimbProcessId) { this.reuseMimbProcessId = reuseMimbProcessId; }
}
