/*
 * Maps each Tableau connection class id to the bridge's data store settings: a MIR data store id,
 * a data store version, a parser language id and a default port. The constants are built first,
 * then the static block indexes them into two lookup maps, one by Tableau id and one by the data
 * store type of each constant's version. The static lookup methods read those maps and fall back
 * to UNKNOWN when nothing matches.
 */
package MITI.bridges.Tableau.Objects;

import MITI.bridges.datatypelib.MIRDataStoreVersion;

import java.util.HashMap;
import java.util.Map;

public enum TableauDataStoreTypes {
	// @formatter:off
	UNKNOWN(null	, "MIRGENERIC", new TableauDataStoreVersion("FILE", 1, 0, 0)),

	/**
	 * Constants built with five arguments name a parser language id and/or a default port; -1
	 * means no port is given, as here, where only the parser language id "SqlServer" is set.
	 */
	AzureSQLDataWarehouse("azure_sql_dw", "MIRGENERIC", new TableauDataStoreVersion("MICROSOFT SQL AZURE", 1, 0, 0), "SqlServer", -1),
	AzureSQLDatabase("azure_sqldb", "MIRGENERIC", new TableauDataStoreVersion("MICROSOFT SQL AZURE", 1, 0, 0), "SqlServer", -1),
	TableauDataExtract("dataengine", "MIRGENERIC", new TableauDataStoreVersion("TABLEAU", 1, 0, 0, "TDE")),
	/**
	 * Constants whose Tableau id is null are never put in the Tableau-id map, so
	 * getValueFromTableauId can never return them and isSupportedTableauId is false for them.
	 */
	TableauWorkbook(null, null, null),
	TableauServer("sqlproxy", "MIRGENERIC", new TableauDataStoreVersion("TABLEAU", 1, 0, 0)),
	TableauServerExternal("sqlproxy.external", "TABLEAU", new TableauDataStoreVersion("TABLEAU", 1, 0, 0)),
	MicrosoftAccess("msaccess", "MIRGENERIC", new TableauDataStoreVersion("ACCESS", 14, 0, 0)),
	MicrosoftExcel("excel", "MICROSOFT EXCEL", new TableauDataStoreVersion("MICROSOFT EXCEL.HYPERSONIC_SQL", 2, 0, 0, "MICROSOFT EXCEL")),
	CloudfileExcel("cloudfile:googledrive-excel-direct", "MICROSOFT EXCEL", new TableauDataStoreVersion("MICROSOFT EXCEL.HYPERSONIC_SQL", 2, 0, 0, "MICROSOFT EXCEL")),
	MicrosoftExcelDirect("excel-direct", "MICROSOFT EXCEL", new TableauDataStoreVersion("MICROSOFT EXCEL.HYPERSONIC_SQL", 2, 0, 0, "MICROSOFT EXCEL")),
	OneDrivetExcelDirect("cloudfile:onedrive-excel-direct", "MICROSOFT EXCEL", new TableauDataStoreVersion("MICROSOFT EXCEL.HYPERSONIC_SQL", 2, 0, 0, "MICROSOFT EXCEL")),
	TextFile("textscan", "MIRGENERIC", new TableauDataStoreVersion("FILE", 1, 0, 0)),	     // TODO - check if tableau:Caption will always have file name
	OneDriveTextFile("cloudfile:onedrive-textscan", "MIRGENERIC", new TableauDataStoreVersion("FILE", 1, 0, 0)),
	JSONFile("semistructpassivestore-direct", "MIRGENERIC", new TableauDataStoreVersion("FILE", 1, 0, 0)),
	CsvFile("csv", "MIRGENERIC", new TableauDataStoreVersion("CSV", 1, 0, 0)),	         // TODO - check if tableau:Caption will always have file name
	
