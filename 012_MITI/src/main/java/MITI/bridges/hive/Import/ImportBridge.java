/*
 * Shared base for Hive import bridges: subclasses supply the options, the database importer, the
 * model-item importer and the system type, while this class drives the connection test, schema
 * browsing, data profiling and single- or multi-model imports. Each public entry point calls init
 * first, which fills the shared options field from the bridge parameters, may swap the schema and
 * table filters for profiling ones, and loads a JDBC driver unless a restore path is set. A
 * single-model run feeds metadata from the live database or from a backup reader into
 * ModelProcessor, putting a backup writer in the importer's place when a backup path is set. A
 * multi-model run instead validates the schema list and builds one directory-structure node per
 * schema through the subclass's model-item importer. That run records each schema name in
 * localSchemas, which later model builds and getInternalConnections read.
 */
package MITI.bridges.hive.Import;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRConnectionManager;
import MITI.bridges.cache.MIMBCache;
import MITI.bridges.concurrent.MIRThreadPoolManager;
import MITI.bridges.dataquality.DataQualityBridgeOptions;
import MITI.bridges.jdbc4.Import.DataQuality.DataQualityJdbcImport;
import MITI.bridges.jdbc4.Import.DataQuality.DatabaseDataProfiler;
import MITI.bridges.jdbc4.Import.DataQuality.IQuerySyntaxAdapter;
import MITI.bridges.hive.Import.backup.HiveBackupStreamReader;
import MITI.bridges.hive.Import.backup.HiveBackupStreamWriter;
import MITI.bridges.jdbc4.Import.cache.CacheManager;
import MITI.bridges.jdbc4.Import.cache.DirectoryCacheManager;
import MITI.bridges.hive.Import.database.metadata.HiveStreamingLoader;
import MITI.bridges.hive.Import.database.multimodel.IMultiModelBridge;
import MITI.bridges.jdbc4.Import.database.multimodel.IMultiModelDatabaseImporter;
import MITI.bridges.hive.Import.database.multimodel.IMultiModelDirectoryImporter;
import MITI.bridges.hive.Import.database.multimodel.ModelItemImporter;
import MITI.bridges.hive.Import.objects.Schema;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.Browse;
import MITI.bridges.javabridge.DataProfiler;
import MITI.bridges.javabridge.DualModelImport;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelTest;
import MITI.bridges.javabridgeinterface.DataQualityOptions;
import MITI.bridges.profiles.ProfileIds;
import MITI.bridges.sqlfilter.JdbcSqlFilterPrinter;
import MITI.bridges.sqlfilter.SqlFilterParser;
import MITI.bridges.sqlfilter.SqlFilterPrinter;
import MITI.dataquality.MIRDataQualityManager;
import MITI.messages.MIRApacheHive.MBI_APCHHIVE;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.MiscParams;
import MITI.util.log.MIRLogger;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Abstract bridge that keeps per-run state in the options, localSchemas and hiveProfilingOptions
 * fields, so its methods rely on init and the run methods having filled them first.
 */
public abstract class ImportBridge extends JavaBridge implements Browse, ModelTest, DataProfiler, DualModelImport, IMultiModelBridge, IMultiModelDirectoryImporter{

    /**
     * Candidate driver class names, tried in this order by loadHiveJDBCDriver when
     * createHiveConnectionOptions passes them on and no subclass overrides
     * getJdbcDriverClassNamesList; the first that loads wins, so earlier entries take priority
     * when several are on the classpath.
     */
    public static String[] HIVE_DRIVERS = new String[]{
        "org.apache.hadoop.hive.jdbc.HiveDriver",
        "org.apache.hive.jdbc.HiveDriver",
        "com.simba.hive.jdbc41.HS2Driver",
        "com.cloudera.hive.jdbc4.HS2Driver",
        "com.cloudera.hive.jdbc41.HS2Driver",
        "com.amazon.hive.jdbc41.HS2Driver",
            
        "com.simba.spark.jdbc41.Driver",
        "com.simba.spark.jdbc.Driver",
        "com.databricks.client.jdbc.Driver"
    };

