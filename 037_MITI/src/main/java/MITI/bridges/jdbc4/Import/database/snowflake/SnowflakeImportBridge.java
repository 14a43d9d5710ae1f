/*
 * Snowflake JDBC import bridge: it turns the bridge options into SnowflakeImportOptions with a
 * constructed JDBC URL and supplies the Snowflake processor, database importer, backup
 * reader/writer and directory importer. createOptions also builds a database-name filter from the
 * Database option, which validateCatalogs later applies to the catalogs found on the server, so
 * createOptions must run first. When no database is given, the filter stays null and every
 * accessible database is imported. saveOptions puts the resolved database list into the backup in
 * place of the user's filter.
 */
package MITI.bridges.jdbc4.Import.database.snowflake;

import MITI.MIRException;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.DualModelImport;
import MITI.bridges.jdbc4.Import.backup.BackupStreamReader;
import MITI.bridges.jdbc4.Import.backup.BackupStreamWriter;
import MITI.bridges.jdbc4.Import.database.ImportBridge;
import MITI.bridges.jdbc4.Import.database.metadata.DatabaseImporter;
import MITI.bridges.jdbc4.Import.database.metadata.StreamingLoader;
import MITI.bridges.jdbc4.Import.database.mimb.ImportOptions;
import MITI.bridges.jdbc4.Import.database.mir.ModelProcessor;
import MITI.bridges.jdbc4.Import.database.multimodel.DirectoryImporterAbstract;
import MITI.bridges.jdbc4.Import.database.snowflake.backup.SnowflakeBackupStreamReader;
import MITI.bridges.jdbc4.Import.database.snowflake.backup.SnowflakeBackupStreamWriter;
import MITI.bridges.jdbc4.Import.database.snowflake.metadata.SnowflakeDatabaseImporter;
import MITI.bridges.jdbc4.Import.database.snowflake.mimb.SnowflakeImportOptions;
import MITI.bridges.jdbc4.Import.database.snowflake.mir.SnowflakeModelProcessor;
import MITI.bridges.sqlfilter.JdbcSqlFilterPrinter;
import MITI.bridges.sqlfilter.SqlFilterParser;
import MITI.bridges.sqlfilter.SqlFilterPrinter;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;
import MITI.messages.MIRJdbcSnowflake.MBI_SNWFLK;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.util.text.BridgeOptionLiteral;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.stream.Collectors;

public class SnowflakeImportBridge extends ImportBridge implements DualModelImport {
    public static final String JDBC_SNOWFLAKE_PREFIX = "jdbc:snowflake://";
    public static final String CONNECT_DATABASE_SNOWFLAKE = "SNOWFLAKE";
    /**
     * Created lazily on first request and reused afterwards, so every caller shares one importer.
     */
    protected SnowflakeDatabaseImporter dbImporter = null;
    /**
     * Null means the Database option was empty, and validateCatalogs then keeps every catalog.
     */
    private JdbcSqlFilterPrinter filter = null;

    protected ModelProcessor getSingleModelProcessor(ImportOptions impOpt) {
        return new SnowflakeModelProcessor(impOpt);
    }

    protected ImportOptions createOptions(BridgeOptions bo) throws MIRException {
        String snwflkHost, snwflkWhouse, snwflkDb, user, password, schema, view_names, miscellaneous, jdbcUrl;
        snwflkHost = bo.getValue(MBI_SNWFLK.BP_HOST, true);
        snwflkWhouse = bo.getValue(MBI_SNWFLK.BP_WAREHOUSE, true);
        snwflkDb = bo.getValue(MBI_SNWFLK.BP_DATABASE, false);
        user = bo.getValue(MBI_SNWFLK.BP_USER, false);
        password = bo.getValue(MBI_JDBC4.BP_PASSWORD, false);
        schema = bo.getValue(MBI_SNWFLK.BP_SCHEMA, false);
        view_names = bo.getValue(MBI_JDBC4.BP_TABLES, false);
        miscellaneous = bo.getValue(MBI_SNWFLK.BP_MISCELLANEOUS, false);

        //Construct url
        jdbcUrl = buildJdbcUrl(JDBC_SNOWFLAKE_PREFIX, snwflkHost, null, null, "", "");
        SnowflakeImportOptions options = new SnowflakeImportOptions("net.snowflake.client.jdbc.SnowflakeDriver", jdbcUrl, snwflkWhouse);

        initCommonOptions(options, bo);
        options.setSchemas(schema);
        options.setUser(user);
        options.setPassword(password);
        // "db" is the driver option name that validateCatalogs passes to connect.setCatalog when
        // it switches the connection database.
        options.setDriverOptionDbName("db");

        createFilters(options, schema, view_names);

        options.setMiscellaneous(miscellaneous);

        if (!snwflkDb.isEmpty()) {
            // The Database option is read as a filter expression aimed at database names instead
            // of being used as a literal name.
            this.filter = new JdbcSqlFilterPrinter(new SqlFilterParser(snwflkDb), SqlFilterPrinter.TargetType.Database);
        }

        if (!isRestore) {
            String database = "";
            if (this.filter != null && !this.filter.getFullNamesNodes().isEmpty()) {
                // The first full name in the filter becomes the initial catalog; for example, a
                // filter listing SALES then HR gives SALES.
                database = this.filter.getFullNamesNodes().stream().findFirst().get();
                options.setCatalogs(database);
            }

            //construct db name
            if (!isProvidedFullQualifiedURL && !IsBrowseMode) {

                // Example: database SALES and warehouse WH append "?db=%22SALES%22&warehouse=WH",
                // with the name wrapped in encoded double quotes.
                if (!database.isEmpty()) {
                    //reset connectionURL
                    options.resetConnectionString(jdbcUrl + "?db=%22" + encode(database) + "%22&warehouse=" + snwflkWhouse);
                }

                if (options.isPurviewCompatibleOriginal()) {
                    //reset connectionURL
                    String url = options.getConnectionString();
                    // The separator depends on whether a query string already exists: "?" after a
                    // bare URL, "&" after the db/warehouse parameters.
                    String pref = (url.indexOf('?') != -1) ? "&" : "?";
                    options.resetConnectionString(url + pref + "application=Microsoft_Purview");

                    BLIB.DBG_DEBUG.log("Constructed URL: " + options.getConnectionString());
                }
            }
        } else {
            // On restore the option value is used directly as the catalog list; saveOptions wrote
            // the resolved, comma-joined names into it.
            options.setCatalogs(snwflkDb);
        }
        printJdbcUrlConstructedLogMessage(options);
        return options;
    }

