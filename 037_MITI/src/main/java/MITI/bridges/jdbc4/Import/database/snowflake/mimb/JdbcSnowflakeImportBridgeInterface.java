/*
 * Describes the Snowflake JDBC import bridge to the bridge framework: the bridge class to run, the
 * jars it depends on, the Maven artifacts to download for the driver and for the GraalVM
 * JavaScript runtime, and its parameter list. The framework calls these overrides. The runtime
 * artifact set depends on the running JRE version, and a user-supplied driver location is read
 * from the Snowflake driver-location parameter.
 */
package MITI.bridges.jdbc4.Import.database.snowflake.mimb;

import MITI.MIRException;
import MITI.bridges.javabridgeinterface.BridgeSpecification;
import MITI.bridges.javabridgeinterface.MimbOptions;
import MITI.bridges.javabridgeinterface.Parameter;
import MITI.bridges.javabridgeinterface.Parameters;
import MITI.bridges.jdbc4.Import.database.mimb.AbstractJdbcBridgeInterface;
import MITI.bridges.jdbc4.Import.database.snowflake.SnowflakeImportBridge;
import MITI.bridges.maven.ArtifactId;
import MITI.bridges.mimb.MIRModelBridges;
import MITI.messages.MIRBridgeConstants.MBLST;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;
import MITI.messages.MIRJdbcSnowflake.MBI_SNWFLK;
import MITI.util.VersionNumber;

public class JdbcSnowflakeImportBridgeInterface extends AbstractJdbcBridgeInterface {
	/**
	 * Used for any JRE that is not 1.8. The two arrays differ only in the GraalVM release, and
	 * icu4j is the same in both.
	 */
	private static final ArtifactId[] thirdPartyDependencies = {
			new ArtifactId("org.graalvm.js", "js", "22.3.0"),
			new ArtifactId("org.graalvm.js", "js-scriptengine", "22.3.0"),
			new ArtifactId("org.graalvm.sdk", "graal-sdk", "22.3.0"),
			new ArtifactId("org.graalvm.truffle", "truffle-api", "22.3.0"),
			new ArtifactId("com.ibm.icu", "icu4j", "72.1"),
			new ArtifactId("org.graalvm.regex", "regex", "22.3.0")
	};

	private static final ArtifactId[] thirdPartyDependenciesJava8 = {
			new ArtifactId("org.graalvm.js", "js", "21.3.0"),
			new ArtifactId("org.graalvm.js", "js-scriptengine", "21.3.0"),
			new ArtifactId("org.graalvm.sdk", "graal-sdk", "21.3.0"),
			new ArtifactId("org.graalvm.truffle", "truffle-api", "21.3.0"),
			new ArtifactId("com.ibm.icu", "icu4j", "72.1"),
			new ArtifactId("org.graalvm.regex", "regex", "21.3.0")
	};

	@Override
	protected String getBridgeClass(boolean useNewActivation, boolean legacyImport) {return SnowflakeImportBridge.class.getTypeName();}

	@Override
	protected String[] getDependencies() {return new String[]{"JdbcSnowflake.jar", "JdbcGeneric.jar"};}

	@Override
	protected ArtifactId[] getThirdPartyDownloadArtifacts() {
		// Java 8 reports java.version as 1.8.x while later releases report values such as 11.0.2,
		// so only the Java 8 form matches major 1 and minor 8.
		VersionNumber jreVersionNumber = VersionNumber.parse(System.getProperty("java.version"));
		if (jreVersionNumber.getMajor() == 1 && jreVersionNumber.getMinor() == 8) {
			return thirdPartyDependenciesJava8;
		}
		return thirdPartyDependencies;
	}

	@Override
	protected ArtifactId[] getDriverDownloadArtifacts() {
		// The driver artifact is fixed here, and a user's own driver location is read separately
		// by getUserDriverLocationPath.
		return new ArtifactId[]{new ArtifactId("net.snowflake", "snowflake-jdbc", "3.13.25")};
	}

	public JdbcSnowflakeImportBridgeInterface() {
		super(null);
	}

	@Override
	public Parameters getParameters() {
		// Host and warehouse alone are added with the second argument set to true; every other
		// entry passes false.
		Parameters params = new Parameters();
		params.addParameter(MBI_SNWFLK.BP_DRIVER_LOCATION, false, null, Parameter.OpenMode.DEFAULT, false);
		params.addParameter(MBI_SNWFLK.BP_HOST, true, null, Parameter.OpenMode.DEFAULT, false);
		params.addParameter(MBI_SNWFLK.BP_WAREHOUSE, true, null, Parameter.OpenMode.DEFAULT, false);
		params.addParameter(MBI_SNWFLK.BP_DATABASE, false, null, Parameter.OpenMode.DEFAULT, false);
		params.addParameter(MBI_SNWFLK.BP_USER, false, null, Parameter.OpenMode.DEFAULT, false);
		// Password, tables, indexes and stored procedure details reuse the generic JDBC parameter
		// definitions, while the rest are Snowflake-specific.
		params.addParameter(MBI_JDBC4.BP_PASSWORD, false, null, Parameter.OpenMode.DEFAULT, false);
		params.addParameter(MBI_SNWFLK.BP_SCHEMA, false, null, Parameter.OpenMode.DEFAULT, false);
		params.addParameter(MBI_JDBC4.BP_TABLES, false, null, Parameter.OpenMode.DEFAULT, false);
		params.addParameter(MBI_JDBC4.BP_IMPORT_INDEXES, false, null, Parameter.OpenMode.DEFAULT, false);
		params.addParameter(MBI_JDBC4.BP_STORED_PROCEDURE_DETAILS, false, null, Parameter.OpenMode.DEFAULT, false);
		params.addParameter(MBI_SNWFLK.BP_MISCELLANEOUS, false, null, Parameter.OpenMode.DEFAULT, false);
		return params;
	}

	@Override
	public BridgeSpecification getSpecification(String bridgeName) throws MIRException {
		return MIRModelBridges.buildSpecification(bridgeName, false, MBLST.BRIDGE_SPEC_JDBCSNOWFLAKE_IMPORT, MBI_SNWFLK.prefix(), getClass());
	}
	
	@Override
	protected String getUserDriverLocationPath(MimbOptions options) throws MIRException {
		return options.getOptionValue(MBI_SNWFLK.BP_DRIVER_LOCATION.getParameterId(), false);
	}
}
