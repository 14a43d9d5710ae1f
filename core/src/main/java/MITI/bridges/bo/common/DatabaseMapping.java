/*
 * Maps the names BusinessObjects gives a connection's database (connectivity) or network layer to
 * data store types, using two fixed tables searched in order by case-insensitive prefix. An
 * unmatched name gives null, and the caller can then log a warning with the complain methods.
 */
package MITI.bridges.bo.common;

import MITI.bridges.datatypelib.MIRDataStoreVersion;
import MITI.messages.MIRBoCommon.MBI_BOCOM;

/**
 * A BusinessObjects connectivity (the DBMS name of a connection, e.g. "Oracle 11") or network
 * layer (e.g. "Oracle OCI", "ODBC") and the data store type it stands for.
 */
public class DatabaseMapping extends MIRDataStoreVersion
{
	/**
	 * The name matched as a prefix against the name BusinessObjects reports.
	 */
	public final String boType;
	/** The SQL dialect of the expression analyzer for this database. */
	public final int exprLangType;

	public DatabaseMapping(String boType, String dataStoreType)
	{
		super(dataStoreType, 0, 0, 0);
		this.boType = boType;
		// Derived from the data store type, so rows that share a type (both SQL Server spellings,
		// ODBC and OLE DB) share a dialect.
		this.exprLangType = MITI.expression.analyzer.MIRExpressionAnalyzer.getExpressionDatabaseType(dataStoreType);
	}

	/**
	 * Order matters because the first prefix match wins: "IBM DB2 10.5" takes the IBM DB2 row,
	 * while "DB2 v9" does not start with "IBM DB2" and falls to the DB2 row; both give DB2/UDB.
	 */
	public static final DatabaseMapping[] targetDatabaseArray = {
		new DatabaseMapping("Oracle", "ORACLE"), new DatabaseMapping("MS SQL Server", "MICROSOFT SQL SERVER"),
		new DatabaseMapping("Microsoft SQL Server", "MICROSOFT SQL SERVER"), new DatabaseMapping("IBM DB2", "DB2/UDB"),
		new DatabaseMapping("DB2", "DB2/UDB"), new DatabaseMapping("Teradata", "TERADATA"),
		new DatabaseMapping("Sybase", "SYBASE"), new DatabaseMapping("MySQL", "MYSQL"),
		new DatabaseMapping("PostgreSQL", "POSTGRESQL"), new DatabaseMapping("Netezza", "NETEZZA"),
		new DatabaseMapping("SAP HANA", "SAP HANA"), new DatabaseMapping("SAP Business Warehouse", "SAP_BW"),
		new DatabaseMapping("Snowflake", "SNOWFLAKE"), new DatabaseMapping("Amazon Redshift", "REDSHIFT"),
		new DatabaseMapping("Google BigQuery", "GOOGLE BIGQUERY"), new DatabaseMapping("Apache Hadoop Hive", "HIVE"),
		new DatabaseMapping("MS Access", "MICROSOFT ACCESS"), new DatabaseMapping("Generic ODBC", "ODBC"),
		new DatabaseMapping("Generic JDBC", "JDBC") };

	public static final DatabaseMapping[] networkLayerArray = {
		new DatabaseMapping("Oracle OCI", "ORACLE"), new DatabaseMapping("Teradata", "TERADATA"),
		new DatabaseMapping("Sybase Open Client", "SYBASE"), new DatabaseMapping("IBM DB2 Client", "DB2/UDB"),
		new DatabaseMapping("ODBC", "ODBC"), new DatabaseMapping("OLE DB", "ODBC"), new DatabaseMapping("JDBC", "JDBC") };

	/** The mapping whose BusinessObjects name starts the given name (case ignored), or null. */
	public static DatabaseMapping findDatabaseMapping(String name)
	{
		return find(targetDatabaseArray, name);
	}

	public static DatabaseMapping findNetworkLayer(String name)
	{
		return find(networkLayerArray, name);
	}

	private static DatabaseMapping find(DatabaseMapping[] mappings, String name)
	{
		// A null name, or one that no row starts, gives null. "Oracle 11" matches "Oracle" because
		// regionMatches compares only the first 6 characters, ignoring case.
		if (name != null)
			for (DatabaseMapping m : mappings)
				if (name.regionMatches(true, 0, m.boType, 0, m.boType.length()))
					return m;
		return null;
	}

	/**
	 * Only logs a warning naming the connectivity; it looks nothing up.
	 */
	public static void complainUnknownDatabaseType(String name)
	{
		MBI_BOCOM.WRN_CONNECTION_TYPE_UNKNOWN.log(name);
	}

	public static void complainUnknownNetworkLayer(String name)
	{
		MBI_BOCOM.WRN_NETWORK_LAYER_UNKNOWN.log(name);
	}
}
