/*
 * Adapts the generic JDBC import bridge to BigQuery. It turns bridge parameters into driver
 * options, rebuilds the database importer whenever the active project changes, lists datasets for
 * browsing, and supplies BigQuery-specific directory and backup writers. getDatabaseImporter casts
 * the inherited options to the GoogleBQImportOptions that createOptions builds, so it relies on
 * those options having come from createOptions. The project list doubles as the catalog list, and
 * validateCatalogs returns it unchecked.
 */
package MITI.bridges.jdbc4.Import.database.bigquery;

import MITI.MIRException;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.DualModelImport;
import MITI.bridges.jdbc4.Import.backup.BackupStreamWriter;
import MITI.bridges.jdbc4.Import.database.bigquery.backup.BigQueryStreamWriter;
import MITI.bridges.jdbc4.Import.database.bigquery.metadata.BigQueryDatabaseImporter;
import MITI.bridges.jdbc4.Import.database.bigquery.mimb.GoogleBQImportOptions;
import MITI.bridges.jdbc4.Import.database.jdbc.JdbcImportBridge;
import MITI.bridges.jdbc4.Import.database.metadata.DatabaseImporter;
import MITI.bridges.jdbc4.Import.database.metadata.StreamingLoader;
import MITI.bridges.jdbc4.Import.database.mimb.ImportOptions;
import MITI.bridges.jdbc4.Import.database.mimb.JdbcImportOptions;
import MITI.bridges.jdbc4.Import.database.multimodel.DirectoryImporterAbstract;
import MITI.bridges.jdbc4.Import.database.objects.Schema;
import MITI.bridges.sqlfilter.JdbcSqlFilterPrinter;
import MITI.bridges.sqlfilter.SqlFilterParser;
import MITI.bridges.sqlfilter.SqlFilterPrinter;
import MITI.messages.MIRGoogleBigQuery.MBI_GOOG_BQ;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRDirectoryStructureModel;

