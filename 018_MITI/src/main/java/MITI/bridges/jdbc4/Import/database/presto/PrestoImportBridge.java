/*
 * Connects the Presto import to the generic JDBC import bridge. createOptions turns bridge
 * parameters into ImportOptions holding a jdbc:presto URL plus schema and table filters.
 * getDatabaseImporter builds a PrestoDatabaseImporter bound to one catalog. browse lists either
 * the schemas of the configured catalog or the available catalogs into a directory model.
 * Directory imports are handled by a catalog-based directory importer.
 */
package MITI.bridges.jdbc4.Import.database.presto;

import MITI.MIRException;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.DualModelImport;
import MITI.bridges.jdbc4.Import.database.ImportBridge;
import MITI.bridges.jdbc4.Import.database.metadata.DatabaseImporter;
import MITI.bridges.jdbc4.Import.database.metadata.StreamingLoader;
import MITI.bridges.jdbc4.Import.database.mimb.ImportOptions;
import MITI.bridges.jdbc4.Import.database.multimodel.CatalogBasedDirectoryImporter;
import MITI.bridges.jdbc4.Import.database.multimodel.DirectoryImporterAbstract;
import MITI.bridges.jdbc4.Import.database.objects.Catalog;
import MITI.bridges.jdbc4.Import.database.objects.Schema;
import MITI.bridges.sqlfilter.SqlFilterParser;
import MITI.bridges.sqlfilter.SqlFilterPrinter;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;
import MITI.messages.MIRJdbcPresto.MBI_JDBCPRESTO;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRMetadataOrigin;

import java.util.Collection;
import java.util.Set;

public class PrestoImportBridge extends ImportBridge implements DualModelImport {

    private PrestoDatabaseImporter dbImporter = null;

    /**
     * JDBC driver class name handed to ImportOptions together with the built URL.
     */
    private static final String DRIVER = "com.facebook.presto.jdbc.PrestoDriver";

    @Override
    protected ImportOptions createOptions(BridgeOptions bridgeOptions) throws MIRException {
        String host = bridgeOptions.getValue(MBI_JDBCPRESTO.BP_HOST, true);
        String port = bridgeOptions.getValue(MBI_JDBCPRESTO.BP_PORT, false);
        String username = bridgeOptions.getValue(MBI_JDBCPRESTO.BP_USER, true);
        String password = bridgeOptions.getValue(MBI_JDBCPRESTO.BP_PASSWORD, false);
        String tables = bridgeOptions.getValue(MBI_JDBC4.BP_TABLES, false);
        String catalog = bridgeOptions.getValue(MBI_JDBCPRESTO.BP_CATALOG, false);
        String catalogGeneric = bridgeOptions.getValue(MBI_JDBC4.BP_CATALOG_GENERIC, false);
        String jdbcUrl = buildJdbcUrl("jdbc:presto://", host, ":", port, null, null);
        ImportOptions options = new ImportOptions(DRIVER, jdbcUrl);
        
        String miscellaneous = bridgeOptions.getValue(MBI_JDBCPRESTO.BP_MISCELLANEOUS, false);
        
        options.addDriverOption("Catalog", null);
        options.getDriverProperties().remove("Catalog");
        
        options.setUser(username);
        options.setPassword(password);
        // The Presto catalog parameter supplies the schema list and, below, the schema filter. The
        // generic catalog parameter supplies the catalogs.
        options.setSchemas(catalog);
        options.setCatalogs(catalogGeneric);
        options.setMiscellaneous(miscellaneous);

        printJdbcUrlConstructedLogMessage(options);

        SqlFilterPrinter catalogsFilter = new SqlFilterPrinter(
                new SqlFilterParser(catalog),
                SqlFilterPrinter.TargetType.Schema);
        options.setSchemasFilter(catalogsFilter);

        SqlFilterPrinter tablesFilter = new SqlFilterPrinter(
                new SqlFilterParser(tables),
                SqlFilterPrinter.TargetType.Table);
        options.setTableFilter(tablesFilter);

        // Outside multi-model mode, a warning is logged with options.getCatalog() when more than
        // one catalog is listed or the generic catalog value is empty.
        if ((options.getCatalogs().size() > 1 || catalogGeneric.isEmpty()) && ! options.isMultiModel()) {
            MBI_JDBCPRESTO.MSG_SEVERAL_DB_SPECIFIED.log(options.getCatalog());
        }

        return options;
    }

    @Override
    protected boolean isSchemaParameter(String parameterId) {
        return parameterId.equals(MBI_JDBC4.BP_SCHEMA_GENERIC.getParameterId());
    }

