/*
 * Holds the settings of an identity as values: start, increment, minimum, maximum and cache as
 * text, and a cycle flag.
 */
package MITI.sdk;

public class MIRIdentity extends MIRModelElement
{
	/**
	 * The string getters return an empty string while the value is unset, and getCycle returns
	 * false.
	 */
	public String getCache() { return get("Cache", ""); }
	public boolean getCycle() { return get("Cycle", false); }
	public String getIncrementValue() { return get("IncrementValue", ""); }
	public String getMaximumValue() { return get("MaximumValue", ""); }
	public String getMinimumValue() { return get("MinimumValue", ""); }
	public String getStartValue() { return get("StartValue", ""); }
	public void setCache(String value) { set("Cache", value); }
	public void setCycle(boolean value) { set("Cycle", value); }
	public void setIncrementValue(String value) { set("IncrementValue", value); }
	public void setMaximumValue(String value) { set("MaximumValue", value); }
	public void setMinimumValue(String value) { set("MinimumValue", value); }
	public void setStartValue(String value) { set("StartValue", value); }
}