import java.io.File;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class BigQueryImportBridge extends JdbcImportBridge implements DualModelImport {


    /**
     * The key file counts as a PKCS12 certificate only by its ".p12" suffix, and the check is
     * case-sensitive, so "KEY.P12" does not match.
     */
    private boolean isPKCS12Certificate(final String clientSecretString) {
        return clientSecretString.endsWith(".p12");
    }

    @Override
    protected ImportOptions createOptions(final BridgeOptions options) throws MIRException {
        final String credentialsString = options.getValue(MBI_GOOG_BQ.BP_KEY_FILE, false);
        // Passes true as the second argument only for a .p12 key file, as the project id lookup
        // always does.
        final String serviceClientId = options.getValue(MBI_GOOG_BQ.BP_BQ_SERVICE_CLIENT_ID, isPKCS12Certificate(credentialsString));
        final String projectNames = options.getValue(MBI_GOOG_BQ.BP_PROJECT_ID, true);
        final String datasetId = options.getValue(MBI_GOOG_BQ.BP_DATASET_ID, false);
        final String allDatasetIds = options.getValue(MBI_GOOG_BQ.BP_MISCELLANEOUS, false);
        final String location = options.getValue(MBI_GOOG_BQ.BP_LOCATIONS, false);

        // The project parameter may list several projects separated by commas or semicolons, and
        // the first trimmed entry becomes the connection project, e.g. " p1 ; p2" gives "p1". An
        // empty first entry, as in ",p2" or an empty value, is rejected below.
        final String projectName = projectNames.split("[,;]")[0].trim();
        if (projectName.isEmpty()) {
            throw new MIRException("Wrong project id. Please fix and try again.");
        }

        final JdbcImportOptions importOptions = new GoogleBQImportOptions(
                "com.simba.googlebigquery.jdbc42.DataSource", serviceClientId, credentialsString, projectName, location);
        initCommonOptions(importOptions, options);
        // 'AdditionalProjects' option is a list of all projects used in Import.
        importOptions.addDriverOption("AdditionalProjects", projectNames.replaceAll(";", ","));
        // The full, unsplit project list becomes the catalog set. The dataset value serves both as
        // the schema list and, parsed as a SQL-style filter, as the schema filter.
        importOptions.setCatalogs(projectNames);
        importOptions.setSchemas(datasetId);
        importOptions.setSchemasFilter(new JdbcSqlFilterPrinter(new SqlFilterParser(datasetId), SqlFilterPrinter.TargetType.Schema));
        importOptions.setMiscellaneous(allDatasetIds);
        // Triggers, keys, public synonyms and sequences are switched off for every BigQuery
        // import.
        importOptions.setIsLoadTriggers(false);
        importOptions.setImportKeys(false);
        importOptions.setImportPublicSynonyms(false);
        importOptions.setIsLoadSequences(false);

        return importOptions;
    }

    /**
     * Returns the configured catalogs as they are, without asking the importer which projects
     * exist.
     */
    @Override
    public Set<String> validateCatalogs(ImportOptions options, final DatabaseImporter importer) throws MIRException{
       return options.getCatalogs();
    }

    @Override
    public DatabaseImporter getDatabaseImporter(String projectId) throws MIRException{
        // Each call points the shared options at the given project and builds a new importer,
        // which replaces dbImporter and is returned.
        BLIB.DBG_DEBUG.log("The project was changed to '" + projectId + "'");
        ((GoogleBQImportOptions)options).resetProjectId(projectId);
        printJdbcUrlConstructedLogMessage(options);
        try {
            // A failed BigQuery connection is reported as an 'IllegalStateException'.
            dbImporter = new BigQueryDatabaseImporter(this, options);
        } catch (IllegalStateException e) {
            // Only the exact message "Cannot create db connection." becomes the localized
            // connection-failed message; any other message is passed through unchanged.
            if(e.getMessage().equals("Cannot create db connection.")){
                throw new MIRException(MBI_GOOG_BQ.MSG_BQ_CONNECTION_FAILED.getMessage());
            }else{
                throw new MIRException(e.getMessage());
            }
        }
        return dbImporter;
    }

    @Override
    protected boolean isSchemaParameter(String name) {
        // Only the dataset parameter counts as a schema parameter.
        return name.equals(MBI_GOOG_BQ.BP_DATASET_ID.getParameterId());
    }

    /**
     * Schema validation is skipped entirely for BigQuery.
     */
    @Override
    protected void validateSchemas(DatabaseImporter importer) throws MIRException {}


    @Override
    protected void buildSchemaBrowse(BridgeOptions options, DatabaseImporter importer, MIRDirectoryStructureModel model) throws MIRException {
        final Set<String> subtreeColumns = new HashSet<>();
        // The browse set serves only as a guard: when it is null or empty, nothing is added and a
        // load-failure message is logged; otherwise the entries come from importer.getSchemas().
        final Set<String> allSchemas = ((BigQueryDatabaseImporter)importer).getAllSchemaNamesForBrowse();
        if (allSchemas != null && (!allSchemas.isEmpty())){
            // add existing schemas
            for (final Schema schema : (Collection<Schema>) (Collection) importer.getSchemas()) {
                final String schemaName = schema.getName();

                // Non-system schemas are added under their quoted name with the label "Schema",
                // while system schemas keep their raw name.
                if (schema.isSystem() == false) {
                    final String quotedSchemaName = quote(schemaName);
                    createContent(quotedSchemaName, quotedSchemaName, "Schema", model);
                } else {
                    createContent(schemaName, schemaName, "System schema", model);
                }
            }
        } else {
            MBI_JDBC4.MSG_SCHEMAS_LIST_LOAD_FAILED.log();
        }
    }

    @Override
    protected DirectoryImporterAbstract getDirectoryImporter(BridgeOptions options, StreamingLoader loader) {
        return new BigQueryDirectoryImporter();
    }

    @Override
    protected BackupStreamWriter getBackupStreamWriter(File backupDir, StreamingLoader loader) {
        return new BigQueryStreamWriter(backupDir, loader);
    }

}
