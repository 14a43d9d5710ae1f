/*
 * Describes the PostgreSQL import bridge to the MIMB framework: the bridge class to run, the jars
 * it needs and the ordered list of parameters the user can set. It also supplies the bridge
 * specification and where the JDBC driver comes from, either a path the user gives or a
 * downloadable Maven artifact.
 */
package MITI.bridges.jdbc4.Import.database.postgresql.mimb;

import MITI.MIRException;
import MITI.bridges.javabridgeinterface.BridgeSpecification;
import MITI.bridges.javabridgeinterface.MimbOptions;
import MITI.bridges.javabridgeinterface.Parameter;
import MITI.bridges.javabridgeinterface.Parameters;
import MITI.bridges.jdbc4.Import.database.mimb.AbstractJdbcBridgeInterface;
import MITI.bridges.jdbc4.Import.database.postgresql.PgSqlImportBridge;
import MITI.bridges.maven.ArtifactId;
import MITI.bridges.mimb.MIRModelBridges;
import MITI.messages.MIRBridgeConstants.MBLST;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;
import MITI.messages.MIRJdbcPostgreSql.MBI_JDBCPOST;

/**
 * MIMB interface to PostgreSQL import bridge.
 */
public class PgImportBridgeInterface extends AbstractJdbcBridgeInterface
{	
	/** {@inheritDoc} */
	@Override
	protected String getBridgeClass(boolean async, boolean analyzer) {
		// The same bridge class is returned whatever the async and analyzer flags are.
		return PgSqlImportBridge.class.getTypeName();
	}

	/** {@inheritDoc} */
	@Override
	protected String[] getDependencies() {
		// Both the PostgreSQL-specific jar and the generic JDBC jar are listed as dependencies.
		return new String[] {"JdbcPostgreSql.jar", "JdbcGeneric.jar"};
	}

	/**
	 * Construct a Bridge Interface.
	 */
	public PgImportBridgeInterface()
	{
		// The parent receives null as its only constructor argument.
		super(null);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Parameters getParameters()
	{
		// build parameters descriptions
		Parameters p = new Parameters();
		
		// Host, port and database are the only parameters passed true as the second argument;
		// PgSqlImportBridge.createOptions also reads host and port with true.
		p.addParameter(MBI_JDBCPOST.BP_DRIVER_LOCATION, false, null, Parameter.OpenMode.DEFAULT, false);
		p.addParameter(MBI_JDBCPOST.BP_HOST,     true,  null, Parameter.OpenMode.DEFAULT, false);
		p.addParameter(MBI_JDBCPOST.BP_PORT,     true,  null, Parameter.OpenMode.DEFAULT, false);
		p.addParameter(MBI_JDBCPOST.BP_DATABASE, true,  null, Parameter.OpenMode.DEFAULT, false);
		p.addParameter(MBI_JDBCPOST.BP_USER,     false, null, Parameter.OpenMode.DEFAULT, false);
		p.addParameter(MBI_JDBC4.BP_PASSWORD,  	 false, null, Parameter.OpenMode.DEFAULT, false);
		p.addParameter(MBI_JDBCPOST.BP_SCHEMA,   false, null, Parameter.OpenMode.DEFAULT, false);
		p.addParameter(MBI_JDBC4.BP_TABLES, 	 false, null, Parameter.OpenMode.DEFAULT, false);
		p.addParameter(MBI_JDBC4.BP_IMPORT_INDEXES,	false, null, Parameter.OpenMode.DEFAULT, false);
		p.addParameter(MBI_JDBC4.BP_STORED_PROCEDURE_DETAILS, false, null, Parameter.OpenMode.DEFAULT, false);
		p.addParameter(MBI_JDBCPOST.BP_MISCELLANEOUS, false, null, Parameter.OpenMode.DEFAULT, false);

		return p;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public BridgeSpecification getSpecification(String bridgeSpecification) throws MIRException
	{
		return MIRModelBridges.buildSpecification(bridgeSpecification, 
													false,
											        MBLST.BRIDGE_SPEC_JDBCPOSTGRESQL_IMPORT, 
											        MBI_JDBCPOST.prefix(), 
											        getClass());
	}

	/** {@inheritDoc} */
	@Override
	protected String getUserDriverLocationPath(MimbOptions options) throws MIRException {
		// Reads the value stored under the driver location parameter's id, the same parameter
		// registered first in getParameters.
		return options.getOptionValue(MBI_JDBCPOST.BP_DRIVER_LOCATION.getParameterId(), false);
	}
	
	/** {@inheritDoc} */
	@Override
	protected ArtifactId[] getDriverDownloadArtifacts() {
		// The driver is offered as the Maven artifact org.postgresql:postgresql at version 42.5.1,
		// given as group, artifact and version.
		return new ArtifactId[] { new ArtifactId("org.postgresql", "postgresql", "42.5.1")};
	}
}
