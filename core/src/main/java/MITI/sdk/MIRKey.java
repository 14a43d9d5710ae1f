/*
 * A key owned by one class, holding any number of attributes and at most one index.
 */
package MITI.sdk;

import java.util.Iterator;
import java.util.SortedSet;

public class MIRKey extends MIRModelElement
{
	public boolean addAssociatedClass(MIRClass value) { return link("AssociatedClass", value, "Key", ONE | OWNED); }
	/**
	 * Flag 0 lets the role hold many attributes without owning them; containsAttribute and
	 * removeAttribute each work on one attribute of it.
	 */
	public boolean addAttribute(MIRAttribute value) { return link("Attribute", value, "Key", 0); }
	/**
	 * The index's Key role is the back end of this link; MIRIndex.getKey reads it.
	 */
	public boolean addIndex(MIRIndex value) { return link("Index", value, "Key", ONE | OTHER_ONE); }
	public boolean containsAttribute(MIRAttribute value) { return has("Attribute", value); }
	public MIRClass getAssociatedClass() { return (MIRClass) one("AssociatedClass"); }
	public int getAttributeCount() { return count("Attribute"); }
	public <T extends MIRAttribute> Iterator<T> getAttributeIterator() { return iter("Attribute"); }
	public SortedSet<MIRAttribute> getAttributes() { return sorted("Attribute"); }
	public MIRIndex getIndex() { return (MIRIndex) one("Index"); }
	public boolean removeAttribute(MIRAttribute value) { return unlink("Attribute", value); }
}
