/*
 * Describes the Netezza import bridge to the surrounding bridge framework. The superclass receives
 * the name "netezza", and the overrides supply the rest: the bridge class to load, the JAR names
 * it needs, the parameters offered to the user, a specification built from the Netezza message
 * prefix, and the driver folder read back from the chosen options.
 */
package MITI.bridges.jdbc4.Import.database.netezza.mimb;

import MITI.MIRException;
import MITI.bridges.javabridgeinterface.BridgeSpecification;
import MITI.bridges.javabridgeinterface.MimbOptions;
import MITI.bridges.javabridgeinterface.Parameter;
import MITI.bridges.javabridgeinterface.Parameters;
import MITI.bridges.jdbc4.Import.database.mimb.AbstractJdbcBridgeInterface;
import MITI.bridges.jdbc4.Import.database.netezza.NetezzaImportBridge;
import MITI.bridges.mimb.MIRModelBridges;
import MITI.messages.MIRBridgeConstants.MBLST;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;
import MITI.messages.MIRJdbcNetezza.MBI_JDBCNTZA;

/**
 * {@link AbstractJdbcBridgeInterface} implementation for Netezza import bridge.
 */
public class NetezzaImportBridgeInterface extends AbstractJdbcBridgeInterface
{
	/**
	 * Both flags are ignored, so import runs and system-object runs resolve to the same bridge
	 * class name.
	 */
	@Override protected String getBridgeClass(boolean isImport, boolean isSystemObjects )
	{
		return NetezzaImportBridge.class.getTypeName();
	}

	/**
	 * Plain JAR file names; the generic and PostgreSQL JARs are listed alongside the Netezza one.
	 */
	@Override protected String[] getDependencies()
	{
		return new String[] { "JdbcNetezza.jar", "JdbcGeneric.jar", "JdbcPostgreSql.jar" };
	}

	public NetezzaImportBridgeInterface()
	{
		super( "netezza" );
	}

	/**
	 * A fresh Parameters is built on every call. Host, port and database are the only entries
	 * passed true as the second argument; every entry passes null, DEFAULT and false for the rest.
	 */
	@Override public Parameters getParameters()
	{
		Parameters parameters = new Parameters();

		parameters.addParameter( MBI_JDBCNTZA.BP_DRIVER_LOCATION, false, null, Parameter.OpenMode.DEFAULT, false );
		parameters.addParameter( MBI_JDBCNTZA.BP_HOST, true, null, Parameter.OpenMode.DEFAULT, false );
		parameters.addParameter( MBI_JDBCNTZA.BP_PORT, true, null, Parameter.OpenMode.DEFAULT, false );
		parameters.addParameter( MBI_JDBCNTZA.BP_DATABASE, true, null, Parameter.OpenMode.DEFAULT, false );
		parameters.addParameter( MBI_JDBCNTZA.BP_USER, false, null, Parameter.OpenMode.DEFAULT, false );
		// Password, tables and stored procedure details come from the shared JDBC message set
		// rather than the Netezza one, so their texts are not in the Netezza literals.
		parameters.addParameter( MBI_JDBC4.BP_PASSWORD, false, null, Parameter.OpenMode.DEFAULT, false );
		
		parameters.addParameter( MBI_JDBC4.BP_TABLES , false, null, Parameter.OpenMode.DEFAULT, false );
		parameters.addParameter( MBI_JDBC4.BP_STORED_PROCEDURE_DETAILS_NOLINEAGE , false, null, Parameter.OpenMode.DEFAULT, false );

		parameters.addParameter( MBI_JDBCNTZA.BP_SCHEMA, false, null, Parameter.OpenMode.DEFAULT, false );
		parameters.addParameter( MBI_JDBCNTZA.BP_MISCELLANEOUS, false, null, Parameter.OpenMode.DEFAULT, false );
		return parameters;
	}

	@Override
	public BridgeSpecification getSpecification( final String version ) throws MIRException
	{
		return MIRModelBridges.buildSpecification( version, false, MBLST.BRIDGE_SPEC_JDBCNETEZZA_IMPORT, MBI_JDBCNTZA.prefix(), getClass() );
	}


	@Override
	protected String getUserDriverLocationPath( MimbOptions options ) throws MIRException
	{
		// Reads the value stored under the same driver-location parameter id that getParameters
		// registers, so the two must stay in step.
		return options.getOptionValue( MBI_JDBCNTZA.BP_DRIVER_LOCATION.getParameterId(), false );
	}
}
