package MITI.bridges.MicrosoftPowerBI.ReportServer.Import;

import org.json.simple.JSONObject;

/** The report server's product type and version. */
public class SystemInfo extends CatalogItem {
	public SystemInfo(JSONObject json) {
		// Reuses the catalog item's key lookup for the server's info JSON.
		super(json);
	}

	public String getProductType() { return str("ProductType"); }
	public String getProductVersion() { return str("ProductVersion"); }
}