    /**
     * Keeps server catalogs in server order, filtered by the Database filter when there is one.
     * The first kept name becomes the connection database, and then the full set is stored. When
     * nothing matches, the catalogs set by createOptions stay unchanged.
     */
    public Set<String> validateCatalogs(ImportOptions options, DatabaseImporter connect) throws MIRException {
        LinkedHashSet<String> dbNames = connect.getCatalogs().stream().map(item -> item.getName()).
                collect(Collectors.toCollection(LinkedHashSet::new));

        LinkedHashSet<String> res = new LinkedHashSet<>();
        if (this.filter != null) {
            for (String item : dbNames) {
                if (this.filter.isPrinted(item)) {
                    res.add(item);
                }
            }
            BLIB.DBG_DEBUG.log("The Database* options is validated.");
        } else {
            BLIB.DBG_DEBUG.log("The Database* options is not provided. Loading all accessible databases from the server...");
            res = dbNames;
        }

        //Print database to log for user info
        if (res != null && !res.isEmpty()) {
            BLIB.DBG_DEBUG.log("Added to import " + res);

            //reset db name for connection
            String db = res.stream().findFirst().get();
            options.setCatalogs(db);
            connect.setCatalog(db, options.getDriverOptionDbName());
            // Setting the full set after the single name leaves the connection on the first
            // database while recording all of them for import.
            options.setCatalogs(res);
        }
        return options.getCatalogs();
    }

    /**
     * Temporarily swaps the Database option for the comma-joined resolved catalogs, so a backup
     * records exactly which databases were imported; for example, SALES and HR become "SALES,HR".
     * The password is left out of the saved options, and the user's filter value is put back
     * afterwards so later steps see the original option.
     */
    protected void saveOptions(BridgeOptions bridgeOptions, BackupStreamWriter versionWriter) throws MIRException {
        String filterDbConn = bridgeOptions.getValue(MBI_SNWFLK.BP_DATABASE, false);
        String dbNames = String.join(",", this.options.getCatalogs());
        bridgeOptions.addOption(new BridgeOptionLiteral(MBI_SNWFLK.BP_DATABASE.getParameterId(), null, null, null), dbNames);
        versionWriter.saveOptions(bridgeOptions, Arrays.asList(new String[]{MBI_JDBC4.BP_PASSWORD.getParameterId()}));
        bridgeOptions.addOption(new BridgeOptionLiteral(MBI_SNWFLK.BP_DATABASE.getParameterId(), null, null, null), filterDbConn);
    }


    protected boolean isSchemaParameter(String id) {
        // Only the generic JDBC schema parameter id counts as a schema parameter.
        return id.equals(MBI_JDBC4.BP_SCHEMA_GENERIC.getParameterId());
    }

    @Override
    public DatabaseImporter getDatabaseImporter(String databaseType) throws MIRException {
        if (dbImporter == null) {
            dbImporter = new SnowflakeDatabaseImporter(this, options);
        }
        return dbImporter;
    }

    @Override
    protected BackupStreamWriter getBackupStreamWriter(File file, StreamingLoader dbVersionLoader) {
        return new SnowflakeBackupStreamWriter(file, dbVersionLoader);
    }

    @Override
    protected BackupStreamReader getBackupStreamReader(File backupFile) {
        return new SnowflakeBackupStreamReader(backupFile);
    }

    @Override
    protected DirectoryImporterAbstract getDirectoryImporter(BridgeOptions bridgeOptions, StreamingLoader directoryLoader) {
        // A new instance is returned on each call; the options and loader arguments are not used
        // here.
        return new SnowflakeDirectoryImporter();
    }
}
