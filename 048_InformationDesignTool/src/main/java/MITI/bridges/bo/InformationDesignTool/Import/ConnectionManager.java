package MITI.bridges.bo.InformationDesignTool.Import;

import java.util.HashMap;
import java.util.Map;

/** The connections of a data foundation: one default one, or one per source short name (multi-source). */
public class ConnectionManager
{
	private final boolean multisource;
	/**
	 * Short names are matched exactly, case included.
	 */
	private final Map<String, ConnectionDefinition> connections = new HashMap<String, ConnectionDefinition>();
	private ConnectionDefinition defaultConnection;

	public ConnectionManager(boolean multisource)
	{
		this.multisource = multisource;
	}

	public boolean isMultisource() { return multisource; }
	public void setDefault(ConnectionDefinition connection) { defaultConnection = connection; }
	public ConnectionDefinition getDefault() { return defaultConnection; }
	/**
	 * Adding the same short name again replaces the earlier connection.
	 */
	public void add(String shortName, ConnectionDefinition connection) { connections.put(shortName, connection); }

	/** The connection of a source short name; the default one when there is none. */
	public ConnectionDefinition get(String shortName)
	{
		ConnectionDefinition connection = connections.get(shortName);
		// An unknown short name falls back to the default, which is null until setDefault is
		// called.
		return connection != null ? connection : defaultConnection;
	}
}
