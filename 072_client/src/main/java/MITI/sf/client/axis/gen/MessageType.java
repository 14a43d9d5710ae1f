/*
 * Holds one message as a code, a MessageLevel and its text in _value.
 */
package MITI.sf.client.axis.gen;

public class MessageType {
	private String code;
	public String getCode() { return code; }
	public void setCode(String code) { this.code = code; }
	private MessageLevel type;
	public MessageLevel getType() { return type; }
	public void setType(MessageLevel type) { this.type = type; }
	private String _value;
	public MessageType() { }
	/**
	 * Sets only the text. The code and level stay null until their setters run.
	 */
	public MessageType(String _value) { this._value = _value; }
	public String get_value() { return _value; }
	public void set_value(String _value) { this._value = _value; }
}
