package MITI.bridges.impala.Import.service;

import MITI.MIRException;
import MITI.bridges.hive.Import.DatabaseImporter;
import MITI.bridges.hive.Import.HiveImportOptions;
import MITI.bridges.hive.Import.service.HiveImportBridge;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.ModelImport;
import MITI.bridges.javabridge.MultiModelImport;
import MITI.bridges.sqlfilter.JdbcSqlFilterPrinter;
import MITI.bridges.sqlfilter.SqlFilterParser;
import MITI.bridges.sqlfilter.SqlFilterPrinter;
import MITI.messages.MIRApacheHive.MBI_APCHHIVE;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMixManager;

/**
 * Metamodel import of APACHE Impala.
 *
 */
public class ImpalaImportBridge extends HiveImportBridge {

	/**
	 * Passed as the candidate JDBC driver classes through getJdbcDriverClassNamesList, overriding
	 * the Hive list.
	 */
	public static String[] IMPALA_DRIVERS = {
			"com.cloudera.impala.jdbc4.Driver",
			"com.cloudera.impala.jdbc41.Driver"
	};

	public ImpalaImportBridge() { }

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

		// option: Impala JDBC URL
		//
		String clouderaHiveUri = bridgeOptions.getValue(MBI_APCHHIVE.BP_CLOUDERA_IMPALA_URL,true);

		// option: Schema name(s)
		//
		String schemas = bridgeOptions.getValue(MBI_APCHHIVE.BP_HIVE_SCHEMA,false);

		// option: Hive user
		//
		String connectionUser = bridgeOptions.getValue(MBI_APCHHIVE.BP_HIVE_USER,false);

		// option: Hive password
		//
		String connectionPassword = bridgeOptions.getValue(MBI_APCHHIVE.BP_PASSWORD,false);

		// option: Table name
		//
		String impalaTable = bridgeOptions.getValue(MBI_APCHHIVE.BP_HIVE_TABLE,false);

		// option: Kerberos Configuration File
		//
		String kerberosConfigFile = bridgeOptions.getValue(MBI_APCHHIVE.BP_KERBEROS_CONFIG_FILE,false);

		// option: Kerberos KeyTab File
		//
		String kerberosKeyTabFile = bridgeOptions.getValue(MBI_APCHHIVE.BP_KERBEROS_KEYTAB_FILE,false);

		// option: Kerberos Proxy User
		//
		String kerberosUserProxy = bridgeOptions.getValue(MBI_APCHHIVE.BP_KERBEROS_USER_PROXY,false);


		// option: Serde Jar
		//
		String serdeJars = bridgeOptions.getValue(MBI_APCHHIVE.BP_HIVE_SERDE_JARS, false);


		// option: build multiple threads
		//
		String workerThreads = bridgeOptions.getValue(BLIB.BP_WORKER_THREADS,false);

		// Create options
		//
		HiveImportOptions options = new HiveImportOptions(getJdbcDriverClassNamesList(),clouderaHiveUri,kerberosKeyTabFile, connectionUser, kerberosUserProxy,
														  connectionPassword, accessToken);

		// set schema name(s)
		//
		options.setSchemasText(schemas.toLowerCase());

		//set serde Jars
		//
		options.setSerDeJars(serdeJars);

		// set multi-threading
		//
		options.setMaxWorkerThreads(workerThreads);

		// Kerberos configuration file
		//
		System.setProperty("java.security.krb5.conf", kerberosConfigFile);


		// hadoop.home.dir: use the HADOOP_HOME system property if set, otherwise the Java driver directory.
		//
		String JavaDrivers = bridgeOptions.getValue(MBI_APCHHIVE.BP_JAVA_DRIVER_DIR,true);
		// An explicit HADOOP_HOME system property takes precedence over the driver directory for
		// hadoop.home.dir.
		String HadoopHome = System.getProperty("HADOOP_HOME");
		if (HadoopHome != null) {
			System.setProperty("hadoop.home.dir", HadoopHome);
		} else {
			// The driver directory option is mandatory, so this fallback always has a value.
			System.setProperty("hadoop.home.dir", JavaDrivers);
		}

		// Miscellaneous Options
		//
		setMiscellaneous(bridgeOptions, options);

		// Schema filter
		//
		String filterSchemas = schemas;
		// The raw schema text is used for filtering, while the lowercased copy above is what the
		// options store as names.
		SqlFilterParser filterParser = new SqlFilterParser(filterSchemas);
		options.setSchemaPrinter(new JdbcSqlFilterPrinter(filterParser, SqlFilterPrinter.TargetType.Schema));

		// Table filter
		//
		String filterTables = impalaTable;
		filterParser = new SqlFilterParser(filterTables);
		options.setTablePrinter(new JdbcSqlFilterPrinter(filterParser, SqlFilterPrinter.TargetType.Table));

		return options;
	}

	/**
	 * ImpalaImportBridgeMultiModel [MITI Class] - Imports metamodels from APACHE Impala using the Multi-Model-Import method.
	 */
	public static class ImpalaImportBridgeMultiModel extends ImpalaImportBridge implements MultiModelImport {

		public ImpalaImportBridgeMultiModel() { }

		@Override
		public MIRDirectoryStructureModel run(BridgeOptions bridgeOptions, MIRMixManager mirMixManager) throws MIRException {
			// Runs the inherited multi-model import with the Impala options and importer.
			return runMultiModelImport(bridgeOptions, mirMixManager);
		}
	}

	/**
	 * ImpalaImportBridgeSingleModel [MITI Class] - Imports metamodels from APACHE Impala using the Single-Model-Import method.
	 */
	public static class ImpalaImportBridgeSingleModel extends ImpalaImportBridge implements ModelImport {

		public ImpalaImportBridgeSingleModel() { }

		@Override
		public MIRStoreModel run(BridgeOptions bridgeOptions) throws MIRException {
			// Runs the inherited single-model import with the Impala options and importer.
			return runSingleModelImport(bridgeOptions);
		}
	}

	@Override
	public DatabaseImporter getDatabaseImporter() throws MIRException {

		// Created once and cached; always the Impala importer, whatever the bridge name.
		if (dbImporter==null) {
			dbImporter = new ImpalaDatabaseImporter(options);
		}
		return dbImporter;
	}

	@Override
	protected String[] getJdbcDriverClassNamesList() {
		return IMPALA_DRIVERS;
	}
}
