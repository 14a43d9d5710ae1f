/*
 * Describes a bridge's product: methodology, company, name, version and web, the specification's
 * own version, and whether the bridge is multi-model. BridgeType and GetBridgeInformationResponse
 * each hold one of these.
 */
package MITI.sf.client.axis.gen;

public class BridgeSpecificationType {
	private String methodology;
	public String getMethodology() { return methodology; }
	public void setMethodology(String methodology) { this.methodology = methodology; }
	private String productCompany;
	public String getProductCompany() { return productCompany; }
	public void setProductCompany(String productCompany) { this.productCompany = productCompany; }
	private String productName;
	public String getProductName() { return productName; }
	public void setProductName(String productName) { this.productName = productName; }
	private String productVersion;
	public String getProductVersion() { return productVersion; }
	public void setProductVersion(String productVersion) { this.productVersion = productVersion; }
	private String productWeb;
	public String getProductWeb() { return productWeb; }
	public void setProductWeb(String productWeb) { this.productWeb = productWeb; }
	private String version;
	public String getVersion() { return version; }
	public void setVersion(String version) { this.version = version; }
	/**
	 * A primitive boolean, so it reads false until set; the is-prefixed field name gives the
	 * accessor isIsMultiModel.
	 */
	private boolean isMultiModel;
	public boolean isIsMultiModel() { return isMultiModel; }
	public void setIsMultiModel(boolean isMultiModel) { this.isMultiModel = isMultiModel; }
}
