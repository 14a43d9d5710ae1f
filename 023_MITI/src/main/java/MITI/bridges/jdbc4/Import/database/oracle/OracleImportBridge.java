/*
 * Turns Oracle bridge options into the import settings used by the shared JDBC import flow, and
 * supplies the Oracle-specific pieces that flow asks for. createOptions reads the connection and
 * filter parameters, fills in a thin-driver URL when the host value is not already a JDBC URL, and
 * attaches schema and table filters built by createFilters. The metadata importer, model processor
 * and directory importer hooks each return an Oracle implementation. The metadata importer is
 * built from the inherited options on first request and then reused.
 */
package MITI.bridges.jdbc4.Import.database.oracle;

import MITI.MIRException;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.DualModelImport;
import MITI.bridges.jdbc4.Import.database.ImportBridge;
import MITI.bridges.jdbc4.Import.database.metadata.DatabaseImporter;
import MITI.bridges.jdbc4.Import.database.metadata.StreamingLoader;
import MITI.bridges.jdbc4.Import.database.mimb.ImportOptions;
import MITI.bridges.jdbc4.Import.database.mir.ModelProcessor;
import MITI.bridges.jdbc4.Import.database.multimodel.DirectoryImporterAbstract;
import MITI.bridges.jdbc4.Import.database.oracle.metadata.OracleDatabaseImporter;
import MITI.bridges.jdbc4.Import.database.oracle.mimb.OracleImportOptions;
import MITI.bridges.jdbc4.Import.database.oracle.mimb.OracleSqlFilterPrinter;
import MITI.bridges.jdbc4.Import.database.oracle.mir.OracleModelProcessor;
import MITI.bridges.sqlfilter.SqlFilterParser;
import MITI.bridges.sqlfilter.SqlFilterPrinter;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;
import MITI.messages.MIRJdbcOracle.MBI_JDBCORCL;

/**
 * entry points for Oracle JDBC import bridge
 */
public class OracleImportBridge extends ImportBridge implements DualModelImport
{
    /**
     * Built lazily by getDatabaseImporter and returned by every later call, whatever id is passed.
     */
    private OracleDatabaseImporter dbImporter = null;

    @Override
    protected ImportOptions createOptions(BridgeOptions aOptions) throws MIRException
    {
        String URL = aOptions.getValue(MBI_JDBCORCL.BP_ORACLE_HOST, false);
        final String port = aOptions.getValue(MBI_JDBCORCL.BP_ORACLE_PORT, false); 
        final String service = aOptions.getValue(MBI_JDBCORCL.BP_ORACLE_SERVICE, false);
        final String user = aOptions.getValue(MBI_JDBCORCL.BP_ORACLE_USER, false);
        final String password = aOptions.getValue(MBI_JDBC4.BP_PASSWORD, false);
        String schema = aOptions.getValue(MBI_JDBCORCL.BP_ORACLE_SCHEMA, false);
        final String tables = aOptions.getValue(MBI_JDBCORCL.BP_ORACLE_TABLES, false);
        final String miscellaneous = aOptions.getValue(MBI_JDBCORCL.BP_MISCELLANEOUS, false);
        ImportOptions importOptions = null;

        // A host value that already starts with "jdbc:" is used as the full URL; otherwise host,
        // port and service are passed to buildJdbcUrl with the thin-driver prefix and the ":" and
        // "/" separators.
        if(!URL.startsWith("jdbc:"))
        {
            URL = buildJdbcUrl("jdbc:oracle:thin:@//", URL, ":", port, "/", service);
        }
        // A schema pattern that matches every name, compared ignoring case, is replaced by an
        // empty string before it is stored as the schema list and parsed into the schema filter.
        if(schema.equalsIgnoreCase("REGEXP_LIKE '.*'"))
        {
            schema = "";
        }
        importOptions = new OracleImportOptions("oracle.jdbc.driver.OracleDriver",URL);
        initCommonOptions(importOptions, aOptions);
        importOptions.setUser(user);
        importOptions.setPassword(password);
        importOptions.setSchemas(schema);
        // Runs after setSchemas, so both receive the same, possibly cleared, schema string.
        createFilters(importOptions, schema, tables);
        importOptions.setMiscellaneous(miscellaneous);
        printJdbcUrlConstructedLogMessage(importOptions);
        return importOptions;
    }
    
    /**
     * Parses the schema and table strings separately and wraps each in an Oracle printer for its
     * target type; the printer later turns the parsed items into conditions for the metadata
     * query.
     */
    public void createFilters(ImportOptions aOptions, String schema, String tables)
    {
        aOptions.setSchemasFilter(new OracleSqlFilterPrinter(new SqlFilterParser(schema), SqlFilterPrinter.TargetType.Schema));
        aOptions.setTableFilter(new OracleSqlFilterPrinter(new SqlFilterParser(tables), SqlFilterPrinter.TargetType.Table));
    }

    @Override
    protected boolean isSchemaParameter(String id)
    {
        return id.equals(MBI_JDBCORCL.BP_ORACLE_SCHEMA.getParameterId());
    }

    /**
     * get metadata importer
     * 
     * @return database metadata importer
     */
    @Override
    public DatabaseImporter getDatabaseImporter(String id) throws MIRException
    {
        // create singleton
        if (dbImporter == null)
            dbImporter = new OracleDatabaseImporter(options);
        return dbImporter;
    }

    /**
     * create the metamodel importer for a single database
     * 
     * @return single database metamodel importer
     */
    @Override
    protected ModelProcessor getSingleModelProcessor(ImportOptions options)
    {
        return new OracleModelProcessor(options);
    }

    /**
     * Overrides the method in ImportBridge to return a DirectoryImporter specific to Oracle databases.
     */
    @Override
    protected DirectoryImporterAbstract getDirectoryImporter(BridgeOptions options, StreamingLoader loader)
    {
        // Neither the options nor the loader is used; a new Oracle directory importer is returned
        // on every call.
        return new OracleDirectoryImporter();
    }

}
