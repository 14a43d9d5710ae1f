/*
 * Links a role to a class and to a foreign key, reads back its association, and stores
 * multiplicity, on-delete and on-update codes and a source flag as named properties through get
 * and set.
 */
package MITI.sdk;

public class MIRAssociationRole extends MIRModelElement
{
	public boolean addAssociatedClass(MIRClass value) { return link("AssociatedClass", value, "AssociationRole", ONE); }
	/**
	 * Unlike addAssociatedClass, this passes OTHER_ONE as well as ONE, with AssociationRole as the
	 * role name on the foreign key's side.
	 */
	public boolean addForeignKey(MIRForeignKey value) { return link("ForeignKey", value, "AssociationRole", ONE | OTHER_ONE); }
	public MIRClass getAssociatedClass() { return (MIRClass) one("AssociatedClass"); }
	public MIRAssociation getAssociation() { return (MIRAssociation) one("Association"); }
	public MIRForeignKey getForeignKey() { return (MIRForeignKey) one("ForeignKey"); }
	public String getMultiplicity() { return get("Multiplicity", ""); }
	/**
	 * The (byte) 0 cast picks the byte overload of get, so the result needs no narrowing;
	 * getOnUpdate does the same.
	 */
	public byte getOnDelete() { return get("OnDelete", (byte) 0); }
	public byte getOnUpdate() { return get("OnUpdate", (byte) 0); }
	public boolean getSource() { return get("Source", false); }
	public void setMultiplicity(String value) { set("Multiplicity", value); }
	public void setOnDelete(byte value) { set("OnDelete", value); }
	public void setOnUpdate(byte value) { set("OnUpdate", value); }
	public void setSource(boolean value) { set("Source", value); }
}
