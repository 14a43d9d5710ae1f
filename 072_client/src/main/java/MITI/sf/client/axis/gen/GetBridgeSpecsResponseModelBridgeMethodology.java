/*
 * Holds a bridge's methodology as a metadata coverage object plus summary and tool category
 * strings, each null until set.
 */
package MITI.sf.client.axis.gen;

public class GetBridgeSpecsResponseModelBridgeMethodology {
	/**
	 * A nested object that leads to further detail. It is null until set, so check it before
	 * calling its getters.
	 */
	private GetBridgeSpecsResponseModelBridgeMethodologyMetadataCoverage metadataCoverage;
	public GetBridgeSpecsResponseModelBridgeMethodologyMetadataCoverage getMetadataCoverage() { return metadataCoverage; }
	public void setMetadataCoverage(GetBridgeSpecsResponseModelBridgeMethodologyMetadataCoverage metadataCoverage) { this.metadataCoverage = metadataCoverage; }
	private String summary;
	public String getSummary() { return summary; }
	public void setSummary(String summary) { this.summary = summary; }
	private String toolCategory;
	public String getToolCategory() { return toolCategory; }
	public void setToolCategory(String toolCategory) { this.toolCategory = toolCategory; }
}
