/*
 * Holds the user-facing text of the CouchDb import bridge as keyed literals in one collection
 * named "CouchDbImport". A single private instance is built when the class loads, and the static
 * block then creates each literal as an inner TextLiteral of that instance, pairing a lookup key
 * with its default text. Most entries come in name, description and default triples for one bridge
 * option; the rest are the bridge description and one warning. Callers either read the public
 * constants directly or look a literal up by key through get.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/**
 * Class to store import bridge code literals for CouchDb import bridge
 *
 */
public class CouchDbImportLiterals extends TextLiteralCollection
{
    /**
     * Private, so the only instance is the one held in COLLECTION; the name passed up equals the
     * string MBI_COUCHDB returns from prefix().
     */
    private CouchDbImportLiterals()
    {
        super( "CouchDbImport" );
    }

    /**
     * Declared above the static block on purpose: static initializers run in source order, so this
     * instance already exists when the block builds every literal on it with COLLECTION.new.
     */
    private static TextLiteralCollection COLLECTION = new CouchDbImportLiterals();

    /**
     * All these constants are blank finals, so each must be assigned exactly once in the static
     * block below or the class will not compile.
     */
    public static final TextLiteral BRIDGE_SPEC_COUCHDB_IMPORT_DESCRIPTION;

    /**
     * Grouped in triples per option (display name, help text, default value), each triple feeding
     * one BridgeOptionLiteral in MBI_COUCHDB.
     */
    public static final TextLiteral BP_URL_NAME;
    public static final TextLiteral BP_URL_DESC;
    public static final TextLiteral BP_URL_DEFAULT;
    public static final TextLiteral BP_HTTP_LIB_DIR_NAME;
    public static final TextLiteral BP_HTTP_LIB_DIR_DESC;
    public static final TextLiteral BP_HTTP_LIB_DIR_DEFAULT;
    public static final TextLiteral BP_JSON_LIB_DIR_NAME;
    public static final TextLiteral BP_JSON_LIB_DIR_DESC;
    public static final TextLiteral BP_JSON_LIB_DIR_DEFAULT;
    public static final TextLiteral BP_HOST_NAME; 
    public static final TextLiteral BP_HOST_DESC;
    public static final TextLiteral BP_HOST_DEFAULT;
    public static final TextLiteral BP_PORT_NAME; 
    public static final TextLiteral BP_PORT_DESC;
    public static final TextLiteral BP_PORT_DEFAULT;
    public static final TextLiteral BP_DATABASE_NAME; 
    public static final TextLiteral BP_DATABASE_DESC;
    public static final TextLiteral BP_DATABASE_DEFAULT;
    public static final TextLiteral BP_TABLES_NAME; 
    public static final TextLiteral BP_TABLES_DESC;
    public static final TextLiteral BP_TABLES_DEFAULT;
    public static final TextLiteral BP_USER_NAME; 
    public static final TextLiteral BP_USER_DESC;
    public static final TextLiteral BP_USER_DEFAULT;
    public static final TextLiteral BP_PASSWORD_NAME; 
    public static final TextLiteral BP_PASSWORD_DESC;
    public static final TextLiteral BP_PASSWORD_DEFAULT;
    public static final TextLiteral BP_MISCELLANEOUS_NAME; 
    public static final TextLiteral BP_MISCELLANEOUS_DESC;
    public static final TextLiteral BP_MISCELLANEOUS_DEFAULT;
    public static final TextLiteral WRN_EMPTY_DATASCHEMA;

