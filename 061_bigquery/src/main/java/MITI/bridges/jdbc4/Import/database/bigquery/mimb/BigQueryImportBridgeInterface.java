/*
 * Defines the Google BigQuery import bridge on top of the generic JDBC bridge base: its runnable
 * bridge class, dependency jars, user-facing parameters and specification. At class-path setup it
 * picks the JDBC driver folder, either from the user's settings or from a fixed folder under the
 * download directory. It hands that folder to the base class and then adds a "libs" subfolder when
 * one exists. It also supplies the driver download URL and one logging artifact for the base
 * class.
 */
package MITI.bridges.jdbc4.Import.database.bigquery.mimb;

import MITI.MIRException;
import MITI.bridges.javabridgeinterface.BridgeEnvironment;
import MITI.bridges.javabridgeinterface.BridgeSpecification;
import MITI.bridges.javabridgeinterface.ClassPath;
import MITI.bridges.javabridgeinterface.MimbOptions;
import MITI.bridges.javabridgeinterface.Parameter;
import MITI.bridges.javabridgeinterface.Parameters;
import MITI.bridges.jdbc4.Import.database.bigquery.BigQueryImportBridge;
import MITI.bridges.jdbc4.Import.database.mimb.AbstractJdbcBridgeInterface;
import MITI.bridges.maven.ArtifactId;
import MITI.bridges.mimb.MIRModelBridges;
import MITI.messages.MIRBridgeConstants.MBLST;
import MITI.messages.MIRGoogleBigQuery.MBI_GOOG_BQ;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;
import MITI.util.MiscParams;
import MITI.util.log.MIRLogger;

import java.io.File;

