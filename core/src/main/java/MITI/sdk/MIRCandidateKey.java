/*
 * Key that can be linked as the primary key of a class under the same two role names, swapped, as
 * MIRClass.addPrimaryCandidateKey, and carries a UniqueKey flag.
 */
package MITI.sdk;

public class MIRCandidateKey extends MIRKey
{
	public boolean addPrimaryOfClass(MIRClass value) { return link("PrimaryOfClass", value, "PrimaryCandidateKey", ONE | OTHER_ONE); }
	public MIRClass getPrimaryOfClass() { return (MIRClass) one("PrimaryOfClass"); }
	public boolean getUniqueKey() { return get("UniqueKey", false); }
	public void setUniqueKey(boolean value) { set("UniqueKey", value); }
}
