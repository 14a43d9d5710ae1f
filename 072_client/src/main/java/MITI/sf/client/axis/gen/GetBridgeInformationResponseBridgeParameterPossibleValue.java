/*
 * Pairs an identifier with a value string for one allowed choice. The value field is named _value
 * and is read and written through get_value and set_value.
 */
package MITI.sf.client.axis.gen;

public class GetBridgeInformationResponseBridgeParameterPossibleValue {
	private String identifier;
	public String getIdentifier() { return identifier; }
	public void setIdentifier(String identifier) { this.identifier = identifier; }
	private String _value;
	public String get_value() { return _value; }
	public void set_value(String _value) { this._value = _value; }
}
