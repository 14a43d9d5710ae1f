/*
 * Imports Cloud Spanner metadata over JDBC. createOptions turns the bridge parameters into
 * ImportOptions, taking the connection URL from the -jdbc.url miscellaneous option or else
 * assembling it from project, instance, database and key. getDatabaseImporter creates a
 * SpannerDatabaseImporter over the bridge's options. browse calls init first, then uses that
 * importer to list schemas into a directory model. Multi-model harvesting goes through a
 * schema-based directory importer.
 */
package MITI.bridges.jdbc4.Import.database.spanner;

import MITI.MIRException;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.DualModelImport;
import MITI.bridges.jdbc4.Import.database.ImportBridge;
import MITI.bridges.jdbc4.Import.database.metadata.DatabaseImporter;
import MITI.bridges.jdbc4.Import.database.metadata.StreamingLoader;
import MITI.bridges.jdbc4.Import.database.mimb.ImportOptions;
import MITI.bridges.jdbc4.Import.database.multimodel.DirectoryImporterAbstract;
import MITI.bridges.jdbc4.Import.database.multimodel.SchemaBasedDirectoryImporter;
import MITI.bridges.jdbc4.Import.database.objects.Schema;
import MITI.bridges.sqlfilter.SqlFilterParser;
import MITI.bridges.sqlfilter.SqlFilterPrinter;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;
import MITI.messages.MIRJdbcSpanner.MBI_JDBCSPANNER;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRMetadataOrigin;
import MITI.util.MiscParams;

import java.util.Collection;
import java.util.Set;

/**
 * JdbcSpanner import bridge.
 */
public class SpannerImportBridge extends ImportBridge implements DualModelImport {
    /**
     * Driver class name passed to ImportOptions together with the chosen URL.
     */
    public static final String DRIVER    = "com.google.cloud.spanner.jdbc.JdbcDriver";
    /**
     * Key looked up in the miscellaneous string; a non-empty value there replaces the URL built
     * from the separate parameters.
     */
    public static final String MISC_JDBC_URL     = "-jdbc.url";

    private SpannerDatabaseImporter dbImporter = null;
    /**
     * Set by createOptions and returned by getBridgeOptions, so it is null until createOptions has
     * run.
     */
    private BridgeOptions imvBridgeOptions;
    
