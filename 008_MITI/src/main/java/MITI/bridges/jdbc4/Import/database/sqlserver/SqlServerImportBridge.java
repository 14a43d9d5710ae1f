package MITI.bridges.jdbc4.Import.database.sqlserver;

import MITI.MIRException;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.DualModelImport;
import MITI.bridges.javabridge.SocksProxyUtil;
import MITI.bridges.jdbc4.Import.database.ImportBridge;
import MITI.bridges.jdbc4.Import.database.metadata.DatabaseImporter;
import MITI.bridges.jdbc4.Import.database.metadata.StreamingLoader;
import MITI.bridges.jdbc4.Import.database.metadata.connection.DatabaseEnvironmentImporter;
import MITI.bridges.jdbc4.Import.database.mimb.ImportOptions;
import MITI.bridges.jdbc4.Import.database.mir.ModelProcessor;
import MITI.bridges.jdbc4.Import.database.multimodel.DirectoryImporterAbstract;
import MITI.bridges.jdbc4.Import.database.sqlserver.metadata.SqlServer2005DatabaseImporter;
import MITI.bridges.jdbc4.Import.database.sqlserver.metadata.SqlServer2008DatabaseImporter;
import MITI.bridges.jdbc4.Import.database.sqlserver.metadata.SqlServerDatabaseImporter;
import MITI.bridges.jdbc4.Import.database.sqlserver.metadata.SqlServerOldDatabaseImporter;
import MITI.bridges.jdbc4.Import.database.sqlserver.mimb.SqlServerImportOptions;
import MITI.bridges.jdbc4.Import.database.sqlserver.mir.SqlServerModelProcessor;
import MITI.bridges.sqlfilter.SqlFilterParser;
import MITI.bridges.sqlfilter.SqlFilterPrinter;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;
import MITI.messages.MIRJdbcSqlServer.MBI_JDBCMSQL;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRDirectoryStructureModel;

import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * This bridge is used to get the objects metadata of SQL Server database.
 */
public class SqlServerImportBridge extends ImportBridge implements DualModelImport {

    protected static final String DRIVER_OPTION_NAME = "database";

    /** The importer instance. Lazy loaded. */
    protected DatabaseImporter dbImporter = null;

    /**
     * Retrieves information from bridge options object received from MIR.
     * @param bo a MIR specific object defining all the options of the Bridge
     * @throws MIRException
     */
    @Override
    protected ImportOptions createOptions(BridgeOptions bo) throws MIRException {
        String host = bo.getValue(MBI_JDBCMSQL.BP_MSSQL_HOST, false);
        String port = bo.getValue(MBI_JDBCMSQL.BP_MSSQL_PORT, false);
        // An empty port falls back to 1433. The port is only used in the URL when no service
        // (instance name) is given.
        if (port.isEmpty()) port = "1433";
        String service = bo.getValue(MBI_JDBCMSQL.BP_MSSQL_SERVICE, false);
        String user = bo.getValue(MBI_JDBCMSQL.BP_MSSQL_USER, false);
        String passwd = bo.getValue(MBI_JDBC4.BP_PASSWORD, false);
        String catalog = bo.getValue(MBI_JDBCMSQL.BP_MSSQL_DATABASE, false);
        String schema = bo.getValue(MBI_JDBCMSQL.BP_MSSQL_SCHEMA, false);
        String table = bo.getValue(MBI_JDBC4.BP_TABLES, false);
        String procedure = bo.getValue(MBI_JDBCMSQL.BP_MSSQL_PROCEDURES);
        String miscellaneous = bo.getValue(MBI_JDBCMSQL.BP_MISCELLANEOUS, false);

        // host option can be full URL of connection string
        String url = buildJdbcUrl("jdbc:sqlserver://", host, ":", service.isEmpty() ? port : null, null, null);

        // The encrypt=false suffix is added only to URLs the bridge builds itself; a full URL
        // supplied by the user is left unchanged.
        if (!isProvidedFullQualifiedURL){
            url += ";encrypt=false";
        }

        SqlServerImportOptions op = new SqlServerImportOptions(
                "com.microsoft.sqlserver.jdbc.SQLServerDriver",
                url);
        initCommonOptions(op, bo);
        SocksProxyUtil.configureSocksProxy(bo, MBI_JDBCMSQL.BP_MISCELLANEOUS);
        // when using service name, pass it as the instance name
        if (!service.isEmpty())
            op.addDriverOption("instanceName", service);
        // when user not specified and integratedSecurity not in URL, add this property
        if (!user.isEmpty()) {
            op.setUser(user); op.setPassword(passwd);
        }
        else if (!url.contains("integratedSecurity")) {
            BLIB.DBG_DEBUG.log("Detected Integrated security mode. Set integratedSecurity=true.");
            op.addDriverOption("integratedSecurity", "true");
        }
        op.setCatalogs(catalog);
        op.setSchemas(schema);
        op.setProcedures(procedure);
        // This key must match the one used by getDatabaseImporter and setCatalog so that the
        // selected database reaches the driver.
        op.setDriverOptionDbName(DRIVER_OPTION_NAME);
        createFilters(op, schema, table);

        SqlFilterParser procedureParser = new SqlFilterParser(procedure);
        op.setProceduresFilter(new SqlFilterPrinter(procedureParser, SqlFilterPrinter.TargetType.Procedure));

        op.setMiscellaneous(miscellaneous);

        printJdbcUrlConstructedLogMessage(op);
        // When several databases are given outside multi-model mode, a warning is logged and only
        // getCatalog() is used.
        if (op.getCatalogs().size() > 1 && !op.isMultiModel() )
            MBI_JDBCMSQL.MSG_SEVERAL_DB_SPECIFIED.log(op.getCatalog());

        return op;
    }

