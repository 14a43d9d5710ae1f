/*
 * Request for one bridge's details: the bridge identifier and direction, with display name,
 * language and user identity passed alongside. It is filled through setters after the empty
 * constructor or all at once through the five-argument one.
 */
package MITI.sf.client.axis.gen;

public class GetBridgeInformationRequest {
	private String bridgeIdentifier;
	private DirectionType direction;
	private String bridgeDisplayName;
	private String language;
	private String userIdentity;

	public GetBridgeInformationRequest() {
	}

	/**
	 * Four of the five arguments are strings, so a swapped argument compiles silently; keep the
	 * order identifier, direction, display name, language, user identity.
	 */
	public GetBridgeInformationRequest(String bridgeIdentifier, DirectionType direction, String bridgeDisplayName, String language, String userIdentity) {
		this.bridgeIdentifier = bridgeIdentifier;
		this.direction = direction;
		this.bridgeDisplayName = bridgeDisplayName;
		this.language = language;
		this.userIdentity = userIdentity;
	}

	public String getBridgeIdentifier() { return bridgeIdentifier; }
	public void setBridgeIdentifier(String bridgeIdentifier) { this.bridgeIdentifier = bridgeIdentifier; }
	public DirectionType getDirection() { return direction; }
	public void setDirection(DirectionType direction) { this.direction = direction; }
	public String getBridgeDisplayName() { return bridgeDisplayName; }
	public void setBridgeDisplayName(String bridgeDisplayName) { this.bridgeDisplayName = bridgeDisplayName; }
	public String getLanguage() { return language; }
	public void setLanguage(String language) { this.language = language; }
	public String getUserIdentity() { return userIdentity; }
	public void setUserIdentity(String userIdentity) { this.userIdentity = userIdentity; }
}
