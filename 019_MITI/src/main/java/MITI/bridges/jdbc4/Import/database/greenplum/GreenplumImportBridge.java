/*
 * Turns bridge options into JDBC import options for a Greenplum connection and provides the
 * Greenplum-specific importers that work from them. createOptions reads host, port, database,
 * credentials and the schema and table filter text, builds the connection URL and returns the
 * configured options. getDatabaseImporter creates one database importer over the inherited options
 * field and caches it in dbImporter. getDirectoryImporter supplies the schema-based directory
 * importer used for multi-model imports.
 */
package MITI.bridges.jdbc4.Import.database.greenplum;

import MITI.MIRException;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.DualModelImport;
import MITI.bridges.jdbc4.Import.database.greenplum.metadata.GreenplumDatabaseImporter;
import MITI.bridges.jdbc4.Import.database.greenplum.metadata.GreenplumSchemaBasedDirectoryImporter;
import MITI.bridges.jdbc4.Import.database.metadata.DatabaseImporter;
import MITI.bridges.jdbc4.Import.database.metadata.StreamingLoader;
import MITI.bridges.jdbc4.Import.database.mimb.ImportOptions;
import MITI.bridges.jdbc4.Import.database.mimb.JdbcImportOptions;
import MITI.bridges.jdbc4.Import.database.multimodel.DirectoryImporterAbstract;
import MITI.bridges.jdbc4.Import.database.postgresql.PgSqlImportBridge;
import MITI.bridges.sqlfilter.SqlFilterParser;
import MITI.bridges.sqlfilter.SqlFilterPrinter;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;
import MITI.messages.MIRJdbcGreenplum.MBI_JDBCGPLM;

public class GreenplumImportBridge extends PgSqlImportBridge implements DualModelImport {

    protected ImportOptions createOptions(BridgeOptions options) throws MIRException {
        String host = options.getValue(MBI_JDBCGPLM.BP_HOST, true);
        String port = options.getValue(MBI_JDBCGPLM.BP_PORT, true);
        String database = options.getValue(MBI_JDBCGPLM.BP_DATABASE, false);
        String user = options.getValue(MBI_JDBCGPLM.BP_USER, false);
        String password = options.getValue(MBI_JDBC4.BP_PASSWORD, false);
        String schema = options.getValue(MBI_JDBCGPLM.BP_SCHEMA, false);
        String tables = options.getValue(MBI_JDBC4.BP_TABLES, false);
        String miscellaneous = options.getValue(MBI_JDBCGPLM.BP_MISCELLANEOUS, false);

        // The URL pieces are passed in this order: scheme prefix, host, a colon, port, then a
        // DatabaseName property that carries the database value.
        String url = buildJdbcUrl("jdbc:pivotal:greenplum://", host, ":", port, ";DatabaseName=", database);
        JdbcImportOptions jdbcOptions = new JdbcImportOptions("com.pivotal.jdbc.GreenplumDriver", url);
        initCommonOptions(jdbcOptions, options);
        jdbcOptions.setSchemas(schema);
        jdbcOptions.setUser(user);
        jdbcOptions.setPassword(password);
        // The same schema string is stored raw by setSchemas and also parsed into a schema filter,
        // so its syntax must suit both; the table string is parsed into a table filter in the same
        // way.
        jdbcOptions.setSchemasFilter(new SqlFilterPrinter(new SqlFilterParser(schema), SqlFilterPrinter.TargetType.Schema));
        jdbcOptions.setTableFilter(new SqlFilterPrinter(new SqlFilterParser(tables), SqlFilterPrinter.TargetType.Table));
        // Sequences are always requested; the importer's loadSequences reads them.
        jdbcOptions.setIsLoadSequences(true);
        jdbcOptions.setMiscellaneous(miscellaneous);
        printJdbcUrlConstructedLogMessage(jdbcOptions);
        return jdbcOptions;
    }

    @Override
    public DatabaseImporter getDatabaseImporter(String modelName) throws MIRException {
        // Built once and then cached, and modelName is never consulted, so every later call
        // returns the same importer.
        if (dbImporter == null)
            dbImporter = new GreenplumDatabaseImporter(options);
        return dbImporter;
    }

    @Override
    protected DirectoryImporterAbstract getDirectoryImporter(BridgeOptions options, StreamingLoader streamingLoader) {
        // Returns a new instance on each call; the options and streamingLoader arguments are not
        // used.
        return new GreenplumSchemaBasedDirectoryImporter();
    }

}