    /**
     * Static and public, and set again on every init from the metadata origin, so all bridge
     * instances in the JVM share the last value written.
     */
    public static String bridgeName = "";
    protected static final String JDBC_URL_PREFIX    = "jdbc:";
    
    private static final String SYSTEM_SCHEMA = "System schema";
    private static final String SCHEMA        = "Schema";
    
    /**
     * Both this and options stay null until init runs, so any method that reads them must run
     * after init.
     */
    protected MIRLogger logger = null;
    protected HiveImportOptions options = null;
    /**
     * Set only by profile, before it calls init, so that init swaps in the profiling filters;
     * nothing here sets it back to false.
     */
    private boolean isProfile = false;
    
    /**
     * Called by init to build the options from the bridge parameters; init reads getProfileOptions
     * and getRestorePath on the result straight away, so it must not return null.
     */
    protected abstract HiveImportOptions createOptions(BridgeOptions bridgeOptions) throws MIRException;
    protected abstract boolean isSchemaParameter(String parameterId);
    protected abstract DatabaseImporter getDatabaseImporter() throws MIRException;
    public abstract String getSystemType();
    
    
    /**
     * Supplies the importer that load uses to turn each schema into a directory-structure node and
     * to summarize connections.
     */
    protected abstract ModelItemImporter getHiveModelImporter();

    
    /**
     * Tries each candidate with Class.forName, which runs the class's static initializer; the
     * first class found is stored back into options as the chosen driver, and the loop stops
     * there. NoClassDefFoundError is caught as well as ClassNotFoundException, so a driver whose
     * own dependencies are missing is skipped just like an absent one. If no candidate loads, an
     * MIRException is thrown.
     */
    public static void loadHiveJDBCDriver(HiveImportOptions options) throws MIRException{
        boolean loaded = false;
        BLIB.DBG_DEBUG.log("Loading driver ...");
        for(String className: options.getDriversClassName()){
            try{
                BLIB.DBG_DEBUG.log("\ttrying '"+ className + "'");
                Class.forName(className);
                loaded = true;
                BLIB.DBG_DEBUG.log("Loaded.");
                options.setDriverClassName(className);
                break;
            }  catch (ClassNotFoundException e) {
                BLIB.DBG_DEBUG.log("\tfailed - class not found");
            }
            catch  (NoClassDefFoundError e) {
                BLIB.DBG_DEBUG.log("\tfailed - no class defined");
            }                
        }
        if(!loaded){
            throw new MIRException(MBI_APCHHIVE.MSG_LOAD_DRIVER_FAILED.getMessage());        
        }
    }

    
    /**
     * Subclasses can override this to change or reorder the driver candidates; the default returns
     * the shared static array itself.
     */
    protected String[] getJdbcDriverClassNamesList(){
        return HIVE_DRIVERS;
    }
    
    
    /**
     * Builds connection options directly from the raw bridge parameters, apart from createOptions;
     * callers use it to get a second option set for profiling connections. Besides building the
     * object, it sets JVM-wide system properties for Kerberos and the Hadoop home, which then hold
     * for every later connection in the process.
     */
    public HiveImportOptions createHiveConnectionOptions(BridgeOptions bridgeOptions) throws MIRException{
        String accessToken = bridgeOptions.getValue(MBI_APCHHIVE.BP_SECRET_AZURE_ACCESS_TOKEN_DATABRICKS, false);
        String connectionUrl = bridgeOptions.getValue(MBI_APCHHIVE.BP_HIVE_URL, false);
        String schemas = bridgeOptions.getValue(MBI_APCHHIVE.BP_HIVE_SCHEMA, false);
        String user = bridgeOptions.getValue(MBI_APCHHIVE.BP_HIVE_USER, false);
        String password = bridgeOptions.getValue(MBI_APCHHIVE.BP_PASSWORD, false);
        String kerberosConfigFile = bridgeOptions.getValue(MBI_APCHHIVE.BP_KERBEROS_CONFIG_FILE, false);
        String keytabFile = bridgeOptions.getValue(MBI_APCHHIVE.BP_KERBEROS_KEYTAB_FILE, false);
        String userProxy = bridgeOptions.getValue(MBI_APCHHIVE.BP_KERBEROS_USER_PROXY, false);
        
        String sedejars = bridgeOptions.getValue(MBI_APCHHIVE.BP_HIVE_SERDE_JARS, false);
        String workerThreads = bridgeOptions.getValue(BLIB.BP_WORKER_THREADS, false);
        
        HiveImportOptions options = new HiveImportOptions(getJdbcDriverClassNamesList(), connectionUrl, keytabFile, user, userProxy, password, accessToken);
        // The schema filter text is stored lowercased, e.g. 'Sales;HR' becomes 'sales;hr'.
        options.setSchemasText(schemas.toLowerCase());
        options.setSerDeJars(sedejars);
        options.setMaxWorkerThreads(workerThreads);
        // System properties are global, so this Kerberos configuration path also applies to
        // connections opened anywhere else in the JVM.
        System.setProperty("java.security.krb5.conf",kerberosConfigFile);
        String tempDriverDir = bridgeOptions.getValue(MBI_APCHHIVE.BP_JAVA_DRIVER_DIR, false);

        // Reads the HADOOP_HOME system property, not the environment variable; when that property
        // is absent, the driver directory parameter becomes hadoop.home.dir.
        String hadoop_home_dir = System.getProperty("HADOOP_HOME");
        if (hadoop_home_dir == null)
        {
            System.setProperty("hadoop.home.dir", tempDriverDir);
        }
        else
        {
            System.setProperty("hadoop.home.dir", hadoop_home_dir);
        }
     
        return options;
    }

