package MITI.bridges.bo.crystalreport.Import;

import MITI.bridges.bo.common.DatabaseMapping;

import com.crystaldecisions.sdk.occa.report.data.ConnectionInfoKind;
import com.crystaldecisions.sdk.occa.report.data.IConnectionInfo;

import java.util.Map;
import java.util.TreeMap;

/**
 * The connection of a report table: its kind and its attributes (nested attribute bags flattened
 * into one map of texts), read through the attribute names of the Crystal database drivers.
 */
public class ConnectionDefinition
{
	private final ConnectionInfoKind kind;
	private final Map<String, String> properties = new TreeMap<String, String>();

	public ConnectionDefinition(IConnectionInfo info)
	{
		// A null info gives the unknown kind and no properties, so every getter then returns "".
		kind = info == null ? ConnectionInfoKind.unknown : info.getKind();
		if (info != null && info.getAttributes() != null)
			flatten(info.getAttributes());
	}

	private void flatten(Map<String, Object> attributes)
	{
		// Nested bags are merged into one map, so a key met again at another level overwrites the
		// value read before it.
		for (Map.Entry<String, Object> e : attributes.entrySet())
			if (e.getValue() instanceof Map)
				flatten((Map<String, Object>) e.getValue());
			else if (e.getValue() != null)
				properties.put(e.getKey(), e.getValue().toString());
	}

	private String get(String name)
	{
		String value = properties.get(name);
		// A missing attribute reads as "", never null, so callers can compare without null checks.
		return value == null ? "" : value;
	}

	public ConnectionInfoKind getKind() { return kind; }
	public Map<String, String> getProperties() { return properties; }
	public String getDatabaseType() { return get("QE_DatabaseType"); }
	public String getDisplayName() { return get("QE_ServerDescription"); }
	/**
	 * The driver and the provider are lower-cased, so comparisons against them must use lower
	 * case.
	 */
	public String getDriver() { return get("Database DLL").toLowerCase(); }
	public String getProvider() { return get("Provider").toLowerCase(); }
	public String getUniverseUID() { return get("Universe CUID"); }
	public String getConnectionUID() { return get("Connection CUID"); }

	/** The data store type of the DBMS the driver reports, ODBC when it is not a known one. */
	public String getSystemType()
	{
		DatabaseMapping mapping = DatabaseMapping.findDatabaseMapping(get("DBMS Name"));
		// A missing or unknown DBMS name gives "ODBC".
		return mapping == null ? "ODBC" : mapping.getDataStoreType();
	}

	/** 1 (OLAP) for OLAP and universe connections, else 0 (relational). */
	public int getStoreType()
	{
		// The database type compares case-sensitively, so only "Olap" and "Universes" count.
		return kind == ConnectionInfoKind.OLAP || getDatabaseType().equals("Olap") || getDatabaseType().equals("Universes") ? 1 : 0;
	}
}
