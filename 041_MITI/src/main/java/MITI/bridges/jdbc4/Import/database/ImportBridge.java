/*
 * Imports relational database metadata over JDBC, either as one model built from a live connection
 * or backup file, or as a directory tree of catalogs, schemas or procedures for browsing and
 * multi-model loading. Each entry point (run, browse, test, profile) first calls init, which
 * builds driver-specific options through the abstract createOptions and, in profiling mode,
 * replaces the schema and table filters. Subclasses supply createOptions, isSchemaParameter and
 * getDatabaseImporter; the other protected methods are hooks with defaults. With a restore path,
 * metadata comes from a BackupStreamReader and init is re-run with the options saved in the
 * backup; with a backup path, the loader is wrapped in a BackupStreamWriter that records options
 * and properties. The options field and the isRestore flag are instance state shared across these
 * calls.
 */
package MITI.bridges.jdbc4.Import.database;

import MITI.MIRException;
import MITI.bridges.concurrent.MIRThreadPoolManager;
import MITI.bridges.dataquality.DataQualityBridgeOptions;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.Browse;
import MITI.bridges.javabridge.DataProfiler;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelTest;
import MITI.bridges.javabridgeinterface.DataQualityOptions;
import MITI.bridges.jdbc4.Import.DataQuality.DataQualityJdbcImport;
import MITI.bridges.jdbc4.Import.DataQuality.DatabaseDataProfiler;
import MITI.bridges.jdbc4.Import.DataQuality.IQuerySyntaxAdapter;
import MITI.bridges.jdbc4.Import.backup.BackupStreamReader;
import MITI.bridges.jdbc4.Import.backup.BackupStreamWriter;
import MITI.bridges.jdbc4.Import.database.metadata.DatabaseImporter;
import MITI.bridges.jdbc4.Import.database.metadata.StreamingLoader;
import MITI.bridges.jdbc4.Import.database.metadata.connection.DatabaseEnvironmentImporter;
import MITI.bridges.jdbc4.Import.database.mimb.IJDBConnectionOptions;
import MITI.bridges.jdbc4.Import.database.mimb.ImportOptions;
import MITI.bridges.jdbc4.Import.database.mir.ModelProcessor;
import MITI.bridges.jdbc4.Import.database.multimodel.DirectoryImporterAbstract;
import MITI.bridges.jdbc4.Import.database.multimodel.IMultiModelBridge;
import MITI.bridges.jdbc4.Import.database.multimodel.IMultiModelDatabaseImporter;
import MITI.bridges.jdbc4.Import.database.objects.Catalog;
import MITI.bridges.jdbc4.Import.database.objects.Schema;
import MITI.bridges.profiles.ProfileIds;
import MITI.bridges.sqlfilter.SqlFilterParser;
import MITI.bridges.sqlfilter.SqlFilterPrinter;
import MITI.dataquality.MIRDataQualityManager;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.MiscParams;
import MITI.util.Tuple;
import MITI.util.log.MIRLogger;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public abstract class ImportBridge extends JavaBridge implements Browse, ModelTest, IMultiModelBridge, DataProfiler {
    /**
     * Static, so it is shared by every instance in the JVM; only browse sets it, and only to true.
     */
    public static boolean IsBrowseMode = false;
    /**
     * buildJdbcUrl treats a database name starting with this prefix as a complete URL.
     */
    protected static final String JDBC_URL_PREFIX = "jdbc:";
    /**
     * Native types given to schema entries in the browse tree: system schemas get the first, all
     * others the second.
     */
    protected static final String SYSTEM_SCHEMA = "System schema";
    protected static final String SCHEMA = "Schema";
    protected MIRLogger logger = null;
    /**
     * Null until init runs; each init call replaces it, and the restore path briefly sets it to
     * null before re-initialising from the backup.
     */
    protected ImportOptions options = null;
    /**
     * Set by buildJdbcUrl when the database name was already a full URL; nothing here clears it.
     */
    protected boolean isProvidedFullQualifiedURL = false;
    protected boolean isRestore = false;

    protected ImportBridge() {
    }

    @Override
    public boolean isMultiModel(BridgeOptions bridgeOptions) throws MIRException {
        // When a restore path is given, the backup's saved miscellaneous parameters replace the
        // live ones, so for "-restore f -multiModel" the answer depends only on whether the backup
        // was made with -multiModel or -model.split.
        MiscParams miscParams = MiscParams.parse(bridgeOptions.getValue(MBI_JDBC4.BP_MISCELLANEOUS, false));
        String restorePath = miscParams.getValue("-restore");
        if (restorePath != null) {
            BackupStreamReader reader = getBackupStreamReader(new File(restorePath));
            miscParams = MiscParams.parse(reader.loadOptions().getValue(MBI_JDBC4.BP_MISCELLANEOUS, false));
        }
        return miscParams.contains("-multiModel") || miscParams.contains("-model.split");
    }

    public ImportOptions getJdbcOptions() {
        return options;
    }


    /**
     * Called by init on every initialisation, so it must build fresh options from whatever bridge
     * options it receives, including those loaded from a backup.
     */
    protected abstract ImportOptions createOptions(BridgeOptions bridgeOptions) throws MIRException;

    public void init(BridgeOptions bridgeOptions) throws MIRException {
        logger = MIRLogger.getLogger();
        options = createOptions(bridgeOptions);
        // check for profile data import
        DataQualityBridgeOptions profileOptions = options.getProfileOptions();
        // Profiling mode can change caching and replace the filters the user supplied.
        if (profileOptions.isImportProfilngData()) {
            // Loading random samples turns cache clearing on.
            if (profileOptions.isSamplingEnabled() && profileOptions.isLoadRandomSamples()) {
                options.setCacheClearOn();
            }
            BLIB.DBG_DEBUG.log("Detected profiling data mode. Resetting schemas and tables filters ...");
            String schemasFilter = profileOptions.getProfiledSchemasFilter();
            String tablesFilter = profileOptions.getProfiledTablesFilter();
            // User filters survive when both profiled filters are empty; if only one is non-empty,
            // createFilters skips the empty one, leaving that filter as it was.
            boolean bothAreEmpty = schemasFilter.isEmpty() && tablesFilter.isEmpty();
            if (!bothAreEmpty) {
                createFilters(options, schemasFilter, tablesFilter);
                BLIB.DBG_DEBUG.log("Schemas filter was changed to [" + schemasFilter + "]");
                BLIB.DBG_DEBUG.log("Tables filter was changed to [" + tablesFilter + "]");
            }
        }
        // init passes the full connection string; the default getSSLOption returns false.
        boolean sslRequired = getSSLOption(options.getConnectionString());
        options.setSSLInitializeRequired(sslRequired);
    }

    /**
     * Profile id stamped on the metadata origin of browse results; run stamps getModelProfileId on
     * its model instead.
     */
    protected int getDirectoryProfileId() {
        return ProfileIds.RDBMS_RELATIONAL_DATABASE__BROWSING;
    }

    @Override
    public int getModelProfileId() {
        return ProfileIds.RDBMS_RELATIONAL_DATABASE__DATABASE;
    }

    public String getAutoCacheClearFlag() {
        return "";
    }

    /**
     * Validate database names
     */
    public Set<String> validateCatalogs(ImportOptions jdbcOptions, DatabaseImporter loader) throws MIRException {
        // LinkedHashSet keeps the server's catalog order and the requested order below, so results
        // are deterministic.
        LinkedHashSet<String> foundCatalogs = loader.getCatalogs().stream().map(Catalog::getName).collect(Collectors.toCollection(LinkedHashSet::new));
        LinkedHashSet<String> catalogs = jdbcOptions.getCatalogs();
        LinkedHashSet<String> targetCatalogs;
        if (!catalogs.isEmpty()) {
            // Requested catalogs are kept in the requested order, dropping any the server did not
            // report; for requested [A, B] and server [B, C] the target is [B].
            targetCatalogs = catalogs.stream().filter(foundCatalogs::contains)
                    .collect(Collectors.toCollection(LinkedHashSet<String>::new));
            BLIB.DBG_DEBUG.log("The Database* options is validated.");
        } else {
            BLIB.DBG_DEBUG.log("The Database* options is not provided. Loading all accessible databases from the server...");
            targetCatalogs = foundCatalogs;
        }
        // An empty target leaves the configured catalogs untouched, so a request matching no
        // server catalog returns the original request unchanged.
        if (targetCatalogs != null && !targetCatalogs.isEmpty()) {
            BLIB.DBG_DEBUG.log("Added to import " + targetCatalogs);
            jdbcOptions.setCatalogs(targetCatalogs);
        }
        return jdbcOptions.getCatalogs();
    }

    public MIRStoreModel run(BridgeOptions bridgeOptions) throws MIRException {
        // options is needed by every later step, so init must come first.
        init(bridgeOptions);
        DatabaseImporter dbImporter = null;
        StreamingLoader streamingLoader;
        final String restorePath = options.getRestorePath();
        if (restorePath != null) {
            isRestore = true;
            // create streaming loader from backup reader
            BackupStreamReader backupStreamReader = getBackupStreamReader(new File(restorePath));
            // Everything after this point, including the catalog, filters and profiling settings,
            // comes from the options saved in the backup; the passed bridge options only supplied
            // the restore path.
            options = null; // reset options before new init
            init(backupStreamReader.loadOptions());
            backupStreamReader.loadProperties();
            streamingLoader = backupStreamReader;
        } else {
            validateIsDatabaseOptionEmpty(options.getCatalog());
            // This importer only serves catalog validation; loadMetadata obtains a separate
            // importer from getDatabaseImporter to do the actual load.
            dbImporter = getDatabaseImporter(options.getCatalog());
            if (dbImporter.isCatalogSupported()) {
                validateCatalogs(options, dbImporter);
            }
            streamingLoader = loadMetadata(options.getCatalog());
            // Options and properties are written to the backup before the model is built, and the
            // writer then stands in as the loader.
            if (options.getBackupPath() != null) {  // wrap combined loader to backup metadata
                final BackupStreamWriter backupStreamWriter = getBackupStreamWriter(new File(options.getBackupPath()), streamingLoader);
                saveOptions(bridgeOptions, backupStreamWriter);
                backupStreamWriter.saveProperties();
                streamingLoader = backupStreamWriter;
            }
        }
        // The same model processor handles live, backup-writing and restored loaders, since all
        // are StreamingLoader instances.
        final MIRStoreModel model = getSingleModelProcessor(options).buildMIRModel(this, streamingLoader);
        model.getMetadataOrigin().setProfileId(getModelProfileId());
        // Profiling runs only when the root loader behind any backup wrapper is a multi-model
        // database importer.
        if (streamingLoader.getRootLoader() instanceof IMultiModelDatabaseImporter) {
            importProfilingData((IMultiModelDatabaseImporter) streamingLoader.getRootLoader(), model);
        }
        BLIB.DBG_DEBUG.log("Bridge is finished");
        return model;
    }

    /**
     * Factory hooks so subclasses can substitute their own backup reader or writer.
     */
    protected BackupStreamWriter getBackupStreamWriter(File file, StreamingLoader streamingLoader) {
        return new BackupStreamWriter(file, streamingLoader);
    }

    protected BackupStreamReader getBackupStreamReader(File file) {
        return new BackupStreamReader(file);
    }

    /**
     * Directory variant of run: the importer itself is the loader, no metadata is preloaded, and
     * schema validation is strict.
     */
    public MIRDirectoryStructureModel run(BridgeOptions bridgeOptions, MIRMixManager manager) throws MIRException {
        init(bridgeOptions);
        final DatabaseImporter dbImporter;
        StreamingLoader streamingLoader = null;
        final String restorePath = options.getRestorePath();
        if (restorePath != null) {
            isRestore = true;
            // create streaming loader from backup reader
            BackupStreamReader backupStreamReader = getBackupStreamReader(new File(restorePath));
            options = null; // reset options before new init
            init(backupStreamReader.loadOptions());
            backupStreamReader.loadProperties();
            streamingLoader = backupStreamReader;
        } else {
            dbImporter = getDatabaseImporter(options.getCatalog());
            if (dbImporter.isCatalogSupported()) {
                validateCatalogs(options, dbImporter);
            }
            // Fails with IllegalStateException when no schema passes validation, before any backup
            // is written.
            validateSchemas(dbImporter);
            streamingLoader = dbImporter;
            if (options.getBackupPath() != null) {  // wrap combined loader to backup metadata
                final BackupStreamWriter backupStreamWriter = getBackupStreamWriter(new File(options.getBackupPath()), streamingLoader);
                saveOptions(bridgeOptions, backupStreamWriter);
                backupStreamWriter.saveProperties();
                streamingLoader = backupStreamWriter;
            }
        }
        // The default getDirectoryImporter returns null, so a subclass used in this mode has to
        // override it.
        return getDirectoryImporter(bridgeOptions, streamingLoader).load(manager, this, streamingLoader);
    }

    protected void saveOptions(BridgeOptions bridgeOptions, final BackupStreamWriter backupStreamWriter) throws MIRException {
        // The password parameter id is passed as the list of options excluded from the saved
        // backup options.
        backupStreamWriter.saveOptions(
                bridgeOptions,
                Arrays.asList(MBI_JDBC4.BP_PASSWORD.getParameterId()));
    }

    protected void validateSchemas(DatabaseImporter dbImporter) throws MIRException {
        // The argument true is the same flag run uses when loading; test passes false.
        final Set<String> filteredSchemas = dbImporter.validateSchemaOption(dbImporter, true);
        if (filteredSchemas == null || filteredSchemas.isEmpty()) {
            throw new IllegalStateException();
        }
    }

    protected DirectoryImporterAbstract getDirectoryImporter(BridgeOptions bridgeOptions, StreamingLoader streamingLoader) throws MIRException {
        return null;
    }


    /**
     * No-op hook; run calls it with the catalog option before creating any importer.
     */
    protected void validateIsDatabaseOptionEmpty(String catalogOption) {
    }

    protected DatabaseDataProfiler getDatabaseDataProfiler(DatabaseEnvironmentImporter dbEnv, MIRStoreModel model, int threadsCount,
                                                           IQuerySyntaxAdapter querySyntaxAdapter, DataQualityBridgeOptions profileOptions,
                                                           boolean successOnNetworkErrors) {
        return new DatabaseDataProfiler(
                dbEnv, model, threadsCount, querySyntaxAdapter, profileOptions, successOnNetworkErrors);
    }

    /**
     * The importer must be both a DatabaseImporter and an IQuerySyntaxAdapter, because it is cast
     * to each below.
     */
    @Override
    public void importProfilingData(IMultiModelDatabaseImporter multiModelDatabaseImporter, MIRStoreModel model) throws MIRException {
        if (options.isImportProfilingData()) {
            BLIB.DBG_DEBUG.log("Profiling database tables ...");
            final DatabaseEnvironmentImporter dbEnv = ((DatabaseImporter) multiModelDatabaseImporter).getDatabaseEnvironment();
            final IQuerySyntaxAdapter querySyntaxAdapter = (IQuerySyntaxAdapter) multiModelDatabaseImporter;
            // Worker thread count is computed with "8" as the default value passed to the pool
            // manager.
            final DatabaseDataProfiler databaseDataProfiler = getDatabaseDataProfiler(
                    dbEnv, model, MIRThreadPoolManager.computeWorkerThreadsCount("8", false),
                    querySyntaxAdapter, options.getProfileOptions(), options.isSuccessOnNetworkErrors());
            databaseDataProfiler.setDataProfilingStatistic();
        }
    }

    @Override
    public DatabaseImporter loadMetadata(String databaseName) throws MIRException {
        BLIB.DBG_DEBUG.log("Importing metadata via live database connection ...");
        final DatabaseImporter dbImporter;
        dbImporter = getDatabaseImporter(databaseName);
        dbImporter.loadProperties();
        importFromDatabase(dbImporter, databaseName);
        return dbImporter;
    }

    protected ModelProcessor getSingleModelProcessor(ImportOptions jdbcOptions) {
        return new ModelProcessor(jdbcOptions);
    }

    private void importFromDatabase(DatabaseImporter dbImporter, String databaseName) throws
            MIRException {
        // The set returned by validateSchemaOption is passed straight in as the schemas to load;
        // the databaseName argument is not used in the load.
        dbImporter.loadMetadata(dbImporter.validateSchemaOption(dbImporter, true));
    }

    public MIRDirectoryStructureModel browse(String parameterId, BridgeOptions bridgeOptions) throws MIRException {
        // Set before init so option building can already see browse mode.
        IsBrowseMode = true;
        init(bridgeOptions);
        // Create tree model
        final MIRDirectoryStructureModel model;
        model = new MIRDirectoryStructureModel();
        model.setImportDate(MIRDate.getCurrentDate());

        final MIRMetadataOrigin metadataOrigin = generateMetadataOrigin();
        metadataOrigin.setProfileId(getDirectoryProfileId());
        model.addMetadataOrigin(metadataOrigin);

        // Three trees: schemas of the configured catalog, stored procedures, or, for any other
        // parameter, all catalogs on the server.
        if (isSchemaParameter(parameterId)) {
            final DatabaseImporter dbImporter = getDatabaseImporter(options.getCatalog());
            dbImporter.loadProperties();
            // The name is "host\db", or just db when the host name is empty; host "srv" and
            // database "sales" give "srv\sales".
            model.setName((dbImporter.getHostName().isEmpty() ? "" : dbImporter.getHostName() + "\\") + dbImporter.getDbName());
            if (model.getName().isEmpty()) {
                BLIB.DBG_DEBUG.log("Can't load host name or database name. The model name is initialized by a default velue.");
                model.setName("Database");
            }
            // browsing lists all schemas, so the schema filter is dropped
            options.setSchemasFilter(null);
            buildSchemaBrowse(bridgeOptions, dbImporter, model);
        } else if (isProceduresParameter(parameterId)) {
            final DatabaseImporter dbImporter = getDatabaseImporter(options.getCatalog());
            dbImporter.loadProperties();
            // Each tuple's obj1 becomes both entry name and native id, and obj2 its native type.
            final List<Tuple<String, String>> storedProcedures = dbImporter.getProcedureNames(false);
            // With no procedures, only a log message is written and the model keeps no name and no
            // content entries.
            if (storedProcedures == null || storedProcedures.isEmpty()) {
                MBI_JDBC4.MSG_OPERATIONS_LIST_LOAD_FAILED.log();
            } else {
                model.setName((dbImporter.getHostName().isEmpty() ? "" : dbImporter.getHostName() + "\\") + dbImporter.getDbName());
                for (final Tuple<String, String> storedProcedure : storedProcedures) {
                    createContent(storedProcedure.obj1, storedProcedure.obj1, storedProcedure.obj2, model);
                }
            }
        } else {
            // A null database name asks for an importer not tied to a catalog, so every catalog
            // can be listed.
            final DatabaseImporter dbImporter = getDatabaseImporter(null);
            dbImporter.loadProperties();
            final Set<String> catalogNames = dbImporter.getCatalogs().stream().map(Catalog::getName)
                    .collect(Collectors.toCollection(LinkedHashSet::new));
            if (catalogNames != null && !catalogNames.isEmpty()) {
                // The host name alone names the tree, falling back to "Database" when it is empty.
                model.setName(dbImporter.getHostName().isEmpty() ? "Database" : dbImporter.getHostName());
                for (String catalogName : catalogNames) {
                    createContent(catalogName, catalogName, "Database", model);
                }
            }
        }
        return model;
    }

    /**
     * Emptiness is checked on getAllSchemaNames, while the entries come from getSchemas.
     */
    protected void buildSchemaBrowse(BridgeOptions bridgeOptions, DatabaseImporter dbImporter, MIRDirectoryStructureModel model) throws MIRException {
        final Set<String> schemas = new HashSet<>();
        final Set<String> schemaList = dbImporter.getAllSchemaNames();
        if (schemaList == null || schemaList.isEmpty())
            MBI_JDBC4.MSG_SCHEMAS_LIST_LOAD_FAILED.log();
        else
            for (Schema schema : dbImporter.getSchemas()) {
                final String name = schema.getName();
                if (!schema.isSystem()) {
                    // Non-system names pass through quote, so a name like "my schema" appears as
                    // "'my schema'"; system schema names are added unquoted.
                    createContent(quote(name), quote(name), SCHEMA, model);
                }
                else
                    createContent(name, name, SYSTEM_SCHEMA, model); // Create a system schemas
            }
    }

    /**
     * Default false, so the procedure tree is only reachable in subclasses that override this.
     */
    protected boolean isProceduresParameter(String parameterId) {
        return false;
    }

    protected abstract boolean isSchemaParameter(String parameterId);

    /**
     * Names must be unique in the root folder: the first entry with a name wins and later ones are
     * only logged, so two procedures with the same obj1 yield one entry.
     */
    protected void createContent(String name, String nativeId, String nativeType, MIRDirectoryStructureModel model) {
        MIRStoreContent contentItem = null;
        if (model.getFolderContent(name) == null) {
            contentItem = new MIRStoreContent();
            contentItem.setName(name);
            contentItem.setNativeId(nativeId);
            contentItem.setNativeType(nativeType);
            model.addFolderContent(contentItem);
        } else
            BLIB.DBG_DEBUG.log("The " + name + " (" + nativeId + ") is duplicated and can not be added to root directory");
    }

    public abstract DatabaseImporter getDatabaseImporter(String databaseName) throws MIRException;

    /**
     * Succeeds only when the connection test passes and at least one schema survives validation.
     */
    public boolean test(BridgeOptions bridgeOptions) throws MIRException {
        MBI_JDBC4.MSG_TEST_EXECUTED.log();
        init(bridgeOptions);
        // System objects are switched on before the importer is created.
        options.setSystemObjectsImport();
        final DatabaseImporter dbImporter = getDatabaseImporter(options.getCatalog());
        boolean result;
        if (dbImporter.testConnection()) {
            dbImporter.loadProperties();
            // The argument false here differs from the true used by run and loadMetadata.
            result = !dbImporter.validateSchemaOption(dbImporter, false).isEmpty();

        } else {
            MBI_JDBC4.MSG_CONNECTION_TEST_FAILED.log();
            result = false;
        }
        return result;
    }

    /**
     * URL-encodes as UTF-8, so "a b&c" becomes "a+b%26c"; null or empty input, or an
     * UnsupportedEncodingException, returns the input unchanged.
     */
    public static String encode(String source) {
        try {
            if (source != null && !source.isEmpty())
                return URLEncoder.encode(source, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        return source;
    }

    public void initCommonOptions(ImportOptions jdbcOptions, BridgeOptions bridgeOptions) throws MIRException {
        // Index and stored-procedure settings change only when the bridge option is non-empty,
        // otherwise the defaults in jdbcOptions stay; keys are always imported.
        if (!bridgeOptions.getValue(MBI_JDBC4.BP_IMPORT_INDEXES).isEmpty())
            jdbcOptions.setImportIndexes(bridgeOptions.getBooleanValue(MBI_JDBC4.BP_IMPORT_INDEXES));
        if (!bridgeOptions.getValue(MBI_JDBC4.BP_STORED_PROCEDURE_DETAILS).isEmpty())
            jdbcOptions.setImportStoredProcedures(bridgeOptions.getValue(MBI_JDBC4.BP_STORED_PROCEDURE_DETAILS));
        jdbcOptions.setImportKeys(true);
    }

    /**
     * Compiled once and shared by every quote call.
     */
    final static Pattern validSymbolsPattern = Pattern.compile("[A-z0-9]+");

    // quotes names made of more than one block of valid symbols
    public static String quote(String input) {
        Matcher validSymbolsMatcher = validSymbolsPattern.matcher(input);
        int findedSymbolsBlock = 0;
        while (validSymbolsMatcher.find()) {
            findedSymbolsBlock++;
        }
        if (findedSymbolsBlock > 1) return String.format("'%s'", input.replace("'", "''"));
        else return input;
    }

    protected void printJdbcUrlConstructedLogMessage(ImportOptions jdbcOptions) {
        // The URL is logged only when hiding is off.
        if (!jdbcOptions.isJdbcStringHide()) {
            BLIB.DBG_DEBUG.log("Constructed URL: " + jdbcOptions.getConnectionString());
        }
    }

    /**
     * dbName is trimmed, so a value with surrounding spaces is still recognised as a full URL.
     */
    protected String buildJdbcUrl(String jdbcStringPrefix, String dbName, String HostNamePrefix, String HostName, String prefixName, String instance) {
        StringBuilder result = new StringBuilder();
        String ext = dbName.trim();
        // A full URL wins: the prefix, host and instance arguments are ignored and the flag is
        // set.
        if (ext.startsWith(JDBC_URL_PREFIX)) {
            isProvidedFullQualifiedURL = true;
            return ext;
        }
        result.append(jdbcStringPrefix);
        result.append(ext);
        if (HostNamePrefix != null && HostName != null) {
            result.append(HostNamePrefix).append(HostName.trim());
        }
        if (prefixName != null && instance != null) {
            result.append(prefixName);
            result.append(instance.trim());
        }
        return result.toString();
    }

    /**
     * Default hook; init passes the full connection string here.
     */
    protected boolean getSSLOption(String jdbcStringPrefix) {
        return false;
    }

    protected String buildJdbcUrl(String jdbcStringPrefix, String dbName) {
        return buildJdbcUrl(jdbcStringPrefix, dbName, null, null, null, null);
    }

    /**
     * Passing null as the isolation flag selects the schema printer without that setting; a null
     * or empty table filter leaves the current table filter in place.
     */
    public void createFilters(ImportOptions jdbcOptions, String schemaFilter, String tableFilter) {
        createSchemaFilters(jdbcOptions, schemaFilter, null);
        if (tableFilter != null && !tableFilter.isEmpty()) {
            jdbcOptions.setTableFilter(new SqlFilterPrinter(
                    new SqlFilterParser(tableFilter),
                    SqlFilterPrinter.TargetType.Table));
        }
    }

    /**
     * A null or empty schema filter changes nothing; otherwise the printer is built with or
     * without the isolation flag depending on whether importIsolated is null.
     */
    public void createSchemaFilters(ImportOptions jdbcOptions, String schemaFilter, Boolean importIsolated) {
        if (schemaFilter != null && !schemaFilter.isEmpty()) {
            if (importIsolated == null) {
                jdbcOptions.setSchemasFilter(new SqlFilterPrinter(
                        new SqlFilterParser(schemaFilter),
                        SqlFilterPrinter.TargetType.Schema
                ));
            } else {
                jdbcOptions.setSchemasFilter(new SqlFilterPrinter(
                        new SqlFilterParser(schemaFilter),
                        SqlFilterPrinter.TargetType.Schema,
                        importIsolated.booleanValue()));
            }

        }
    }

    protected DataQualityJdbcImport getDataQualityJdbcImport(IQuerySyntaxAdapter querySyntaxAdapter, IJDBConnectionOptions jdbcOptions) {
        return new DataQualityJdbcImport(querySyntaxAdapter, jdbcOptions);
    }

    public void profile(BridgeOptions bridgeOptions, DataQualityOptions dataQualityOptions) throws MIRException {
        init(bridgeOptions);
        // Same default worker count as the profiling done during run.
        int threadsCount = MIRThreadPoolManager.computeWorkerThreadsCount("8", false);
        DatabaseImporter dbImporter = getDatabaseImporter(getJdbcOptions().getCatalog());
        // The lambda captures this local, so it refers to the options built by this init call.
        ImportOptions jdbcOptions = options;
        MIRDataQualityManager.profile(dataQualityOptions, threadsCount,
                () -> getDataQualityJdbcImport(dbImporter, jdbcOptions));
    }
}
