/*
 * Builds the JDBC import options from the bridge's option values, then supplies the database
 * importer, the catalog list and the directory importer used for the import. createOptions reads
 * every option, adjusts the URL and catalog for some drivers, sets case sensitivity and
 * schema/table filters, and rejects profiling requests that lack query templates. validateCatalogs
 * runs after the options exist and falls back to the open connection's default catalog. Truncate
 * mode lives in a static field on DbObject, so whichever URL was processed last sets it for every
 * object.
 */
package MITI.bridges.jdbc4.Import.database.jdbc;

import MITI.MIRException;
import MITI.bridges.dataquality.DataQualityBridgeOptions;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.DualModelImport;
import MITI.bridges.jdbc4.Import.database.ImportBridge;
import MITI.bridges.jdbc4.Import.database.jdbc.metadata.JdbcDatabaseImporter;
import MITI.bridges.jdbc4.Import.database.metadata.DatabaseImporter;
import MITI.bridges.jdbc4.Import.database.metadata.StreamingLoader;
import MITI.bridges.jdbc4.Import.database.mimb.ImportOptions;
import MITI.bridges.jdbc4.Import.database.mimb.JdbcImportOptions;
import MITI.bridges.jdbc4.Import.database.multimodel.CatalogBasedDirectoryImporter;
import MITI.bridges.jdbc4.Import.database.multimodel.DirectoryImporterAbstract;
import MITI.bridges.jdbc4.Import.database.multimodel.SchemaBasedDirectoryImporter;
import MITI.bridges.jdbc4.Import.database.objects.DbObject;
import MITI.bridges.sqlfilter.JdbcSqlFilterPrinter;
import MITI.bridges.sqlfilter.SqlFilterParser;
import MITI.bridges.sqlfilter.SqlFilterPrinter;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;
import MITI.messages.MIRJdbcGeneric.MBI_JDBC4GEN;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.util.text.BridgeOptionLiteral;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.LinkedHashSet;
import java.util.Set;

public class JdbcImportBridge extends ImportBridge implements DualModelImport 
{

	@Override
	public void init(BridgeOptions options) throws MIRException 
	{
		// Delegates only while no options are set, so a repeated init keeps the options from the
		// first call.
		if (this.options == null)
			super.init(options);
	}

	/**
	 * Created lazily by getDatabaseImporter and then reused, so validateCatalogs works on the same
	 * connection as the import.
	 */
	protected DatabaseImporter dbImporter = null;
	private  BridgeOptions optionInfos = null;
	/**
	 * Set only at the end of createOptions, so the PostgreSQL branch sees the value left by an
	 * earlier call.
	 */
	private boolean isRestoreOfMetadata = false;
	
	private static  final String[] truncateRequiredSystems = {"jdbc:as400:", "jdbc:db2", "jdbc:informatica:db2", "jdbc:teradata"};
	
	private static boolean isDBSystemTruncateModeRequired(String url) {
		for (String system: truncateRequiredSystems) {
			if (url.startsWith(system)) {
				BLIB.DBG_DEBUG.log("Truncate mode is 'ON'");
				return true;
			}
		}
		return false;
	}

