/*
 * Owns hierarchy level associations, which link back through their Hierarchy role, and gives their
 * count and a sorted set of them.
 */
package MITI.sdk;

import java.util.SortedSet;

public class MIRHierarchy extends MIRModelElement
{
	public boolean addHierarchyLevelAssociation(MIRHierarchyLevelAssociation value) { return link("HierarchyLevelAssociation", value, "Hierarchy", OTHER_ONE | OWNS); }
	public int getHierarchyLevelAssociationCount() { return count("HierarchyLevelAssociation"); }
	public SortedSet<MIRHierarchyLevelAssociation> getHierarchyLevelAssociations() { return sorted("HierarchyLevelAssociation"); }
}
