/*
 * Turns the bridge parameters into Redshift import options, then supplies the importers that read
 * the database, reusing the PostgreSQL bridge for everything not overridden. createOptions picks
 * the JDBC URL: an IAM URL carrying the access keys when both keys are given, otherwise a plain
 * Redshift URL. getDatabaseImporter creates its importer on the first call, using the options
 * field, and returns that same object afterwards. getDirectoryImporter hands out a schema-based
 * directory importer.
 */
package MITI.bridges.jdbc4.Import.database.redshift;

import MITI.MIRException;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.DualModelImport;
import MITI.bridges.jdbc4.Import.database.metadata.DatabaseImporter;
import MITI.bridges.jdbc4.Import.database.metadata.StreamingLoader;
import MITI.bridges.jdbc4.Import.database.metadata.connection.DatabaseEnvironmentImporter;
import MITI.bridges.jdbc4.Import.database.mimb.ImportOptions;
import MITI.bridges.jdbc4.Import.database.multimodel.DirectoryImporterAbstract;
import MITI.bridges.jdbc4.Import.database.postgresql.PgSqlImportBridge;
import MITI.bridges.jdbc4.Import.database.redshift.metadata.RedShiftDatabaseImporter;
import MITI.bridges.jdbc4.Import.database.redshift.metadata.RedShiftSchemaBasedDirectoryImporter;
import MITI.bridges.jdbc4.Import.database.redshift.mimb.RedShiftImportOptions;
import MITI.bridges.sqlfilter.SqlFilterParser;
import MITI.bridges.sqlfilter.SqlFilterPrinter;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;
import MITI.messages.MIRJdbcRedShift.MBI_JDBCREDS;
import MITI.messages.MIRModelBridge.BLIB;

import java.sql.SQLException;

/**
 * RedShift database model import bridge.
 * 
 */
public class RedShiftImportBridge extends PgSqlImportBridge implements DualModelImport
{

    @Override
    protected ImportOptions createOptions(BridgeOptions options) throws MIRException {
        // Read bridge parameter values.
        String host = options.getValue(MBI_JDBCREDS.BP_HOST, true);
        // Only host and port are read with the second argument set to true.
        String port   = options.getValue(MBI_JDBCREDS.BP_PORT, true);
        String database = options.getValue(MBI_JDBCREDS.BP_DATABASE, false);
        String user = options.getValue(MBI_JDBCREDS.BP_USER, false);
        String password = options.getValue(MBI_JDBC4.BP_PASSWORD, false);
        String schema = options.getValue(MBI_JDBCREDS.BP_SCHEMA, false);
        String accessKeyId = options.getValue(MBI_JDBCREDS.BP_ACCESS_KEY_ID, false);    // AWS Access Key ID
        String secretAccessKey = options.getValue(MBI_JDBCREDS.BP_SECRET_ACCESS_KEY, false);    // AWS Secret Access Key
        String tables = options.getValue(MBI_JDBC4.BP_TABLES, false);
        String miscellaneous = options.getValue(MBI_JDBCREDS.BP_MISCELLANEOUS, false);

        // construct JDBC URL.
        String url;

        // The IAM form is chosen only when both the key ID and the secret are non-null and
        // non-empty; if either is missing, the plain URL is built and login relies on user and
        // password.
        if(accessKeyId != null && !accessKeyId.isEmpty() && secretAccessKey != null && !secretAccessKey.isEmpty())
        {
            if(host.toUpperCase().startsWith("jdbc:".toUpperCase()))
            {
                url = host;
            }
            else
            {
                url = "jdbc:redshift:iam://" + host + ":" + port + "/" + database + "?AccessKeyID=" + accessKeyId
                        + "&SecretAccessKey=" + secretAccessKey;
            }
        }
        else
        {
            url = buildJdbcUrl("jdbc:redshift://", host, ":", port, "/", database);
        }

        RedShiftImportOptions redShiftOptions = new RedShiftImportOptions("com.amazon.redshift.jdbc42.Driver", url);

        // Initialize common options.
        this.initCommonOptions(redShiftOptions, options);
        
        // The database parameter is also the catalog to load, and the same schema string is used
        // both as the schema list and as the schema filter below.
        redShiftOptions.setCatalogs(database);
        redShiftOptions.setSchemas(schema);
        
        redShiftOptions.setUser(user);
        redShiftOptions.setPassword(password);
        // Sequences and triggers are switched off for Redshift after the common options are set,
        // so these settings override whatever initCommonOptions chose.
        redShiftOptions.setIsLoadSequences(false);
        redShiftOptions.setIsLoadTriggers(false);
        
        redShiftOptions.setSchemasFilter(
        		new SqlFilterPrinter(
        				new SqlFilterParser(schema), SqlFilterPrinter.TargetType.Schema));

        redShiftOptions.setTableFilter(
        		new SqlFilterPrinter(
        				new SqlFilterParser(tables), SqlFilterPrinter.TargetType.Table));

        redShiftOptions.setMiscellaneous(miscellaneous);

        // Logged only after every option has been set.
        printJdbcUrlConstructedLogMessage(redShiftOptions);

        return redShiftOptions;
    }

    @Override
    public DatabaseImporter getDatabaseImporter(String mirObjectPath) throws MIRException {
        // Built once and cached in dbImporter; later calls return the cached importer whatever
        // mirObjectPath they pass.
        if (dbImporter == null) {
            DatabaseEnvironmentImporter importer;
            try {
                // Creating the environment importer may throw SQLException; it is rethrown as a
                // connection-failed MIRException that carries the connection string and the
                // driver's message.
                importer = new DatabaseEnvironmentImporter(options, DatabaseImporter.isRequireDatabaseConnection);
            } catch (SQLException e) {
                BLIB.DBG_DEBUG.log(new Object[]{"Can not load database version."});
                throw new MIRException(MBI_JDBC4.MSG_CONNECTION_FAILED.getMessage(new Object[]{
                        options.getConnectionString(), e.getMessage()}));
            }
            dbImporter = new RedShiftDatabaseImporter(options, importer);
        }
        return dbImporter;
    }

    /**
     * Returns a RedShift schema based directory importer.
     *
     * @param options  Bridge options.
     * @param loader   MBI JDBC streaming loader.
     * @return Directory importer.
     */
    @Override
    protected DirectoryImporterAbstract getDirectoryImporter(BridgeOptions options, StreamingLoader loader) {
        // Ignores both arguments and returns a new instance on every call.
        return new RedShiftSchemaBasedDirectoryImporter();
    }
}
