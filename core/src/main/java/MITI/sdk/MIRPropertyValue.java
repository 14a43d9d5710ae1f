/*
 * A value linked to an element and typed by a MIRPropertyType. The copy constructor takes the
 * source's values except MixFile and ObjectId but none of its links, so the element and type must
 * be linked again.
 */
package MITI.sdk;

public class MIRPropertyValue extends MIRModelObject
{
	public MIRPropertyValue() { }
	public MIRPropertyValue(MIRPropertyValue from) { setFrom(from); }
	public boolean addElement(MIRElement value) { return link("Element", value, "PropertyValue", ONE | OWNED); }
	public boolean addPropertyType(MIRPropertyType value) { return link("PropertyType", value, "InstanciatedPropertyValue", ONE); }
	public MIRPropertyType getPropertyType() { return (MIRPropertyType) one("PropertyType"); }
}
