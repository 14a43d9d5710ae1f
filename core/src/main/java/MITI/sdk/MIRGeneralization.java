/*
 * Reads the roles of a generalization: its subtype roles by iterator, and its supertype roles by
 * iterator or by count; MIRGeneralizationRole adds both kinds.
 */
package MITI.sdk;

import java.util.Iterator;

public class MIRGeneralization extends MIRModelElement
{
	public <T extends MIRGeneralizationRole> Iterator<T> getSubtypeGeneralizationRoleIterator() { return iter("SubtypeGeneralizationRole"); }
	public int getSupertypeGeneralizationRoleCount() { return count("SupertypeGeneralizationRole"); }
	public <T extends MIRGeneralizationRole> Iterator<T> getSupertypeGeneralizationRoleIterator() { return iter("SupertypeGeneralizationRole"); }
}
