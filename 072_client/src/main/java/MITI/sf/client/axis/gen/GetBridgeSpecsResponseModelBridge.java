/*
 * Groups the specification of one model bridge into five parts: the bridge itself, its
 * methodology, tool, tool interface and vendor. Each part is a separate object held by reference
 * and is null until its setter runs. Readers must check each part before walking into it. For
 * example, getMethodology().getMetadataCoverage() throws a NullPointerException if no methodology
 * was set.
 */
package MITI.sf.client.axis.gen;

public class GetBridgeSpecsResponseModelBridge {
	private GetBridgeSpecsResponseModelBridgeBridge bridge;
	public GetBridgeSpecsResponseModelBridgeBridge getBridge() { return bridge; }
	public void setBridge(GetBridgeSpecsResponseModelBridgeBridge bridge) { this.bridge = bridge; }
	private GetBridgeSpecsResponseModelBridgeMethodology methodology;
	public GetBridgeSpecsResponseModelBridgeMethodology getMethodology() { return methodology; }
	public void setMethodology(GetBridgeSpecsResponseModelBridgeMethodology methodology) { this.methodology = methodology; }
	private GetBridgeSpecsResponseModelBridgeTool tool;
	public GetBridgeSpecsResponseModelBridgeTool getTool() { return tool; }
	public void setTool(GetBridgeSpecsResponseModelBridgeTool tool) { this.tool = tool; }
	private GetBridgeSpecsResponseModelBridgeToolInterface toolInterface;
	public GetBridgeSpecsResponseModelBridgeToolInterface getToolInterface() { return toolInterface; }
	public void setToolInterface(GetBridgeSpecsResponseModelBridgeToolInterface toolInterface) { this.toolInterface = toolInterface; }
	private GetBridgeSpecsResponseModelBridgeVendor vendor;
	public GetBridgeSpecsResponseModelBridgeVendor getVendor() { return vendor; }
	public void setVendor(GetBridgeSpecsResponseModelBridgeVendor vendor) { this.vendor = vendor; }
}
