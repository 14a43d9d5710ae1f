/*
 * Collects, as public static final constants, the option definitions and coded log messages of an
 * import bridge whose texts live in LookerImportLiterals. Six BridgeOptionLiteral fields each pair
 * an English key and a value type with a name, description and default taken from
 * LookerImportLiterals. Thirty-eight MessageLiteral fields each pair an identifier with a
 * LookerImportLiterals text and a MessageLevel. Nothing here holds mutable state or needs calls in
 * any order: every field is set once, in textual order, when the class initializes.
 */
package MITI.messages.MIRLooker;

import MITI.literals.LookerImportLiterals;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.MessageLiteral;
import MITI.util.text.TextLiteralCollection;

/**
 * Holds constants only. It declares no constructor, so the default public one exists, yet every
 * member is static and is reached through the class name.
 */
public class MBI_LOOK {
    /**
     * Fixed text handed out by prefix(). It is not the "MBI_LOOK" stem used in the message
     * identifiers below, so changing one does not change the other.
     */
    private static final String PREFIX = "LookerImport";

    /**
     * Returns the same string on every call, "LookerImport", which matches the start of the
     * LookerImportLiterals class name.
     */
    public static String prefix() {
        return PREFIX;
    }

    /**
     * Kept as its own public field so callers can read the default without going through
     * BP_SERVER_URL. It must stay declared above BP_SERVER_URL: Java rejects a static initializer
     * that reads a static field by simple name before that field's declaration, so moving it down
     * breaks compilation.
     */
    public static final TextLiteralCollection.TextLiteral BP_SERVER_URL_DEFAULT = LookerImportLiterals.BP_SERVER_URL_DEFAULT;
    /**
     * STRING-typed option. The first argument is a literal English string, while the name,
     * description and default come from LookerImportLiterals or from the field above.
     */
    public static final BridgeOptionLiteral BP_SERVER_URL = new BridgeOptionLiteral("Server API URL", BridgeOptionLiteral.BridgeOptionType.STRING,
        LookerImportLiterals.BP_SERVER_URL_NAME, LookerImportLiterals.BP_SERVER_URL_DESC, BP_SERVER_URL_DEFAULT);

    /**
     * Follows the same pattern and ordering rule as BP_SERVER_URL_DEFAULT: this field must precede
     * BP_LOGIN_USER, which reads it.
     */
    public static final TextLiteralCollection.TextLiteral BP_LOGIN_USER_DEFAULT = LookerImportLiterals.BP_LOGIN_USER_DEFAULT;
    public static final BridgeOptionLiteral BP_LOGIN_USER = new BridgeOptionLiteral("Login User", BridgeOptionLiteral.BridgeOptionType.STRING,
        LookerImportLiterals.BP_LOGIN_USER_NAME, LookerImportLiterals.BP_LOGIN_USER_DESC, BP_LOGIN_USER_DEFAULT);

    /**
     * Typed PASSWORD rather than STRING, unlike the user option. Its default is passed straight
     * from LookerImportLiterals, with no public field of its own.
     */
    public static final BridgeOptionLiteral BP_LOGIN_PASSWORD = new BridgeOptionLiteral("Login Password", BridgeOptionLiteral.BridgeOptionType.PASSWORD,
        LookerImportLiterals.BP_LOGIN_PASSWORD_NAME, LookerImportLiterals.BP_LOGIN_PASSWORD_DESC, LookerImportLiterals.BP_LOGIN_PASSWORD_DEFAULT);


    /**
     * Free-form STRING option. Like the password option and the options below, its default is not
     * exposed as a separate field.
     */
    public static final BridgeOptionLiteral BP_MISCELLANEOUS = new BridgeOptionLiteral("Miscellaneous", BridgeOptionLiteral.BridgeOptionType.STRING,
        LookerImportLiterals.BP_MISCELLANEOUS_NAME, LookerImportLiterals.BP_MISCELLANEOUS_DESC, LookerImportLiterals.BP_MISCELLANEOUS_DEFAULT);


