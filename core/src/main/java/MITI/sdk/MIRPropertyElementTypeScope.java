/*
 * Groups property types under a short Scope value, 0 when unset. The types can be listed sorted,
 * listed by position or iterated, and each MIRPropertyType points back through
 * PropertyElementTypeScope.
 */
package MITI.sdk;

import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;

public class MIRPropertyElementTypeScope extends MIRModelObject
{
	public <T extends MIRPropertyType> List<T> getPropertyTypeByPosition() { return byPosition("PropertyType"); }
	public <T extends MIRPropertyType> Iterator<T> getPropertyTypeIterator() { return iter("PropertyType"); }
	public SortedSet<MIRPropertyType> getPropertyTypes() { return sorted("PropertyType"); }
	public short getScope() { return get("Scope", (short) 0); }
	public void setScope(short value) { set("Scope", value); }
}