	@Override
	protected ImportOptions createOptions(BridgeOptions optionInfos) throws MIRException {

		// Kept so validateCatalogs can later write the resolved catalog back into the bridge
		// options.
		this.optionInfos = optionInfos;

		String driverClass        = optionInfos.getValue(MBI_JDBC4GEN.BP_DRIVER_CLASS, true );
		String url                = optionInfos.getValue(MBI_JDBC4GEN.BP_URL_JDBC, true );
		String catalog            = optionInfos.getValue(MBI_JDBC4GEN.BP_CATALOG_GENERIC, false );
		String schema             = optionInfos.getValue(MBI_JDBC4.BP_SCHEMA_GENERIC, false );
		String tables  	          = optionInfos.getValue(MBI_JDBC4.BP_TABLES, false );
		String user               = optionInfos.getValue(MBI_JDBC4GEN.BP_USER, false );
		String password           = optionInfos.getValue(MBI_JDBC4.BP_PASSWORD, false );
		String sql                = optionInfos.getValue(MBI_JDBC4GEN.BP_VIEW_DEFINITION_EXTRACTING_SQL, false);
		String synonymSql         = optionInfos.getValue(MBI_JDBC4GEN.BP_SYNONYM_EXTRACTING_SQL, false);
		String proceduresSql      = optionInfos.getValue(MBI_JDBC4GEN.BP_PROCEDURES_EXTRACTING_SQL, false);
		String isCaseSensitive    = optionInfos.getValue(MBI_JDBC4GEN.BP_IS_CASE_SENSITIVE_DATABASE, false);
		String miscellaneous      = optionInfos.getValue(MBI_JDBC4GEN.BP_MISCELLANEOUS, false );


		// PostgreSQL: the catalog is appended to the connection URL
		if (url.startsWith("jdbc:postgresql:") && !url.endsWith(catalog)) {
			if (!url.endsWith("/")) 
				url+="/";

			url+=catalog;
			if (!isRestoreOfMetadata)
				catalog = "";
		}

		JdbcImportOptions options = new JdbcImportOptions(driverClass, url);

		initCommonOptions(options, optionInfos);

		catalog = catalog == null ? null : catalog.trim();
		options.setCatalogs(catalog);


		if (!catalog.isEmpty()) {
			// Snowflake takes the catalog as the "db" driver property; every other driver gets
			// "Database".
			if (url.startsWith("jdbc:snowflake:")) {
				options.addDriverOption("db", catalog);
			}
			else {
				options.addDriverOption("Database", catalog);
			}
		}
		else {
			options.setIsCatalogEmpty();
		}

		options.setUser(user);
		options.setPassword(password);

		// 1 = case sensitive, 2 = case insensitive, 0 = undefined
		options.setCaseSensitive(	
			MBI_JDBC4GEN.
			BP_IS_CASE_SENSITIVE_VALUE.
			getId()
			.equalsIgnoreCase(
				isCaseSensitive) 
			? 
				(byte) 1	
			: MBI_JDBC4GEN.
			  BP_IS_CASE_INSENSITIVE_VALUE.
			  getId()
			  .equalsIgnoreCase(
			  	  isCaseSensitive) 
			  ? 
			  	(byte) 2 
			  : 
			  	(byte) 0
		);

		options.setExtractSql(sql);
		options.setExtractSynonym(synonymSql);
		options.setExtractStoredProceduresText(proceduresSql);
		// This is a static field, so the value is shared by all DbObject instances until the next
		// createOptions call.
		DbObject.isTruncateMode = isDBSystemTruncateModeRequired(url);

		options.setSchemas(schema);
		
		// Runs after setCaseSensitive, because createFilters reads that value back from the
		// options.
		createFilters(options, schema, tables);
		
		options.setMiscellaneous(miscellaneous);

		printJdbcUrlConstructedLogMessage(options);

		// Fail if sampling+profiling is switched ON and queries are not provided
		DataQualityBridgeOptions profileOptions = 	options.getProfileOptions();
		// Both the table and the column sampling templates are required. The profile's
		// miscellaneous setting is cleared before the exception is thrown.
		if ( profileOptions != null && profileOptions.isImportProfilngData() ) {
			if (options.getDataSamplesQueryTableTemplate() == null || options.getDataSamplesQueryTableTemplate().isEmpty()) {
				options.getProfileOptions().setMiscellaneous("");
				BLIB.DBG_DEBUG.log("Table template is not provided. Data sampling & profiling will not be loaded.");
				throw new IllegalStateException("Cannot execute requested data profiling because '-dp.query-template' option is not provided.");
			} else if (options.getDataSamplesQueryColumnTemplate() == null || options.getDataSamplesQueryColumnTemplate().isEmpty()) {
				options.getProfileOptions().setMiscellaneous("");
				BLIB.DBG_DEBUG.log("Column template is not provided. Data sampling & profiling will not be loaded.");
				throw new IllegalStateException("Cannot execute requested data profiling because '-dp.query-template' option is not provided.");
			}
		}
		
		// Recorded for later calls only; the options returned here were built with the previous
		// value.
		if (options.getRestorePath() != null)
			isRestoreOfMetadata = true;
		
		return options;
	}

