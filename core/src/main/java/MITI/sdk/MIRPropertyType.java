/*
 * A property definition with string values for data type, group, initial value and usage, each
 * empty when unset. It links one element type scope and the property values that instantiate it.
 */
package MITI.sdk;

import java.util.SortedSet;

public class MIRPropertyType extends MIRModelObject
{
	/**
	 * Adds the group and a dot only when the group is non-empty. Group Phys with name Size gives
	 * Phys.Size; no group gives just Size.
	 */
	public String getFullName() { return getGroup().isEmpty() ? getName() : getGroup() + "." + getName(); }
	public boolean addPropertyElementTypeScope(MIRPropertyElementTypeScope value) { return link("PropertyElementTypeScope", value, "PropertyType", ONE | OWNED); }
	public String getDataType() { return get("DataType", ""); }
	public String getGroup() { return get("Group", ""); }
	public String getInitialValue() { return get("InitialValue", ""); }
	public int getInstanciatedPropertyValueCount() { return count("InstanciatedPropertyValue"); }
	public SortedSet<MIRPropertyValue> getInstanciatedPropertyValues() { return sorted("InstanciatedPropertyValue"); }
	public MIRPropertyElementTypeScope getPropertyElementTypeScope() { return (MIRPropertyElementTypeScope) one("PropertyElementTypeScope"); }
	public String getUsage() { return get("Usage", ""); }
	public void setDataType(String value) { set("DataType", value); }
	public void setGroup(String value) { set("Group", value); }
	public void setInitialValue(String value) { set("InitialValue", value); }
	public void setUsage(String value) { set("Usage", value); }
}
