/*
 * Answer to a bridge information request, carrying the same identifying fields as the request plus
 * the bridge's parameters, product specification and description. It has only the implicit
 * no-argument constructor, so each field is filled through its setter and reads null until then.
 */
package MITI.sf.client.axis.gen;

public class GetBridgeInformationResponse {
	private String bridgeDisplayName;
	public String getBridgeDisplayName() { return bridgeDisplayName; }
	public void setBridgeDisplayName(String bridgeDisplayName) { this.bridgeDisplayName = bridgeDisplayName; }
	/**
	 * Parameters arrive as GetBridgeInformationResponseBridgeParameter rather than
	 * BridgeParameterType, and the array is stored and returned as given, not copied.
	 */
	private GetBridgeInformationResponseBridgeParameter[] bridgeParameter;
	public GetBridgeInformationResponseBridgeParameter[] getBridgeParameter() { return bridgeParameter; }
	public void setBridgeParameter(GetBridgeInformationResponseBridgeParameter[] bridgeParameter) { this.bridgeParameter = bridgeParameter; }
	private DirectionType direction;
	public DirectionType getDirection() { return direction; }
	public void setDirection(DirectionType direction) { this.direction = direction; }
	private String bridgeIdentifier;
	public String getBridgeIdentifier() { return bridgeIdentifier; }
	public void setBridgeIdentifier(String bridgeIdentifier) { this.bridgeIdentifier = bridgeIdentifier; }
	/**
	 * Holds the same BridgeSpecificationType that BridgeType uses, with the multi-model flag false
	 * unless set.
	 */
	private BridgeSpecificationType specification;
	public BridgeSpecificationType getSpecification() { return specification; }
	public void setSpecification(BridgeSpecificationType specification) { this.specification = specification; }
	private String description;
	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }
	private String language;
	public String getLanguage() { return language; }
	public void setLanguage(String language) { this.language = language; }
	private String userIdentity;
	public String getUserIdentity() { return userIdentity; }
	public void setUserIdentity(String userIdentity) { this.userIdentity = userIdentity; }
}
