package MITI.bridges.MicrosoftPowerBI.ReportServer.Import;

import org.json.simple.JSONObject;

/** A shared data source of the catalog (an .rsds file), or a data source of a report. */
public class DataSource extends CatalogItem {
	public DataSource(JSONObject json) {
		super(json);
	}

	/**
	 * Both return null when the key is absent.
	 */
	public String getConnectionString() { return str("ConnectionString"); }
	public String getDataSourceType() { return str("DataSourceType"); }
}
