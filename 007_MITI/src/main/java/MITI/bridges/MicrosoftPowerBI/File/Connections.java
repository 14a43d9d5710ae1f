/*
 * Reads the Connections array of a Power BI file entry into Connection objects in array order. A
 * null object, a missing array or elements that are not objects give an empty list or are skipped.
 */
package MITI.bridges.MicrosoftPowerBI.File;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONObject;

/** The Connections entry of a Power BI file: {"Connections":[{"Name","ConnectionString","ConnectionType"}]}. */
public class Connections {
	private final List<Connection> connections = new ArrayList<Connection>();

	public Connections(JSONObject json) {
		// DiagramLayout.objects drops anything that is not a JSON object.
		for (JSONObject o : DiagramLayout.objects(json == null ? null : json.get("Connections"))) connections.add(new Connection(o));
	}

	public List<Connection> getConnections() {
		return connections;
	}

	public static class Connection {
		private final String name, connectionString, connectionType;

		/**
		 * Each value must be a string or absent; any other type makes the cast throw
		 * ClassCastException.
		 */
		public Connection(JSONObject json) {
			name = (String) json.get("Name");
			connectionString = (String) json.get("ConnectionString");
			connectionType = (String) json.get("ConnectionType");
		}

		public String getName() { return name; }
		public String getConnectionString() { return connectionString; }
		public String getConnectionType() { return connectionType; }
	}
}
