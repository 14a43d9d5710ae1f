/*
 * Concrete type that links the concrete type it derives from and an identity it owns, reads an
 * ArrayOfType link and type values by position, and stores a native logical data type, an initial
 * value and a user data type flag as properties.
 */
package MITI.sdk;

import java.util.List;

public class MIRDerivedType extends MIRConcreteType
{
	public MIRDerivedType() { }
	public MIRDerivedType(MIRDerivedType from) { setFrom(from); }
	public MIRConcreteType getDerivedFromConcreteType() { return (MIRConcreteType) one("DerivedFromConcreteType"); }
	public boolean addDerivedFromConcreteType(MIRConcreteType value) { return link("DerivedFromConcreteType", value, "DerivedType", ONE); }
	/**
	 * Overload for a MIRType argument: it links only when the value is a MIRConcreteType and
	 * otherwise returns false without linking. Null fails instanceof too and gives false. Passing
	 * a MIRClassType links it, since that class extends MIRDerivedType and so MIRConcreteType.
	 */
	public boolean addDerivedFromConcreteType(MIRType value) { return value instanceof MIRConcreteType && addDerivedFromConcreteType((MIRConcreteType) value); }
	public boolean addIdentity(MIRIdentity value) { return link("Identity", value, "Type", ONE | OTHER_ONE | OWNS); }
	public MIRType getArrayOfType() { return (MIRType) one("ArrayOfType"); }
	public MIRIdentity getIdentity() { return (MIRIdentity) one("Identity"); }
	public String getNativeLogicalDataType() { return get("NativeLogicalDataType", ""); }
	public <T extends MIRTypeValue> List<T> getTypeValueByPosition() { return byPosition("TypeValue"); }
	public boolean getUserDataType() { return get("UserDataType", false); }
	public void setInitialValue(String value) { set("InitialValue", value); }
	public void setNativeLogicalDataType(String value) { set("NativeLogicalDataType", value); }
	public void setUserDataType(boolean value) { set("UserDataType", value); }
}
