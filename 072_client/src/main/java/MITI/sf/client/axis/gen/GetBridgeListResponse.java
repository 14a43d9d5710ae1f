/*
 * Adds an array of bridge entries to the fields inherited from BridgeListType.
 */
package MITI.sf.client.axis.gen;

public class GetBridgeListResponse extends BridgeListType {
	private BridgeType[] bridge;

	public BridgeType[] getBridge() { return bridge; }
	public void setBridge(BridgeType[] bridge) { this.bridge = bridge; }
}
