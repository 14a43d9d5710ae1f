/*
 * Adds lineage option bits, three flags and unique naming to a model object.
 */
package MITI.sdk;

public class MIRModelElement extends MIRModelObject
{
	public int getLineageOptions() { return get("LineageOptions", 0); }
	public void setLineageOptions(int value) { set("LineageOptions", value); }
	/**
	 * ORs the bits in: options 5 with option 2 become 7; unsetLineageOption clears them with AND
	 * NOT.
	 */
	public void setLineageOption(int option) { setLineageOptions(getLineageOptions() | option); }
	public void unsetLineageOption(int option) { setLineageOptions(getLineageOptions() & ~option); }
	/**
	 * True only if all bits of option are set: with options 5, option 6 gives false.
	 */
	public boolean hasLineageOption(int option) { return (getLineageOptions() & option) == option; }
	/**
	 * setName comes first, so renameUnique starts from the new name.
	 */
	public void setUniqueName(String name, char separator) { setName(name); renameUnique(separator); }
	public boolean getGenerate() { return get("Generate", false); }
	public boolean getHide() { return get("Hide", false); }
	public boolean getUserDefined() { return get("UserDefined", false); }
	public void setGenerate(boolean value) { set("Generate", value); }
	public void setHide(boolean value) { set("Hide", value); }
	public void setUserDefined(boolean value) { set("UserDefined", value); }
}
