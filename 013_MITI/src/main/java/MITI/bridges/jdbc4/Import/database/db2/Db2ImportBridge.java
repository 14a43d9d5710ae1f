package MITI.bridges.jdbc4.Import.database.db2;

import MITI.MIRException;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.DualModelImport;
import MITI.bridges.jdbc4.Import.database.ImportBridge;
import MITI.bridges.jdbc4.Import.database.db2.metadata.Db2DatabaseImporter;
import MITI.bridges.jdbc4.Import.database.metadata.DatabaseImporter;
import MITI.bridges.jdbc4.Import.database.metadata.StreamingLoader;
import MITI.bridges.jdbc4.Import.database.mimb.ImportOptions;
import MITI.bridges.jdbc4.Import.database.multimodel.DirectoryImporterAbstract;
import MITI.bridges.jdbc4.Import.database.objects.DbObject;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;
import MITI.messages.MIRJdbcDb2.MBI_JDBC4_DB2;

/**
 * Database Bridge for Importation
 */

public class Db2ImportBridge extends ImportBridge implements DualModelImport
{

	/**
	 * Filled on the first call of getDatabaseImporter and returned unchanged for every later name.
	 */
	private Db2DatabaseImporter dbImporter = null;

	public Db2ImportBridge() 
	{
		super();
		// The flag is static, so this turns truncate mode on for every DbObject in the JVM, not
		// just for objects used by this bridge.
		DbObject.isTruncateMode = true;
	}

	// =======================================================================================================================
	// BRIDGE IMPORTATION OVERRIDES
	// =======================================================================================================================

	/**
	 * Initializes the common options of all JDBC based bridge options and then set the specific IBM DB2 UDB options.
	 * @param bridgeOptions Bridge options to read the parameter values from
	 * @return the import options built from the bridge options
	 * @throws MIRException In case of error while reading the options
	 * @see ImportBridge
	 */
	@Override
	protected ImportOptions createOptions( final BridgeOptions bridgeOptions )
			throws MIRException
	{
		final String host = bridgeOptions.getValue( MBI_JDBC4_DB2.BP_HOST, false );
		final String port = bridgeOptions.getValue( MBI_JDBC4_DB2.BP_PORT, false );
		final String databaseName = bridgeOptions.getValue( MBI_JDBC4_DB2.BP_DATABASE_NAME, false );
		final String user = bridgeOptions.getValue( MBI_JDBC4_DB2.BP_USER, false );
		final String password = bridgeOptions.getValue( MBI_JDBC4.BP_PASSWORD, false );
		final String schema = bridgeOptions.getValue( MBI_JDBC4_DB2.BP_DB2_SCHEMA, false );
		final String tables = bridgeOptions.getValue( MBI_JDBC4.BP_TABLES, false );
		final String miscellaneous = bridgeOptions.getValue( MBI_JDBC4_DB2.BP_MISCELLANEOUS, false );

		final String javaClassName = "com.ibm.db2.jcc.DB2Driver";
		// The pieces are passed in URL order: prefix, host, ':', port, '/', database name.
		final String jdbcUrl = buildJdbcUrl( "jdbc:db2://", host, ":", port, "/", databaseName );

		final ImportOptions options = new ImportOptions( javaClassName, jdbcUrl );

		// Common options are applied first, so the DB2 values set by the calls below are the ones
		// left in effect.
		super.initCommonOptions( options, bridgeOptions );
		options.setUser( user );
		options.setPassword( password );
		// The database name doubles as the catalog that Db2DirectoryImporter reads through
		// getCatalog.
		options.setCatalogs( databaseName );
		options.setSchemas( schema );
		// Filters are built from the same schema string given to setSchemas, plus the table list.
		createFilters( options, schema, tables );
		options.setMiscellaneous( miscellaneous );

		printJdbcUrlConstructedLogMessage( options );

		return options;
	}

	@Override
	protected boolean isSchemaParameter( final String paramId )
	{
		return paramId.equals( MBI_JDBC4_DB2.BP_DB2_SCHEMA.getParameterId() );
	}

	@Override
	public DatabaseImporter getDatabaseImporter(String fullyQualifiedName) throws MIRException
	{
		if ( this.dbImporter == null )
		{
			this.dbImporter  = new Db2DatabaseImporter( this.options);
		}
		return this.dbImporter;
	}

	@Override
	protected boolean getSSLOption( String jdbcUrl ) {
		// Only the presence of the sslConnection= key in the URL text is checked, not its value.
		return jdbcUrl.contains("sslConnection=");
	}
		
	
	@Override
	protected DirectoryImporterAbstract getDirectoryImporter( final BridgeOptions options, final StreamingLoader streamingLoader )
	{
		// Both arguments are ignored, and each call returns a new importer.
		return new Db2DirectoryImporter();
	}
}
