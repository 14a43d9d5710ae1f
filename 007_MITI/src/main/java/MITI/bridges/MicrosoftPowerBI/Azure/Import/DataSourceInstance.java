package MITI.bridges.MicrosoftPowerBI.Azure.Import;

import java.util.Map;

import org.json.simple.JSONObject;

/** A data source instance of a scan result, which datasets refer to by its datasourceId. */
public class DataSourceInstance extends JsonItem {
	public DataSourceInstance(JSONObject json) { super(json); }

	/**
	 * ScanResult attaches this instance to every dataset whose datasource usages list this id; a
	 * null id matches none.
	 */
	public String getDatasourceId() { return str("datasourceId"); }
	public String getDatasourceType() { return str("datasourceType"); }
	public Map<String, String> getConnectionDetails() { return map("connectionDetails"); }
	public String getGatewayId() { return str("gatewayId"); }
}
