/*
 * Exposes an argument's kind, default value and single linked type through the inherited property
 * and link helpers; the kind reads 0 until it is set.
 */
package MITI.sdk;

public class MIRArgument extends MIRModelObject
{
	public boolean addType(MIRType value) { return link("Type", value, "Argument", ONE); }
	public byte getKind() { return get("Kind", (byte) 0); }
	public MIRType getType() { return (MIRType) one("Type"); }
	public void setDefaultValue(String value) { set("DefaultValue", value); }
	public void setKind(byte value) { set("Kind", value); }
}
