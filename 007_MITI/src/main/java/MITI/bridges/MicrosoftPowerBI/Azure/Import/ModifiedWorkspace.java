package MITI.bridges.MicrosoftPowerBI.Azure.Import;

import org.json.simple.JSONObject;

/** A workspace modified since a given time. */
public class ModifiedWorkspace extends JsonItem {
	public ModifiedWorkspace(JSONObject json) { super(json); }

	/**
	 * Null when the entry has no string id.
	 */
	public String getId() { return str("id"); }
}
