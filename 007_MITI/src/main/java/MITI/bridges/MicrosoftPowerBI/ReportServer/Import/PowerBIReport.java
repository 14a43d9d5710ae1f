package MITI.bridges.MicrosoftPowerBI.ReportServer.Import;

import org.json.simple.JSONObject;

/** A Power BI report of the catalog (a .pbix file). */
public class PowerBIReport extends CatalogItem {
	public PowerBIReport(JSONObject json) {
		// Adds no fields. Its JSON is read through the CatalogItem getters.
		super(json);
	}
}
