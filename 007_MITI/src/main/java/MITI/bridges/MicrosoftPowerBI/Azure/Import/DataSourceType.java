/*
 * Maps a Power BI data source type name, plus its connection details, to a descriptor carrying a
 * store type, a system type name and the connection-detail keys for that type. Known types sit in
 * a fixed main table, and an "Extension" entry is refined by its "kind" through a second table. A
 * lookup that finds nothing logs the name once, tracked in a static set, and falls back to the
 * first main entry, "Sql".
 */
package MITI.bridges.MicrosoftPowerBI.Azure.Import;

import MITI.bridges.datatypelib.MIRDataStoreVersion;
import MITI.messages.MIRMicrosoftPowerBI.MBI_PWBI;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Maps Power BI data source types to MIR store types and system types
 */
public class DataSourceType extends MIRDataStoreVersion {

	/** the type name known here and in Microsoft Power Bi service */
	private String type;

	
	// the property names of the connection details
	public static String[] PROPS_PATH       = { "path" };
	/**
	 * Each array lists the connection-detail keys for one group of types, and table entries share
	 * these arrays by reference. They are declared above the tables because static initializers
	 * run in text order; moved below, the entries would receive null.
	 */
	public static String[] PROPS_RDB        = { "server", "database" };
	public static String[] PROPS_SERVER_PATH= { "server", "path" };
	public static String[] PROPS_URL        = { "url" };
	public static String[] PROPS_SRV        = { "server" };
	public static String[] PROPS_EXT        = { "kind", "path" };
	public static String[] PROPS_DSN        = { "connectionString" };
	public static String[] PROPS_EMAIL      = { "emailAddress" };
	public static String[] PROPS_GA         = { "" };

	// the set of properties specific for a certain data source type 
	private String[] properties;

	//
	// MIR-specific definitions
	//
	
	/** the MIR store type */
	private byte storeType;

	
	/**
	 * The system type name goes to the superclass with fixed version arguments, while props is
	 * stored as given, not copied.
	 */
	public DataSourceType(String type, byte storeType, String systemTypeName, String[] props) {
		super(systemTypeName, 1, 0, 0);
		this.type=type;
		this.storeType = storeType;
		this.properties = props;
	}

	/**
	 * Reports a type only the first time it is seen, because the name is added to the static set
	 * before logging. Later calls with the same name log nothing, even with other details. A null
	 * type is recorded too, since HashSet accepts null.
	 */
	private static void complainUnknownDataSourceType(String type, Map<String, String> connectionDetails) {
		if (!unknownDataSourceTypes.contains(type)) {

			unknownDataSourceTypes.add(type);

			MBI_PWBI.UNKNOWN_DATASOURCE_TYPE.log(type);

			// The details are logged with the map's toString, and only on that first report.
			if (connectionDetails!=null) {
				MBI_PWBI.UNKNOWN_DATASOURCE_DETAILS.log(connectionDetails.toString());
			}
		}
	}

	/** remember the types that we have complained about */
	private static Set<String> unknownDataSourceTypes = new HashSet<>();

	/** the known data source types */
	private static DataSourceType[] objects = {
		//               type name,                            store type,  system type name,          properties
		/* 0*/ new DataSourceType( "Sql",                      (byte) 0,    "MICROSOFT SQL SERVER",    PROPS_RDB),
		/* 1*/ new DataSourceType( "AnalysisServices",         (byte) 1,    "MICROSOFT SSAS API",      PROPS_RDB),

		/* 2*/ new DataSourceType( "AzureBlobs",               (byte) 2,    "FILE",                    PROPS_URL),
		/* 3*/ new DataSourceType( "AzureDataLakeStorage",     (byte) 2,    "FILE",                    PROPS_SERVER_PATH),
		/* 4*/ new DataSourceType( "Exchange",                 (byte) 0,    "ODBC",                    PROPS_EMAIL),
		/* 5*/ new DataSourceType( "File",                     (byte) 2,    "FILE",                    PROPS_PATH),
		/* 6*/ new DataSourceType( "Folder",                   (byte) 2,    "FILE",                    PROPS_PATH),
		/* 7*/ new DataSourceType( "GoogleAnalytics",          (byte) 0,    "ODBC",                    PROPS_GA),
		/* 8*/ new DataSourceType( "MySql",                    (byte) 0,    "MYSQL",                   PROPS_RDB),
		/* 9*/ new DataSourceType( "ODBC",                     (byte) 0,    "ODBC",                    PROPS_DSN),
		/*10*/ new DataSourceType( "Oracle",                   (byte) 0,    "ORACLE",                  PROPS_RDB),
		/*11*/ new DataSourceType( "PostgreSql",               (byte) 0,    "POSTGRESQL",              PROPS_RDB),
		/*12*/ new DataSourceType( "SAPHana",                  (byte) 0,    "SAP HANA",                PROPS_SRV),
		/*13*/ new DataSourceType( "SharePointList",           (byte) 0,    "ODBC",                    PROPS_URL),
		/*14*/ new DataSourceType( "Teradata",                 (byte) 0,    "TERADATA",                PROPS_SRV),
		/*15*/ new DataSourceType( "Web",                      (byte) 0,    "ODBC",                    PROPS_URL),
		/*16*/ new DataSourceType( "Extension",                (byte) 0,    "ODBC",                    PROPS_EXT)
	};

