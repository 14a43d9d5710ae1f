package MITI.bridges.MicrosoftPowerBI.ReportServer.Import;

import org.json.simple.JSONObject;

/** A shared data set of the catalog (an .rsd file). */
public class DataSet extends CatalogItem {
	public DataSet(JSONObject json) {
		// Adds no fields. Its JSON is read through the CatalogItem getters.
		super(json);
	}
}
