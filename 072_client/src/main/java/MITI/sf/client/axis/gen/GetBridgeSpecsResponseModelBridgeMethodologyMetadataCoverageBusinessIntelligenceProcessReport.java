/*
 * Holds four report coverage strings for business intelligence: dimensional source, expression
 * parsing, relational source and report structure. None has a default, so each reads null until
 * set and is returned exactly as stored.
 */
package MITI.sf.client.axis.gen;

public class GetBridgeSpecsResponseModelBridgeMethodologyMetadataCoverageBusinessIntelligenceProcessReport {
	private String dimensionalSource;
	public String getDimensionalSource() { return dimensionalSource; }
	public void setDimensionalSource(String dimensionalSource) { this.dimensionalSource = dimensionalSource; }
	/**
	 * Shares its name with expressionParsing in the design class, but it is a separate field with
	 * its own value.
	 */
	private String expressionParsing;
	public String getExpressionParsing() { return expressionParsing; }
	public void setExpressionParsing(String expressionParsing) { this.expressionParsing = expressionParsing; }
	private String relationalSource;
	public String getRelationalSource() { return relationalSource; }
	public void setRelationalSource(String relationalSource) { this.relationalSource = relationalSource; }
	private String reportStructure;
	public String getReportStructure() { return reportStructure; }
	public void setReportStructure(String reportStructure) { this.reportStructure = reportStructure; }
}
