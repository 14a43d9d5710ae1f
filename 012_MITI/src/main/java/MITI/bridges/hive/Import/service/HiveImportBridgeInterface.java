package MITI.bridges.hive.Import.service;

import MITI.MIRException;
import MITI.bridges.hive.Import.metastore.HiveMetastoreImportBridge;
import MITI.bridges.javabridgeinterface.BridgeEnvironment;
import MITI.bridges.javabridgeinterface.ClassPath;
import MITI.bridges.javabridgeinterface.MimbOptions;
import MITI.bridges.javabridgeinterface.Parameter;
import MITI.bridges.javabridgeinterface.Parameters;
import MITI.bridges.maven.ArtifactId;
import MITI.messages.MIRApacheHive.MBI_APCHHIVE;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.util.log.MIRLogger;
import MITI.util.text.BridgeOptionLiteral;

import java.io.File;

/**
 * <b>BridgeInterface</b> for the ApacheHive-Import bridge.
 * <p>
 * The <em>bridge interface</em> is a required class which provides access to features of the bridge code
 * prior to the loading (or even building) of the bridge class and any associated classes.
 * In particular, this class defines the parameters (options) for the bridge, which permits them to be shown when editing a remote workflow.
 * </p>
 * <p>
 * The bridge interface also provides methods which are used while the bridge class is being executed.
 * In particular, the {@link #configureClassPath(ClassPath, MimbOptions, BridgeEnvironment, MIRLogger)} method is used to define  which third-party libraries (JAR files)
 * need to be loaded by the bridge class in its class loader prior to starting the logic of the bridge.
 * </p>
 *
 */
public class HiveImportBridgeInterface extends HiveImportBridgeInterfaceAbstract {

	/**
	 * Set as a side effect of configureDriversPath, so getBridgeClassName and getBridgeClass give
	 * the metastore bridge only after driver paths have been configured.
	 */
	private boolean runMetastoreBridge = false;

	public HiveImportBridgeInterface() { }

