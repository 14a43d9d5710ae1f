/*
 * Describes business intelligence process coverage. It holds a design part and a report part, each
 * its own object, plus model graphical layout and type strings. All four fields start null, and
 * the strings are stored as given without any check.
 */
package MITI.sf.client.axis.gen;

public class GetBridgeSpecsResponseModelBridgeMethodologyMetadataCoverageBusinessIntelligenceProcess {
	private GetBridgeSpecsResponseModelBridgeMethodologyMetadataCoverageBusinessIntelligenceProcessDesign design;
	public GetBridgeSpecsResponseModelBridgeMethodologyMetadataCoverageBusinessIntelligenceProcessDesign getDesign() { return design; }
	public void setDesign(GetBridgeSpecsResponseModelBridgeMethodologyMetadataCoverageBusinessIntelligenceProcessDesign design) { this.design = design; }
	private String modelGraphicalLayout;
	public String getModelGraphicalLayout() { return modelGraphicalLayout; }
	public void setModelGraphicalLayout(String modelGraphicalLayout) { this.modelGraphicalLayout = modelGraphicalLayout; }
	private GetBridgeSpecsResponseModelBridgeMethodologyMetadataCoverageBusinessIntelligenceProcessReport report;
	public GetBridgeSpecsResponseModelBridgeMethodologyMetadataCoverageBusinessIntelligenceProcessReport getReport() { return report; }
	public void setReport(GetBridgeSpecsResponseModelBridgeMethodologyMetadataCoverageBusinessIntelligenceProcessReport report) { this.report = report; }
	/**
	 * Type here is a free string, not an enumeration. Any text is accepted and no list of values
	 * is enforced.
	 */
	private String type;
	public String getType() { return type; }
	public void setType(String type) { this.type = type; }
}
