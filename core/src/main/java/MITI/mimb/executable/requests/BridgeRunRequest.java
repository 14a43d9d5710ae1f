/*
 * Holds the settings of one bridge run: the bridge identifier, its display name, whether logging
 * is off, its user options and its vault options. Request.decodeXmlRequest fills it from an
 * element's attributes, its BridgeParameter children and its SecretVault attributes. BrowseRequest
 * and TestRequest extend it, and RunMimbExtendedRequest and DataQualityRequest wrap it.
 */
package MITI.mimb.executable.requests;

import MITI.bridges.javabridgeinterface.MimbOptions;
import java.util.Map;

/** Runs one bridge with the given user and vault options. */
public class BridgeRunRequest extends Request {
	private String bridgeId;
	private String bridgeDisplayName;
	private boolean disableLog;
	private MimbOptions userOptions;
	/**
	 * Stays null when the request element has no SecretVault child.
	 */
	private Map<String, String> vaultOptions;

	public String getBridgeId() { return bridgeId; }
	public void setBridgeId(String bridgeId) { this.bridgeId = bridgeId; }
	public String getBridgeDisplayName() { return bridgeDisplayName; }
	public void setBridgeDisplayName(String bridgeDisplayName) { this.bridgeDisplayName = bridgeDisplayName; }
	public boolean isDisableLog() { return disableLog; }
	public void setDisableLog(boolean disableLog) { this.disableLog = disableLog; }
	public MimbOptions getUserOptions() { return userOptions; }
	public void setUserOptions(MimbOptions userOptions) { this.userOptions = userOptions; }
	public Map<String, String> getVaultOptions() { return vaultOptions; }
	public void setVaultOptions(Map<String, String> vaultOptions) { this.vaultOptions = vaultOptions; }
}