    /**
     * May run twice in one run, the second time with options loaded from a backup, and each call
     * replaces the options field as a whole.
     */
    public void init(BridgeOptions bridgeOptions) throws MIRException {
        bridgeName = generateMetadataOrigin().getBridgeName();
        logger = MIRLogger.getLogger();
        options = createOptions(bridgeOptions);
        DataQualityBridgeOptions dqoptions = options.getProfileOptions();

        // In profiling mode, the filters from the data-quality options replace the import filters:
        // the schema text and schema printer are rebuilt from the profiled schemas filter, and the
        // table printer from the profiled tables filter.
        if(isProfile){
            BLIB.DBG_DEBUG.log("Detected profiling data mode. Resetting Hive import filters ...");
            String profiledSchemasFilter = dqoptions.getProfiledSchemasFilter();
            String profiledTablesFilter = dqoptions.getProfiledTablesFilter();
            
            options.setSchemasText(profiledSchemasFilter.toLowerCase());
            // The table filter uses the Hive-specific printer, while the schema filter below uses
            // the generic JDBC printer.
            HiveSqlFilterPrinter lTablePrinter = new  HiveSqlFilterPrinter(new SqlFilterParser(profiledTablesFilter), SqlFilterPrinter.TargetType.Table);
            options.setTablePrinter(lTablePrinter);
            BLIB.DBG_DEBUG.log("Schemas filter was changed to '" + profiledSchemasFilter + "'");
            JdbcSqlFilterPrinter lSchemaPrinter = new  JdbcSqlFilterPrinter(new SqlFilterParser(profiledSchemasFilter), SqlFilterPrinter.TargetType.Schema);
            options.setSchemaPrinter(lSchemaPrinter);
            BLIB.DBG_DEBUG.log("Tables filter was changed to '" + profiledTablesFilter + "'");
        }
        // A restore reads the saved metadata and opens no connection, so it needs no driver.
        if(options.getRestorePath() == null){
            loadHiveJDBCDriver(options);
        }
    }
    
