/*
 * Model element with a single byte property, Type, read and written by name.
 */
package MITI.sdk;

public class MIRBusinessRule extends MIRModelElement
{
	public byte getType() { return get("Type", (byte) 0); }
	public void setType(byte value) { set("Type", value); }
}
