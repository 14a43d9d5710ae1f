package MITI.sf.client.axis.gen;

public class BridgeRunConfigurationType {
	private String bridgeIdentifier;
	public String getBridgeIdentifier() { return bridgeIdentifier; }
	public void setBridgeIdentifier(String bridgeIdentifier) { this.bridgeIdentifier = bridgeIdentifier; }
	private BridgeParameterType[] bridgeParameter;
	public BridgeParameterType[] getBridgeParameter() { return bridgeParameter; }
	public void setBridgeParameter(BridgeParameterType[] bridgeParameter) { this.bridgeParameter = bridgeParameter; }
}
