package MITI.bridges.MicrosoftPowerBI.ReportServer.Import;

import org.json.simple.JSONObject;

/** A paginated report of the catalog (an .rdl file). */
public class PaginatedReport extends CatalogItem {
	public PaginatedReport(JSONObject json) {
		// Adds no fields. Its JSON is read through the CatalogItem getters.
		super(json);
	}
}
