package MITI.bridges.MicrosoftSqlServerRs.Common;

import MITI.bridges.datatypelib.MIRDataStoreVersion;

/** The data store of a report server data source, by its data extension (SQL, ORACLE, OLEDB-MD, ...). */
public class DataSourceType {
	/**
	 * Pairs of a data extension and its store type. Matching is exact and ignores case, so
	 * "OLEDB-MD" never matches the "OLEDB" entry.
	 */
	private static final String[][] EXTENSIONS = {
		{ "SQL", "MICROSOFT SQL SERVER" }, { "SQLAZURE", "MICROSOFT SQL AZURE" }, { "SQLPDW", "MICROSOFT SQL SERVER" },
		{ "ORACLE", "ORACLE" }, { "TERADATA", "TERADATA" }, { "DB2", "DB2/UDB" }, { "SAPBW", "SAP_BW" },
		{ "OLEDB-MD", "MICROSOFT SSAS API" }, { "OLEDB", "ODBC" }, { "ODBC", "ODBC" },
	};

	/** The data store of the extension; an unknown one is ODBC. The connect string is not needed for these extensions. */
	public static MIRDataStoreVersion get(String extension, String connectString) {
		for (String[] e : EXTENSIONS)
			if (e[0].equalsIgnoreCase(extension)) return new MIRDataStoreVersion(e[1], 1, 0, 0);
		return new MIRDataStoreVersion("ODBC", 3, 0, 0);
	}
}
