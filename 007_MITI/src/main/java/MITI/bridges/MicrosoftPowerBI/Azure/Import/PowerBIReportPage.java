package MITI.bridges.MicrosoftPowerBI.Azure.Import;

import org.json.simple.JSONObject;

/** A page of a report: its name (id), display name and order. */
public class PowerBIReportPage extends JsonItem {
	public PowerBIReportPage(JSONObject json) { super(json); }

	public String getName() { return str("name"); }
	public String getDisplayName() { return str("displayName"); }
	/**
	 * Null when absent; a fractional order is truncated to a long.
	 */
	public Long getOrder() { return num("order"); }
}