	/**
	 * Defines the options shown for this bridge; the Hive service options come first, then the
	 * metastore JDBC options after the separator.
	 */
	public Parameters getParameters() {
		Parameters p = new Parameters();

		// Azure authentication for DataBricks.
		//
		p.addParameter(MBI_APCHHIVE.BP_SECRET_AZURE_ACCESS_TOKEN_DATABRICKS,false,null, Parameter.OpenMode.DEFAULT,false);

		// option: Location of driver directory(s) for APACHE HIVE SERVICE
		//
		p.addParameter(MBI_APCHHIVE.BP_JAVA_DRIVER_DIR,false,null, Parameter.OpenMode.DEFAULT,false);

		// option: Hive Server 2 URL
		//
		p.addParameter(MBI_APCHHIVE.BP_HIVE_URL,false,null, Parameter.OpenMode.DEFAULT,false);

		// option: Username
		//
		p.addParameter(MBI_APCHHIVE.BP_HIVE_USER,false,null, Parameter.OpenMode.DEFAULT,false);

		// option: Password
		//
		p.addParameter(MBI_APCHHIVE.BP_PASSWORD,false,null, Parameter.OpenMode.DEFAULT,false);

		// option: Hive UDF jar file(s)
		//
		p.addParameter(MBI_APCHHIVE.BP_HIVE_SERDE_JARS,false,null, Parameter.OpenMode.DEFAULT,false);

		// option: Kerberos configuration file
		//
		p.addParameter(MBI_APCHHIVE.BP_KERBEROS_CONFIG_FILE,false,null, Parameter.OpenMode.DEFAULT,false);

		// option: Kerberos keytab file
		//
		p.addParameter(MBI_APCHHIVE.BP_KERBEROS_KEYTAB_FILE,false,null, Parameter.OpenMode.DEFAULT,false);

		// option: Kerberos user/proxy
		//
		p.addParameter(MBI_APCHHIVE.BP_KERBEROS_USER_PROXY,false,null, Parameter.OpenMode.DEFAULT,false);

		// ----------------------------------------------------------------------------------------------------------------------------------------------------

		// option: Location of driver directory(s) for JDBC Drivers
		//
		p.addParameter(MBI_APCHHIVE.BP_JDBC_DRIVER_DIR,false,null, Parameter.OpenMode.DEFAULT,false);

		// option: JDBC driver class
		//
		p.addParameter(MBI_APCHHIVE.BP_DRIVER_CLASS,false,null, Parameter.OpenMode.DEFAULT,false);

		// option: JDBC URL
		//
		p.addParameter(MBI_APCHHIVE.BP_JDBC_URL,false,null, Parameter.OpenMode.DEFAULT,false);

		// option: MetaStore Database name
		//
		p.addParameter(MBI_APCHHIVE.BP_METASTORE_DBNAME,false,null, Parameter.OpenMode.DEFAULT,false);

		// option: Metastore JDBC Username
		//
		p.addParameter(MBI_APCHHIVE.BP_HIVE_USER_META,false,null, Parameter.OpenMode.DEFAULT,false);

		// option: Metastore JDBC Password
		//
		p.addParameter(MBI_APCHHIVE.BP_PASSWORD_META,false,null, Parameter.OpenMode.DEFAULT,false);

		// option: Multi-Threading
		//
		p.addParameter(BLIB.BP_WORKER_THREADS,false,null,Parameter.OpenMode.DEFAULT,false);

		// Miscellaneous options
		//
		p.addParameter(MBI_APCHHIVE.BP_HIVE_SCHEMA,false,null,Parameter.OpenMode.DEFAULT,false);
		p.addParameter(MBI_APCHHIVE.BP_HIVE_TABLE,false,null,Parameter.OpenMode.DEFAULT,false);
		p.addParameter(MBI_APCHHIVE.BP_MISCELLANEOUS,false,null,Parameter.OpenMode.DEFAULT,false);

		// Return parameters
		//
		return p;
	}

	/**
	 * Returns the name of the class implementing the bridge that corresponds to this bridge interface
	 */
	@Override
	protected String getBridgeClassName(MimbOptions mimbOptions) {

		// Defaults to the HiveServer2 bridge and switches to the metastore bridge only when a
		// metastore JDBC URL was seen.
		String className = HiveImportBridge.class.getTypeName();

		if (runMetastoreBridge) {
			className = HiveMetastoreImportBridge.class.getTypeName();
		}

		return className;
	}

	@Override
	protected void configureDriversPath(MimbOptions mimbOptions, File dir, MIRLogger logger, ClassPath classPath) throws MIRException {


		// if a metastore JDBC URL is supplied run the metastore specific bridge
		// instead of the conventional Hive bridge.
		//
		String jdbcCreds = mimbOptions.getOptionValue(MBI_APCHHIVE.BP_JDBC_URL.getParameterId(),false).trim();

		// Any non-blank metastore JDBC URL selects the metastore bridge in place of the
		// HiveServer2 bridge.
		if ( jdbcCreds!=null && !jdbcCreds.isEmpty() ) {

			// run metastore bridge
			//
			runMetastoreBridge = true;

			configureMetastoreJdbcDriversPath(classPath,mimbOptions,dir,logger);
			// Data quality still connects through the Hive service, so its drivers are loaded as
			// well as the metastore JDBC drivers.
			if (isDataQuality()) {
				configureHiveDriverPath(classPath,mimbOptions,dir,logger);
			}
		} else {
			configureHiveDriverPath(classPath,mimbOptions,dir,logger);
		}
	}

