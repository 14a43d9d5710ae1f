/*
 * Describes the Amazon Redshift import bridge to the bridge framework: which class runs the
 * import, which jars it needs, which parameters it accepts, and where its localized specification
 * comes from. It also says how a JDBC driver is found, either from a path the user gives or from a
 * Maven coordinate to download. The protected overrides fill hooks declared by
 * AbstractJdbcBridgeInterface, which this class builds with the fixed key redshift.
 */
package MITI.bridges.jdbc4.Import.database.redshift.mimb;

import MITI.MIRException;
import MITI.bridges.javabridgeinterface.BridgeSpecification;
import MITI.bridges.javabridgeinterface.MimbOptions;
import MITI.bridges.javabridgeinterface.Parameter;
import MITI.bridges.javabridgeinterface.Parameters;
import MITI.bridges.jdbc4.Import.database.mimb.AbstractJdbcBridgeInterface;
import MITI.bridges.jdbc4.Import.database.redshift.RedShiftImportBridge;
import MITI.bridges.maven.ArtifactId;
import MITI.bridges.mimb.MIRModelBridges;
import MITI.messages.MIRBridgeConstants.MBLST;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;
import MITI.messages.MIRJdbcRedShift.MBI_JDBCREDS;

/**
 * Amazon Redshift Bridge Interface.
 */
public class RedShiftImportBridgeInterface extends AbstractJdbcBridgeInterface {

	/**
	 * Both flags are ignored, so every mode gets the same import class, given as a type name
	 * rather than a Class object.
	 */
	@Override
	protected String getBridgeClass( boolean deploymentMode, boolean studioIntegration ) {
		return RedShiftImportBridge.class.getTypeName();
	}

	@Override
	protected String[] getDependencies() {
		// Jar file names returned as dependencies: the Redshift jar together with the generic and
		// PostgreSQL JDBC jars.
		return new String[] {
				"JdbcRedShift.jar",
				"JdbcGeneric.jar",
				"JdbcPostgreSql.jar"
		};
	}

	public RedShiftImportBridgeInterface() {
		// Passes the fixed key redshift to the base class.
		super( "redshift" );
	}

	@Override
	public Parameters getParameters() {
		// Builds a new Parameters object on every call. Only host, port and database pass true as
		// the second argument, and every entry passes null, OpenMode.DEFAULT and false for the
		// rest. Password, tables and stored procedure details take their ids from the shared
		// MBI_JDBC4 set, and the others come from the Redshift-specific MBI_JDBCREDS set.
		Parameters parameters = new Parameters();
		parameters.addParameter( MBI_JDBCREDS.BP_DRIVER_LOCATION, false, null, Parameter.OpenMode.DEFAULT, false );
		parameters.addParameter( MBI_JDBCREDS.BP_HOST, true, null, Parameter.OpenMode.DEFAULT, false );
		parameters.addParameter( MBI_JDBCREDS.BP_PORT, true, null, Parameter.OpenMode.DEFAULT, false );
		parameters.addParameter( MBI_JDBCREDS.BP_DATABASE, true, null, Parameter.OpenMode.DEFAULT, false );
		parameters.addParameter( MBI_JDBCREDS.BP_USER, false, null, Parameter.OpenMode.DEFAULT, false );
		parameters.addParameter( MBI_JDBC4.BP_PASSWORD, false, null, Parameter.OpenMode.DEFAULT, false );
		parameters.addParameter( MBI_JDBCREDS.BP_ACCESS_KEY_ID, false, null, Parameter.OpenMode.DEFAULT, false );
		parameters.addParameter( MBI_JDBCREDS.BP_SECRET_ACCESS_KEY, false, null, Parameter.OpenMode.DEFAULT, false );
		parameters.addParameter( MBI_JDBCREDS.BP_SCHEMA, false, null, Parameter.OpenMode.DEFAULT, false );
		parameters.addParameter( MBI_JDBC4.BP_TABLES, false, null, Parameter.OpenMode.DEFAULT, false );
		parameters.addParameter( MBI_JDBC4.BP_STORED_PROCEDURE_DETAILS, false, null, Parameter.OpenMode.DEFAULT, false );
		parameters.addParameter( MBI_JDBCREDS.BP_MISCELLANEOUS, false, null, Parameter.OpenMode.DEFAULT, false );
		return parameters;
	}


	@Override
	public BridgeSpecification getSpecification(String locale) throws MIRException {
		// Builds the specification for the given locale from the Redshift import spec literal,
		// passing along MBI_JDBCREDS.prefix() and this class.
		return MIRModelBridges.buildSpecification(
				locale,
				false,
				MBLST.BRIDGE_SPEC_JDBCREDSHIFT_IMPORT,
				MBI_JDBCREDS.prefix(),
				getClass()
				);
	}


	@Override
	protected String getUserDriverLocationPath( MimbOptions options ) throws MIRException {
		// Returns what the user entered under the driver location parameter id, with false as the
		// second argument to getOptionValue.
		return options.getOptionValue( MBI_JDBCREDS.BP_DRIVER_LOCATION.getParameterId(), false );
	}

	@Override
	protected ArtifactId[] getDriverDownloadArtifacts() {
		// A single Maven coordinate, group com.amazon.redshift and artifact redshift-jdbc42, for
		// the driver to download.
		return new ArtifactId[] { 
				new ArtifactId( "com.amazon.redshift", "redshift-jdbc42", "2.1.0.10" )
		};
	}
}
