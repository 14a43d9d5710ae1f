/*
 * Holds the user-facing English texts of the Presto JDBC import bridge as TextLiteral constants,
 * each built as an inner TextLiteral of one shared collection named "JdbcPrestoImport" with a
 * lowercase key and a default text. The options class pairs each option's name, description and
 * default literals into bridge options, and callers can also fetch a text by its key through get.
 * Because the constructor is private and the single instance is static, the collection is created
 * once, when the class is first initialized.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

public class JdbcPrestoImportLiterals extends TextLiteralCollection {

    /**
     * Private so that COLLECTION is the only instance; the name passed up is the same string the
     * options class returns from prefix().
     */
    private JdbcPrestoImportLiterals() {
        super("JdbcPrestoImport");
    }

    /**
     * Must stay declared above every literal field: static initializers run top to bottom, and
     * each COLLECTION.new call below would throw a NullPointerException if this were still null.
     */
    private static TextLiteralCollection COLLECTION = new JdbcPrestoImportLiterals();

    /**
     * The ${...} markers name keys outside this collection, such as the bridge name, so this
     * description relies on those keys being resolvable.
     */
    public static final TextLiteral BRIDGE_SPEC_JDBCPRESTO_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral("bridge_spec_jdbcpresto_import_description", "This ${BridgeLib.import_bridge_name} uses a JDBC connection to a generic database server to extract all its metadata (e.g. Schemas, Tables, Columns, Data Types.) and parse any SQL (e.g. Views, Stored Procedures)to produce the data flow lineage.\n\nThis ${BridgeLib.import_bridge_name} imports the database server metadata as multi models with one model per schema. Further imports (incremental harvesting) will detect changes in schema to only import changed schemas (reusing already harvested unchanged schemas).");
    public static final TextLiteral BP_DRIVER_LOCATION_NAME = COLLECTION.new TextLiteral("bp_driver_location_name", "Driver location");
    /**
     * Built from three shared driver-location fragments, with the Presto driver class name placed
     * between the second and the third.
     */
    public static final TextLiteral BP_DRIVER_LOCATION_DESC = COLLECTION.new TextLiteral("bp_driver_location_desc", "${JdbcCommonImport.common_driver_location_desc1} Maven.\n\n${JdbcCommonImport.common_driver_location_desc2} 'com.facebook.presto.jdbc.PrestoDriver'.\n\n${JdbcCommonImport.common_driver_location_desc3}");
    /**
     * An empty default text, as also used for host, user, password, catalog, schema and
     * miscellaneous, offers no preset value.
     */
    public static final TextLiteral BP_DRIVER_LOCATION_DEFAULT = COLLECTION.new TextLiteral("bp_driver_location_default", "");

    public static final TextLiteral BP_PORT_NAME = COLLECTION.new TextLiteral("bp_port_name", "Port");
    public static final TextLiteral BP_PORT_DESC = COLLECTION.new TextLiteral("bp_port_desc", "Database engine listens a particular port. Default is 8080.");
    /**
     * Kept as text even though the option is declared numeric in the options class; the value
     * matches the 8080 stated in the description above.
     */
    public static final TextLiteral BP_PORT_DEFAULT = COLLECTION.new TextLiteral("bp_port_default", "8080");

    public static final TextLiteral BP_HOST_NAME = COLLECTION.new TextLiteral("bp_host_name", "Host");
    public static final TextLiteral BP_HOST_DESC = COLLECTION.new TextLiteral("bp_host_desc", "Host address of the database engine.");
    public static final TextLiteral BP_HOST_DEFAULT = COLLECTION.new TextLiteral("bp_host_default", "");

    public static final TextLiteral BP_USER_NAME = COLLECTION.new TextLiteral("bp_user_name", "User");
    public static final TextLiteral BP_USER_DESC = COLLECTION.new TextLiteral("bp_user_desc", "Login in other terms.");
    public static final TextLiteral BP_USER_DEFAULT = COLLECTION.new TextLiteral("bp_user_default", "");

    public static final TextLiteral BP_PASSWORD_NAME = COLLECTION.new TextLiteral("bp_password_name", "Password");
    public static final TextLiteral BP_PASSWORD_DESC = COLLECTION.new TextLiteral("bp_password_desc", "Secret part of your credentials.");
    public static final TextLiteral BP_PASSWORD_DEFAULT = COLLECTION.new TextLiteral("bp_password_default", "");

    public static final TextLiteral BP_CATALOG_NAME = COLLECTION.new TextLiteral("bp_catalog_name", "Catalog");
    public static final TextLiteral BP_CATALOG_DESC = COLLECTION.new TextLiteral("bp_catalog_desc", "Database in other terms.");
    public static final TextLiteral BP_CATALOG_DEFAULT = COLLECTION.new TextLiteral("bp_catalog_default", "");

    public static final TextLiteral BP_SCHEMA_NAME = COLLECTION.new TextLiteral("bp_schema_name", "Schema");
    public static final TextLiteral BP_SCHEMA_DESC = COLLECTION.new TextLiteral("bp_schema_desc", "Schema");
    public static final TextLiteral BP_SCHEMA_DEFAULT = COLLECTION.new TextLiteral("bp_schema_default", "");

    public static final TextLiteral BP_MISCELLANEOUS_NAME = COLLECTION.new TextLiteral("bp_miscellaneous_name", "Miscellaneous");
    /**
     * Extends the shared miscellaneous help with a Presto-specific -driver.location entry, an
     * alternative folder whose JAR files all join the CLASSPATH.
     */
    public static final TextLiteral BP_MISCELLANEOUS_DESC = COLLECTION.new TextLiteral("bp_miscellaneous_desc", "${JdbcCommonImport.bp_miscellaneous_desc}\n\n-driver.location \nAlternative Presto JDBC driver location.\nThe JDBC driver folder location where all found JAR files will be added to the CLASSPATH.");
    public static final TextLiteral BP_MISCELLANEOUS_DEFAULT = COLLECTION.new TextLiteral("bp_miscellaneous_default", "");

    // Message for importing several catalogs in a single catalog mode
    public static final TextLiteral MSG_SEVERAL_DB_SPECIFIED = COLLECTION.new TextLiteral("msg_several_db_specified", "Multiple catalogs provided in a single catalog mode, consider -multiModel mode. During this run only the following catalog will be imported: '{0}'.");

    /**
     * Shortcut for retrieving text literal directly from {@link JdbcPrestoImportLiterals}.
     * @param sLiteralKey The literal key.
     * @return The corresponding text literal.
     */
    public static final TextLiteral get(String sLiteralKey) {
        // Delegates to the shared collection, so the keys expected to resolve are those of the
        // literals created above; what comes back for an unknown key depends on getLiteral.
        return COLLECTION.getLiteral(sLiteralKey);
    }


}
