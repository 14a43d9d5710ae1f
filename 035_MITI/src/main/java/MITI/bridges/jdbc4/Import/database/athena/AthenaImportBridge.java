/*
 * Configures an Amazon Athena import for the ImportBridge base. Bridge parameters become
 * AthenaImportOptions carrying a JDBC URL built from the region, access key id and S3 output
 * location. The class also supplies the Athena metadata importer, a schema-based directory
 * importer and the Athena data quality importer. The metadata importer is created once and then
 * reused.
 */
package MITI.bridges.jdbc4.Import.database.athena;

import MITI.MIRException;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.DualModelImport;
import MITI.bridges.jdbc4.Import.DataQuality.DataQualityJdbcImport;
import MITI.bridges.jdbc4.Import.DataQuality.IQuerySyntaxAdapter;
import MITI.bridges.jdbc4.Import.database.ImportBridge;
import MITI.bridges.jdbc4.Import.database.athena.mimb.AthenaDataQualityJdbcImport;
import MITI.bridges.jdbc4.Import.database.athena.mimb.AthenaImportOptions;
import MITI.bridges.jdbc4.Import.database.metadata.DatabaseImporter;
import MITI.bridges.jdbc4.Import.database.metadata.StreamingLoader;
import MITI.bridges.jdbc4.Import.database.mimb.IJDBConnectionOptions;
import MITI.bridges.jdbc4.Import.database.mimb.ImportOptions;
import MITI.bridges.jdbc4.Import.database.multimodel.DirectoryImporterAbstract;
import MITI.bridges.jdbc4.Import.database.multimodel.SchemaBasedDirectoryImporter;
import MITI.messages.MIRJdbcAmazonAthena.MBI_JDBCATHENA;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;

public class AthenaImportBridge extends ImportBridge implements DualModelImport
{
    private AthenaDatabaseImporter dbImporter = null;
    /**
     * The three %s slots take, in order, the region, the access key id and the S3 output location.
     */
    private static final String URL = "jdbc:awsathena://AwsRegion=%s;User=%s;S3OutputLocation=%s;LogLevel=0;";
    private static final String DRIVER = "com.simba.athena.jdbc.Driver";

    @Override
    protected ImportOptions createOptions(BridgeOptions options) throws MIRException {
        // Region, S3 location, id and secret are read with true as the second argument, while
        // tables, schemas and miscellaneous options are read with false.
        final String cS3Location, cId, cSecret, cTables, cSchemas, cOptions, cRegion;
        
        cRegion = options.getValue (MBI_JDBCATHENA.BP_REGION, true);
        cS3Location = options.getValue (MBI_JDBCATHENA.BP_S3_LOCATION, true);
        cId = options.getValue (MBI_JDBCATHENA.BP_ID, true);
        cSecret = options.getValue (MBI_JDBCATHENA.BP_SECRET, true);
        cTables = options.getValue (MBI_JDBC4.BP_TABLES, false);
        cSchemas = options.getValue (MBI_JDBC4.BP_SCHEMA_GENERIC, false);

        // The secret is not part of the URL; it is passed to the options as the password below.
        String cJdbcUrl = String.format(URL, cRegion, cId, cS3Location);

        final ImportOptions cImportOptions = new AthenaImportOptions(DRIVER, cJdbcUrl);

        cOptions = options.getValue(MBI_JDBCATHENA.BP_MISCELLANEOUS, false);
        
        cImportOptions.setUser(cId);
        cImportOptions.setPassword(cSecret);
        // The S3 output location is also stored as the catalog value of the options.
        cImportOptions.setCatalogs(cS3Location);
        cImportOptions.setSchemas(cSchemas);
        cImportOptions.setMiscellaneous(cOptions);
                    
        printJdbcUrlConstructedLogMessage(cImportOptions);
        // Schema and table filters built here feed the buildSchemaCondition and
        // buildTableCondition fragments used by AthenaDatabaseImporter.
        createFilters (cImportOptions, cSchemas, cTables);

        return cImportOptions;
    }

    protected boolean isSchemaParameter(String parameterId) {
        // True only for the generic schema parameter id.
        return parameterId.equals(MBI_JDBC4.BP_SCHEMA_GENERIC.getParameterId());
    }
    @Override
    public DatabaseImporter getDatabaseImporter(String modelName) throws MIRException {
        // Created from the inherited options on first call; later calls return the same instance
        // whatever modelName is.
        if( dbImporter == null )
            dbImporter = new AthenaDatabaseImporter(options);
        return dbImporter;
    }

    @Override
    protected DirectoryImporterAbstract getDirectoryImporter(BridgeOptions options, StreamingLoader streamingLoader) {
        // A new SchemaBasedDirectoryImporter is returned on each call; the streaming loader and
        // options are not used.
        return new SchemaBasedDirectoryImporter() ;
    }

    @Override
    protected DataQualityJdbcImport getDataQualityJdbcImport(IQuerySyntaxAdapter pSyntaxAdapter, IJDBConnectionOptions pOptions) {
        // Passes the syntax adapter and connection options straight to the Athena data quality
        // importer.
        return new AthenaDataQualityJdbcImport(pSyntaxAdapter, pOptions);
    }
}
