/*
 * Configuration bean for a bridge run: bridge identifier and display name, user, a log switch, a
 * vault parameter and the array of bridge parameters. BrowseType extends it, so a browse request
 * carries all of these fields too.
 */
package MITI.sf.client.axis.gen;

public class BridgeRunConfigurationType {
	private String bridgeIdentifier;
	private String bridgeDisplayName;
	private String userIdentity;
	private Boolean disableLog;
	private VaultParameterType vaultParameter;
	private BridgeParameterType[] bridgeParameter;

	public String getBridgeIdentifier() { return bridgeIdentifier; }
	public void setBridgeIdentifier(String bridgeIdentifier) { this.bridgeIdentifier = bridgeIdentifier; }
	public String getBridgeDisplayName() { return bridgeDisplayName; }
	public void setBridgeDisplayName(String bridgeDisplayName) { this.bridgeDisplayName = bridgeDisplayName; }
	public String getUserIdentity() { return userIdentity; }
	public void setUserIdentity(String userIdentity) { this.userIdentity = userIdentity; }
	/**
	 * Boolean rather than boolean, so the switch can be left null.
	 */
	public Boolean getDisableLog() { return disableLog; }
	public void setDisableLog(Boolean disableLog) { this.disableLog = disableLog; }
	public VaultParameterType getVaultParameter() { return vaultParameter; }
	public void setVaultParameter(VaultParameterType vaultParameter) { this.vaultParameter = vaultParameter; }
	/**
	 * The array is stored and returned as given, not copied, so changes through either reference
	 * show in both.
	 */
	public BridgeParameterType[] getBridgeParameter() { return bridgeParameter; }
	public void setBridgeParameter(BridgeParameterType[] bridgeParameter) { this.bridgeParameter = bridgeParameter; }
}