    /**
     * Returns true when the miscellaneous parameter contains -multiModel or -model.split. When
     * -restore names a backup, the miscellaneous value saved in that backup is parsed instead, so
     * a restore follows the mode of the run that made the backup rather than the current flags.
     */
    @Override
    public boolean isMultiModel(BridgeOptions bridgeOptions) throws MIRException {
        MiscParams miscParams = MiscParams.parse(bridgeOptions.getValue(MBI_JDBC4.BP_MISCELLANEOUS, false));
        String backupPath = miscParams.getValue("-restore");
        if(backupPath != null){
            HiveBackupStreamReader reader = new HiveBackupStreamReader(new File(backupPath));
            miscParams = MiscParams.parse(reader.loadOptions().getValue(MBI_JDBC4.BP_MISCELLANEOUS, false));
        }
        return miscParams.contains("-multiModel") || miscParams.contains("-model.split") ;
    }    
    
    @Override
    public int getModelProfileId() {
        return ProfileIds.RDBMS_RELATIONAL_DATABASE__DATABASE;
    }
    
    /**
     * Shared by createMultiModel and loadMultiModel; ModelProcessor receives as local connections
     * the uppercased schema names that load has gathered into localSchemas so far.
     */
    private MIRStoreModel createModel(HiveStreamingLoader loader) throws MIRException{
        ModelProcessor lModelProcessor = new ModelProcessor(this, options);
        lModelProcessor.setLocalConnections(localSchemas);
        MIRStoreModel model = lModelProcessor.importMetadata(loader);
        model.getMetadataOrigin().setProfileId(getModelProfileId());
        return model; 
    }   

    @Override
    public MIRStoreModel createMultiModel(IMultiModelDatabaseImporter importer, MIRStoreContent content) throws MIRException {
        // The cast means the importer passed in must be a DatabaseImporter, or a
        // ClassCastException is thrown.
        return createModel((DatabaseImporter)importer);
    }
    
    private DatabaseImporter loadDatabaseImporter() throws MIRException{
            return getDatabaseImporter();
    }    

    /**
     * Schemes are initialized before metadata is loaded, and loadMetadata relies on this order.
     */
    private void importFromDatabase(DatabaseImporter dbImporter) throws MIRException{
        dbImporter.initSchemes();
        dbImporter.loadMetadata();
    }
 
    @Override
    public DatabaseImporter loadMetadata(String contentName) throws MIRException {
        DatabaseImporter dbImporter = getDatabaseImporter();
        if(options.isSchemaValidated()){
            dbImporter.setValidatedSchema(options.getSchemasText());
        }else{
            dbImporter.validateSchemaOption();
        }
        importFromDatabase(dbImporter);
        return dbImporter;
    }    
    
    /**
     * Separate connection options for profiling, built from the raw parameters; both run methods
     * and profile assign this field before the profiling code reads it.
     */
    HiveImportOptions hiveProfilingOptions = null;
   

    @Override
    public void importProfilingData(IMultiModelDatabaseImporter dbImporter, MIRStoreModel model) throws MIRException {
        try{
            if(options.isImportProfilingData()){
                BLIB.DBG_DEBUG.log("Profiling Hive tables ...");
                if(hiveProfilingOptions.getConnectionString().isEmpty()){
                     BLIB.DBG_DEBUG.log("Can't profiling Hive data ...");
                }
                loadHiveJDBCDriver(hiveProfilingOptions);
                HiveEnvironmentImporter environment = ((DatabaseImporter)dbImporter).createDatabaseEnvironment(hiveProfilingOptions);
                new DatabaseDataProfiler(
                    environment, 
                    model, 
                    MIRThreadPoolManager.computeWorkerThreadsCount("8", false), 
                    (IQuerySyntaxAdapter)dbImporter, 
                    options.getProfileOptions(), 
                    options.isSuccessOnNetworkErrors()
                    ).setDataProfilingStatistic();
            }
        }catch(Exception e ){
            BLIB.ERR_OPERATION_FAILED.log(":[profiling data were not imported]");
            e.printStackTrace(); 
        }
    }
    
    
    
