/*
 * Element map with an operation string, read and written under the Operation key, and sorted
 * supplier elements. Its remove unlinks the whole ClientElement role.
 */
package MITI.sdk;

import java.util.SortedSet;

public class MIRElementMap extends MIRModelObject
{
	public String getOperation() { return get("Operation", ""); }
	public int getSupplierElementCount() { return count("SupplierElement"); }
	public SortedSet<MIRElement> getSupplierElements() { return sorted("SupplierElement"); }
	public boolean removeClientElement() { return unlink("ClientElement"); }
	public void setOperation(String value) { set("Operation", value); }
}
