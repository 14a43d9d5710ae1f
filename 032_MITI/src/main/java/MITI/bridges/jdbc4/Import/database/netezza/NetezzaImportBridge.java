/*
 * Connects the import bridge to Netezza: createOptions turns the user's bridge options into JDBC
 * options (driver class, URL built from host, port and database, credentials, and schema and table
 * filters), getDatabaseImporter supplies the metadata reader for the server version, and
 * getDirectoryImporter supplies a schema-based directory importer. The rest of the import flow is
 * inherited from the PostgreSQL bridge.
 */
package MITI.bridges.jdbc4.Import.database.netezza;

import MITI.MIRException;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.DualModelImport;
import MITI.bridges.jdbc4.Import.database.metadata.DatabaseImporter;
import MITI.bridges.jdbc4.Import.database.metadata.StreamingLoader;
import MITI.bridges.jdbc4.Import.database.mimb.ImportOptions;
import MITI.bridges.jdbc4.Import.database.mimb.JdbcImportOptions;
import MITI.bridges.jdbc4.Import.database.multimodel.DirectoryImporterAbstract;
import MITI.bridges.jdbc4.Import.database.multimodel.SchemaBasedDirectoryImporter;
import MITI.bridges.jdbc4.Import.database.netezza.metadata.NetezzaDatabaseImporter;
import MITI.bridges.jdbc4.Import.database.netezza.metadata.NetezzaDatabaseImporter702;
import MITI.bridges.jdbc4.Import.database.postgresql.PgSqlImportBridge;
import MITI.bridges.sqlfilter.SqlFilterParser;
import MITI.bridges.sqlfilter.SqlFilterPrinter;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;
import MITI.messages.MIRJdbcNetezza.MBI_JDBCNTZA;

public class NetezzaImportBridge extends PgSqlImportBridge implements DualModelImport {

	protected ImportOptions createOptions(BridgeOptions options) throws MIRException {
		String host = options.getValue(MBI_JDBCNTZA.BP_HOST, true);
		String port = options.getValue(MBI_JDBCNTZA.BP_PORT, true);
		String database = options.getValue(MBI_JDBCNTZA.BP_DATABASE, false);
		String user = options.getValue(MBI_JDBCNTZA.BP_USER, false);
		String password = options.getValue(MBI_JDBC4.BP_PASSWORD, false);
		String schemas = options.getValue(MBI_JDBCNTZA.BP_SCHEMA,  false);
		String tables = options.getValue(MBI_JDBC4.BP_TABLES,  false);
		String miscellaneous = options.getValue(MBI_JDBCNTZA.BP_MISCELLANEOUS, false);

		// The database name serves twice: as the path part of the URL here and as the catalog set
		// below, which later limits every metadata query to that database.
		String url = buildJdbcUrl("jdbc:netezza://", host, ":", port, "/", database);

		JdbcImportOptions jdbcOptions = new JdbcImportOptions("org.netezza.Driver", url);
		initCommonOptions(jdbcOptions, options);
		jdbcOptions.setSchemas(schemas);
		jdbcOptions.setUser(user);
		jdbcOptions.setPassword(password);
		jdbcOptions.setCatalogs(database);
		// The same schemas text is stored raw by setSchemas and also parsed into a schema filter;
		// the tables text is parsed the same way into a table filter.
		jdbcOptions.setSchemasFilter(new SqlFilterPrinter(
				new SqlFilterParser(schemas),
				SqlFilterPrinter.TargetType.Schema
		));
		jdbcOptions.setTableFilter(new SqlFilterPrinter(
				new SqlFilterParser(tables),
				SqlFilterPrinter.TargetType.Table
		));
		jdbcOptions.setMiscellaneous(miscellaneous);
		printJdbcUrlConstructedLogMessage(jdbcOptions);
		return jdbcOptions;
	}

	@Override
	public DatabaseImporter getDatabaseImporter(String importBridgeName) throws MIRException {
		if (dbImporter == null) {
			dbImporter = new NetezzaDatabaseImporter(options);
			// The first importer is created only to ask whether the server version supports
			// schemas; when it answers false, it is replaced by the 702 variant and not used
			// again.
			if (!((NetezzaDatabaseImporter)dbImporter).areSchemasSupported()) {
				dbImporter = new NetezzaDatabaseImporter702(options);
			}
		}
		return dbImporter;
	}

	protected DirectoryImporterAbstract getDirectoryImporter(BridgeOptions options, StreamingLoader streamingLoader) {
		return new SchemaBasedDirectoryImporter();
	}

}