    /**
     * Returns null instead of throwing when createHiveConnectionOptions raises an MIRException.
     */
    protected HiveImportOptions getDataProfilingConnectionOptions(BridgeOptions bridgeOptions){
        HiveImportOptions options=null;
        try {
            options = createHiveConnectionOptions(bridgeOptions);
        } catch (MIRException e) {
        }
        return options;
    }    
    
    /**
     * Uppercased schema names that load adds and hands to each ModelProcessor as local
     * connections; the set only grows, so names from earlier load calls on this instance remain in
     * it.
     */
    private Set<String> localSchemas = new HashSet<String>();
    
    /**
     * With a restore path, init runs again on the options stored in the backup, and the backup
     * reader itself becomes the metadata source. Otherwise the live importer is used, and a backup
     * writer built over it takes its place as the source when a backup path is set. Profiling runs
     * last, and only for a live database importer.
     */
    public MIRStoreModel runSingleModelImport(BridgeOptions bridgeOptions) throws MIRException {
        BLIB.DBG_DEBUG.log("Running Hive bridge single-model version");
        init(bridgeOptions);
        HiveStreamingLoader dbImporter = null;
        Set<String> listCachedSchemas = null;
        if(options.getRestorePath() != null){   
            HiveBackupStreamReader reader = new HiveBackupStreamReader(new File(options.getRestorePath()));
            init(reader.loadOptions());
            reader.loadProperties();
            dbImporter = reader;    
        }else{
            dbImporter = loadMetadata(null);
            if(dbImporter == null) return null;   
            
            if(options.getBackupPath() != null){
                HiveBackupStreamWriter writer = new HiveBackupStreamWriter(new File(options.getBackupPath()), dbImporter);
                writer.saveOptions(bridgeOptions, Arrays.asList(MBI_APCHHIVE.BP_PASSWORD.getParameterId(), MBI_APCHHIVE.BP_PASSWORD_META.getParameterId()));
                writer.saveProperties();
                dbImporter = writer;                
             }  
            // Marks the schema option as validated so that later loadMetadata calls reuse the
            // schema text.
            options.setIsSchemaValidated();
        }    
        
        ModelProcessor lModelProcessor = new ModelProcessor(this, options);
        lModelProcessor.setLocalConnections(localSchemas);
        MIRStoreModel lmodel = lModelProcessor.importMetadata(dbImporter);
        lmodel.getMetadataOrigin().setProfileId(getModelProfileId());
        
        // dbImporter may be a backup reader or writer at this point, so its root loader is tested
        // for a live database importer instead.
        if(dbImporter.getRootLoader() instanceof IMultiModelDatabaseImporter){
            hiveProfilingOptions = getDataProfilingConnectionOptions(bridgeOptions);
            importProfilingData((IMultiModelDatabaseImporter)dbImporter.getRootLoader(), lmodel);
        }
        BLIB.DBG_DEBUG.log("Bridge is finished");
        return  lmodel;
    }

    @Override
    public MIRStoreModel run(BridgeOptions bridgeOptions) throws MIRException {
        return runSingleModelImport(bridgeOptions);
    }
    
    /**
     * Suffix appended to the cache id; the default empty string adds nothing, and subclasses can
     * return a flag that makes their ids differ.
     */
    protected String getAutoCacheClearFlag(){
        return "";
    }
    
    /**
     * The cache id comes from the connection options plus the subclass flag, and the bridge name
     * is cut at its first semicolon, e.g. 'Hive;x' becomes 'Hive'.
     */
    protected MIMBCache getMIMBCache(MIRMetadataOrigin origin, HiveImportOptions options) throws MIRException{
        String cacheId = DirectoryCacheManager.buildCacheId(options);
        cacheId += getAutoCacheClearFlag();
        String bridgeName = origin.getBridgeName().replaceFirst(";.*", "");
        MIMBCache cache = new MIMBCache(bridgeName,cacheId, 1, 0);
        BLIB.DBG_DEBUG.log("Generated CacheId [" + cacheId + "]");
        return cache;
    }
    
