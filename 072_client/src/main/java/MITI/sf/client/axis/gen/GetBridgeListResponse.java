package MITI.sf.client.axis.gen;

public class GetBridgeListResponse {
	private BridgeType[] bridge;
	public BridgeType[] getBridge() { return bridge; }
	public void setBridge(BridgeType[] bridge) { this.bridge = bridge; }
	private DirectionType direction;
	public DirectionType getDirection() { return direction; }
	public void setDirection(DirectionType direction) { this.direction = direction; }
	private String language;
	public String getLanguage() { return language; }
	public void setLanguage(String language) { this.language = language; }
	private boolean specification;
	public boolean getSpecification() { return specification; }
	public void setSpecification(boolean specification) { this.specification = specification; }
	private String userIdentity;
	public String getUserIdentity() { return userIdentity; }
	public void setUserIdentity(String userIdentity) { this.userIdentity = userIdentity; }
}
