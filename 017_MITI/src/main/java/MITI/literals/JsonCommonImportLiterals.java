/*
 * Holds the default-language text for the JSON common import bridge: a name, description and
 * default for each of the URL, HTTP client directory, user and password options, plus status,
 * warning and error message texts. One private instance registers under the collection name passed
 * to the superclass. Every literal is then created as an inner object of that instance, so each
 * public constant belongs to it. Callers either read a constant directly or look one up by its key
 * string through the static accessor.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/**
 * Automation bridge: JSONCOM common bridge text literals
 *
 */
public class JsonCommonImportLiterals extends TextLiteralCollection {
    /**
    * Constructor.
    */
    private JsonCommonImportLiterals(){
       // This collection name is the same string the messages class returns as its prefix, which
       // ties the two classes together.
       super("JsonCommonImport");
    }

    /**
     * Literal collection instance
     */
    private static TextLiteralCollection COLLECTION = new JsonCommonImportLiterals();

    /**
     * Localized string accessor 
     * 
     * @param  key  literal name
     */
    public static final TextLiteralCollection.TextLiteral get(String key){
        // Delegates to the single shared instance. The keys it can be asked for are the first
        // arguments of the literal constructors below, for example "bp_url_name".
        return COLLECTION.getLiteral(key);
    }

    /**
     * User manual section: bridge prog Text.
     */
    public static final TextLiteralCollection.TextLiteral BP_URL_NAME = COLLECTION.new TextLiteral(
        "bp_url_name", "URL");
    /**
     * These initializers need COLLECTION to be set. That holds because static fields run in
     * textual order and COLLECTION is declared above them; moved below, it would still be null
     * here. Each option uses three literals that share a key stem: _name, _desc and _default.
     */
    public static final TextLiteralCollection.TextLiteral BP_URL_DESC = COLLECTION.new TextLiteral(
        "bp_url_desc", "Server URL, e.g.\nhttp://192.168.56.61:5984");
    public static final TextLiteralCollection.TextLiteral BP_URL_DEFAULT = COLLECTION.new TextLiteral(
        "bp_url_default", "http://192.168.56.61:5984");

    public static final TextLiteralCollection.TextLiteral BP_HTTP_LIB_DIR_NAME = COLLECTION.new TextLiteral(
        "bp_http_lib_dir_name", "Http client location");
    /**
     * The ${MODEL_BRIDGE_HOME} token is stored as part of the text and is not expanded here.
     */
    public static final TextLiteralCollection.TextLiteral BP_HTTP_LIB_DIR_DESC = COLLECTION.new TextLiteral(
        "bp_http_lib_dir_desc", "The directory containing the Apache HTTP Client lilbraries or leave blank if all required JARS are located in the '${MODEL_BRIDGE_HOME}/java/rest' directory\"");
    public static final TextLiteralCollection.TextLiteral BP_HTTP_LIB_DIR_DEFAULT = COLLECTION.new TextLiteral(
        "bp_http_lib_dir_default", "E:/user/trunk/External/apache-http");

    public static final TextLiteralCollection.TextLiteral BP_USER_NAME = COLLECTION.new TextLiteral(
        "bp_user_name", "User");
    /**
     * Name, description and default text are kept apart so each can be shown or localized on its
     * own.
     */
    public static final TextLiteralCollection.TextLiteral BP_USER_DESC = COLLECTION.new TextLiteral(
        "bp_user_desc", "Username");
    public static final TextLiteralCollection.TextLiteral BP_USER_DEFAULT = COLLECTION.new TextLiteral(
        "bp_user_default", "JsonCommon");

    public static final TextLiteralCollection.TextLiteral BP_PASSWORD_NAME = COLLECTION.new TextLiteral(
        "bp_password_name", "Password");
    public static final TextLiteralCollection.TextLiteral BP_PASSWORD_DESC = COLLECTION.new TextLiteral(
        "bp_password_desc", "The user's password");
    public static final TextLiteralCollection.TextLiteral BP_PASSWORD_DEFAULT = COLLECTION.new TextLiteral(
        "bp_password_default", "");

    /**
     * The three connection-test texts carry no placeholders, so they are shown as written.
     */
    public static final TextLiteralCollection.TextLiteral MSG_TEST_EXECUTED = COLLECTION.new TextLiteral(
        "msg_test_executed", "Testing the connection");

    public static final TextLiteralCollection.TextLiteral MSG_CONNECTION_TEST_FAILED = COLLECTION.new TextLiteral(
        "msg_connection_test_failed", "Could not open the connection.");

    public static final TextLiteralCollection.TextLiteral MSG_CONNECTION_TEST_SUCCESSED = COLLECTION.new TextLiteral(
        "msg_connection_test_successed", "Connection test has been passed.");

    /**
     * {0} and {1} are positional placeholders. The text also shows the database.collection form to
     * use when a database and a collection share a name.
     */
    public static final TextLiteralCollection.TextLiteral WRN_COLLECTION_NAME_CONFLICT =
            COLLECTION.new TextLiteral("wrn_collection_name_conflict",
                    "The database name matches a collection name. The bridge interprets {0} as the '{1}' name. Use the fully qualified name, for example: name_database.name_collection.");

    /**
     * {0} takes the collection name and {1} the failure detail.
     */
    public static final TextLiteralCollection.TextLiteral ERR_COLLECION_DOWNLOAD = COLLECTION.new TextLiteral(
        "err_collecion_download", "Fetching collection '{0}' has failed: {1}");
}
