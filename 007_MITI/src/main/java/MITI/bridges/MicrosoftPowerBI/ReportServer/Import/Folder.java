package MITI.bridges.MicrosoftPowerBI.ReportServer.Import;

import org.json.simple.JSONObject;

/** A folder of the catalog. */
public class Folder extends CatalogItem {
	public Folder(JSONObject json) {
		// Adds no fields. Its JSON is read through the CatalogItem getters.
		super(json);
	}
}
