/*
 * Read-only views of an attribute's links: counts, iterators and sorted sets over the name maps
 * where it is source or destination, the keys it is in and its index members. The role names are
 * the reverse names that MIRAssociationRoleNameMap passes to link, so a map linked there is read
 * here.
 */
package MITI.sdk;

import java.util.Iterator;
import java.util.SortedSet;

public class MIRAttribute extends MIRStructuralFeature
{
	public int getDestinationOfAssociationRoleNameMapCount() { return count("DestinationOfAssociationRoleNameMap"); }
	/**
	 * The caller picks T at the call site, as in Iterator<MIRAssociationRoleNameMap> it =
	 * a.getDestinationOfAssociationRoleNameMapIterator().
	 */
	public <T extends MIRAssociationRoleNameMap> Iterator<T> getDestinationOfAssociationRoleNameMapIterator() { return iter("DestinationOfAssociationRoleNameMap"); }
	public SortedSet<MIRAssociationRoleNameMap> getDestinationOfAssociationRoleNameMaps() { return sorted("DestinationOfAssociationRoleNameMap"); }
	public SortedSet<MIRIndexMember> getIndexMembers() { return sorted("IndexMember"); }
	public <T extends MIRKey> Iterator<T> getKeyIterator() { return iter("Key"); }
	public SortedSet<MIRKey> getKeys() { return sorted("Key"); }
	public int getSourceOfAssociationRoleNameMapCount() { return count("SourceOfAssociationRoleNameMap"); }
	public SortedSet<MIRAssociationRoleNameMap> getSourceOfAssociationRoleNameMaps() { return sorted("SourceOfAssociationRoleNameMap"); }
}
