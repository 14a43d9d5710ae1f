/*
 * Connects a MySQL JDBC import to the shared JDBC bridge-interface code in
 * AbstractJdbcBridgeInterface. The inherited code asks this subclass for the bridge class to run,
 * the jars it needs, the parameters shown to users, the specification, and where to find or
 * download the JDBC driver. The subclass keeps no state of its own: each override returns a fixed
 * value or reads a single option.
 */
package MITI.bridges.jdbc4.Import.database.mysql.mimb;

import MITI.MIRException;
import MITI.bridges.javabridgeinterface.BridgeSpecification;
import MITI.bridges.javabridgeinterface.MimbOptions;
import MITI.bridges.javabridgeinterface.Parameter;
import MITI.bridges.javabridgeinterface.Parameters;
import MITI.bridges.jdbc4.Import.database.mimb.AbstractJdbcBridgeInterface;
import MITI.bridges.jdbc4.Import.database.mysql.MySqlImportBridge;
import MITI.bridges.maven.ArtifactId;
import MITI.bridges.mimb.MIRModelBridges;
import MITI.messages.MIRBridgeConstants.MBLST;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;
import MITI.messages.MIRJdbcMySQL.MBI_JDBCMSQL;

/**
 * @see AbstractJdbcBridgeInterface
 */
public class MySqlImportBridgeInterface extends AbstractJdbcBridgeInterface {

	/**
	 * Both flags are ignored, so the same MySqlImportBridge class name is returned in every mode.
	 */
	@Override
	protected String getBridgeClass(boolean atleast464, boolean isJDBCMetadata) {
		return MySqlImportBridge.class.getTypeName();
	}

	@Override
	protected String[] getDependencies() {
		// Both jar names are returned as bare file names: the MySQL-specific jar and the generic
		// JDBC jar.
		return new String[] { "JdbcMySQL.jar", "JdbcGeneric.jar" };
	}

	public MySqlImportBridgeInterface() {
		super(null);
	}

	@Override
	public Parameters getParameters() {
		// A new Parameters object is built on each call, so no list is shared between callers. The
		// second argument is true only for host and port. The password and the two options for
		// stored procedures and indexes use the shared MBI_JDBC4 constants, and the rest use
		// MySQL-specific ones.
		Parameters parameters = new Parameters();
		parameters.addParameter(MBI_JDBCMSQL.BP_DRIVER_LOCATION, false, null, Parameter.OpenMode.DEFAULT, false);
		parameters.addParameter(MBI_JDBCMSQL.BP_HOST_MYSQL, true, null, Parameter.OpenMode.DEFAULT, false);
		parameters.addParameter(MBI_JDBCMSQL.BP_PORT_MYSQL, true, null, Parameter.OpenMode.DEFAULT, false);
		parameters.addParameter(MBI_JDBCMSQL.BP_USER, false, null, Parameter.OpenMode.DEFAULT, false);
		parameters.addParameter(MBI_JDBC4.BP_PASSWORD, false, null, Parameter.OpenMode.DEFAULT, false);
		parameters.addParameter(MBI_JDBCMSQL.BP_MYSQL_SCHEMA, false, null, Parameter.OpenMode.DEFAULT, false);
		parameters.addParameter(MBI_JDBC4.BP_STORED_PROCEDURE_DETAILS_NOLINEAGE, false, null, Parameter.OpenMode.DEFAULT, false);
		parameters.addParameter(MBI_JDBC4.BP_IMPORT_INDEXES, false, null, Parameter.OpenMode.DEFAULT, false);
		parameters.addParameter(MBI_JDBCMSQL.BP_MISCELLANEOUS, false, null, Parameter.OpenMode.DEFAULT, false);
		return parameters;
	}

	@Override
	public BridgeSpecification getSpecification(String systemId) throws MIRException {
		// The specification is built from the MySQL import spec key and the MBI_JDBCMSQL prefix,
		// with this runtime class passed as the last argument.
		return MIRModelBridges.buildSpecification(systemId, false, MBLST.BRIDGE_SPEC_JDBCMYSQL_IMPORT, MBI_JDBCMSQL.prefix(), this.getClass());
	}

	@Override
	protected String getUserDriverLocationPath(MimbOptions options) throws MIRException {
		// This reads the same driver location parameter that getParameters registers. An empty
		// option therefore falls through to whatever the base class does next.
		return options.getOptionValue(MBI_JDBCMSQL.BP_DRIVER_LOCATION.getParameterId(), false);
	}

	@Override
	protected ArtifactId[] getDriverDownloadArtifacts() {
		// This is a single Maven coordinate, with group com.mysql and artifact mysql-connector-j,
		// that the base class can use to fetch the driver.
		return new ArtifactId[] { new ArtifactId("com.mysql", "mysql-connector-j", "8.0.32") };
	}

}
