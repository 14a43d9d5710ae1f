/*
 * Class of the model whose association roles, indexes, keys, operations and primary candidate key
 * are kept as named links. Indexes, keys and operations are linked with OWNS, association roles
 * without it, and the primary key pairs with MIRCandidateKey.addPrimaryOfClass under the same role
 * names swapped. Many-valued roles are read back in some of these forms: a count, an iterator, a
 * sorted set, a lookup by name, and for operations also a list by position.
 */
package MITI.sdk;

import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;

public class MIRClass extends MIRClassifier
{
	/**
	 * Names the same pair of roles as MIRAssociationRole.addAssociatedClass, with the two swapped,
	 * and passes only OTHER_ONE.
	 */
	public boolean addAssociationRole(MIRAssociationRole value) { return link("AssociationRole", value, "AssociatedClass", OTHER_ONE); }
	public boolean addIndex(MIRIndex value) { return link("Index", value, "AssociatedClass", OTHER_ONE | OWNS); }
	public boolean addKey(MIRKey value) { return link("Key", value, "AssociatedClass", OTHER_ONE | OWNS); }
	public boolean addOperation(MIROperation value) { return link("Operation", value, "AssociatedClass", OTHER_ONE | OWNS); }
	public boolean addPrimaryCandidateKey(MIRCandidateKey value) { return link("PrimaryCandidateKey", value, "PrimaryOfClass", ONE | OTHER_ONE); }
	public MIRClassType getClassType() { return (MIRClassType) one("ClassType"); }
	public boolean getCppPersistent() { return get("CppPersistent", false); }
	public int getGeneralizationRoleCount() { return count("GeneralizationRole"); }
	public <T extends MIRGeneralizationRole> Iterator<T> getGeneralizationRoleIterator() { return iter("GeneralizationRole"); }
	public MIRIndex getIndex(String name) { return (MIRIndex) named("Index", name); }
	public <T extends MIRIndex> Iterator<T> getIndexIterator() { return iter("Index"); }
	public MIRKey getKey(String name) { return (MIRKey) named("Key", name); }
	public <T extends MIRKey> Iterator<T> getKeyIterator() { return iter("Key"); }
	public SortedSet<MIRKey> getKeys() { return sorted("Key"); }
	public <T extends MIROperation> List<T> getOperationByPosition() { return byPosition("Operation"); }
	public <T extends MIROperation> Iterator<T> getOperationIterator() { return iter("Operation"); }
	public SortedSet<MIROperation> getOperations() { return sorted("Operation"); }
	public MIRCandidateKey getPrimaryCandidateKey() { return (MIRCandidateKey) one("PrimaryCandidateKey"); }
	public boolean removeKey(MIRKey value) { return unlink("Key", value); }
	/**
	 * Writes the byte property CppClassType, which is separate from the ClassType link that
	 * getClassType reads.
	 */
	public void setCppClassType(byte value) { set("CppClassType", value); }
	public void setCppPersistent(boolean value) { set("CppPersistent", value); }
}
