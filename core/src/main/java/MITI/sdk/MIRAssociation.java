/*
 * Gives an association its aggregation flag, false until set, and its association roles, which are
 * linked, counted and iterated under the AssociationRole name through the inherited helpers.
 */
package MITI.sdk;

import java.util.Iterator;

public class MIRAssociation extends MIRNamespaceElement
{
	public boolean addAssociationRole(MIRAssociationRole value) { return link("AssociationRole", value, "Association", OTHER_ONE | OWNS); }
	public boolean getAggregation() { return get("Aggregation", false); }
	public int getAssociationRoleCount() { return count("AssociationRole"); }
	public <T extends MIRAssociationRole> Iterator<T> getAssociationRoleIterator() { return iter("AssociationRole"); }
	public void setAggregation(boolean value) { set("Aggregation", value); }
}
