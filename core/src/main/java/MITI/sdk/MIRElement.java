/*
 * Base element carrying text attributes (author, comment, description, modifier, native id and
 * native type), a creation time, and property values. Each attribute getter and its setter share
 * one key string. The getters pass get a second argument of the returned type: "" for strings and
 * MIRDate.NONE for the creation time. Property values are the only role this class links, using
 * OTHER_ONE | OWNS. The element-map and name-part roles are only read, counted or removed here.
 */
package MITI.sdk;

import java.util.Iterator;
import java.util.SortedSet;

public class MIRElement extends MIRObject
{
	public boolean addPropertyValue(MIRPropertyValue value) { return link("PropertyValue", value, "Element", OTHER_ONE | OWNS); }
	public String getAuthor() { return get("Author", ""); }
	public int getClientOfElementMapCount() { return count("ClientOfElementMap"); }
	public SortedSet<MIRElementMap> getClientOfElementMaps() { return sorted("ClientOfElementMap"); }
	public String getComment() { return get("Comment", ""); }
	/**
	 * MIRDate.NONE is passed here where the text getters pass "".
	 */
	public MIRDate getCreationTime() { return get("CreationTime", MIRDate.NONE); }
	public String getDescription() { return get("Description", ""); }
	public String getModifier() { return get("Modifier", ""); }
	public String getNativeId() { return get("NativeId", ""); }
	public String getNativeType() { return get("NativeType", ""); }
	/**
	 * Looks up a property value by name within the PropertyValue role and casts it.
	 */
	public MIRPropertyValue getPropertyValue(String name) { return (MIRPropertyValue) named("PropertyValue", name); }
	public int getPropertyValueCount() { return count("PropertyValue"); }
	public <T extends MIRPropertyValue> Iterator<T> getPropertyValueIterator() { return iter("PropertyValue"); }
	public SortedSet<MIRPropertyValue> getPropertyValues() { return sorted("PropertyValue"); }
	public int getReferencedByElementNamePartCount() { return count("ReferencedByElementNamePart"); }
	public <T extends MIRElementNamePart> Iterator<T> getReferencedByElementNamePartIterator() { return iter("ReferencedByElementNamePart"); }
	public SortedSet<MIRElementNamePart> getReferencedByElementNameParts() { return sorted("ReferencedByElementNamePart"); }
	public int getSupplierOfElementMapCount() { return count("SupplierOfElementMap"); }
	public boolean removePropertyValue(MIRPropertyValue value) { return unlink("PropertyValue", value); }
	/**
	 * Unlinks one element map from the SupplierOfElementMap role; this class has no matching add.
	 */
	public boolean removeSupplierOfElementMap(MIRElementMap value) { return unlink("SupplierOfElementMap", value); }
	public void setAuthor(String value) { set("Author", value); }
	public void setComment(String value) { set("Comment", value); }
	public void setCreationTime(MIRDate value) { set("CreationTime", value); }
	public void setDescription(String value) { set("Description", value); }
	public void setModifier(String value) { set("Modifier", value); }
	public void setNativeId(String value) { set("NativeId", value); }
	public void setNativeType(String value) { set("NativeType", value); }
}
