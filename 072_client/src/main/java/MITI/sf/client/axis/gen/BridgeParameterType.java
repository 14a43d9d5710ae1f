/*
 * Holds one bridge parameter: its identifier, its value in _value and a client-specified text,
 * each null until set.
 */
package MITI.sf.client.axis.gen;

public class BridgeParameterType {
	private String bridgeParameterIdentifier;
	public String getBridgeParameterIdentifier() { return bridgeParameterIdentifier; }
	public void setBridgeParameterIdentifier(String bridgeParameterIdentifier) { this.bridgeParameterIdentifier = bridgeParameterIdentifier; }
	/**
	 * The value accessors are get_value and set_value, not getValue.
	 */
	private String _value;
	public String get_value() { return _value; }
	public void set_value(String _value) { this._value = _value; }
	private String clientSpecifiedText;
	public String getClientSpecifiedText() { return clientSpecifiedText; }
	public void setClientSpecifiedText(String clientSpecifiedText) { this.clientSpecifiedText = clientSpecifiedText; }
}
