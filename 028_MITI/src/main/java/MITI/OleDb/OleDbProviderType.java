package MITI.OleDb;

import MITI.messages.MIRMicrosoftSqlServerAs.MBC_SSASDX;

/** OLE DB and .NET data providers named in connection strings, and the data store each reads. */
public enum OleDbProviderType {
	SQLCLIENT("System.Data.SqlClient", "MICROSOFT SQL SERVER"),
	SQLNCLI("SQLNCLI", "MICROSOFT SQL SERVER"),
	SQLOLEDB("SQLOLEDB", "MICROSOFT SQL SERVER"),
	MSOLEDBSQL("MSOLEDBSQL", "MICROSOFT SQL SERVER"),
	POWERBI("Microsoft.PowerBI.OleDb", "ODBC"),
	MASHUP("Microsoft.Mashup.OleDb", "ODBC"),
	MSDASQL("MSDASQL", "ODBC"),
	ORACLECLIENT("System.Data.OracleClient", "ORACLE"),
	ORAOLEDB("OraOLEDB.Oracle", "ORACLE"),
	ACE("Microsoft.ACE.OLEDB", "ACCESS"),
	JET("Microsoft.Jet.OLEDB", "ACCESS"),
	DB2("IBMDADB2", "IBM DB2"),
	TERADATA("TDOLEDB", "TERADATA");

	private final String provider;
	private final String dataStoreType;

	OleDbProviderType(String provider, String dataStoreType) {
		this.provider = provider;
		this.dataStoreType = dataStoreType;
	}

	public String getDataStoreType() { return dataStoreType; }

	/** Whether this is the provider of that name. */
	public boolean isProvider(String name) {
		return provider.equalsIgnoreCase(name);
	}

	/** The type of a provider name, which may end with a version (SQLNCLI11, Microsoft.ACE.OLEDB.12.0); null when unknown. */
	public static OleDbProviderType get(String name) {
		if (name == null) return null;
		// Names are matched as prefixes in declaration order, so a provider whose name starts with
		// another's must be declared before it. For example, "SQLNCLI11" gives SQLNCLI and
		// "Microsoft.ACE.OLEDB.12.0" gives ACE.
		for (OleDbProviderType type : values()) {
			if (name.toUpperCase().startsWith(type.provider.toUpperCase())) return type;
		}
		return null;
	}

	public static void complainUnknownProvider(String name) {
		MBC_SSASDX.WRN_UNKNOWN_PROVIDER.log(name);
	}
}