	/**
	 * Constants with all three arguments null are left out of both maps and can be reached only by
	 * name.
	 */
	ActianVectorwise(null, null, null),
	AsterDataNCluster(null, null, null),
	ClauderaHadoop(null, null, null),
	DataStaxEnterprise(null, null, null),
	/**
	 * A null parser language id with an explicit port keeps the port (5432) while getParserLangId
	 * falls back to the version's data store type.
	 */
	EMCGreenplum("greenplum", "MIRGENERIC"				, new TableauDataStoreVersion("POSTGRESQL"			, 9, 2, 0), null, 5432),
	Firebird(null, null, null),
	GoogleAanalytics(null, null, null),
	GoogleBigQuery("bigquery", "MIRGENERIC"				, new TableauDataStoreVersion("GOOGLE BIGQUERY"		, 1, 0, 0)),
	HortonworksHadoopHive("hortonworkshadoophive", "MIRGENERIC", new TableauDataStoreVersion("HIVE"			, 1, 0, 0)),
	HadoopHive("hadoophive", "MIRGENERIC"				, new TableauDataStoreVersion("HIVE"				, 1, 0, 0)),
	HPVertica("vertica", "MIRGENERIC" 					, new TableauDataStoreVersion("HP VERTICA"			, 1, 0, 0)),
	IbmDb2("db2", "MIRGENERIC"							, new TableauDataStoreVersion("DB2/390"				, 10, 0, 0)),
	IbmNetezza("netezza", "MIRGENERIC"					, new TableauDataStoreVersion("NETEZZA"				, 6, 0, 0)),
	MapRHadoopHive("maprhadoophive", "MIRGENERIC"		, new TableauDataStoreVersion("HIVE"				, 1, 0, 0)),
	MicrosoftAnalysisServices(null, null, null),
	MicrosoftPowerPivot(null, null, null),
	MicrosoftSqlServer("sqlserver", "MIRGENERIC"		, new TableauDataStoreVersion("MICROSOFT SQL SERVER", 10, 0, 0), null, 1433),
	MySql("mysql", "MIRGENERIC"							, new TableauDataStoreVersion("MYSQL"				, 5, 0, 0), null, 3306),
	OData(null, null, null),
	Oracle("oracle", "MIRGENERIC"						, new TableauDataStoreVersion("ORACLE"				, 10, 0, 0), null, 1521),
	OracleEssbase(null, null, null),
	ParAccel(null, null, null),
	PostgreSql("postgres", "MIRGENERIC"					, new TableauDataStoreVersion("POSTGRESQL"			, 9, 2, 0), null, 5432),
	ProgressOpenEdge(null, null, null),
	Salesforce("salesforce", "MIRGENERIC"				, new TableauDataStoreVersion("TABLEAU"				, 1, 0, 0)),
	SapBw("sapbw", "SAP_BW" 							, new TableauDataStoreVersion("SAP_BW" 				, 1, 0, 0)),
	SapHana("saphana", "MIRGENERIC" 					, new TableauDataStoreVersion("SAP HANA" 			, 1, 0, 0)),
	/**
	 * Having a version but no Tableau id, this constant can be found only through
	 * getValueFromMirId.
	 */
	SapNetWeaverBW(null, "SAP_BW" 						, new TableauDataStoreVersion("SAP_BW"				, 1, 0, 0)),
	SapSybaseIq(null, null, null),
	Teradata("teradata", "MIRGENERIC" 					, new TableauDataStoreVersion("TERADATA"			, 1, 0, 0), null, 1025),
	WindowsAzureMarketplaceDataMarket(null, null, null),
	Odbc("genericodbc", "MIRGENERIC" 					, new TableauDataStoreVersion("ODBC"				, 2, 0, 0)),
	Jdbc("genericjdbc", "MIRGENERIC" 					, new TableauDataStoreVersion("JDBC"				, 1, 0, 0)),
	Vectorwise("vectorwise", "TABLEAU" 					, new TableauDataStoreVersion("TABLEAU"				, 1, 0, 0), "vectorwise", -1),
	Essbase("essbase", "TABLEAU"						, new TableauDataStoreVersion("TABLEAU"				, 1, 0, 0)),
	DataStax("DataStax", "TABLEAU"						, new TableauDataStoreVersion("TABLEAU"				, 1, 0, 0)),
	Tableau("tableau", "TABLEAU"						, new TableauDataStoreVersion("TABLEAU"				, 1, 0, 0)),
	Federated("federated", "TABLEAU" 					, new TableauDataStoreVersion("TABLEAU" 			, 1, 0, 0)),
	Redshift("redshift", "MIRGENERIC" 					, new TableauDataStoreVersion("POSTGRESQL" 			, 1, 0, 0)),
	Presto("presto", "MIRGENERIC" 						, new TableauDataStoreVersion("TABLEAU" 			, 1, 0, 0), "presto", -1),
	Snowflake("snowflake", "MIRGENERIC" 				, new TableauDataStoreVersion("TABLEAU" 			, 1, 0, 0), "snowflake", -1), 
	Hyper("hyper", "TABLEAU"							, new TableauDataStoreVersion("TABLEAU"				, 1, 0, 0)),
	Exasol("exasolution", "MIRGENERIC"					, new TableauDataStoreVersion("ODBC"				, 1, 0, 0), "exasol", -1),
	Denodo("denodo"	  , "MIRGENERIC"					, new TableauDataStoreVersion("DENODO"				, 1, 0, 0)),
	AmazonAurora("aurora", "MIRGENERIC"					, new TableauDataStoreVersion("AMAZONAURORA"		, 1, 0, 0)),
	Databricks("databricks", "MIRGENERIC"				, new TableauDataStoreVersion("TABLEAU"				, 1, 0, 0)),
	Athena("athena", "MIRGENERIC"						, new TableauDataStoreVersion("AMAZONATHENA"		, 1, 0, 0)),
	WebdataDirect("webdata-direct", "MIRGENERIC"		, new TableauDataStoreVersion("TABLEAU"				, 1, 0, 0)),
	;
	// @formatter:on