	/**
	 * Puts the metastore database JDBC driver jars on the class path, falling back to the bundled
	 * "Hive/Metastore" directory.
	 */
	private void configureMetastoreJdbcDriversPath(ClassPath classPath, MimbOptions mimbOptions, File dir, MIRLogger logger) throws MIRException {

		// configure the directory (MBI_APCHHIVE.BP_JDBC_DRIVER_DIR) that contains Jars for JDBC
		// ie. Postgres jdbc jar, MSSQL jdbc jar
		//
		String jdbcDriverDir = getDriverPathOrDefault(mimbOptions, MBI_APCHHIVE.BP_JDBC_DRIVER_DIR, dir, "Hive/Metastore");
		appendUserClassPath(classPath, jdbcDriverDir, dir, logger);
	}

	private void configureHiveDriverPath(ClassPath classPath, MimbOptions mimbOptions, File dir, MIRLogger logger) throws MIRException {

		// configure the directory (MBI_APCHHIVE.BP_JAVA_DRIVER_DIR) that contains Jars for HIVE SERVICE
		//

		String hiveDriverDir =  getDriverPathOrDefault(mimbOptions, MBI_APCHHIVE.BP_JAVA_DRIVER_DIR, dir, "Hive/Service");
		appendUserClassPath(classPath,hiveDriverDir,dir,logger);

	}

	/**
	 * An empty option falls back to the given subdirectory of dir only if that directory exists;
	 * otherwise the empty value is returned unchanged.
	 */
	private String getDriverPathOrDefault(MimbOptions mimbOptions, BridgeOptionLiteral driverPathOption, File dir, String driverDir) throws MIRException {
		String driverPath = mimbOptions.getOptionValue(driverPathOption.getParameterId(), false);
		if (driverPath.isEmpty()) {
			// set default driver
			//
			File driver = new File(dir, driverDir);
			if (driver.exists()) {
				driverPath = driver.getAbsolutePath();
			}
		}
		return driverPath;
	}

	/**
	 * Must agree with getBridgeClassName; both depend on runMetastoreBridge.
	 */
	@Override
	protected String getBridgeClass(boolean direct) {

		if (runMetastoreBridge) {
			return HiveMetastoreImportBridge.class.getTypeName();
		}
		return HiveImportBridge.class.getTypeName();
	}

	/**
	 * The configureClassPath method is called when the workflow is loading the bridge class and associated classes.
	 * <p>
	 * The bridge might have third party JAR files (dependencies) that need to be loaded and these should be specified here.
	 * </p>
	 *
	 * @param classPath    The class path.
	 * @param mimbOptions  The options passed in to the bridge interface from MIMB.
	 * @param bridgeEnv  	The BridgeEnvironment in which the bridge interface is executing.
	 * @param logger       	The logger to which log messages should be written.
	 *
	 * @throws MIRException	generic exception
	 */
	@Override
	public void configureClassPath(ClassPath classPath, MimbOptions mimbOptions, BridgeEnvironment bridgeEnv, MIRLogger logger) throws MIRException {

		File dir = bridgeEnv.getJavaDirectory();
		// Looks for the Databricks driver directory, using the bundled "Hive/Databricks" default
		// when the option is empty.
		String driverDirectory = getDriverPathOrDefault(mimbOptions, MBI_APCHHIVE.BP_JAVA_DRIVER_DIR, dir, "Hive/Databricks");
		// Either an explicit directory or an existing default counts; the Maven artifact is added
		// only when neither is available.
		if (!(driverDirectory==null || driverDirectory.isEmpty())) {
			// A driver directory is available (BP_JAVA_DRIVER_DIR or the default), no maven JAR is added.
			//
		} else {
			// No driver directory is available. Add the databricks-jdbc maven JAR.
			//
			ArtifactId id = new ArtifactId("com.databricks","databricks-jdbc","2.6.29");
			classPath.addArtifacts(new ArtifactId[]{id});
		}

		// Called after the Databricks decision so the base class adds its own entries on top.
		super.configureClassPath(classPath, mimbOptions, bridgeEnv, logger);
	}
}
