package MITI.bridges.MicrosoftPowerBI.Azure.Import;

import java.util.Map;

import org.json.simple.JSONObject;

/** A data source of a gateway; its connection details come as a JSON text. */
public class GatewayDataSource extends JsonItem {
	public GatewayDataSource(JSONObject json) { super(json); }

	public String getId() { return str("id"); }
	public String getGatewayId() { return str("gatewayId"); }
	public String getDatasourceName() { return str("datasourceName"); }
	public String getDatasourceType() { return str("datasourceType"); }
	/**
	 * The JSON text is parsed here; text that fails to parse or is not an object gives an empty
	 * map.
	 */
	public Map<String, String> getConnectionDetails() { return map("connectionDetails"); }
}
