/*
 * Lists six design coverage entries for business intelligence, all as strings: dimensional target,
 * expression conversion, expression parsing, OLAP source, RDBMS source and transformation lineage.
 * Each is null until set. Each is stored and returned unchanged, with no parsing or validation of
 * its text.
 */
package MITI.sf.client.axis.gen;

public class GetBridgeSpecsResponseModelBridgeMethodologyMetadataCoverageBusinessIntelligenceProcessDesign {
	private String dimensionalTarget;
	public String getDimensionalTarget() { return dimensionalTarget; }
	public void setDimensionalTarget(String dimensionalTarget) { this.dimensionalTarget = dimensionalTarget; }
	/**
	 * Expression conversion and parsing are separate strings here. The data integration class
	 * carries the same pair under the same names.
	 */
	private String expressionConversion;
	public String getExpressionConversion() { return expressionConversion; }
	public void setExpressionConversion(String expressionConversion) { this.expressionConversion = expressionConversion; }
	private String expressionParsing;
	public String getExpressionParsing() { return expressionParsing; }
	public void setExpressionParsing(String expressionParsing) { this.expressionParsing = expressionParsing; }
	private String olapSource;
	public String getOlapSource() { return olapSource; }
	public void setOlapSource(String olapSource) { this.olapSource = olapSource; }
	private String rdbmsSource;
	public String getRdbmsSource() { return rdbmsSource; }
	public void setRdbmsSource(String rdbmsSource) { this.rdbmsSource = rdbmsSource; }
	private String transformationLineage;
	public String getTransformationLineage() { return transformationLineage; }
	public void setTransformationLineage(String transformationLineage) { this.transformationLineage = transformationLineage; }
}
