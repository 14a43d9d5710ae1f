package MITI.bridges.MicrosoftPowerBI.Azure.Import;

import org.json.simple.JSONObject;

/** A workspace scan: its id and status (NotStarted, Running, Succeeded, Failed). */
public class ScanRequest extends JsonItem {
	public ScanRequest(JSONObject json) { super(json); }

	public String getId() { return str("id"); }
	/**
	 * ScanTask polls until this reads Succeeded and stops early on Failed.
	 */
	public String getStatus() { return str("status"); }
	public String getCreatedDateTime() { return str("createdDateTime"); }
}