	public BridgeOptions getBridgeOptions() {
		return this.imvBridgeOptions;
	}
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected ImportOptions createOptions(final BridgeOptions bridgeOptions) throws MIRException {
       
        this.imvBridgeOptions = bridgeOptions;
        //Mandatory parameters
        String project  = bridgeOptions.getValue(MBI_JDBCSPANNER.BP_PROJECT, true);
        String instance = bridgeOptions.getValue(MBI_JDBCSPANNER.BP_INSTANCE, true);
        String database = bridgeOptions.getValue(MBI_JDBCSPANNER.BP_DATABASE, true);
        
        //Optional parameters
        String tables = bridgeOptions.getValue(MBI_JDBC4.BP_TABLES, false);
        String key     = bridgeOptions.getValue(MBI_JDBCSPANNER.BP_KEY, false);
        String misc    = bridgeOptions.getValue(MBI_JDBCSPANNER.BP_MISCELLANEOUS, false);
        String jdbcUrl =  MiscParams.parse(misc).getValue(MISC_JDBC_URL);
        // A URL from the miscellaneous options wins; one is assembled only when it is absent or
        // empty. For example project p, instance i, database d and key k.json give
        // jdbc:cloudspanner:/projects/p/instances/i/databases/d;credentials=k.json.
        if (jdbcUrl==null || jdbcUrl.isEmpty()) {
        	jdbcUrl = buildJdbcUrl("",project,"",instance,key,database);
        }
        
        //Initialize the options
        final ImportOptions options = new ImportOptions(DRIVER, jdbcUrl);
        initCommonOptions(options, bridgeOptions);

        // The key value is also stored as the password on the options.
        options.setPassword(key);
        options.setMiscellaneous(misc);
        
        // By this point the options already carry the chosen URL and the common settings.
        printJdbcUrlConstructedLogMessage(options);
        // Table filter.
        options.setTableFilter(new SqlFilterPrinter(new SqlFilterParser(tables), SqlFilterPrinter.TargetType.Table));

        return options;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean isSchemaParameter(final String parameterID) {
        // Only the generic schema parameter makes browse list schemas; any other parameter ID
        // gives false.
        return parameterID.equals(MBI_JDBC4.BP_SCHEMA_GENERIC.getParameterId());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public DatabaseImporter getDatabaseImporter(String dbName) throws MIRException {
        // The name argument is not used; each call builds a fresh importer over the current
        // options and replaces the one held in the field.
        dbImporter = new SpannerDatabaseImporter(this, options);
        return dbImporter;
    }
    
    @Override
    protected String buildJdbcUrl(String host, String serviceAccount, String port, String database,String key, String miscURL)
    {
    	// Positions, not parameter names, decide the segments. As createOptions calls it, the
    	// second argument fills the project slot, the fourth the instance slot and the sixth the
    	// database slot. An empty key adds no credentials suffix.
    	StringBuilder res = new StringBuilder();
    	res.append("jdbc:cloudspanner:/projects/");
    	res.append(serviceAccount);
    	res.append("/instances/");
    	res.append(database);
    	res.append("/databases/");
    	res.append(miscURL);
    	res.append(key.isEmpty()?"":";credentials="+key);
    		
    	return res.toString();
    }
    
    @Override
    public MIRDirectoryStructureModel browse(final String parameter, final BridgeOptions bridgeOptions) throws MIRException {
        // The flag is set before init runs, and options is read only after init has been called.
        IsBrowseMode = true;

        // Initialize the bridge for the provided options.
        init(bridgeOptions);

        DatabaseImporter dbImporter = null;
        MIRDirectoryStructureModel dirModel = new MIRDirectoryStructureModel();
        dirModel.setName("Browser");
        dirModel.setImportDate(MIRDate.getCurrentDate());
        MIRMetadataOrigin metadataOrigin = generateMetadataOrigin();
        metadataOrigin.setProfileId(getDirectoryProfileId());
        dirModel.addMetadataOrigin(metadataOrigin);

        // For any other parameter the returned model holds only the name Browser, the import date
        // and the metadata origin.
        if (isSchemaParameter(parameter)) {
            dbImporter = getDatabaseImporter(options.getCatalog());
            dbImporter.loadProperties();
            // The schema filter is cleared after the properties load and before the schema names
            // are fetched.
            options.setSchemasFilter(null);
            Set<String> allSchemas = dbImporter.getAllSchemaNames();
            // A null or empty name set only logs a message; the model keeps the name Browser and
            // gets no content.
            if (allSchemas == null || allSchemas.isEmpty()) {
                MBI_JDBC4.MSG_SCHEMAS_LIST_LOAD_FAILED.log();
            } else {
                // With host h and database d the model is named h\d; an empty host name leaves
                // just d.
                dirModel.setName(((dbImporter.getHostName().isEmpty()) ? "" : dbImporter.getHostName() + "\\") + dbImporter.getDbName());
                for (Schema schema : (Collection<Schema>) (Collection) dbImporter.getSchemas()) {
                    String schemaName = schema.getName();
                    String schemaFullName = schema.getName();
                    // Each schema becomes one entry that uses its plain name as both name and full
                    // name, typed System schema when the schema is flagged as a system one.
                    if (!schema.isSystem()) {
                        createContent(schemaName, schemaFullName, "Schema", dirModel);
                    } else {
                        createContent(schemaName, schemaFullName, "System schema", dirModel);

                    }
                }               
            }
        }

        return dirModel;
    }
      
    @Override
    protected DirectoryImporterAbstract getDirectoryImporter(BridgeOptions pBridgeOptions, StreamingLoader ptStreamingLoader) {
    	// Both arguments are ignored; every call returns a new schema-based importer.
    	return new SchemaBasedDirectoryImporter();
    }
}