    /**
     * The only option here of type REPOSITORY_SUBSET rather than STRING, PASSWORD or DIRECTORY.
     */
    public static final BridgeOptionLiteral BP_PROJECT_SUBSET = new BridgeOptionLiteral("Project filter",
    BridgeOptionLiteral.BridgeOptionType.REPOSITORY_SUBSET,
    LookerImportLiterals.BP_PROJECT_SUBSET_NAME,
    LookerImportLiterals.BP_PROJECT_SUBSET_DESC, LookerImportLiterals.BP_PROJECT_SUBSET_DEFAULT);

    /**
     * Typed DIRECTORY. Its LookerImportLiterals keys carry an extra _PATH_ segment
     * (BP_OFFLINE_METADATA_PATH_NAME and so on) that the field name lacks, so a search by field
     * name alone will miss them.
     */
    public static final BridgeOptionLiteral BP_OFFLINE_METADATA = new BridgeOptionLiteral("Offline metadata directory", BridgeOptionLiteral.BridgeOptionType.DIRECTORY,
        LookerImportLiterals.BP_OFFLINE_METADATA_PATH_NAME, LookerImportLiterals.BP_OFFLINE_METADATA_PATH_DESC, LookerImportLiterals.BP_OFFLINE_METADATA_PATH_DEFAULT);
    public static final MessageLiteral ERROR_CONNECTING_TO_URL = new MessageLiteral("MBI_LOOK_E0001",
        LookerImportLiterals.ERROR_CONNECTING_TO_URL,
        MessageLiteral.MessageLevel.ERROR);
    public static final MessageLiteral ERROR_PARSING_RESPONSE_FROM_URL = new MessageLiteral("MBI_LOOK_E0002",
        LookerImportLiterals.ERROR_PARSING_RESPONSE_FROM_URL,
        MessageLiteral.MessageLevel.ERROR);
    public static final MessageLiteral ERROR_RECEIVED_FROM_URL = new MessageLiteral("MBI_LOOK_E0003",
        LookerImportLiterals.ERROR_RECEIVED_FROM_URL,
        MessageLiteral.MessageLevel.ERROR);
    public static final MessageLiteral EXCEPTION = new MessageLiteral("MBI_LOOK_E0004",
        LookerImportLiterals.EXCEPTION,
        MessageLiteral.MessageLevel.ERROR);
    /**
     * First STATUS message. It is S0005 rather than S0001 because one number sequence is shared
     * across all levels and does not restart for each letter.
     */
    public static final MessageLiteral CONNECTED_SERVER_VERSION = new MessageLiteral("MBI_LOOK_S0005",
        LookerImportLiterals.CONNECTED_SERVER_VERSION,
        MessageLiteral.MessageLevel.STATUS);
    public static final MessageLiteral CONNECTING_TO_LOOKER = new MessageLiteral("MBI_LOOK_S0006",
        LookerImportLiterals.CONNECTING_TO_LOOKER,
        MessageLiteral.MessageLevel.STATUS);
    /**
     * INFO level, letter I. IMPORTING_LOOK, IMPORTING_DASHBOARD, IMPORTING_MODEL, IMPORTING_VIEW
     * and IMPORTING_EXPLORE are INFO, whereas IMPORTING_QUERY and the plural IMPORTING_DASHBOARDS,
     * IMPORTING_LOOKS and IMPORTING_MODELS are STATUS.
     */
    public static final MessageLiteral IMPORTING_LOOK = new MessageLiteral("MBI_LOOK_I0007",
        LookerImportLiterals.IMPORTING_LOOK,
        MessageLiteral.MessageLevel.INFO);
    public static final MessageLiteral IMPORTING_DASHBOARD = new MessageLiteral("MBI_LOOK_I0008",
        LookerImportLiterals.IMPORTING_DASHBOARD,
        MessageLiteral.MessageLevel.INFO);
    public static final MessageLiteral LOOK_MODEL_ERROR = new MessageLiteral("MBI_LOOK_E0009",
        LookerImportLiterals.LOOK_MODEL_ERROR,
        MessageLiteral.MessageLevel.ERROR);
    public static final MessageLiteral DASHBOARD_MODEL_ERROR = new MessageLiteral("MBI_LOOK_E0010",
        LookerImportLiterals.DASHBOARD_MODEL_ERROR,
        MessageLiteral.MessageLevel.ERROR);
    public static final MessageLiteral IMPORTING_DASHBOARDS = new MessageLiteral("MBI_LOOK_S0011",
        LookerImportLiterals.IMPORTING_DASHBOARDS,
        MessageLiteral.MessageLevel.STATUS);
    /**
     * Start of an unbroken run of nine WARNING messages, W0012 through W0020.
     */
    public static final MessageLiteral UNKNOWN_CONNECTION_DIALECT = new MessageLiteral("MBI_LOOK_W0012",
        LookerImportLiterals.UNKNOWN_CONNECTION_DIALECT,
        MessageLiteral.MessageLevel.WARNING);
    public static final MessageLiteral NO_QUERY_FOR_LOOK = new MessageLiteral("MBI_LOOK_W0013",
        LookerImportLiterals.NO_QUERY_FOR_LOOK,
        MessageLiteral.MessageLevel.WARNING);
    public static final MessageLiteral NO_MODEL_FOR_LOOK = new MessageLiteral("MBI_LOOK_W0014",
        LookerImportLiterals.NO_MODEL_FOR_LOOK,
        MessageLiteral.MessageLevel.WARNING);
    public static final MessageLiteral CONNECTION_NOT_FOUND = new MessageLiteral("MBI_LOOK_W0015",
        LookerImportLiterals.CONNECTION_NOT_FOUND,
        MessageLiteral.MessageLevel.WARNING);
    public static final MessageLiteral UNKNOWN_CONNECTION_DIALECT_TYPE = new MessageLiteral("MBI_LOOK_W0016",
        LookerImportLiterals.UNKNOWN_CONNECTION_DIALECT_TYPE,
        MessageLiteral.MessageLevel.WARNING);
    public static final MessageLiteral MODEL_NOT_FOUND = new MessageLiteral("MBI_LOOK_W0017",
        LookerImportLiterals.MODEL_NOT_FOUND,
        MessageLiteral.MessageLevel.WARNING);
    public static final MessageLiteral EXPLORE_NOT_FOUND = new MessageLiteral("MBI_LOOK_W0018",
        LookerImportLiterals.EXPLORE_NOT_FOUND,
        MessageLiteral.MessageLevel.WARNING);
    public static final MessageLiteral PROJECT_NOT_FOUND = new MessageLiteral("MBI_LOOK_W0019",
        LookerImportLiterals.PROJECT_NOT_FOUND,
        MessageLiteral.MessageLevel.WARNING);
    public static final MessageLiteral NO_MODEL_FOR_DASHBOARD = new MessageLiteral("MBI_LOOK_W0020",
        LookerImportLiterals.NO_MODEL_FOR_DASHBOARD,
        MessageLiteral.MessageLevel.WARNING);
    /**
     * Numbering resumes at 0021 after the warning run, and the letter switches back to S to match
     * the STATUS level.
     */
    public static final MessageLiteral IMPORTING_LOOKS = new MessageLiteral("MBI_LOOK_S0021",
        LookerImportLiterals.IMPORTING_LOOKS,
        MessageLiteral.MessageLevel.STATUS);
    public static final MessageLiteral IMPORTING_MODELS = new MessageLiteral("MBI_LOOK_S0022",
        LookerImportLiterals.IMPORTING_MODELS,
        MessageLiteral.MessageLevel.STATUS);
    public static final MessageLiteral IMPORTING_MODEL = new MessageLiteral("MBI_LOOK_I0023",
        LookerImportLiterals.IMPORTING_MODEL,
        MessageLiteral.MessageLevel.INFO);
    public static final MessageLiteral MODEL_ERROR = new MessageLiteral("MBI_LOOK_E0024",
        LookerImportLiterals.MODEL_ERROR,
        MessageLiteral.MessageLevel.ERROR);
    /**
     * IMPORTED_MODELS, IMPORTED_LOOKS and IMPORTED_DASHBOARDS take the consecutive numbers 0025 to
     * 0027, and all three are STATUS.
     */
    public static final MessageLiteral IMPORTED_MODELS = new MessageLiteral("MBI_LOOK_S0025",
        LookerImportLiterals.IMPORTED_MODELS,
        MessageLiteral.MessageLevel.STATUS);
    public static final MessageLiteral IMPORTED_LOOKS = new MessageLiteral("MBI_LOOK_S0026",
        LookerImportLiterals.IMPORTED_LOOKS,
        MessageLiteral.MessageLevel.STATUS);
    public static final MessageLiteral IMPORTED_DASHBOARDS = new MessageLiteral("MBI_LOOK_S0027",
        LookerImportLiterals.IMPORTED_DASHBOARDS,
        MessageLiteral.MessageLevel.STATUS);
    public static final MessageLiteral ERROR_IMPORTING_DASHBOARD = new MessageLiteral("MBI_LOOK_E0028",
        LookerImportLiterals.ERROR_IMPORTING_DASHBOARD,
        MessageLiteral.MessageLevel.ERROR);
    public static final MessageLiteral IMPORTING_VIEW = new MessageLiteral("MBI_LOOK_I0029",
        LookerImportLiterals.IMPORTING_VIEW,
        MessageLiteral.MessageLevel.INFO);
    public static final MessageLiteral PARSING_EXPRESSIONS = new MessageLiteral("MBI_LOOK_S0030",
        LookerImportLiterals.PARSING_EXPRESSIONS,
        MessageLiteral.MessageLevel.STATUS);
    /**
     * ERROR numbers are scattered: 0001 to 0004, 0009, 0010, 0024, 0028 and this 0031. They
     * interleave with messages of the other levels in the single shared sequence.
     */
    public static final MessageLiteral ERROR_RETRIEVING_QUERY_SQL = new MessageLiteral("MBI_LOOK_E0031",
            LookerImportLiterals.ERROR_RETRIEVING_QUERY_SQL,
        MessageLiteral.MessageLevel.ERROR);
    public static final MessageLiteral IMPORTING_QUERY = new MessageLiteral("MBI_LOOK_S0032",
        LookerImportLiterals.IMPORTING_QUERY,
        MessageLiteral.MessageLevel.STATUS);
    public static final MessageLiteral IMPORTING_EXPLORE = new MessageLiteral("MBI_LOOK_I0033",
        LookerImportLiterals.IMPORTING_EXPLORE,
        MessageLiteral.MessageLevel.INFO);
    public static final MessageLiteral IMPORTING_VIEW_NO_SOURCE_TABLE = new MessageLiteral("MBI_LOOK_W0034",
        LookerImportLiterals.IMPORTING_VIEW_NO_SOURCE_TABLE,
        MessageLiteral.MessageLevel.WARNING);
    public static final MessageLiteral DASHBOARD_MULTIPLE_LAYOUT = new MessageLiteral("MBI_LOOK_W0035",
        LookerImportLiterals.DASHBOARD_MULTIPLE_LAYOUT,
        MessageLiteral.MessageLevel.WARNING);
    public static final MessageLiteral MODEL_NO_CONNECTION = new MessageLiteral("MBI_LOOK_W0036",
        LookerImportLiterals.MODEL_NO_CONNECTION,
        MessageLiteral.MessageLevel.WARNING);
    public static final MessageLiteral MODEL_NO_DEPENDENCY_GRAPH = new MessageLiteral("MBI_LOOK_W0037",
        LookerImportLiterals.MODEL_NO_DEPENDENCY_GRAPH,
        MessageLiteral.MessageLevel.WARNING);
    /**
     * Holds the highest identifier, W0038. It is a WARNING rather than an ERROR, so a caller
     * cannot tell its severity from the name alone.
     */
    public static final MessageLiteral API_VERSION_NOT_SUPPORTED = new MessageLiteral("MBI_LOOK_W0038",
        LookerImportLiterals.API_VERSION_NOT_SUPPORTED,
        MessageLiteral.MessageLevel.WARNING);
}
