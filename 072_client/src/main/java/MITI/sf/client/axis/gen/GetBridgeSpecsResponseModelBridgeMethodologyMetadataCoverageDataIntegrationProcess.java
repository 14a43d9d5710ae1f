/*
 * Holds data integration coverage as five strings: expression conversion, expression parsing,
 * source and target data store, transformation lineage and type. Every field is independent and
 * null until set, with no check on its text.
 */
package MITI.sf.client.axis.gen;

public class GetBridgeSpecsResponseModelBridgeMethodologyMetadataCoverageDataIntegrationProcess {
	private String expressionConversion;
	public String getExpressionConversion() { return expressionConversion; }
	public void setExpressionConversion(String expressionConversion) { this.expressionConversion = expressionConversion; }
	private String expressionParsing;
	public String getExpressionParsing() { return expressionParsing; }
	public void setExpressionParsing(String expressionParsing) { this.expressionParsing = expressionParsing; }
	private String sourceTargetDataStore;
	public String getSourceTargetDataStore() { return sourceTargetDataStore; }
	public void setSourceTargetDataStore(String sourceTargetDataStore) { this.sourceTargetDataStore = sourceTargetDataStore; }
	private String transformationLineage;
	public String getTransformationLineage() { return transformationLineage; }
	public void setTransformationLineage(String transformationLineage) { this.transformationLineage = transformationLineage; }
	/**
	 * Type is a plain string like the one in the business intelligence class, so no fixed set of
	 * values is enforced.
	 */
	private String type;
	public String getType() { return type; }
	public void setType(String type) { this.type = type; }
}