    /**
     * Builds one directory-structure model for the whole connection, with one node per schema,
     * each made from a sub-loader scoped to that schema. A failure in one schema is logged and the
     * loop moves on to the next, but a critical error reported by a schema loader stops the loop.
     * The model is then summarized and saved through the mix manager; any exception there is
     * printed, and the partly built model, or null if construction failed, is still returned.
     */
    public MIRDirectoryStructureModel load(
            MIRMixManager mgr, 
            Set<String> schemaNames, 
            HiveStreamingLoader dbImporter) throws MIRException {
        
        MIRDirectoryStructureModel dModel = null ;
        // Copied into an insertion-ordered set so that schemas are processed in the caller's
        // iteration order.
        Set<String> listCachedSchemas = new LinkedHashSet<String>(schemaNames);
        // Stored uppercased, e.g. 'sales' becomes 'SALES'.
        listCachedSchemas.forEach((schemaName)->{localSchemas.add(schemaName.toUpperCase());});
        BLIB.DBG_DEBUG.log("Detected Hive local connections " + localSchemas);
         
        MIRMetadataOrigin origin = generateMetadataOrigin();
        origin.setProfileId(ProfileIds.RDBMS_RELATIONAL_DATABASE__SERVER); 
        // Both the modification time and the import date get this empty date, not the current
        // time.
        MIRDate modificationDate = ModelItemImporter.EMPTY_DATE;
        ModelItemImporter dbImporterModel = getHiveModelImporter();

        MIMBCache lMIMBCache = getMIMBCache(origin, options);
        try{
            dModel = new MIRDirectoryStructureModel();
            dModel.setType((byte) 4);
            dModel.setName(options.getConnectionString());
            dModel.addMetadataOrigin(origin);
            
            BLIB.DBG_DEBUG.log("Importing Hive schemas ...");
            for(String schemaName: listCachedSchemas){
                try{
                    // The shared options are narrowed to the current schema before its sub-loader
                    // is made, so after the loop they hold the last schema processed, not the
                    // original filter.
                    JdbcSqlFilterPrinter lTablePrinter = new  JdbcSqlFilterPrinter(new SqlFilterParser(schemaName), SqlFilterPrinter.TargetType.Schema);
                    options.setSchemaPrinter(lTablePrinter);
                    options.setSchemasText(schemaName);
                    BLIB.DBG_DEBUG.log("Start processing schema '" + schemaName +"' ");
                    
                    HiveStreamingLoader schemaLoader = dbImporter.subLoader(schemaName);
                    
                    dbImporterModel.createDirectoryStructureNode(mgr, lMIMBCache, dModel, schemaName, "SCHEMA", schemaLoader);
                    
                    if(schemaLoader.isCriticalExceptionOccurred() ){
                        BLIB.ERR_OPERATION_FAILED.log("The import process was terminted due to a critical error[s].");
                        break;
                    }
                     
                    BLIB.DBG_DEBUG.log("End processing schema '" + schemaName +"' ");
                }catch(Exception e){
                    MBI_APCHHIVE.ERR_MODEL_LOADING.log(e, schemaName, e.getMessage());
                    continue;
                }
            }
            
            // Reports how many schemas there were and how many were not served from cache, e.g. 10
            // schemas with 7 in cache gives 3.
            int allObjectsNumber = listCachedSchemas.size();
            int objectsWithoutCache = allObjectsNumber - CacheManager.getObjectsInCache();
            MBI_APCHHIVE.MSG_SCHEMAS_ARE_CHANGED.log(allObjectsNumber,objectsWithoutCache);

            dModel.setModificationTime(modificationDate);
            dModel.setImportDate(modificationDate);
            dbImporterModel.summarizeModelConnections(mgr, dModel, 2);
            mgr.saveDirectoryStructure(dModel);
        } catch(Exception e) {
            e.printStackTrace();
        }
        return dModel;
    }     
    
