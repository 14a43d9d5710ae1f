/*
 * Ties a generalization role to one class and to a generalization on its subtype or supertype
 * side, and holds delete and update codes.
 */
package MITI.sdk;

public class MIRGeneralizationRole extends MIRModelObject
{
	public boolean addAssociatedClass(MIRClass value) { return link("AssociatedClass", value, "GeneralizationRole", ONE); }
	/**
	 * Of the links added here only this one sets OWNED, so MIRMix.problems counts the
	 * generalization as the owner of this role.
	 */
	public boolean addSubtypeOfGeneralization(MIRGeneralization value) { return link("SubtypeOfGeneralization", value, "SubtypeGeneralizationRole", ONE | OWNED); }
	public boolean addSupertypeOfGeneralization(MIRGeneralization value) { return link("SupertypeOfGeneralization", value, "SupertypeGeneralizationRole", ONE); }
	public MIRClass getAssociatedClass() { return (MIRClass) one("AssociatedClass"); }
	public MIRForeignKey getForeignKey() { return (MIRForeignKey) one("ForeignKey"); }
	public byte getOnDelete() { return get("OnDelete", (byte) 0); }
	public byte getOnUpdate() { return get("OnUpdate", (byte) 0); }
	public MIRGeneralization getSubtypeOfGeneralization() { return (MIRGeneralization) one("SubtypeOfGeneralization"); }
}
