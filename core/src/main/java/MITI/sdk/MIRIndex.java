/*
 * An index that owns its index members, points to one key and one class, and has clustered and
 * unique flags.
 */
package MITI.sdk;

import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;

public class MIRIndex extends MIRNamespaceElement
{
	public boolean addIndexMember(MIRIndexMember value) { return link("IndexMember", value, "Index", OTHER_ONE | OWNS); }
	public MIRClass getAssociatedClass() { return (MIRClass) one("AssociatedClass"); }
	public boolean getClustered() { return get("Clustered", false); }
	/**
	 * Three views over the same IndexMember role: a list by position, an iterator, and a sorted
	 * set.
	 */
	public <T extends MIRIndexMember> List<T> getIndexMemberByPosition() { return byPosition("IndexMember"); }
	public int getIndexMemberCount() { return count("IndexMember"); }
	public <T extends MIRIndexMember> Iterator<T> getIndexMemberIterator() { return iter("IndexMember"); }
	public SortedSet<MIRIndexMember> getIndexMembers() { return sorted("IndexMember"); }
	public MIRKey getKey() { return (MIRKey) one("Key"); }
	public boolean getUnique() { return get("Unique", false); }
	/**
	 * Drops this index's Key link, the one that MIRKey.addIndex sets up.
	 */
	public boolean removeKey() { return unlink("Key"); }
	public void setClustered(boolean value) { set("Clustered", value); }
	public void setUnique(boolean value) { set("Unique", value); }
}
