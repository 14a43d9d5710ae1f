/*
 * One column of an index: owned by its index, pointing to one attribute, with a sort order code
 * that reads 0 while unset.
 */
package MITI.sdk;

public class MIRIndexMember extends MIRModelObject
{
	public boolean addAttribute(MIRAttribute value) { return link("Attribute", value, "IndexMember", ONE); }
	/**
	 * The same link that MIRIndex.addIndexMember makes from the other end.
	 */
	public boolean addIndex(MIRIndex value) { return link("Index", value, "IndexMember", ONE | OWNED); }
	public MIRAttribute getAttribute() { return (MIRAttribute) one("Attribute"); }
	public MIRIndex getIndex() { return (MIRIndex) one("Index"); }
	public byte getSortOrder() { return get("SortOrder", (byte) 0); }
	public boolean removeAttribute() { return unlink("Attribute"); }
	public void setSortOrder(byte value) { set("SortOrder", value); }
}
