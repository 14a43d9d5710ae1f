/*
 * Maps catalog and schema names onto data packages of the store model handed to the constructor.
 * It first tries the model's own database schemas, then finds a store connection and connection
 * package, creating them when allowed. The default catalog and default schema come from the base
 * constructor, which runs before the model and schema name are stored. Another helper builds
 * slash-separated paths for messages.
 */
package MITI.bridges.bridgelib.parsers;

import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRDataPackage;
import MITI.sdk.MIRDatabaseSchema;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreModel;
import MITI.util.log.MIRLogger;

public abstract class RelationalParser extends ParserBase {
    /**
     * Name of the temporary schema.
     */
    public static final String TEMP_SCHEMA_NAME = "__temp__";

    /**
     * MIR model for parsing.
     */
    protected MIRStoreModel model;

    /**
     * Default schema name.
     */
    protected String defaultSchemaName;

    /**
     * Constructor.
     *
     * @param log
     * @param model MIR model for parsing.
     * @param defaultSchema default schema to parse.
     * @param parserType the parser type.
     * @param databaseType the database type.
     * @param schemaName name of the schema.
     */
    public RelationalParser(final MIRLogger log, final MIRStoreModel model, final MIRNamespaceElement defaultSchema,
            final int parserType, final int databaseType, final String schemaName) {
        super(log, defaultSchema, parserType, databaseType);
        this.model = model;
        this.defaultSchemaName = MIRBridgeLib.removeQuotes(schemaName);
    }

    /**
     * Get default catalog name.
     *
     * @return default catalog name.
     */
    private String getDefaultCatalogName() {
        // With no default catalog, or one that is a store connection, the model's physical name
        // stands in as the catalog name; callers compare it ignoring case.
        return defaultCatalog == null || defaultCatalog instanceof MIRStoreConnection ? MIRBridgeLib.getPhysicalName(model)
                : defaultCatalog.getName();
    }

    /**
     * Overriding of {@link ParserBase#getDataPackage(String, String, boolean, boolean)}.
     */
    @Override
    protected MIRDataPackage getDataPackage(final String catalogName, final String schemaName, final boolean ignoreCase,
            final boolean isSchemaToCreate) {
        // The model's own schemas are searched only for store type 0, and only when the catalog is
        // blank or names the default catalog. An empty schema name falls back to defaultSchema.
        if (model.getStoreType() == 0
                && (catalogName == null || catalogName.isEmpty()
                        || getDefaultCatalogName().equalsIgnoreCase(catalogName))) {
            final MIRDataPackage tmp = schemaName != null && !schemaName.isEmpty()
                    ? (MIRDataPackage) getItem(schemaName, ignoreCase, model.getDataPackages())
                    : defaultSchema;
            // Any other package type found here is not returned; the code falls through to the
            // connection lookup instead.
            if (tmp instanceof MIRDatabaseSchema) {
                return tmp;
            }
        }
        // Connections are searched for models of a non-zero store type, or for any model when
        // creation is allowed.
        if (model.getStoreType() != 0 || isSchemaToCreate) {
            String conName = catalogName;
            if (conName == null || conName.isEmpty()) {
                // For schema-based databases without catalog support, the schema name alone names
                // the connection; otherwise it is qualified with the model name, e.g. schema
                // "SALES" in model "M" gives "SALES@M".
                if (!isCatalogSupported && isSchemaBasedDatabase(getDatabaseType()) && schemaName != null) {
                    conName = schemaName;
                } else {
                    conName = schemaName + "@" + model.getName();
                }
            }
            // The name is uppercased and then looked up with ignoreCase false, so only uppercase
            // connection names can match here.
            conName = conName.toUpperCase();
            MIRStoreConnection connection = (MIRStoreConnection) getItem(conName, false, model.getStoreConnections());
            if (connection != null && model.getStoreType() == 0) {
                // -----------------------------------------------------------------
                // For native model we don't need to use native store connections.
                // -----------------------------------------------------------------
                int i = 0;
                final String n = conName;
                // In a store type 0 model, a connection whose store type is neither 0 nor 2 is
                // skipped by trying NAME_1, NAME_2 and so on. The loop stops at the first free
                // name or the first usable connection. A connection created afterwards takes the
                // last name tried.
                while (connection != null && connection.getStoreType() != 0
                        && connection.getStoreType() != 2) {
                    conName = n + "_" + (++i);
                    // -----------------------------------------------------------------
                    // Check existence of connection with new name.
                    // -----------------------------------------------------------------
                    connection = (MIRStoreConnection) getItem(conName, false, model.getStoreConnections());
                }
            }
            if (connection == null && isSchemaToCreate) {
                // A new connection is added to the model, and its system type is set from the
                // current database type.
                connection = new MIRStoreConnection();
                connection.setName(conName);
                model.addStoreConnection(connection);
                // -----------------------------------------------------------------
                // Set connection type from database type
                // -----------------------------------------------------------------
                setSystemType(getDatabaseType(), connection);
            }
            if (connection != null) {
                String schName = schemaName;
                if ((schName == null || schName.isEmpty())) {
                    // With no schema name, the first alternative name is used: "PUBLIC" for type
                    // 1, "pg_catalog" for 5 and "dbo" for 2. Other types keep the blank name.
                    final String[] alternativeNames = getAlternativeDataPackageNames();
                    if (alternativeNames != null && alternativeNames.length > 0) {
                        schName = alternativeNames[0];
                    }
                }
                MIRConnectionPackage schema = (MIRConnectionPackage) getItem(schName, ignoreCase,
                        connection.getConnectionPackages());
                if (isSchemaToCreate && schema == null) {
                    // A created package also gets the collation lineage option from ignoreCase; if
                    // the package is not found and creation is off, null is returned.
                    schema = new MIRConnectionPackage();
                    schema.setName(schName);
                    connection.addConnectionPackage(schema);
                    setCollationLineageOption(schema, ignoreCase);
                }
                return schema;
            }
        }
        return null;
    }

    /**
     * Build qualified identifier for given object.
     *
     * @param obj MIR object.
     * @param objName object name.
     */
    protected static String buildQualifiedName(final MIRObject obj, final String... objName) {
        if (obj == null) {
            // The placeholder string lets callers log a missing object without a null check.
            return "<null>";
        }
        String result = obj.getPath(false);
        if (objName != null && objName.length > 0) {
            final StringBuilder builder = new StringBuilder();
            // Each extra name is appended after a slash, e.g. path "A/B" with names "T" and "C"
            // gives "A/B/T/C".
            for (final String element : objName) {
                builder.append("/" + element);
            }
            result += builder.toString();
        }
        return result;
    }
}
