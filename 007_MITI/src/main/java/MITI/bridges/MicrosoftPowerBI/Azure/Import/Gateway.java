/*
 * Reads a gateway's id, name and type from its JSON object, each null when absent or not a string.
 */
package MITI.bridges.MicrosoftPowerBI.Azure.Import;

import org.json.simple.JSONObject;

/** An on-premises data gateway. */
public class Gateway extends JsonItem {
	public Gateway(JSONObject json) { super(json); }

	public String getId() { return str("id"); }
	public String getName() { return str("name"); }
	public String getType() { return str("type"); }
}
