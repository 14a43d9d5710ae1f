/*
 * Reads a dataset parameter's name, type, required flag and current value from JSON; each getter
 * returns null when the key is missing or of another type.
 */
package MITI.bridges.MicrosoftPowerBI.Azure.Import;

import org.json.simple.JSONObject;

/** A parameter of a dataset. */
public class Parameter extends JsonItem {
	public Parameter(JSONObject json) { super(json); }

	public String getName() { return str("name"); }
	public String getType() { return str("type"); }
	public Boolean isRequired() { return bool("isRequired"); }
	public String getCurrentValue() { return str("currentValue"); }
}