    /**
     * On a live run, a cache clear request turns off reuse of cached results, and
     * validateSchemaOption supplies the schema list. A restore instead takes the options,
     * properties and schema names from the backup. With a backup path, the schema names are saved
     * too and the writer becomes the loader. A null schema list ends the run with null before load
     * is called.
     */
    protected MIRDirectoryStructureModel runMultiModelImport(BridgeOptions bridgeOptions, MIRMixManager mgr) throws MIRException {
        BLIB.DBG_DEBUG.log("Running Hive bridge multi-model version");
        init(bridgeOptions);
        HiveStreamingLoader dbImporter = null;
        Set<String> listCachedSchemas = null;
        if(options.getRestorePath() != null){   
            HiveBackupStreamReader reader = new HiveBackupStreamReader(new File(options.getRestorePath()));
            init(reader.loadOptions());
            reader.loadProperties();
            listCachedSchemas = new LinkedHashSet<String>(reader.loadSchemaNames()); 
            dbImporter = reader;    
        }else{
            // Set through a static call, so it applies to every CacheManager user in the process.
            CacheManager.setUseCachedResults(!options.isCacheClear());
            DatabaseImporter dbImporterLocal = loadDatabaseImporter();
            listCachedSchemas =  dbImporterLocal.validateSchemaOption();
            hiveProfilingOptions = getDataProfilingConnectionOptions(bridgeOptions);
            dbImporter = dbImporterLocal;
            if(options.getBackupPath() != null){
                HiveBackupStreamWriter writer = new HiveBackupStreamWriter(new File(options.getBackupPath()), dbImporterLocal);
                writer.saveOptions(bridgeOptions, Arrays.asList(MBI_APCHHIVE.BP_PASSWORD.getParameterId(), MBI_APCHHIVE.BP_PASSWORD_META.getParameterId()));
                writer.saveProperties();
                writer.saveSchemaNames(listCachedSchemas);
                dbImporter = writer;                
             }
            options.setIsSchemaValidated();
        }    

        if(listCachedSchemas == null) return null;
        return load(mgr, listCachedSchemas, dbImporter);
    }    

    @Override
    public MIRDirectoryStructureModel run(BridgeOptions bridgeOptions, MIRMixManager mgr) throws MIRException {
        return runMultiModelImport(bridgeOptions, mgr);
    }
    
    /**
     * Profile id given to the metadata origin of browse results, which differs from the ids used
     * for imported models.
     */
    protected int getDirectoryProfileId(){
        return ProfileIds.RDBMS_RELATIONAL_DATABASE__BROWSING;
    }
    
    /**
     * Adds a folder entry whose name and native id are both the schema name; the native type tells
     * system schemas apart from ordinary ones.
     */
    protected void createContent(String storeId, String nativeType, MIRDirectoryStructureModel dModel){
        MIRStoreContent schema = new MIRStoreContent();
        schema.setName(storeId);
        schema.setNativeId(storeId);
        schema.setNativeType(nativeType);
        dModel.addFolderContent(schema);
    }  
    
    @Override
    public MIRDirectoryStructureModel browse(String contentId, BridgeOptions bridgeOptions) throws MIRException{
        init(bridgeOptions);

        Set<String> schemaNames = new HashSet<String>();
        
        MIRDirectoryStructureModel dbServer = null;
      
        dbServer = new MIRDirectoryStructureModel();
        dbServer.setImportDate(MIRDate.getCurrentDate());
        MIRMetadataOrigin origin= generateMetadataOrigin();
        origin.setProfileId(getDirectoryProfileId());
        dbServer.addMetadataOrigin(origin);
        
        DatabaseImporter dbImporter = getDatabaseImporter();
        Set<?> schemas = dbImporter.getAllSchemaNames(); 
        if(schemas == null || schemas.isEmpty()){
            MBI_APCHHIVE.MSG_SCHEMAS_LIST_LOAD_FAILED.log();
        }else{
            dbServer.setName((dbImporter.getHostName().isEmpty() ? "" : dbImporter.getHostName() + "\\") + dbImporter.getDbName());
            for(Schema schema: dbImporter.getSchemas()){              
                String storeId = ((Schema)schema).getName();
            	if(!((Schema)schema).isSystem()){
                    createContent(storeId, SCHEMA, dbServer);
            	}else{
                    createContent(storeId, SYSTEM_SCHEMA, dbServer);
            	}
            }
        }
        return dbServer;
    }
    
