package MITI.sf.client.axis.gen;

public class GetBridgeListResponse {
	private BridgeType[] bridge;
	public BridgeType[] getBridge() { return bridge; }
	public void setBridge(BridgeType[] bridge) { this.bridge = bridge; }
	private DirectionType direction;
	public DirectionType getDirection() { return direction; }
	public void setDirection(DirectionType direction) { this.direction = direction; }
}