	private final String _tableauId;
	/**
	 * Passed in by every constant but read only by getMirDataStoreId; the lookup maps do not use
	 * it.
	 */
	private final String _mirDataStoreId;
	/**
	 * Null unless given to the five-argument constructor; getParserLangId treats null as "use the
	 * version's data store type".
	 */
	private final String _parserLangId;
	private final MIRDataStoreVersion _dataStoreVersion;
	/**
	 * -1 for every constant built with the three-argument constructor.
	 */
	private final int _defaultPort;
	/**
	 * Keyed by Tableau id; filled only by the static block, and null ids are skipped, so a null
	 * key is never present.
	 */
	private static Map<String, TableauDataStoreTypes> _tableauIdToValue = new HashMap<String, TableauDataStoreTypes>();
	/**
	 * Keyed by the data store type reported by each constant's version, not by _mirDataStoreId.
	 */
	private static Map<String, TableauDataStoreTypes> _mirIdToValue = new HashMap<String, TableauDataStoreTypes>();

	static {
		// Runs after all constants exist. When several constants report the same key, the one
		// declared later overwrites the earlier entry, so a shared key maps to the last matching
		// constant.
		for (TableauDataStoreTypes type : TableauDataStoreTypes.class.getEnumConstants()) {
			MIRDataStoreVersion mirDataStoreVersion = type.getMirDataStoreVersion();
			if (mirDataStoreVersion != null) _mirIdToValue.put(mirDataStoreVersion.getDataStoreType(), type);

			String tableauId = type.getTableauId();
			if (tableauId != null) _tableauIdToValue.put(tableauId, type);
		}
	}

	TableauDataStoreTypes(String tableauId, String mirDataStoreId, TableauDataStoreVersion dataStoreVersion) {
		// Delegates with no parser language id and port -1.
		this(tableauId, mirDataStoreId, dataStoreVersion, null, -1);
	}

	TableauDataStoreTypes(String tableauId, String mirDataStoreId,
			TableauDataStoreVersion dataStoreVersion, String parserLangId, int defaultPort) {
		this._tableauId = tableauId;
		this._mirDataStoreId = mirDataStoreId;
		this._dataStoreVersion = dataStoreVersion;
		this._parserLangId = parserLangId;
		this._defaultPort = defaultPort;
	}

	public String getTableauId() {
		return _tableauId;
	}

	public String getMirDataStoreId() {
		return _mirDataStoreId;
	}

	public String getParserLangId() {
		// Prefers the explicit id: Presto returns "presto", while Oracle, which passes none,
		// returns its version's data store type.
		return _parserLangId == null ? _dataStoreVersion.getDataStoreType() : _parserLangId;
	}

	public MIRDataStoreVersion getMirDataStoreVersion() {
		return _dataStoreVersion;
	}

	public int getDefaultPort() {
		return _defaultPort;
	}

	public static boolean isSupportedTableauId(String tableauId) {
		// True only for ids registered in the static block; null and unlisted ids give false.
		if (_tableauIdToValue.get(tableauId) != null) return true;
		else return false;
	}

	public static TableauDataStoreTypes getValueFromTableauId(String tableauId) {
		TableauDataStoreTypes value = _tableauIdToValue.get(tableauId);
		if (value == null) {
			// Unmatched or null ids resolve to UNKNOWN rather than null, so callers never get null
			// back.
			value = UNKNOWN;
		}
		return value;
	}
	
	public static TableauDataStoreTypes getValueFromMirId(String mirId) {
		TableauDataStoreTypes value = _mirIdToValue.get(mirId);
		// Same fallback as getValueFromTableauId: any data store type absent from the map, or
		// null, yields UNKNOWN.
		if (value == null) {
			value = UNKNOWN;
		}
		return value;
			
	}

}
