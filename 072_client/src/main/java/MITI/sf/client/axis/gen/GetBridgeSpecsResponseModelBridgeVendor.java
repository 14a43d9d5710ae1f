/*
 * Identifies a bridge's vendor by id, name and web text. These three strings stay null until their
 * setters run.
 */
package MITI.sf.client.axis.gen;

public class GetBridgeSpecsResponseModelBridgeVendor {
	private String id;
	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	private String name;
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	private String web;
	public String getWeb() { return web; }
	public void setWeb(String web) { this.web = web; }
}
