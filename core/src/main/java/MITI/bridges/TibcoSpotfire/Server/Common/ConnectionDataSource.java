package MITI.bridges.TibcoSpotfire.Server.Common;

/** A connection data source of the Spotfire library, made with a connector. */
public class ConnectionDataSource extends Item {
	/**
	 * The connector identifier kept under the connectorType property.
	 */
	public String getConnectorType() {
		return get("connectorType");
	}
}
