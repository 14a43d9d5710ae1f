/*
 * A level association owned by one hierarchy through its Hierarchy role.
 */
package MITI.sdk;

public class MIRHierarchyLevelAssociation extends MIRLevelAssociation
{
	public boolean addHierarchy(MIRHierarchy value) { return link("Hierarchy", value, "HierarchyLevelAssociation", ONE | OWNED); }
}
