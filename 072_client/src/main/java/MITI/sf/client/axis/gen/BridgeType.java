/*
 * One bridge in a list: its identifier, direction, display name record and product specification,
 * each null until set.
 */
package MITI.sf.client.axis.gen;

public class BridgeType {
	private String bridgeIdentifier;
	public String getBridgeIdentifier() { return bridgeIdentifier; }
	public void setBridgeIdentifier(String bridgeIdentifier) { this.bridgeIdentifier = bridgeIdentifier; }
	private DirectionType direction;
	public DirectionType getDirection() { return direction; }
	public void setDirection(DirectionType direction) { this.direction = direction; }
	/**
	 * The display name comes as a BridgeTypeDisplayName, which also carries the lastUsed flag,
	 * rather than as a plain string.
	 */
	private BridgeTypeDisplayName displayName;
	public BridgeTypeDisplayName getDisplayName() { return displayName; }
	public void setDisplayName(BridgeTypeDisplayName displayName) { this.displayName = displayName; }
	private BridgeSpecificationType specification;
	public BridgeSpecificationType getSpecification() { return specification; }
	public void setSpecification(BridgeSpecificationType specification) { this.specification = specification; }
}
