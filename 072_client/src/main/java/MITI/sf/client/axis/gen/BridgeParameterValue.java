/*
 * Holds one parameter value as a string, given to the constructor or set_value.
 */
package MITI.sf.client.axis.gen;

public class BridgeParameterValue {
	private String _value;

	public BridgeParameterValue() {
	}

	public BridgeParameterValue(String _value) {
		this._value = _value;
	}

	public String get_value() { return _value; }
	public void set_value(String _value) { this._value = _value; }
}
