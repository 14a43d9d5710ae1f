/*
 * Describes how a bridge reaches its tool through three strings, api, file and summary. Each is
 * null until set and is stored unchanged.
 */
package MITI.sf.client.axis.gen;

public class GetBridgeSpecsResponseModelBridgeToolInterface {
	private String api;
	public String getApi() { return api; }
	public void setApi(String api) { this.api = api; }
	private String file;
	public String getFile() { return file; }
	public void setFile(String file) { this.file = file; }
	private String summary;
	public String getSummary() { return summary; }
	public void setSummary(String summary) { this.summary = summary; }
}