    /**
     * Verifies if it is the schema dropdown.
     * @param optionValueId option value ID
     * @return true if parameter is the schema dropdown.
     */
    @Override
    protected boolean isSchemaParameter(String optionValueId) {
        return optionValueId.equals(MBI_JDBCMSQL.BP_MSSQL_SCHEMA.getParameterId());
    }

    /**
     * Verifies if is the procedures dropdown.
     * @param optionValueId option value ID
     * @return true if parameter is the procedures dropdown.
     */
    @Override
    protected boolean isProceduresParameter(String optionValueId) {
        // This clears the procedures filter on every call, even when the id is not the procedures
        // parameter.
        options.setProceduresFilter(null);
        return optionValueId.equals(MBI_JDBCMSQL.BP_MSSQL_PROCEDURES.getParameterId());
    }

    /**
     * The importer is created lazily on the first call, chosen by the server's major version: up
     * to 8 is 2000, 9 is 2005, 10 is 2008, and 11 or later uses the generic importer. Later calls
     * only switch the catalog.
     */
    @Override
    public DatabaseImporter getDatabaseImporter(String dbName) throws MIRException {
        // Set the default DB and create the DB importer.
        if(dbImporter == null){
            // The option is set before the environment probe so that the version connection opens
            // this database.
            options.addDriverOption(DRIVER_OPTION_NAME, dbName);

            DatabaseEnvironmentImporter dbEnv = null;
            try {
                // Create the environment importer and load the version.
                dbEnv = new DatabaseEnvironmentImporter(options, DatabaseImporter.isRequireDatabaseConnection);
            } catch (SQLException e) {
                BLIB.DBG_DEBUG.log("Can not load database verion.");
                throw new MIRException(MBI_JDBC4.MSG_CONNECTION_FAILED.
                        getMessage(options.getConnectionString(), e.getMessage()));
            }

            // Create an instance according to the Database version.
            if (dbEnv.getDatabaseMajorVersion() <= 8) {
                dbImporter = new SqlServerOldDatabaseImporter(this.options, dbEnv);
                BLIB.DBG_DEBUG.log("Created 2000 compatible instance.");
            } else if (dbEnv.getDatabaseMajorVersion() == 9) {
                dbImporter = new SqlServer2005DatabaseImporter(this.options, dbEnv);
                BLIB.DBG_DEBUG.log("Created 2005 compatible instance.");
            } else if (dbEnv.getDatabaseMajorVersion() < 11) {
                dbImporter = new SqlServer2008DatabaseImporter(this.options, dbEnv);
                BLIB.DBG_DEBUG.log("Created 2008 compatible instance.");
            } else {
                dbImporter = new SqlServerDatabaseImporter(this.options);
                BLIB.DBG_DEBUG.log("Created 201x compatible instance.");
            }
        }else{
            // Set the current catalog.
            dbImporter.setCatalog(dbName,DRIVER_OPTION_NAME);
        }
        return dbImporter;
    }

