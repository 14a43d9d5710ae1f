package MITI.bridges.TibcoSpotfire.Server.Common;

/** A data connection of the Spotfire library, made with a connector. */
public class DataConnection extends Item {
	/**
	 * Null when the server's JSON object has no connectorType member, or lists it as null.
	 */
	public String getConnectorType() {
		return get("connectorType");
	}
}