    static
    {
        // The ${...} placeholders and \n breaks are stored exactly as written; nothing in this
        // class expands them.
        BRIDGE_SPEC_COUCHDB_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral( "bridge_spec_couchdb_import_description", 
                  "\nThis ${BridgeLib.import_bridge_name} establishes "
                + "a connection to the CouchDb server to extract the physical metadata.\n\n"
                + "${BridgeLib.bridge_spec_common_requirements_header}\n"
                + "n/a\n \n"
                + "${BridgeLib.bridge_spec_common_faq_header}\n"
                + "n/a\n\n"
                + "${BridgeLib.bridge_spec_common_limitations_header}\n\n"
                + "${BridgeLib.bridge_spec_common_support_header}");

        // The first argument is the lookup key, not the Java constant name; keys follow the
        // bp_<option>_name, _desc, _default pattern.
        BP_URL_NAME = COLLECTION.new TextLiteral("bp_url_name", "URL");
        BP_URL_DESC = COLLECTION.new TextLiteral("bp_url_desc", "CouchDb server URL, e.g.\n" +
           "http://192.168.56.61:5984");
        BP_URL_DEFAULT = COLLECTION.new TextLiteral("bp_url_default", "http://192.168.56.61:5984");
        
        BP_HTTP_LIB_DIR_NAME = COLLECTION.new TextLiteral("bp_http_lib_dir_name", "Http client location");
        BP_HTTP_LIB_DIR_DESC = COLLECTION.new TextLiteral("bp_http_lib_dir_desc", "Enter the directory containing the Apache HTTP Client libraries "
                                                        + "or leave it blank if all required jars are located in the '${MODEL_BRIDGE_HOME}/java/rest' directory.");
        // Empty default leaves the directory unset, the case the description tells users to choose
        // when the jars sit in the bridge's own java/rest folder.
        BP_HTTP_LIB_DIR_DEFAULT = COLLECTION.new TextLiteral("bp_http_lib_dir_default", "");
        
        BP_JSON_LIB_DIR_NAME = COLLECTION.new TextLiteral("bp_json_lib_dir_name", "JSON lib location");
        BP_JSON_LIB_DIR_DESC = COLLECTION.new TextLiteral("bp_json_lib_dir_desc", "Enter the directory containing the JSON Flex libraries "
                                                        + "or leave it blank if all required jars are located in the '${MODEL_BRIDGE_HOME}/java/rest' directory.");
        BP_JSON_LIB_DIR_DEFAULT = COLLECTION.new TextLiteral("bp_json_lib_dir_default", "");
        
        BP_HOST_NAME = COLLECTION.new TextLiteral("bp_host_name", "Host"); 
        BP_HOST_DESC = COLLECTION.new TextLiteral("bp_host_desc", "Host name or IP address where CouchDb is running.");
        BP_HOST_DEFAULT = COLLECTION.new TextLiteral("bp_host_default", "localhost");
        
        BP_PORT_NAME = COLLECTION.new TextLiteral("bp_port_name", "Port"); 
        BP_PORT_DESC = COLLECTION.new TextLiteral("bp_port_desc", "Port which CouchDb is using.");
        // Held as text, like every literal here, so the port default is the string "5984" rather
        // than a number.
        BP_PORT_DEFAULT = COLLECTION.new TextLiteral("bp_port_default", "5984");
        
        BP_DATABASE_NAME = COLLECTION.new TextLiteral("bp_database_name", "Database"); 
        BP_DATABASE_DESC = COLLECTION.new TextLiteral("bp_database_desc", 
        		  "Specify a list of databases to import.\n"
    			+ "When the list is empty all available databases are imported.\n"
    			+ "The list can have one or more database names separated by semicolons,e.g.\n"
    			+ "database1; database2");
        // Empty default is the case the description presents as importing all databases; a filled
        // value lists names separated by semicolons.
        BP_DATABASE_DEFAULT = COLLECTION.new TextLiteral("bp_database_default", "");

        // Shown to users as "like", with "*" as its default pattern; the pattern is only stored
        // here and is not parsed.
        BP_TABLES_NAME = COLLECTION.new TextLiteral("bp_tables_name", "like"); 
        BP_TABLES_DESC = COLLECTION.new TextLiteral("bp_tables_desc", "Hive tables like option");
        BP_TABLES_DEFAULT = COLLECTION.new TextLiteral("bp_tables_default", "*");

        BP_USER_NAME = COLLECTION.new TextLiteral("bp_user_name", "User"); 
        BP_USER_DESC = COLLECTION.new TextLiteral("bp_user_desc", "User name");
        BP_USER_DEFAULT = COLLECTION.new TextLiteral("bp_user_default", "CouchDb");
        
        BP_PASSWORD_NAME = COLLECTION.new TextLiteral("bp_password_name", "Password"); 
        BP_PASSWORD_DESC = COLLECTION.new TextLiteral("bp_password_desc", "The user's password");
        // Empty default, so no password is prefilled.
        BP_PASSWORD_DEFAULT = COLLECTION.new TextLiteral("bp_password_default", "");
        
        BP_MISCELLANEOUS_NAME = COLLECTION.new TextLiteral("bp_miscellaneous_name", "Miscellaneous"); 
        // Starts with a shared placeholder for the common import options, then adds a CouchDb
        // section that currently reads n/a.
        BP_MISCELLANEOUS_DESC = COLLECTION.new TextLiteral("bp_miscellaneous_desc",
				  "${BridgeLib.bp_misc_common_import_options}\n\n"
				+ "COUCHDB OPTIONS  \n"
				+ "n/a");
        BP_MISCELLANEOUS_DEFAULT = COLLECTION.new TextLiteral("bp_miscellaneous_default", "");

        // Text of the empty-database warning, with one {0} slot; MBI_COUCHDB wraps it as message
        // MBI_COUCHDB_W0005 at warning level.
        WRN_EMPTY_DATASCHEMA = COLLECTION.new TextLiteral("wrn_empty_dataschema", "The empty database '{0}' is ignored.");
    }

    /**
     * Delegates entirely to getLiteral on the shared collection, so lookups see exactly the
     * literals created in the static block; pass a key such as "bp_host_name", not a constant
     * name.
     */
    public static final TextLiteral get(String key)
    {
        return COLLECTION.getLiteral(key);
    }
}
