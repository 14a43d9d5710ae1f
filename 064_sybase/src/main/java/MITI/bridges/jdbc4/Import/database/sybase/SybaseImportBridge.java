/*
 * Builds the settings for importing metadata from a Sybase server over JDBC, then supplies the
 * Sybase-specific importers that use them. createOptions reads the bridge option values and forms
 * a jdbc:sybase:Tds: URL from host and port. It applies the shared settings and then the Sybase
 * fields to a SybaseImportOptions. getDatabaseImporter creates its importer on the first call and
 * returns that same instance afterwards, while getDirectoryImporter builds a new one on each call.
 */
package MITI.bridges.jdbc4.Import.database.sybase;

import MITI.MIRException;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.DualModelImport;
import MITI.bridges.jdbc4.Import.database.jdbc.JdbcImportBridge;
import MITI.bridges.jdbc4.Import.database.metadata.DatabaseImporter;
import MITI.bridges.jdbc4.Import.database.metadata.StreamingLoader;
import MITI.bridges.jdbc4.Import.database.mimb.ImportOptions;
import MITI.bridges.jdbc4.Import.database.multimodel.DirectoryImporterAbstract;
import MITI.bridges.jdbc4.Import.database.sybase.metadata.SybaseDatabaseImporter;
import MITI.bridges.jdbc4.Import.database.sybase.mimb.SybaseImportOptions;
import MITI.bridges.sqlfilter.JdbcSqlFilterPrinter;
import MITI.bridges.sqlfilter.SqlFilterParser;
import MITI.bridges.sqlfilter.SqlFilterPrinter;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;
import MITI.messages.MIRJdbcSybase.MBI_JDBCSYBS;

public class SybaseImportBridge extends JdbcImportBridge implements DualModelImport {

	protected ImportOptions createOptions(BridgeOptions options)
			throws MIRException {
		// Get options
		String host        = options.getValue(MBI_JDBCSYBS.BP_HOST_SYBASE, true);
		String port        = options.getValue(MBI_JDBCSYBS.BP_PORT_SYBASE, true);
		String username    = options.getValue(MBI_JDBCSYBS.BP_USER, false);
		String password    = options.getValue(MBI_JDBC4.BP_PASSWORD, false);
		String dbName      = options.getValue(MBI_JDBCSYBS.BP_SYBASE_DATABASE, false);
		String schema      = options.getValue(MBI_JDBCSYBS.BP_SYBASE_SCHEMA, false);
		String tables      = options.getValue(MBI_JDBC4.BP_TABLES, false);
		String miscellaneous      = options.getValue(MBI_JDBCSYBS.BP_MISCELLANEOUS, false);
		// The URL carries only host and port; the database name travels separately as the catalog
		// setting below.
		String u = buildJdbcUrl("jdbc:sybase:Tds:", host, ":", port, null, null);

		// Create the options object for the import
		SybaseImportOptions sybaseOptions = new SybaseImportOptions("com.sybase.jdbc4.jdbc.SybDriver",u);
		
		// Shared settings go first, so any field that it also sets is overwritten by the
		// Sybase-specific calls that follow.
		initCommonOptions(sybaseOptions, options);
		
		sybaseOptions.setCatalogs(dbName);
		sybaseOptions.setSchemas(schema);
		sybaseOptions.setUser(username);
		sybaseOptions.setPassword(password);
		// The schema text is used twice: raw as the schema list above, and parsed here into a
		// schema-name filter, just as the tables text becomes the table filter.
		sybaseOptions.setSchemasFilter(new JdbcSqlFilterPrinter(new SqlFilterParser(schema),SqlFilterPrinter.TargetType.Schema));
		sybaseOptions.setTableFilter(new JdbcSqlFilterPrinter(new SqlFilterParser(tables),SqlFilterPrinter.TargetType.Table));
		sybaseOptions.setMiscellaneous(miscellaneous);

		
		// Logging comes last so the message reflects the fully populated options.
		printJdbcUrlConstructedLogMessage(sybaseOptions);

		return sybaseOptions;
	}

	@Override
	public DatabaseImporter getDatabaseImporter(String fNameClass) throws MIRException {
		if( dbImporter== null) {
			dbImporter = new SybaseDatabaseImporter(this, options);
		}
		return dbImporter;
	}

	@Override
	protected DirectoryImporterAbstract getDirectoryImporter(BridgeOptions options, StreamingLoader loader) {
		return new SybaseDirectoryImporter();
	}
	
	
}