	/**
	 * Consulted only after the main lookup matched "Extension"; every entry here uses PROPS_PATH.
	 */
	private static DataSourceType[] extensions = {
		/* - */ new DataSourceType( "AmazonRedshift",          (byte) 0,    "REDSHIFT",                PROPS_PATH),
		/* - */ new DataSourceType( "DataLake",                (byte) 2,    "FILE",                    PROPS_PATH),
		/* - */ new DataSourceType( "Dremio",                  (byte) 0,    "ODBC",                    PROPS_PATH),
		/* - */ new DataSourceType( "GoogleBigQuery",          (byte) 0,    "GOOGLE BIGQUERY",         PROPS_PATH),
		/* - */ new DataSourceType( "Kusto",                   (byte) 0,    "ODBC",                    PROPS_PATH),
		/* - */ new DataSourceType( "MailChimp",               (byte) 0,    "ODBC",                    PROPS_PATH),
		/* - */ new DataSourceType( "PowerBI",                 (byte) 0,    "ODBC",                    PROPS_PATH),
		/* - */ new DataSourceType( "PowerPlatformDataflows",  (byte) 1,    "MICROSOFT POWERBI DATAFLOW", PROPS_PATH),
		/* - */ new DataSourceType( "Snowflake",               (byte) 0,    "SNOWFLAKE",               PROPS_PATH),
		/* - */ new DataSourceType( "Spark",                   (byte) 0,    "HIVE",                    PROPS_PATH),
		/* - */ new DataSourceType( "UsageMetricsDataConnector", (byte) 0,  "ODBC",                    PROPS_PATH),
		/* - */ new DataSourceType( "VSTS",                    (byte) 0,    "ODBC",                    PROPS_PATH)
	};

	/**
	 * Finds the type for the given name; extensions are resolved by the kind in the connection details.
	 * Unknown types are reported and mapped to the default type.
	 */
	public static DataSourceType get(String datasourceType, Map<String, String> connectionDetails) {
		// Example: type "Extension" with kind "Snowflake" first matches entry 16, then resolves to
		// the extension entry with system type SNOWFLAKE; type "Sql" returns entry 0 directly.
		DataSourceType dst = get(datasourceType, objects);
		// With null details, an "Extension" match is returned as the generic ODBC entry without
		// refinement.
		if (dst!=null && datasourceType.equals("Extension") && connectionDetails!=null) {
			String extType = connectionDetails.get("kind");
			if (extType == null) {
				// fall back to the extension data source kind
				extType = connectionDetails.get("extensionDataSourceKind");
			}
			// An unmatched or missing kind makes dst null here, so the generic Extension entry is
			// dropped and the default is used; the report then names "Extension", not the kind.
			dst = get(extType, extensions);
		}
		// A null or unlisted type name also ends here, so callers never receive null.
		if (dst == null) {
			complainUnknownDataSourceType(datasourceType, connectionDetails);
			dst = getDefault();
		}
		return dst;
	}

	/**
	 * Linear scan with exact, case-sensitive equals that returns the first match. The parameter
	 * hides the static table of the same name, so the caller picks which table is searched.
	 */
	private static DataSourceType get(String type, DataSourceType[] objects) {
		for (DataSourceType dbt : objects) {
			if (dbt.type.equals(type))
				return dbt;
		}
		return null;
	}

	/**
	 * Entry 0 (Sql, MICROSOFT SQL SERVER) is the fallback for every unresolved type.
	 */
	public static DataSourceType getDefault() {
		return objects[0];
	}

	public byte getStoreType() {
		return storeType;
	}

	public String getType() {
		return type;
	}

	/**
	 * Returns the shared array itself, the same instance held by other types of that group.
	 */
	public String[] getProperties(){
		return properties;
	}
}
