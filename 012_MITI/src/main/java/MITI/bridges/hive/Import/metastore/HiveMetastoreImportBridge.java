package MITI.bridges.hive.Import.metastore;

import MITI.MIRException;
import MITI.bridges.hive.Import.DatabaseImporter;
import MITI.bridges.hive.Import.HiveImportOptions;
import MITI.bridges.hive.Import.ImportBridge;
import MITI.bridges.hive.Import.database.multimodel.ModelItemImporter;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.sqlfilter.JdbcSqlFilterPrinter;
import MITI.bridges.sqlfilter.SqlFilterParser;
import MITI.bridges.sqlfilter.SqlFilterPrinter;
import MITI.messages.MIRApacheHive.MBI_APCHHIVE;
import MITI.messages.MIRModelBridge.BLIB;

/**
 * Metamodel import of a Hive metastore - the metastore database.
 */
public class HiveMetastoreImportBridge extends ImportBridge {

	protected HiveMetastoreImporter dbImporter = null;

	public HiveMetastoreImportBridge() { }

	public static String fixJdbcConnectionStringDbName(String jdbcUrl, String metastoreDbName) {
		if (jdbcUrl!=null && !jdbcUrl.isEmpty() && metastoreDbName != null && !metastoreDbName.isEmpty() && !jdbcUrl.contains(metastoreDbName)) {

			// add any supplied metastore database name to the JDBC connection string
			//
			String finalJdbcUrl = jdbcUrl.replaceFirst("/$","");
			// SQL Server takes the database as a ";databaseName=" property rather than a path
			// segment, and an existing databaseName property is left untouched.
			if (finalJdbcUrl.startsWith("jdbc:sqlserver:")) {
				if (!finalJdbcUrl.contains("databaseName")) {
					finalJdbcUrl += ";databaseName="+metastoreDbName;
				}
			} else {
				// Exactly one '?' means a query string follows, so the name is inserted before it;
				// with no '?' or with several, the name is simply appended to the end.
				String[] finalJdbcUrlSplit = finalJdbcUrl.split("[\\?]");
				if (finalJdbcUrlSplit.length==2) {
					finalJdbcUrl = finalJdbcUrlSplit[0].replaceFirst("/$","") + "/" + metastoreDbName + "?" + finalJdbcUrlSplit[1];
				} else {
					finalJdbcUrl += "/"+metastoreDbName;
				}
			}

			return finalJdbcUrl;
		} else{
			return jdbcUrl;
		}
	}

	/**
	 * Override this base class method and return type {@link HiveImportOptions}
	 *
	 * @param bridgeOptions	Bridge options
	 * @return				HiveImportOptions
	 * @throws MIRException
	 */
	@Override
	protected HiveImportOptions createOptions(BridgeOptions bridgeOptions) throws MIRException {

		// Connection options
		//

		// option: Secure Access Token: DataBricks
		//
		String accessToken = bridgeOptions.getValue(MBI_APCHHIVE.BP_SECRET_AZURE_ACCESS_TOKEN_DATABRICKS,false);

		// option: JDBC driver class
		//
		String driverClassName = bridgeOptions.getValue(MBI_APCHHIVE.BP_DRIVER_CLASS,true);

		// option: JDBC URL
		//
		String jdbcUrl = bridgeOptions.getValue(MBI_APCHHIVE.BP_JDBC_URL,true);

		// option: MetaStore Database name
		//
		String metastoreDbName = bridgeOptions.getValue(MBI_APCHHIVE.BP_METASTORE_DBNAME,false);

		// option: Schema name(s)
		//
		String schemas = bridgeOptions.getValue(MBI_APCHHIVE.BP_HIVE_SCHEMA,false);

		// option: Metastore user
		//
		String metastoreSourceUser = bridgeOptions.getValue(MBI_APCHHIVE.BP_HIVE_USER_META,false);

		// option: Metastore password
		//
		String metastoreSourcePassword = bridgeOptions.getValue(MBI_APCHHIVE.BP_PASSWORD_META,false);

		// override JDBC URL with MetaStore database name (if required)
		//
		jdbcUrl = fixJdbcConnectionStringDbName(jdbcUrl, metastoreDbName);

		// Create options
		//
		HiveImportOptions options = new HiveImportOptions(new String[]{driverClassName},jdbcUrl,null, metastoreSourceUser, null,
				metastoreSourcePassword, accessToken);

		// set schema name(s)
		//
		options.setSchemasText(schemas.toLowerCase());

		// The raw name is kept alongside the URL so the importer has it even when the URL already
		// contained it and was not changed.
		options.setMetastoreDatabaseName(metastoreDbName);

		// Miscellaneous Options
		//
		setMiscellaneous(bridgeOptions, options);

		// Check dependencies
		//
		if (options.isImportProfilingData()) {

			// BP_HIVE_URL is mandatory if profiling is required.
			//
			BLIB.DBG_DEBUG.log(new Object[]{"As profiling options were provided the '" +
					MBI_APCHHIVE.BP_HIVE_URL.getText()+ "' is mandatory."});
			// This call is made only for its mandatory check, which fails when the HiveServer2 URL
			// is missing; the returned value is discarded.
			bridgeOptions.getValue(MBI_APCHHIVE.BP_HIVE_URL,true);
		}

		// Schema filter
		//
		String schemaFilter = schemas;
		// The same schema text feeds the filter unchanged, while the lowercased copy above is what
		// the options hold as schema names.
		SqlFilterParser filterParser = new SqlFilterParser(schemaFilter);
		options.setSchemaPrinter(new JdbcSqlFilterPrinter(filterParser, SqlFilterPrinter.TargetType.Schema));

		// Table filter
		//
		String tableFilter = bridgeOptions.getValue(MBI_APCHHIVE.BP_HIVE_TABLE,false);
		filterParser = new SqlFilterParser(tableFilter);
		options.setTablePrinter(new JdbcSqlFilterPrinter(filterParser, SqlFilterPrinter.TargetType.Table));

		return options;
	}

	/**
	 * Return true if the given parameter ID represents a schema parameter.
	 * @param parameterId	Parameter ID
	 * @return				is a schema parameter?
	 */
	@Override
	protected boolean isSchemaParameter(String parameterId) {
		return parameterId.equals(MBI_APCHHIVE.BP_HIVE_SCHEMA.getParameterId());
	}

	@Override
	public DatabaseImporter getDatabaseImporter() throws MIRException {

		// The importer is created once and cached, so later calls reuse the choice made from the
		// bridge name at first use.
		if (dbImporter==null) {
			// A bridge name containing "Databricks" selects the Databricks flavour of the
			// metastore importer.
			if (bridgeName.indexOf("Databricks")!=-1) {
				dbImporter = new HiveDatabricksMetastoreImporter(options);
			} else {
				dbImporter = new HiveMetastoreImporter(options);
			}
		}
		return dbImporter;
	}

	@Override
	public String getSystemType() { return "HIVE"; }

	@Override
	protected ModelItemImporter getHiveModelImporter() {
		return new ModelItemImporter(this, this, false);
	}
}
