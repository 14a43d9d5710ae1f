/*
 * Carries a bridge identifier and a direction as a request value.
 */
package MITI.sf.client.axis.gen;

public class GetBridgeSpecsRequest {
	private String bridgeIdentifier;
	private DirectionType direction;

	public GetBridgeSpecsRequest() {
	}

	/**
	 * Stores both arguments as given, nulls included, without checks. The no-argument constructor
	 * leaves both fields null.
	 */
	public GetBridgeSpecsRequest(String bridgeIdentifier, DirectionType direction) {
		this.bridgeIdentifier = bridgeIdentifier;
		this.direction = direction;
	}

	public String getBridgeIdentifier() { return bridgeIdentifier; }
	public void setBridgeIdentifier(String bridgeIdentifier) { this.bridgeIdentifier = bridgeIdentifier; }
	public DirectionType getDirection() { return direction; }
	public void setDirection(DirectionType direction) { this.direction = direction; }
}
