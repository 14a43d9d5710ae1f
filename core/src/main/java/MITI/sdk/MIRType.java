/*
 * A namespace element holding a data type name, native type, length and scale, with defaults of
 * empty string and 0, and linked to its features, arguments, derived types and model.
 */
package MITI.sdk;

import java.util.SortedSet;

public class MIRType extends MIRNamespaceElement
{
	public MIRType getActualType() { return this; }
	public SortedSet<MIRArgument> getArguments() { return sorted("Argument"); }
	/**
	 * ONE|OWNED: the model owns the type, and a type belongs to one model, so adding replaces the
	 * previous model.
	 */
	public boolean addModel(MIRModel value) { return link("Model", value, "Type", ONE | OWNED); }
	public String getDataType() { return get("DataType", ""); }
	public int getDerivedTypeCount() { return count("DerivedType"); }
	public int getFeatureCount() { return count("Feature"); }
	public SortedSet<MIRFeature> getFeatures() { return sorted("Feature"); }
	public int getLength() { return get("Length", 0); }
	public MIRModel getModel() { return (MIRModel) one("Model"); }
	public String getNativeDataType() { return get("NativeDataType", ""); }
	public int getScale() { return get("Scale", 0); }
	public boolean removeModel() { return unlink("Model"); }
	public void setDataType(String value) { set("DataType", value); }
	public void setLength(int value) { set("Length", value); }
	public void setNativeDataType(String value) { set("NativeDataType", value); }
	public void setScale(int value) { set("Scale", value); }
}
