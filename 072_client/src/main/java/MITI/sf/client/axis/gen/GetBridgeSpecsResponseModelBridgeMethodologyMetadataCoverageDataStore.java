/*
 * Records data store coverage as eight strings. Six name model kinds: dimensional, hierarchical,
 * logical data, object, physical data and record models. The other two are expression parsing and
 * XML schemas. All are free text and null until set. The class makes no link between them, so a
 * caller can fill any subset and leave the rest null.
 */
package MITI.sf.client.axis.gen;

public class GetBridgeSpecsResponseModelBridgeMethodologyMetadataCoverageDataStore {
	private String dimensionalModel;
	public String getDimensionalModel() { return dimensionalModel; }
	public void setDimensionalModel(String dimensionalModel) { this.dimensionalModel = dimensionalModel; }
	private String expressionParsing;
	public String getExpressionParsing() { return expressionParsing; }
	public void setExpressionParsing(String expressionParsing) { this.expressionParsing = expressionParsing; }
	private String hierarchicalModel;
	public String getHierarchicalModel() { return hierarchicalModel; }
	public void setHierarchicalModel(String hierarchicalModel) { this.hierarchicalModel = hierarchicalModel; }
	private String logicalDataModel;
	public String getLogicalDataModel() { return logicalDataModel; }
	public void setLogicalDataModel(String logicalDataModel) { this.logicalDataModel = logicalDataModel; }
	private String objectModel;
	public String getObjectModel() { return objectModel; }
	public void setObjectModel(String objectModel) { this.objectModel = objectModel; }
	private String physicalDataModel;
	public String getPhysicalDataModel() { return physicalDataModel; }
	public void setPhysicalDataModel(String physicalDataModel) { this.physicalDataModel = physicalDataModel; }
	private String recordModel;
	public String getRecordModel() { return recordModel; }
	public void setRecordModel(String recordModel) { this.recordModel = recordModel; }
	/**
	 * Plural in name yet a single string, not an array or list. Its getter returns that one string
	 * as stored.
	 */
	private String xmlSchemas;
	public String getXmlSchemas() { return xmlSchemas; }
	public void setXmlSchemas(String xmlSchemas) { this.xmlSchemas = xmlSchemas; }
}
