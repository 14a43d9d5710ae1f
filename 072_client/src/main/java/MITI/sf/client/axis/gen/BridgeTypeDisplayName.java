/*
 * Pairs a bridge display name with a lastUsed flag; the flag is a primitive boolean, so it reads
 * false until set.
 */
package MITI.sf.client.axis.gen;

public class BridgeTypeDisplayName {
	private String bridgeDisplayName;
	public String getBridgeDisplayName() { return bridgeDisplayName; }
	public void setBridgeDisplayName(String bridgeDisplayName) { this.bridgeDisplayName = bridgeDisplayName; }
	private boolean lastUsed;
	public boolean getLastUsed() { return lastUsed; }
	public void setLastUsed(boolean lastUsed) { this.lastUsed = lastUsed; }
}