    protected boolean isCatalogParameter(String parameterId) {
        return parameterId.equals(MBI_JDBC4.BP_CATALOG_GENERIC.getParameterId());
    }

    @Override
    public DatabaseImporter getDatabaseImporter(String source) throws MIRException {
        // Each call creates a fresh importer and replaces dbImporter. The source name becomes both
        // the catalog used in its information_schema queries and its database name.
        dbImporter = new PrestoDatabaseImporter(options);
        dbImporter.setCurrentCatalog(source);
        dbImporter.setDbName(source);

        return dbImporter;
    }

    @Override
    protected String buildJdbcUrl(String urlPrefix, String host, String portPrefix, String port, String databasePrefix, String database) {
        StringBuilder url = new StringBuilder();
        // A host value that is already a full JDBC URL is returned trimmed and used as is, and the
        // port is ignored.
        if (host.trim().startsWith("jdbc:"))
            return host.trim();
        url.append(urlPrefix);
        url.append(host.trim());
        // The port is appended only when both it and its prefix are non-null. The database part
        // below follows the same rule.
        if ((portPrefix == null) || (port == null))
            {}
        else {
            url.append(portPrefix);
            url.append(port.trim());
        }
        if ((databasePrefix == null) || (database == null))
            {}
        else {
            url.append(databasePrefix);
            url.append(database.trim());
        }
        return url.toString();
    }

    @Override
    public MIRDirectoryStructureModel browse(String objectTypeId, BridgeOptions bridgeOptions) throws MIRException {
        this.IsBrowseMode = true;
        init(bridgeOptions);
        // Listing schemas needs a catalog, because the schema query runs against one catalog's
        // information_schema.
        if(options.getCatalog() == null && objectTypeId.equals("Schema")){
            throw new IllegalStateException("Catalog is required in order to browse schema.");
        }
        MIRDirectoryStructureModel folder = null;

        folder = new MIRDirectoryStructureModel();
        folder.setName("Browser");
        folder.setImportDate(MIRDate.getCurrentDate());
        MIRMetadataOrigin origin = generateMetadataOrigin();
        origin.setProfileId(getDirectoryProfileId());
        folder.addMetadataOrigin(origin);

        if (isSchemaParameter(objectTypeId)) {
            DatabaseImporter importer = getDatabaseImporter(options.getCatalog());
            importer.loadProperties();
            options.setSchemasFilter(null);  // force to load all schemas

            Set<String> schemas = importer.getAllSchemaNames();
            if (schemas == null || schemas.isEmpty()) {
                MBI_JDBC4.MSG_SCHEMAS_LIST_LOAD_FAILED.log();
            } else {
                // The folder is named host\database when the importer reports a host name, e.g.
                // node1\sales, otherwise just the database name.
                String dbName = (!importer.getHostName().isEmpty() ? (importer.getHostName() + "\\") : ("")) + importer.getDbName();
                folder.setName(dbName);
                Collection<Schema> schemaList = (Collection<Schema>) (Collection) importer.getSchemas();
                for (Schema schema : schemaList) {
                    String scName = schema.getName();
                    String schemaDescription = schema.getName();
                    // System schemas are still listed, but under the "System schema" type instead
                    // of "Schema".
                    if (!schema.isSystem()) {
                        createContent(scName, schemaDescription, "Schema", folder);
                    } else {
                        createContent(scName, schemaDescription, "System schema", folder);
                    }
                }
            }
        } else if (isCatalogParameter(objectTypeId)) {
            DatabaseImporter importer = getDatabaseImporter(options.getCatalog());
            Collection<Catalog> catalogs = (Collection<Catalog>) (Collection) importer.getCatalogs();
            if (catalogs == null || catalogs.isEmpty()) {
                MBI_JDBC4.MSG_SCHEMAS_LIST_LOAD_FAILED.log();
            } else {
                for (Catalog ds : catalogs) {
                    String name = ds.getName();
                    String description = ds.getNativeId();
                    // Each catalog becomes an entry typed with the generic schema parameter id,
                    // named by the catalog and described by its native id.
                    createContent(name, description, MBI_JDBC4.BP_SCHEMA_GENERIC.getParameterId(), folder);
                }
            }
        }

        return folder;
    }

    @Override
    protected DirectoryImporterAbstract getDirectoryImporter(BridgeOptions bridgeOptions, StreamingLoader streamingLoader) {
        return new CatalogBasedDirectoryImporter();
    }
}
