/*
 * Connects the generic JDBC import pipeline to PostgreSQL. createOptions turns bridge parameters
 * into a driver class, a jdbc:postgresql URL, credentials, and catalog and schema filters. The
 * parent then asks this class for a metadata importer, which is cached after first use, a model
 * processor, a directory importer and a data quality importer. The choice of directory importer
 * depends on the miscellaneous options and on how many databases were listed. That count uses the
 * same comma and semicolon separators that createOptions uses to pick the database in the URL.
 */
package MITI.bridges.jdbc4.Import.database.postgresql;

import MITI.MIRException;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.DualModelImport;
import MITI.bridges.jdbc4.Import.DataQuality.DataQualityJdbcImport;
import MITI.bridges.jdbc4.Import.DataQuality.IQuerySyntaxAdapter;
import MITI.bridges.jdbc4.Import.database.ImportBridge;
import MITI.bridges.jdbc4.Import.database.metadata.DatabaseImporter;
import MITI.bridges.jdbc4.Import.database.metadata.StreamingLoader;
import MITI.bridges.jdbc4.Import.database.metadata.connection.DatabaseEnvironmentImporter;
import MITI.bridges.jdbc4.Import.database.mimb.IJDBConnectionOptions;
import MITI.bridges.jdbc4.Import.database.mimb.ImportOptions;
import MITI.bridges.jdbc4.Import.database.mimb.JdbcImportOptions;
import MITI.bridges.jdbc4.Import.database.mir.ModelProcessor;
import MITI.bridges.jdbc4.Import.database.multimodel.DirectoryImporterAbstract;
import MITI.bridges.jdbc4.Import.database.postgresql.DataQuality.PgDataQualityJdbcImport;
import MITI.bridges.jdbc4.Import.database.postgresql.metadata.PgDatabaseImporter;
import MITI.bridges.jdbc4.Import.database.postgresql.mir.PgModelProcessor;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;
import MITI.messages.MIRJdbcPostgreSql.MBI_JDBCPOST;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.util.MiscParams;

import java.sql.SQLException;

/**
 * Main class importer - Import PostgreSQl datasource to MIR.
 */
public class PgSqlImportBridge extends ImportBridge implements DualModelImport

{
	@Override
	protected boolean isSchemaParameter(String parameterId) {
		// Only the generic schema parameter id counts as a schema parameter, not the
		// PostgreSQL-specific schema id read in createOptions.
		return parameterId.equals(MBI_JDBC4.BP_SCHEMA_GENERIC.getParameterId());
	}

	@Override
	protected ImportOptions createOptions(BridgeOptions options) throws MIRException
	{
		// Host and port are read with true as the second argument, unlike every other value read
		// here.
		String host = options.getValue(MBI_JDBCPOST.BP_HOST, true);
		String port = options.getValue(MBI_JDBCPOST.BP_PORT, true);
		String database = options.getValue(MBI_JDBCPOST.BP_DATABASE, false);
		String user = options.getValue(MBI_JDBCPOST.BP_USER, false);
		String password = options.getValue(MBI_JDBC4.BP_PASSWORD, false);
		String schema = options.getValue(MBI_JDBCPOST.BP_SCHEMA, false);
		String tables = options.getValue(MBI_JDBC4.BP_TABLES, false);
		String miscellaneous = options.getValue(MBI_JDBCPOST.BP_MISCELLANEOUS, false);
		
		//We want to use first catalog from comma separated list.
		String catalog = database.split("[,;]")[0];
		// Only the first database of the list goes into the URL: for "sales;hr" the split gives
		// "sales", which is encoded and passed after the host, port and slash.
		String jdbcUrl =  buildJdbcUrl("jdbc:postgresql://", host, ":", port, "/", encode(catalog));
		JdbcImportOptions jdbcOptions = new JdbcImportOptions("org.postgresql.Driver", jdbcUrl);
		initCommonOptions(jdbcOptions, options);
		// The full unsplit list is still kept as the catalogs to import, so only the URL is
		// limited to the first name.
		jdbcOptions.setCatalogs(database);
		jdbcOptions.setSchemas(schema);
		jdbcOptions.setUser(user);
		jdbcOptions.setPassword(password);
		createFilters(jdbcOptions, schema, tables);
		jdbcOptions.setMiscellaneous(miscellaneous);
		printJdbcUrlConstructedLogMessage(jdbcOptions);
		return jdbcOptions;
	}
	
	/** Database importer, created on first use. */
	protected PgDatabaseImporter dbImporter = null;

	/** {@inheritDoc} */
	@Override
	public DatabaseImporter getDatabaseImporter(String connectionString) throws MIRException
	{
		// The importer is built on the first call and reused by every later call on this bridge
		// instance.
		if(dbImporter == null)
		{
			DatabaseEnvironmentImporter importer;
			
			try {
				importer = new DatabaseEnvironmentImporter(options, DatabaseImporter.isRequireDatabaseConnection);
			} catch (SQLException e) {
				BLIB.DBG_DEBUG.log("Can not load database version.");
				// A failure while opening the environment is logged and rethrown as a MIRException
				// carrying the connection string and the driver's message.
				throw new MIRException(MBI_JDBC4.MSG_CONNECTION_FAILED.getMessage(options.getConnectionString(), e.getMessage()));
			}
	
			dbImporter = new PgDatabaseImporter(options, importer);
		}
		return dbImporter; 
	}
	
	/** {@inheritDoc} */
	@Override
	protected boolean getSSLOption(String connectionString) {
		// SSL is assumed whenever the connection string contains "ssl=" anywhere, whatever value
		// follows it.
		return connectionString.contains("ssl=");
	}
	
	/** {@inheritDoc} */
	@Override
	protected ModelProcessor getSingleModelProcessor(ImportOptions options) {
		return new PgModelProcessor(options);
	}

	@Override
	protected DirectoryImporterAbstract getDirectoryImporter(BridgeOptions options, StreamingLoader loader)
			throws MIRException {
		
		// Use schema based import on default behavior
		MiscParams miscParams = MiscParams.parse(options.getValue(MBI_JDBCPOST.BP_MISCELLANEOUS, false));
		boolean useCatalogBased = miscParams.contains("-submodel.database");
		
		if (!useCatalogBased) {
			// Without the -submodel.database flag, listing two or more databases, such as "a,b",
			// still switches to catalog-based import; a single name stays schema-based.
			useCatalogBased = options.getValue(MBI_JDBCPOST.BP_DATABASE, false).split("[;,]").length > 1;
		}
		
		return useCatalogBased ?  new PgCatalogBasedlDirectoryImporter() :  new PgSchemaBasedDirectoryImporter();
	}

	@Override
	protected DataQualityJdbcImport getDataQualityJdbcImport(IQuerySyntaxAdapter adapter,
			IJDBConnectionOptions options) {
		// Data quality import uses the PostgreSQL subclass, which treats uuid columns as a type
		// exception.
		return new PgDataQualityJdbcImport(adapter, options);
	}
}
