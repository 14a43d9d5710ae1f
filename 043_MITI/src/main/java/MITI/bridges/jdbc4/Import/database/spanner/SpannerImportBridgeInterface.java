/*
 * Describes the Spanner import bridge to the bridge framework. It names SpannerImportBridge as the
 * class to run, lists the jars it needs, declares its parameters and says where its JDBC driver
 * comes from. The parameters declared here are the ones SpannerImportBridge reads in
 * createOptions.
 */
package MITI.bridges.jdbc4.Import.database.spanner;

import MITI.MIRException;
import MITI.bridges.javabridgeinterface.BridgeSpecification;
import MITI.bridges.javabridgeinterface.MimbOptions;
import MITI.bridges.javabridgeinterface.Parameter;
import MITI.bridges.javabridgeinterface.Parameters;
import MITI.bridges.jdbc4.Import.database.mimb.AbstractJdbcBridgeInterface;
import MITI.bridges.maven.ArtifactId;
import MITI.bridges.mimb.MIRModelBridges;
import MITI.messages.MIRBridgeConstants.MBLST;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;
import MITI.messages.MIRJdbcSpanner.MBI_JDBCSPANNER;

/**
 * Import interface for JdbcSpanner.
 */
public class SpannerImportBridgeInterface extends AbstractJdbcBridgeInterface {

	@Override
	protected String getBridgeClass(boolean pbIsDirBridge, boolean pbIsOneModelBridge) {
		// The same bridge class is returned whatever the two flags say.
		return SpannerImportBridge.class.getTypeName();
	}

	@Override
	protected String[] getDependencies() {
		return new String[] { "JdbcSpanner.jar", "JdbcGeneric.jar", "FileSystem.jar" };
	}

	public SpannerImportBridgeInterface() {
		super(null);
	}

	@Override
	public Parameters getParameters() {
		Parameters params = new Parameters();
		// Import spanner parameters.
		params.addParameter(MBI_JDBCSPANNER.BP_DRIVER_LOCATION, false, null, Parameter.OpenMode.DEFAULT, false);
		// Project, instance and database are the only parameters marked required, matching the
		// three mandatory reads in SpannerImportBridge.createOptions.
		params.addParameter(MBI_JDBCSPANNER.BP_PROJECT, true, null, Parameter.OpenMode.DEFAULT, false);
		params.addParameter(MBI_JDBCSPANNER.BP_INSTANCE, true, null, Parameter.OpenMode.DEFAULT, false);
		params.addParameter(MBI_JDBCSPANNER.BP_DATABASE, true, null, Parameter.OpenMode.DEFAULT, false);
		params.addParameter(MBI_JDBC4.BP_TABLES, false, null, Parameter.OpenMode.DEFAULT, false);
		params.addParameter(MBI_JDBCSPANNER.BP_KEY, false, null, Parameter.OpenMode.DEFAULT, false);
		params.addParameter(MBI_JDBC4.BP_IMPORT_INDEXES, false, null, Parameter.OpenMode.DEFAULT, false);
		// Miscellaneous is where -jdbc.url can be supplied to override the URL built from the
		// parameters above.
		params.addParameter(MBI_JDBCSPANNER.BP_MISCELLANEOUS, false, null, Parameter.OpenMode.DEFAULT, false);
		return params;
	}

	@Override
	public BridgeSpecification getSpecification(String sLocale) throws MIRException {
		return MIRModelBridges.buildSpecification(sLocale, false, MBLST.BRIDGE_SPEC_JDBCSPANNER_IMPORT, MBI_JDBCSPANNER.prefix(), getClass());
	}

	@Override
	protected String getUserDriverLocationPath(MimbOptions options) throws MIRException {
		return options.getOptionValue(MBI_JDBCSPANNER.BP_DRIVER_LOCATION.getParameterId(), false);
	}

	@Override
	protected ArtifactId[] getDriverDownloadArtifacts() {
		// Maven coordinates, given as group, artifact and version, of the Spanner JDBC driver that
		// provides the class named in SpannerImportBridge.DRIVER.
		return new ArtifactId[] { new ArtifactId("com.google.cloud", "google-cloud-spanner-jdbc", "2.8.0") };
	}
}
