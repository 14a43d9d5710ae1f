package MITI.bridges.TibcoSpotfire.Document.Import;

import MITI.bridges.datatypelib.MIRDataStoreVersion;
import MITI.messages.MIRTibcoSpotfire.MBI_TISF;

/**
 * The data store a Spotfire connector (data source adapter) reads, found by the database name in
 * its identifier, e.g. "Spotfire.SqlServerAdapter" is a Microsoft SQL Server database.
 */
public class AdapterType extends MIRDataStoreVersion {
	/**
	 * The first substring found wins, so order matters. The generic "odbc" and "jdbc" come last,
	 * so a database name in the same identifier is preferred. "postgre" also matches "postgresql".
	 */
	private static final String[][] STORES = { { "sqlserver", "MICROSOFT SQL SERVER" }, { "oracle", "ORACLE" }, { "mysql", "MYSQL" },
			{ "postgre", "POSTGRESQL" }, { "redshift", "REDSHIFT" }, { "teradata", "TERADATA" }, { "snowflake", "SNOWFLAKE" },
			{ "bigquery", "GOOGLE BIGQUERY" }, { "hana", "SAP HANA" }, { "db2", "DB2/UDB" }, { "netezza", "NETEZZA" },
			{ "athena", "AMAZONATHENA" }, { "presto", "PRESTO" }, { "hive", "HIVE" }, { "odbc", "ODBC" }, { "jdbc", "JDBC" } };

	private final byte storeType;

	private AdapterType(String dataStoreType, byte storeType) {
		// Version 0.0.0: the identifier gives no version.
		super(dataStoreType, 0, 0, 0);
		this.storeType = storeType;
	}

	/** The store type of the model (0: a database). */
	public byte getStoreType() {
		return storeType;
	}

	/** The adapter of that connector identifier, or null when its database is not known. */
	public static AdapterType getAdapterType(String connectorId) {
		// Folds case and drops every non-alphanumeric character: "Spotfire.SqlServerAdapter"
		// becomes "spotfiresqlserveradapter". A null identifier throws.
		String id = connectorId.toLowerCase().replaceAll("[^a-z0-9]", "");
		for (String[] store : STORES)
			if (id.contains(store[0]))
				return new AdapterType(store[1], (byte) 0);
		return null;
	}

	public static void complainUnknownType(String connectorId) {
		// Only logs a warning with the identifier.
		MBI_TISF.WRN_UNKNOWN_CONNECTOR_TYPE.log(connectorId);
	}
}
