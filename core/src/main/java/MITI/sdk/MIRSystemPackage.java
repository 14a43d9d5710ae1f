/*
 * A package that stores a system type string, empty until set.
 */
package MITI.sdk;

public class MIRSystemPackage extends MIRPackage
{
	public String getSystemType() { return get("SystemType", ""); }
	public void setSystemType(String value) { set("SystemType", value); }
	public void setSystemTypeOld(String value) { set("SystemTypeOld", value); }
}