    @Override
    public boolean test(BridgeOptions bridgeOptions) throws MIRException{
        MBI_APCHHIVE.MSG_TEST_EXECUTED.log();
        init(bridgeOptions);
        DatabaseImporter dbImporter = getDatabaseImporter();
        if(dbImporter.testConnection()){
            return true;
        }else{
            MBI_APCHHIVE.MSG_CONNECTION_TEST_FAILED.log();
            return false;
        }
    }
    
    @Override
    public void profile(BridgeOptions bridgeOptions, DataQualityOptions profileOptions) throws MIRException {
        this.isProfile = true;
        init(bridgeOptions);
        int workerThreads = MIRThreadPoolManager.computeWorkerThreadsCount("8", false);
        DatabaseImporter dbImporter = getDatabaseImporter();
        this.hiveProfilingOptions = getDataProfilingConnectionOptions(bridgeOptions);
        loadHiveJDBCDriver(hiveProfilingOptions);
        MIRDataQualityManager.profile(profileOptions, workerThreads, () -> { return new DataQualityJdbcImport(dbImporter, hiveProfilingOptions); });
    }

    @Override
    public MIRStoreModel loadMultiModel(HiveStreamingLoader loader, MIRStoreContent content) throws MIRException {
        return createModel(loader);
    }

    @Override
    public void updateMultiModel(IMultiModelDatabaseImporter import1, MIRStoreContent content, MIRStoreModel model)
            throws MIRException {
        // Imports into the existing model it is given instead of creating one; the importer must
        // be a DatabaseImporter for the cast to succeed.
        new ModelProcessor(this, options, model).importMetadata((DatabaseImporter)import1);
    }  
    
    /**
     * The same miscellaneous text goes into the options and into a static
     * MIRConnectionManager.init call.
     */
    public void setMiscellaneous(BridgeOptions bridgeOptions, HiveImportOptions options) throws MIRException {
        String misc = bridgeOptions.getValue(MBI_APCHHIVE.BP_MISCELLANEOUS, false);
        options.setMiscellaneous(misc);
        MIRConnectionManager.init(misc);
    }
    
    public HiveImportOptions getOptions(){
        return options;
    }
    
    /**
     * Matches both CRLF and LF line breaks.
     */
    private static final Pattern newLinesPattern = Pattern.compile("\r\n|\n", Pattern.MULTILINE);
    private static final Pattern delimPattern    = Pattern.compile(";;", Pattern.MULTILINE);
    
    /**
     * Normalizes the schema filter into semicolon-separated entries: each line break becomes a
     * semicolon, then each ';;' collapses to one, e.g. 'a;\nb' becomes 'a;;b' and then 'a;b', and
     * 'a\r\nb' becomes 'a;b'. A single pass leaves ';;;' as ';;'. Null or empty text is left as it
     * is.
     */
    protected void preProcessSchemaOption() throws MIRException{
        String schemas = options.getSchemasText();
        if(schemas != null && !schemas.isEmpty()){
            schemas = newLinesPattern.matcher(schemas).replaceAll(";");
            schemas = delimPattern.matcher(schemas).replaceAll(";");
            BLIB.DBG_DEBUG.log("Using Schema filter entries ["+schemas+"]");
            options.setSchemasText(schemas);
        }
    }

    @Override
    public Set<String> getInternalConnections() {
        return localSchemas;
    }
}
