/*
 * Names the tool a bridge works with through four strings: current name, previous name, versions
 * and web text, all null until set. Versions is one string, not a list, so whatever text is set is
 * kept as is.
 */
package MITI.sf.client.axis.gen;

public class GetBridgeSpecsResponseModelBridgeTool {
	private String name;
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	private String previousName;
	public String getPreviousName() { return previousName; }
	public void setPreviousName(String previousName) { this.previousName = previousName; }
	private String versions;
	public String getVersions() { return versions; }
	public void setVersions(String versions) { this.versions = versions; }
	private String web;
	public String getWeb() { return web; }
	public void setWeb(String web) { this.web = web; }
}
