package MITI.bridges.MicrosoftPowerBI.Azure.Import;

import java.util.Map;

import org.json.simple.JSONObject;

/** A data source of a dataset: its type, connection details (server, database, url, ...) and gateway. */
public class DataSource extends JsonItem {
	public DataSource(JSONObject json) { super(json); }

	/**
	 * The id is read from datasourceId, falling back to id when that key holds no string.
	 */
	public String getId() { return str("datasourceId", "id"); }
	public String getName() { return str("name"); }
	public String getDatasourceType() { return str("datasourceType"); }
	public String getConnectionString() { return str("connectionString"); }
	public Map<String, String> getConnectionDetails() { return map("connectionDetails"); }
	public String getGatewayId() { return str("gatewayId"); }
}