	public void createFilters(ImportOptions options, String schema, String tables) {
		// Only an explicit case-insensitive setting (2) passes false. Undefined (0) and sensitive
		// (1) both pass true, so the schema filter treats undefined as case sensitive.
		createSchemaFilters(options, schema, ((JdbcImportOptions)options).getCaseSensitive() != 2);
		
		// A null table option leaves the table filter unset. An empty string still goes through
		// the parser.
		if (tables != null) {
			SqlFilterParser parser = new SqlFilterParser(tables);
			options.setTableFilter(new JdbcSqlFilterPrinter(parser, SqlFilterPrinter.TargetType.Table));
		}
	}
	
	public void createSchemaFilters(ImportOptions options, String schema, Boolean caseSensitiveDatabase)	{
		if (schema != null && !schema.isEmpty()) {
			SqlFilterParser schemaFilterParser = new SqlFilterParser(schema);
			// A null flag selects the printer constructor that takes no case-sensitivity argument.
			if (caseSensitiveDatabase == null)
				options.setSchemasFilter(new JdbcSqlFilterPrinter(schemaFilterParser, SqlFilterPrinter.TargetType.Schema));
			else
				options.setSchemasFilter(new JdbcSqlFilterPrinter(schemaFilterParser, SqlFilterPrinter.TargetType.Schema, caseSensitiveDatabase));
		}
	}
	
	/**
	 * Returns true when any element equals the searched name, ignoring case; an empty array
	 * returns false.
	 */
	boolean isOptionSpecified(String[] params, String searched)
	{
		for(String p : params)
			if (p.equalsIgnoreCase(searched))
				return true;

		return false;
	}

	@Override
	protected boolean isSchemaParameter(String key) {
		return key.equals(MBI_JDBC4.BP_SCHEMA_GENERIC.getParameterId());
	}

	public DatabaseImporter getDatabaseImporter(String recognizedType)	throws MIRException 
	{
		if (dbImporter == null)
		{
			// Built from the options produced by createOptions, so that method must run before
			// this one.
			dbImporter = new JdbcDatabaseImporter(this, options);
		}
		return dbImporter;
	}

	protected boolean getSSLOption(String url) {
		// Case-insensitive substring test, so "...;ssl=true" and "...useSSL=false" both return
		// true.
		return url.toUpperCase().contains("SSL");
	}

	@Override
	public Set<String> validateCatalogs(ImportOptions importOptions, DatabaseImporter dbImporter) throws MIRException {
		LinkedHashSet<String> configCatalogs = importOptions.getCatalogs();

		// With no configured catalog, this asks the live connection for its current one. A
		// SQLException is only printed, and the empty check below then reports the failure.
		if (configCatalogs.isEmpty()) {
			Connection conn = getDatabaseImporter(null).getDatabaseEnvironment().getDbConnection();
			if (conn != null) {
				try {
					// getCatalog may return null, which leaves the set empty so the check below
					// reports the failure.
					String currentCatalog = conn.getCatalog();
					if (currentCatalog != null) {
						configCatalogs.add(currentCatalog);

						BLIB.DBG_DEBUG.log("The 'Catalog' option value was not provided. Used the connection default catalog name - '" + configCatalogs.stream().findAny().get() + "'." );
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}

		if (configCatalogs.isEmpty()) {
			throw new IllegalStateException("The bridge can't determine database catalog to import. Please provide the 'Catalog' option value and try again.");
		}

		// When a backup is being written and the catalog option was blank, the catalogs actually
		// used are stored as a comma-joined value, e.g. "sales, hr", so the saved options record
		// them.
		if (importOptions.getBackupPath() != null && optionInfos != null) {
			String catalogOptionValue = optionInfos.getValue(MBI_JDBC4GEN.BP_CATALOG_GENERIC, false);
			if (catalogOptionValue.isEmpty()) {
				optionInfos.addOption(new BridgeOptionLiteral(MBI_JDBC4GEN.BP_CATALOG_GENERIC.getParameterId(), null, null, null), String.join(", ", configCatalogs));
			}
		}
		return configCatalogs;
	}

	@Override
	protected DirectoryImporterAbstract getDirectoryImporter(BridgeOptions optionInfos, final StreamingLoader dbImporter) throws MIRException {
		// Chooses the directory layout from whether the loader reports catalog support: a
		// catalog-based layout if it does, a schema-based one if not.
		if (dbImporter.isCatalogSupported()) 
			return new CatalogBasedDirectoryImporter();
		else
			return new SchemaBasedDirectoryImporter();
	}
}
