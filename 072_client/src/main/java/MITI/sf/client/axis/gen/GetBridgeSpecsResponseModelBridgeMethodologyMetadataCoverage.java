/*
 * Gathers metadata coverage for a bridge under three nested groups: business intelligence process,
 * data integration process and data store. Repository and summary strings sit alongside them. The
 * groups are held by reference with no copying, so a caller that changes a returned group changes
 * what this object holds. Every field is null until its setter runs.
 */
package MITI.sf.client.axis.gen;

public class GetBridgeSpecsResponseModelBridgeMethodologyMetadataCoverage {
	private GetBridgeSpecsResponseModelBridgeMethodologyMetadataCoverageBusinessIntelligenceProcess businessIntelligenceProcess;
	public GetBridgeSpecsResponseModelBridgeMethodologyMetadataCoverageBusinessIntelligenceProcess getBusinessIntelligenceProcess() { return businessIntelligenceProcess; }
	public void setBusinessIntelligenceProcess(GetBridgeSpecsResponseModelBridgeMethodologyMetadataCoverageBusinessIntelligenceProcess businessIntelligenceProcess) { this.businessIntelligenceProcess = businessIntelligenceProcess; }
	private GetBridgeSpecsResponseModelBridgeMethodologyMetadataCoverageDataIntegrationProcess dataIntegrationProcess;
	public GetBridgeSpecsResponseModelBridgeMethodologyMetadataCoverageDataIntegrationProcess getDataIntegrationProcess() { return dataIntegrationProcess; }
	public void setDataIntegrationProcess(GetBridgeSpecsResponseModelBridgeMethodologyMetadataCoverageDataIntegrationProcess dataIntegrationProcess) { this.dataIntegrationProcess = dataIntegrationProcess; }
	private GetBridgeSpecsResponseModelBridgeMethodologyMetadataCoverageDataStore dataStore;
	public GetBridgeSpecsResponseModelBridgeMethodologyMetadataCoverageDataStore getDataStore() { return dataStore; }
	public void setDataStore(GetBridgeSpecsResponseModelBridgeMethodologyMetadataCoverageDataStore dataStore) { this.dataStore = dataStore; }
	/**
	 * Repository is a plain string, unlike the three grouped fields above it. It carries one value
	 * with no nested detail, and its text is stored unchecked.
	 */
	private String repository;
	public String getRepository() { return repository; }
	public void setRepository(String repository) { this.repository = repository; }
	private String summary;
	public String getSummary() { return summary; }
	public void setSummary(String summary) { this.summary = summary; }
}