public class BigQueryImportBridgeInterface
extends AbstractJdbcBridgeInterface
{
	@Override
	protected String getBridgeClass(boolean pb_CLI_EME, boolean pb_32) {
		return BigQueryImportBridge.class.getTypeName();
	}

	@Override
	protected String[] getDependencies() {
		return new String[] {
				"GoogleBigQuery.jar",
				"JdbcGeneric.jar"
			};
	}

	public BigQueryImportBridgeInterface() {
		super(null);
	}

	@Override
	public Parameters getParameters() {
		
		Parameters l_parameters = new Parameters();
		l_parameters.addParameter(MBI_GOOG_BQ.BP_DRIVER_LOCATION, false, null, Parameter.OpenMode.DEFAULT, false); 
		l_parameters.addParameter(MBI_GOOG_BQ.BP_BQ_SERVICE_CLIENT_ID, false, null, Parameter.OpenMode.DEFAULT, false); 
		l_parameters.addParameter(MBI_GOOG_BQ.BP_KEY_FILE, false, null, Parameter.OpenMode.DEFAULT, false);
		// The project id is the only parameter passed true in the second argument.
		l_parameters.addParameter(MBI_GOOG_BQ.BP_PROJECT_ID, true, null, Parameter.OpenMode.DEFAULT, false);
		l_parameters.addParameter(MBI_GOOG_BQ.BP_LOCATIONS, false, null, Parameter.OpenMode.DEFAULT, false);
		l_parameters.addParameter(MBI_GOOG_BQ.BP_DATASET_ID, false, null, Parameter.OpenMode.DEFAULT, false);
		l_parameters.addParameter(MBI_JDBC4.BP_STORED_PROCEDURE_DETAILS, false, null, Parameter.OpenMode.DEFAULT, false);
		l_parameters.addParameter(MBI_GOOG_BQ.BP_MISCELLANEOUS, false, null, Parameter.OpenMode.DEFAULT, false);
		
		return l_parameters;
	}

	@SuppressWarnings("deprecation")
	@Override
	public BridgeSpecification getSpecification(String as_usage)
	throws MIRException {
		return MIRModelBridges.buildSpecification(
			as_usage,
			false,
			MBLST.BRIDGE_SPEC_GOOGLEBIGQUERY_IMPORT,
			MBI_GOOG_BQ.prefix(),
			getClass());
	}
	
	@SuppressWarnings("deprecation")
	protected String getUserDriverLocationPath(MimbOptions options)
	throws MIRException {
		String ls_ret = "";
		// A "-driver.location" entry in the miscellaneous parameter overrides the driver location
		// parameter, even when it is blank. If the key is present with no value, the result is ""
		// rather than null.
		final MiscParams lmisc_params = MiscParams.parse(options.getOptionValue(MBI_GOOG_BQ.BP_MISCELLANEOUS.getParameterId(), false));
		if (lmisc_params.contains("-driver.location")) {
			ls_ret = lmisc_params.getValue("-driver.location");
			if (ls_ret == null) {
				ls_ret = "";
			}
		}
		else {
			ls_ret = options.getOptionValue(MBI_GOOG_BQ.BP_DRIVER_LOCATION.getParameterId(), false);
		}
		return ls_ret;
	}
	
	private String remoteZippedFileName = "SimbaJDBCDriverforGoogleBigQuery42_1.3.0.1001.zip";
	@Override
	public void configureClassPath(ClassPath path, MimbOptions options, BridgeEnvironment env, MIRLogger logger)
	throws MIRException {
		String jdbcDriversPath = null;
		
		Boolean checkLatest = null;
		// get the jdbc driver jar
		String userDriverLocationPath = getUserDriverLocationPath(options);
		// A null or empty path, such as one from a value-less "-driver.location", falls through to
		// the download-folder branch.
		if ((userDriverLocationPath != null) && !userDriverLocationPath.isEmpty()) { // user provided
			// do pre-checks
			File driversDir = new File(userDriverLocationPath);
			// The folder is accepted if it holds the expected driver jar or, failing that, any
			// entry at all. A missing or empty folder leaves the path null and raises the
			// exception below.
			if (driversDir.exists()) {
				File sqljar = new File(driversDir,"GoogleBigQueryJDBC42.jar");
				if (sqljar.exists()) {
					jdbcDriversPath = driversDir.getAbsolutePath();
				}
				else {
					String contents[] = driversDir.list();
					if (contents!=null && contents.length>0) {
						jdbcDriversPath = driversDir.getAbsolutePath();
					}
				}
			}
			if (jdbcDriversPath==null) {
				throw new MIRException("Can't find/use local GoogleBigQuery JDBC drivers folder '"+userDriverLocationPath+"'");
			}
		}
		else {
			// The folder name is the archive name with ".zip" removed, nested under the download
			// directory. It is created if absent, so the base class has a place to unpack into.
			final File jdbcDriversDir = new File(env.getSetup().getDownloadDirectory(), "com.simba.googlebigquery/jdbc42/"+remoteZippedFileName.replace(".zip", ""));
			if (!jdbcDriversDir.exists() && !jdbcDriversDir.mkdirs()) {
				throw new IllegalStateException("Can't create JDBC drivers folder for "+remoteZippedFileName);
			}
			jdbcDriversPath = jdbcDriversDir.getAbsolutePath();
			
			// set the location
			setJdbcDriverLocation(jdbcDriversPath);
		}
		
		super.configureClassPath(path, options, env, logger);
		// Extra driver jars in a "libs" subfolder are appended after the base class has added the
		// main driver folder.
		String libsDirName = jdbcDriversPath+File.separator+"libs";
		if (new File(libsDirName).exists()) {
			appendJdbcDriverClassPath(path, libsDirName, env.getJavaDirectory(), logger);
		}
	}
	
	@Override
	protected String[] getDriverDownloadUrls() {
		// This URL is built from the same archive name as the local folder, so the download and
		// the folder stay matched.
		return new String [] {"https://storage.googleapis.com/simba-bq-release/jdbc/"+remoteZippedFileName};
	}
	
	@Override
	protected ArtifactId[] getThirdPartyDownloadArtifacts() {
		return new ArtifactId[] {
				new ArtifactId("org.slf4j",      "slf4j-nop",        "2.0.6"),
				};
	}
}
