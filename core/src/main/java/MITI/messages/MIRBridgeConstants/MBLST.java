/*
 * Declares the import bridge specifications as static constants built by spec, which turns a short
 * category string and a flag string into the long argument list of BridgeSpecificationLiteral.
 * Constants initialize in declaration order, so an alias that names its target through aliasTo
 * must follow that target. listAllSpecifications finds the constants by reflection rather than
 * from a hand-kept list, so a new public static field of type BridgeSpecificationLiteral is picked
 * up with no further change.
 */
package MITI.messages.MIRBridgeConstants;

import MITI.util.text.BridgeSpecificationLiteral;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;

/**
 * The specifications of the import bridges the parts name: vendor, tool, versions, category and
 * what the bridge supports. Flags: M multi-model, B browsable, I incremental, D data profiling,
 * A alias of another bridge. The description of BRIDGE_SPEC_X is the text with key
 * "bridge_spec_x_description" in the bridge's own literal collection.
 */
public class MBLST
{
	/**
	 * Derives every category-dependent argument from the one category string, and the support
	 * flags from single letters tested with contains, so letter order does not matter and other
	 * letters are ignored. The A flag comes only from flags, whether or not aliasTo is null. A
	 * null category or flags throws NullPointerException on the first equals or contains call.
	 */
	private static BridgeSpecificationLiteral spec(String code, String bridgeId, BridgeSpecificationLiteral aliasTo, String vendor, String tool,
		String versions, String web, String category, String flags)
	{
		// Only the six strings RDBMS, NoSQL, DI, BI, Modeling and SQL are recognized, with
		// case-sensitive matching; NoSQL counts as a data store, just like RDBMS.
		boolean db = category.equals("RDBMS") || category.equals("NoSQL"), di = category.equals("DI"), bi = category.equals("BI"),
			model = category.equals("Modeling"), sql = category.equals("SQL");
		// Any category not matched earlier, whether SQL or an unknown string, ends in "SQL
		// Script". For example, "NoSQL" sets db and gives "Data Store (NoSQL)", while "DI" gives
		// "Data Integration".
		String summary = db ? "Data Store (" + category + ")" : di ? "Data Integration" : bi ? "Business Intelligence" : model ? "Data Modeling" : "SQL Script";
		// Several values go in twice: bridgeId, web, summary and the M flag. The vendor also goes
		// in with its spaces removed, so "erwin Inc" becomes "erwinInc". The last two arguments
		// are the description key and the code, so "APACHEHIVE_IMPORT" yields
		// "bridge_spec_apachehive_import_description". The category booleans choose strings: "ETL"
		// for DI or SQL, "Report" for BI, "JDBC" for data stores, "API" for data stores and BI,
		// and "File" otherwise, so a DI bridge gets "", "" and "File" in those last three slots.
		return new BridgeSpecificationLiteral(bridgeId, aliasTo, "IMPORT", bridgeId, flags.contains("A"), false, true, false, flags.contains("B"),
			flags.contains("M"), flags.contains("I"), flags.contains("D"), true, "", "", vendor, vendor.replace(" ", ""), web, tool, "", versions, web,
			summary, category, summary, flags.contains("M"), false, false, category.equals("NoSQL"), false, db || sql, model, false, db || sql, db,
			di || sql ? "ETL" : "", di || sql, di || sql, di || sql, false, bi ? "Report" : "", bi, false, false, bi, bi, false, bi, false, bi, bi,
			model, db ? "JDBC" : "", db || bi ? "API" : "", db || bi ? "" : "File", "bridge_spec_" + code.toLowerCase() + "_description", code);
	}