    @Override
    protected void buildSchemaBrowse(BridgeOptions bo, DatabaseImporter dbImporter, MIRDirectoryStructureModel model) throws MIRException {
        Set<String> rootCatalogs = options.getCatalogs();
        // Catalog names keep their discovery order in a LinkedHashSet so membership checks are
        // fast.
        Set<String> catalogs = dbImporter.getCatalogs().stream().map(x -> x.getName()).collect(Collectors.toCollection(LinkedHashSet::new));

        if(catalogs == null || catalogs.isEmpty()){
            return;
        }

        model.setName((dbImporter.getHostName().isEmpty())? "Database" : dbImporter.getHostName());

        Map<String, String> kvDisplayNameSchemas = new LinkedHashMap<>();
        // Only the first requested catalog that the server actually reports is browsed, because of
        // the break below. Requested names not found on the server are skipped and logged.
        for (String catalog : rootCatalogs) {
            if (!catalogs.contains(catalog)) {
                BLIB.DBG_DEBUG.log("Filtered Catalog '" + catalog + "'");
                continue;
            }

            dbImporter.setCatalog(catalog, DRIVER_OPTION_NAME);
            for (String name : dbImporter.getAllSchemaNames()) {
                String existingValueSchema = kvDisplayNameSchemas.get(name);
                // If a schema name is seen again, the catalog is appended to its value, e.g. "dbo"
                // becomes "db1, db2". The display name still uses only the key.
                if(existingValueSchema != null){
                    kvDisplayNameSchemas.put(name, existingValueSchema + ", " + catalog);
                    continue;
                }
                kvDisplayNameSchemas.put(name, catalog);
            }
            // The model name becomes host\catalog, for example "database.windows.net\sales".
            model.setName(model.getName() + "\\" + catalog); // should be scanned db name
            break;
        }

        kvDisplayNameSchemas.entrySet().forEach(entry -> createContent(buildSchemaDisplayName(entry), entry.getKey(), "Schema", model));
    }

    private String buildSchemaDisplayName(Map.Entry<String, String> entry){
        return entry.getKey();
    }

    @Override
    protected void validateIsDatabaseOptionEmpty(String value) {
        // Only null is rejected; an empty string passes this check.
        if(value == null){
            // In case the Database* option is null then we throw an exception.
            throw new IllegalStateException("The Database* option is mandatory.");
        }
    }

    @Override
    protected ModelProcessor getSingleModelProcessor(ImportOptions op) {
        return new SqlServerModelProcessor(op);
    }


    @Override
    protected DirectoryImporterAbstract getDirectoryImporter(BridgeOptions bo, StreamingLoader streamingLoader) {
        return new SqlServerDirectoryImporter();
    }

    private static final Pattern patternSSL = Pattern.compile(".*encrypt\\s*=\\s*true.*", Pattern.MULTILINE);

    /**
     * Returns the option encrypt available to set the SSL mode ON|OFF.
     * @param connectionString the connection string to evaluate
     * @return returns if encrypt is set to true or false
     */
    @Override
    protected boolean getSSLOption(String connectionString) {
        // matches() needs the whole string to match, so the leading and trailing ".*" let "encrypt
        // = true" appear anywhere. The check is case-sensitive, so "encrypt=TRUE" does not count.
        return patternSSL.matcher(connectionString).matches();
    }

}