	/**
	 * Traced through spec: category RDBMS sets db, so the summary is "Data Store (RDBMS)" with
	 * "JDBC", "API" and "" in the last string slots, and flags MBID set multi-model, browsable,
	 * incremental and data profiling.
	 */
	public static final BridgeSpecificationLiteral BRIDGE_SPEC_APACHEHIVE_IMPORT = spec("APACHEHIVE_IMPORT", "ApacheHiveImport", null, "Apache", "Hive", "2.x to 3.x", "https://hive.apache.org", "RDBMS", "MBID");
	public static final BridgeSpecificationLiteral BRIDGE_SPEC_BOREPOSITORY11_IMPORT = spec("BOREPOSITORY11_IMPORT", "BoRepositoryImport", null, "SAP", "BusinessObjects Repository", "11.5 to 4.3", "https://www.sap.com", "BI", "MBI");
	public static final BridgeSpecificationLiteral BRIDGE_SPEC_CAERWIN9MART_IMPORT = spec("CAERWIN9MART_IMPORT", "CaErwin9MartImport", null, "erwin Inc", "erwin Data Modeler Mart", "9.x", "https://www.erwin.com", "Modeling", "MB");
	/**
	 * An empty flag string leaves every flag-derived argument false.
	 */
	public static final BridgeSpecificationLiteral BRIDGE_SPEC_CAERWIN9XML_IMPORT = spec("CAERWIN9XML_IMPORT", "CaErwin9XmlImport", null, "erwin Inc", "erwin Data Modeler", "9.x", "https://www.erwin.com", "Modeling", "");
	public static final BridgeSpecificationLiteral BRIDGE_SPEC_COUCHDB_IMPORT = spec("COUCHDB_IMPORT", "CouchDbImport", null, "Apache", "CouchDB", "3.x", "https://couchdb.apache.org", "NoSQL", "BD");
	public static final BridgeSpecificationLiteral BRIDGE_SPEC_DBTCLOUDAPI_IMPORT = spec("DBTCLOUDAPI_IMPORT", "DbtCloudApiImport", null, "dbt Labs", "dbt Cloud", "1.x", "https://www.getdbt.com", "DI", "M");
	public static final BridgeSpecificationLiteral BRIDGE_SPEC_DDLSCRIPTMICROSOFTSQLSERVER_IMPORT = spec("DDLSCRIPTMICROSOFTSQLSERVER_IMPORT", "DdlScriptMicrosoftSqlServerImport", null, "Microsoft", "SQL Server DDL", "2008 to 2022", "https://www.microsoft.com/sql-server", "SQL", "");
	public static final BridgeSpecificationLiteral BRIDGE_SPEC_GOOGLEBIGQUERY_IMPORT = spec("GOOGLEBIGQUERY_IMPORT", "GoogleBigQueryImport", null, "Google", "BigQuery", "Cloud", "https://cloud.google.com/bigquery", "RDBMS", "MBID");
	public static final BridgeSpecificationLiteral BRIDGE_SPEC_INFORMATICAPOWERCENTER_IMPORT = spec("INFORMATICAPOWERCENTER_IMPORT", "InformaticaPowerCenterImport", null, "Informatica", "PowerCenter", "8.x to 10.x", "https://www.informatica.com", "DI", "");
	public static final BridgeSpecificationLiteral BRIDGE_SPEC_JDBCAMAZONATHENA_IMPORT = spec("JDBCAMAZONATHENA_IMPORT", "JdbcAmazonAthenaImport", null, "Amazon", "Athena", "Cloud", "https://aws.amazon.com/athena", "RDBMS", "MBID");
	public static final BridgeSpecificationLiteral BRIDGE_SPEC_JDBCGREENPLUM_IMPORT = spec("JDBCGREENPLUM_IMPORT", "JdbcGreenplumImport", null, "VMware", "Greenplum", "6.x", "https://greenplum.org", "RDBMS", "MBID");
	public static final BridgeSpecificationLiteral BRIDGE_SPEC_JDBCIBMDB2UDB_IMPORT = spec("JDBCIBMDB2UDB_IMPORT", "JdbcIbmDb2UdbImport", null, "IBM", "Db2 for Linux, Unix and Windows", "9.x to 11.x", "https://www.ibm.com/db2", "RDBMS", "MBID");
	/**
	 * aliasTo refers to the Db2 specification declared just above; a static field used by simple
	 * name before its declaration does not compile, so this line must stay below its target.
	 */
	public static final BridgeSpecificationLiteral BRIDGE_SPEC_JDBCIBMDB2UDBIMPORT_IBMWEBSPHEREFEDERATIONSERVER = spec("JDBCIBMDB2UDBIMPORT_IBMWEBSPHEREFEDERATIONSERVER", "JdbcIbmDb2UdbImport.IbmWebSphereFederationServer", BRIDGE_SPEC_JDBCIBMDB2UDB_IMPORT, "IBM", "WebSphere Federation Server", "9.x", "https://www.ibm.com", "RDBMS", "MBIDA");
	public static final BridgeSpecificationLiteral BRIDGE_SPEC_JDBCIMPORT_IBMDB2AS400 = spec("JDBCIMPORT_IBMDB2AS400", "JdbcImport.IbmDb2As400", null, "IBM", "Db2 for i (AS/400)", "7.x", "https://www.ibm.com", "RDBMS", "MBIDA");
	public static final BridgeSpecificationLiteral BRIDGE_SPEC_JDBCIMPORT_IBMDB2MAINFRAME = spec("JDBCIMPORT_IBMDB2MAINFRAME", "JdbcImport.IbmDb2Mainframe", null, "IBM", "Db2 for z/OS", "10.x to 13.x", "https://www.ibm.com", "RDBMS", "MBIDA");
	public static final BridgeSpecificationLiteral BRIDGE_SPEC_JDBCMICROSOFTAZURESQLDATABASE_IMPORT = spec("JDBCMICROSOFTAZURESQLDATABASE_IMPORT", "JdbcMicrosoftAzureSqlDatabaseImport", null, "Microsoft", "Azure SQL Database", "Cloud", "https://azure.microsoft.com", "RDBMS", "MBID");
	public static final BridgeSpecificationLiteral BRIDGE_SPEC_JDBCMICROSOFTAZURESQLDATAWAREHOUSE_IMPORT = spec("JDBCMICROSOFTAZURESQLDATAWAREHOUSE_IMPORT", "JdbcMicrosoftAzureSqlDataWarehouseImport", null, "Microsoft", "Azure Synapse Analytics", "Cloud", "https://azure.microsoft.com", "RDBMS", "MBID");
	public static final BridgeSpecificationLiteral BRIDGE_SPEC_JDBCMICROSOFTSQLSERVER_IMPORT = spec("JDBCMICROSOFTSQLSERVER_IMPORT", "JdbcMicrosoftSqlServerImport", null, "Microsoft", "SQL Server", "2008 to 2022", "https://www.microsoft.com/sql-server", "RDBMS", "MBID");
	public static final BridgeSpecificationLiteral BRIDGE_SPEC_JDBCMYSQL_IMPORT = spec("JDBCMYSQL_IMPORT", "JdbcMySqlImport", null, "Oracle", "MySQL", "5.x to 8.x", "https://www.mysql.com", "RDBMS", "MBID");
	public static final BridgeSpecificationLiteral BRIDGE_SPEC_JDBCNETEZZA_IMPORT = spec("JDBCNETEZZA_IMPORT", "JdbcNetezzaImport", null, "IBM", "Netezza", "7.x", "https://www.ibm.com", "RDBMS", "MBID");
	public static final BridgeSpecificationLiteral BRIDGE_SPEC_JDBCORACLE_IMPORT = spec("JDBCORACLE_IMPORT", "JdbcOracleImport", null, "Oracle", "Oracle Database", "11g to 21c", "https://www.oracle.com/database", "RDBMS", "MBID");
	public static final BridgeSpecificationLiteral BRIDGE_SPEC_JDBCPOSTGRESQL_IMPORT = spec("JDBCPOSTGRESQL_IMPORT", "JdbcPostgreSqlImport", null, "PostgreSQL Global Development Group", "PostgreSQL", "9.x to 15.x", "https://www.postgresql.org", "RDBMS", "MBID");
	/**
	 * An alias's bridge id joins the target's id and a variant name with a dot, here
	 * JdbcPostgreSqlImport.AmazonAuroraPostgreSql.
	 */
	public static final BridgeSpecificationLiteral BRIDGE_SPEC_JDBCPOSTGRESQLIMPORT_AMAZONAURORAPOSTGRESQL = spec("JDBCPOSTGRESQLIMPORT_AMAZONAURORAPOSTGRESQL", "JdbcPostgreSqlImport.AmazonAuroraPostgreSql", BRIDGE_SPEC_JDBCPOSTGRESQL_IMPORT, "Amazon", "Aurora PostgreSQL", "Cloud", "https://aws.amazon.com/rds/aurora", "RDBMS", "MBIDA");
	public static final BridgeSpecificationLiteral BRIDGE_SPEC_JDBCPRESTO_IMPORT = spec("JDBCPRESTO_IMPORT", "JdbcPrestoImport", null, "Presto Foundation", "Presto", "0.2x", "https://prestodb.io", "RDBMS", "MBID");
	public static final BridgeSpecificationLiteral BRIDGE_SPEC_JDBCREDSHIFT_IMPORT = spec("JDBCREDSHIFT_IMPORT", "JdbcRedShiftImport", null, "Amazon", "Redshift", "Cloud", "https://aws.amazon.com/redshift", "RDBMS", "MBID");
	public static final BridgeSpecificationLiteral BRIDGE_SPEC_JDBCSAPHANA_IMPORT = spec("JDBCSAPHANA_IMPORT", "JdbcSapHanaImport", null, "SAP", "HANA", "2.x", "https://www.sap.com", "RDBMS", "MBID");
	public static final BridgeSpecificationLiteral BRIDGE_SPEC_JDBCSNOWFLAKE_IMPORT = spec("JDBCSNOWFLAKE_IMPORT", "JdbcSnowflakeImport", null, "Snowflake", "Snowflake", "Cloud", "https://www.snowflake.com", "RDBMS", "MBID");
	public static final BridgeSpecificationLiteral BRIDGE_SPEC_JDBCSPANNER_IMPORT = spec("JDBCSPANNER_IMPORT", "JdbcSpannerImport", null, "Google", "Cloud Spanner", "Cloud", "https://cloud.google.com/spanner", "RDBMS", "MBID");
	public static final BridgeSpecificationLiteral BRIDGE_SPEC_JDBCTERADATA_IMPORT = spec("JDBCTERADATA_IMPORT", "JdbcTeradataImport", null, "Teradata", "Teradata Database", "14.x to 17.x", "https://www.teradata.com", "RDBMS", "MBID");
	public static final BridgeSpecificationLiteral BRIDGE_SPEC_LOOKER_IMPORT = spec("LOOKER_IMPORT", "LookerImport", null, "Google", "Looker", "7.x to 23.x", "https://looker.com", "BI", "MBI");
	public static final BridgeSpecificationLiteral BRIDGE_SPEC_MICROSOFTAZUREPOWERBI_IMPORT = spec("MICROSOFTAZUREPOWERBI_IMPORT", "MicrosoftAzurePowerBiImport", null, "Microsoft", "Power BI Service", "Cloud", "https://powerbi.microsoft.com", "BI", "MBI");
	public static final BridgeSpecificationLiteral BRIDGE_SPEC_MICROSOFTPOWERBIFILE_IMPORT = spec("MICROSOFTPOWERBIFILE_IMPORT", "MicrosoftPowerBiFileImport", null, "Microsoft", "Power BI Desktop", "2.x", "https://powerbi.microsoft.com", "BI", "");
	public static final BridgeSpecificationLiteral BRIDGE_SPEC_MICROSOFTPOWERBIREPORTSERVER_IMPORT = spec("MICROSOFTPOWERBIREPORTSERVER_IMPORT", "MicrosoftPowerBiReportServerImport", null, "Microsoft", "Power BI Report Server", "2019 to 2022", "https://powerbi.microsoft.com", "BI", "MBI");
	public static final BridgeSpecificationLiteral BRIDGE_SPEC_MICROSTRATEGY_IMPORT = spec("MICROSTRATEGY_IMPORT", "MicroStrategyImport", null, "MicroStrategy", "MicroStrategy", "10.x to 2021", "https://www.microstrategy.com", "BI", "MBI");
	public static final BridgeSpecificationLiteral BRIDGE_SPEC_MONGODB_IMPORT = spec("MONGODB_IMPORT", "MongoDbImport", null, "MongoDB", "MongoDB", "4.x to 6.x", "https://www.mongodb.com", "NoSQL", "MBD");
	public static final BridgeSpecificationLiteral BRIDGE_SPEC_ORACLEBIEE_IMPORT = spec("ORACLEBIEE_IMPORT", "OracleBieeImport", null, "Oracle", "Business Intelligence Enterprise Edition", "11.x to 12.x", "https://www.oracle.com", "BI", "MBI");
	public static final BridgeSpecificationLiteral BRIDGE_SPEC_QLIKSENSESERVER_IMPORT = spec("QLIKSENSESERVER_IMPORT", "QlikSenseServerImport", null, "Qlik", "Qlik Sense Enterprise", "2019 to 2023", "https://www.qlik.com", "BI", "MBI");
	/**
	 * Category RDBMS gives this bridge the data store arguments, such as "JDBC", even though its
	 * only flag is B.
	 */
	public static final BridgeSpecificationLiteral BRIDGE_SPEC_SALESFORCEOBJECTS_IMPORT = spec("SALESFORCEOBJECTS_IMPORT", "SalesforceObjectsImport", null, "Salesforce", "Salesforce Objects", "Cloud", "https://www.salesforce.com", "RDBMS", "B");
	public static final BridgeSpecificationLiteral BRIDGE_SPEC_SAPBW_IMPORT = spec("SAPBW_IMPORT", "SapBwImport", null, "SAP", "BW", "7.x", "https://www.sap.com", "BI", "MB");
	public static final BridgeSpecificationLiteral BRIDGE_SPEC_SQLSCRIPT_IMPORT = spec("SQLSCRIPT_IMPORT", "SqlScriptImport", null, "ANSI", "SQL Script", "SQL-92", "https://www.iso.org", "SQL", "");
	public static final BridgeSpecificationLiteral BRIDGE_SPEC_SQLSCRIPTAPACHEHIVEQL_IMPORT = spec("SQLSCRIPTAPACHEHIVEQL_IMPORT", "SqlScriptApacheHiveQlImport", null, "Apache", "HiveQL Script", "2.x to 3.x", "https://hive.apache.org", "SQL", "");
	/**
	 * Flags "A" alone mark the alias and set no other flag-derived argument; its SQL category
	 * gives it the same category-derived arguments as its target, which has the same category.
	 */
	public static final BridgeSpecificationLiteral BRIDGE_SPEC_SQLSCRIPTAPACHEHIVEQLIMPORT_CLOUDERAENTERPRISE = spec("SQLSCRIPTAPACHEHIVEQLIMPORT_CLOUDERAENTERPRISE", "SqlScriptApacheHiveQlImport.ClouderaEnterprise", BRIDGE_SPEC_SQLSCRIPTAPACHEHIVEQL_IMPORT, "Cloudera", "Cloudera Enterprise Hive", "6.x to 7.x", "https://www.cloudera.com", "SQL", "A");
	public static final BridgeSpecificationLiteral BRIDGE_SPEC_SQLSCRIPTAPACHEHIVEQLIMPORT_CLOUDERAIMPALA = spec("SQLSCRIPTAPACHEHIVEQLIMPORT_CLOUDERAIMPALA", "SqlScriptApacheHiveQlImport.ClouderaImpala", BRIDGE_SPEC_SQLSCRIPTAPACHEHIVEQL_IMPORT, "Cloudera", "Impala", "3.x to 4.x", "https://www.cloudera.com", "SQL", "A");
	public static final BridgeSpecificationLiteral BRIDGE_SPEC_SQLSCRIPTAPACHEHIVEQLIMPORT_DATABRICKS = spec("SQLSCRIPTAPACHEHIVEQLIMPORT_DATABRICKS", "SqlScriptApacheHiveQlImport.Databricks", BRIDGE_SPEC_SQLSCRIPTAPACHEHIVEQL_IMPORT, "Databricks", "Databricks SQL", "Cloud", "https://www.databricks.com", "SQL", "A");
	public static final BridgeSpecificationLiteral BRIDGE_SPEC_SQLSCRIPTAPACHEHIVEQLIMPORT_HORTONWORKS = spec("SQLSCRIPTAPACHEHIVEQLIMPORT_HORTONWORKS", "SqlScriptApacheHiveQlImport.Hortonworks", BRIDGE_SPEC_SQLSCRIPTAPACHEHIVEQL_IMPORT, "Cloudera", "Hortonworks Hive", "2.x to 3.x", "https://www.cloudera.com", "SQL", "A");
	public static final BridgeSpecificationLiteral BRIDGE_SPEC_SQLSCRIPTAPACHEHIVEQLIMPORT_MAPR = spec("SQLSCRIPTAPACHEHIVEQLIMPORT_MAPR", "SqlScriptApacheHiveQlImport.MapR", BRIDGE_SPEC_SQLSCRIPTAPACHEHIVEQL_IMPORT, "HPE", "MapR Hive", "6.x", "https://www.hpe.com", "SQL", "A");
	public static final BridgeSpecificationLiteral BRIDGE_SPEC_SQLSCRIPTIBMDB2_IMPORT = spec("SQLSCRIPTIBMDB2_IMPORT", "SqlScriptIbmDb2Import", null, "IBM", "Db2 SQL PL Script", "9.x to 11.x", "https://www.ibm.com/db2", "SQL", "");
	public static final BridgeSpecificationLiteral BRIDGE_SPEC_SQLSCRIPTMICROSOFTSQLSERVERTRANSACTSQL_IMPORT = spec("SQLSCRIPTMICROSOFTSQLSERVERTRANSACTSQL_IMPORT", "SqlScriptMicrosoftSqlServerTransactSqlImport", null, "Microsoft", "SQL Server Transact-SQL Script", "2008 to 2022", "https://www.microsoft.com/sql-server", "SQL", "");
	public static final BridgeSpecificationLiteral BRIDGE_SPEC_SQLSCRIPTORACLEPLSQL_IMPORT = spec("SQLSCRIPTORACLEPLSQL_IMPORT", "SqlScriptOraclePlSqlImport", null, "Oracle", "PL/SQL Script", "11g to 21c", "https://www.oracle.com/database", "SQL", "");
	public static final BridgeSpecificationLiteral BRIDGE_SPEC_SQLSCRIPTPOSTGRESQL_IMPORT = spec("SQLSCRIPTPOSTGRESQL_IMPORT", "SqlScriptPostgreSqlImport", null, "PostgreSQL Global Development Group", "PostgreSQL Script", "9.x to 15.x", "https://www.postgresql.org", "SQL", "");
	public static final BridgeSpecificationLiteral BRIDGE_SPEC_SQLSCRIPTSAS_IMPORT = spec("SQLSCRIPTSAS_IMPORT", "SqlScriptSasImport", null, "SAS", "SAS Script", "9.x", "https://www.sas.com", "SQL", "");
	public static final BridgeSpecificationLiteral BRIDGE_SPEC_SQLSCRIPTSNOWFLAKE_IMPORT = spec("SQLSCRIPTSNOWFLAKE_IMPORT", "SqlScriptSnowflakeImport", null, "Snowflake", "Snowflake SQL Script", "Cloud", "https://www.snowflake.com", "SQL", "");
	public static final BridgeSpecificationLiteral BRIDGE_SPEC_SQLSCRIPTTERADATA_IMPORT = spec("SQLSCRIPTTERADATA_IMPORT", "SqlScriptTeradataImport", null, "Teradata", "Teradata SQL Script", "14.x to 17.x", "https://www.teradata.com", "SQL", "");
	public static final BridgeSpecificationLiteral BRIDGE_SPEC_TABLEAUSERVER_IMPORT = spec("TABLEAUSERVER_IMPORT", "TableauServerImport", null, "Salesforce", "Tableau Server", "2019 to 2023", "https://www.tableau.com", "BI", "MBI");
	/**
	 * The last specification; a constant added below it is still found by listAllSpecifications,
	 * which reads the fields rather than a list.
	 */
	public static final BridgeSpecificationLiteral BRIDGE_SPEC_TIBCOSPOTFIREDOCUMENT_IMPORT = spec("TIBCOSPOTFIREDOCUMENT_IMPORT", "TibcoSpotfireDocumentImport", null, "TIBCO", "Spotfire Document", "10.x to 12.x", "https://www.tibco.com", "BI", "");

	/** Every specification declared above. */
	public static Collection<BridgeSpecificationLiteral> listAllSpecifications()
	{
		// A new list is built on each call, so a caller can change it without affecting other
		// callers' results.
		Collection<BridgeSpecificationLiteral> specs = new ArrayList<BridgeSpecificationLiteral>();
		// getFields returns only public fields, in no guaranteed order, so the result's order need
		// not follow the declarations; the private spec method is not a field and is never
		// visited.
		for (Field field : MBLST.class.getFields())
		{
			// The type check is exact, so a field declared with a subclass or supertype of
			// BridgeSpecificationLiteral is skipped, and so is any instance field.
			if (Modifier.isStatic(field.getModifiers()) && field.getType() == BridgeSpecificationLiteral.class)
			{
				try
				{
					// get(null) reads a static field; since this is a static method of MBLST, the
					// class is already initialized when it runs, so every constant holds its
					// value.
					specs.add((BridgeSpecificationLiteral) field.get(null));
				}
				catch (IllegalAccessException e)
				{
					// Wraps the checked exception in an unchecked one, so the method declares no
					// exception.
					throw new IllegalStateException(e);
				}
			}
		}
		return specs;
	}
}
