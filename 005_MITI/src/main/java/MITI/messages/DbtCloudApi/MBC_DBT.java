/*
 * Holds the DbtCloud API bridge's option and message definitions as static final constants, built
 * once when the class loads and never changed afterwards. Each bridge option pairs an identifier
 * and a BridgeOptionType with its name, description and default text from DbtCloudApiLiterals.
 * Each message pairs a code with its text and a MessageLevel. Apart from prefix(), the class has
 * no behavior and no mutable state.
 */
package MITI.messages.DbtCloudApi;

import MITI.literals.DbtCloudApiLiterals;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.MessageLiteral;

/**
 * Message bundle catalog.
 */
public class MBC_DBT {

    /**
     * Only prefix() reads this constant. The message codes below are separate string literals, so
     * changing PREFIX does not change them.
     */
    private static final String PREFIX = "DbtCloudApi";

    /**
     * Static accessor so callers get the catalog prefix without reading the private field.
     */
    public static String prefix()
    {
        return PREFIX;
    }

    ///////////////////////////////////////////
    // Bridge parameter literals
    ///////////////////////////////////////////

    public final static BridgeOptionLiteral BP_KEY = new BridgeOptionLiteral(
            "Key",
            BridgeOptionLiteral.BridgeOptionType.PASSWORD,
            DbtCloudApiLiterals.BP_KEY_NAME,
            DbtCloudApiLiterals.BP_KEY_DESC,
            null);

    /**
     * Has the STRING type and, unlike the Key option above, a default taken from
     * DbtCloudApiLiterals instead of null.
     */
    public final static BridgeOptionLiteral BP_URL = new BridgeOptionLiteral(
            "URL",
            BridgeOptionLiteral.BridgeOptionType.STRING,
            DbtCloudApiLiterals.BP_URL_NAME,
            DbtCloudApiLiterals.BP_URL_DESC,
            DbtCloudApiLiterals.BP_URL_DEFAULT);

    /**
     * Account and Environment both use REPOSITORY_MODEL, while Project below uses
     * REPOSITORY_SUBSET; the type passed is the only difference in how these three are declared.
     */
    public final static BridgeOptionLiteral BP_ACCOUNT = new BridgeOptionLiteral(
            "Account",
            BridgeOptionLiteral.BridgeOptionType.REPOSITORY_MODEL,
            DbtCloudApiLiterals.BP_ACCOUNT_NAME,
            DbtCloudApiLiterals.BP_ACCOUNT_DESC,
            DbtCloudApiLiterals.BP_ACCOUNT_DEFAULT);

    /**
     * Has the same REPOSITORY_MODEL type and argument layout as Account: identifier, type, name,
     * description, default.
     */
    public final static BridgeOptionLiteral BP_ENVIRONMENT = new BridgeOptionLiteral(
            "Environment",
            BridgeOptionLiteral.BridgeOptionType.REPOSITORY_MODEL,
            DbtCloudApiLiterals.BP_ENVIRONMENT_NAME,
            DbtCloudApiLiterals.BP_ENVIRONMENT_DESC,
            DbtCloudApiLiterals.BP_ENVIRONMENT_DEFAULT);

    /**
     * The REPOSITORY_SUBSET type sets this option apart from Account and Environment, which both
     * use REPOSITORY_MODEL.
     */
    public final static BridgeOptionLiteral BP_PROJECT = new BridgeOptionLiteral(
            "Project",
            BridgeOptionLiteral.BridgeOptionType.REPOSITORY_SUBSET,
            DbtCloudApiLiterals.BP_PROJECT_NAME,
            DbtCloudApiLiterals.BP_PROJECT_DESC,
            DbtCloudApiLiterals.BP_PROJECT_DEFAULT);

    /**
     * Has a null default, as Key does, so any code reading the default of either option must allow
     * for null.
     */
    public final static BridgeOptionLiteral BP_MISCELLANEOUS = new BridgeOptionLiteral(
            "Miscellaneous",
            BridgeOptionLiteral.BridgeOptionType.STRING,
            DbtCloudApiLiterals.BP_MISCELLANEOUS_NAME,
            DbtCloudApiLiterals.BP_MISCELLANEOUS_DESC,
            null);

    ///////////////////////////////////////////
    // Status message literals
    ///////////////////////////////////////////

    public final static MessageLiteral MSG_WROTE_CONFIG_FILE = new MessageLiteral(
        "MBC_SSASDX_S0005",
        DbtCloudApiLiterals.MSG_WROTE_CONFIG_FILE,
        MessageLiteral.MessageLevel.STATUS);

    /**
     * In each code, the letter after the last underscore matches the MessageLevel passed, for
     * example E with ERROR, S with STATUS and W with WARNING. New entries keep that pairing.
     */
    public final static MessageLiteral MSG_PARSE_ERROR_ODBC = new MessageLiteral(
            "MBC_SSASDX_E0007",
            DbtCloudApiLiterals.MSG_PARSE_ERROR_ODBC,
            MessageLiteral.MessageLevel.ERROR);

    /**
     * Shares the ERROR level with the ODBC variant above; the two differ only in code and text.
     */
    public final static MessageLiteral MSG_PARSE_ERROR = new MessageLiteral(
            "MBC_SSASDX_E0008",
            DbtCloudApiLiterals.MSG_PARSE_ERROR,
            MessageLiteral.MessageLevel.ERROR);

    /**
     * Status codes from S0010 to S0017 follow in sequence from here through MSG_FETCHED.
     */
    public final static MessageLiteral MSG_PARSING_FILE = new MessageLiteral(
            "MBC_SSASDX_S0010",
            DbtCloudApiLiterals.MSG_PARSING_FILE,
            MessageLiteral.MessageLevel.STATUS);

    public final static MessageLiteral MSG_PROCESSING_MODEL = new MessageLiteral(
            "MBC_SSASDX_S0011",
            DbtCloudApiLiterals.MSG_PROCESSING_MODEL,
            MessageLiteral.MessageLevel.STATUS);

    /**
     * MSG_ESTABLISH_CONNECTION and MSG_CONNECTION_STATUS are separate STATUS messages with their
     * own codes and texts.
     */
    public final static MessageLiteral MSG_ESTABLISH_CONNECTION = new MessageLiteral(
            "MBC_SSASDX_S0012",
            DbtCloudApiLiterals.MSG_ESTABLISH_CONNECTION,
            MessageLiteral.MessageLevel.STATUS);

    public final static MessageLiteral MSG_CONNECTION_STATUS = new MessageLiteral(
            "MBC_SSASDX_S0013",
            DbtCloudApiLiterals.MSG_CONNECTION_STATUS,
            MessageLiteral.MessageLevel.STATUS);

    /**
     * MSG_FETCHING, MSG_SAVING, MSG_PREPARING and MSG_FETCHED each get their own code and text,
     * even though all four are STATUS messages.
     */
    public final static MessageLiteral MSG_FETCHING = new MessageLiteral(
            "MBC_SSASDX_S0014",
            DbtCloudApiLiterals.MSG_FETCHING,
            MessageLiteral.MessageLevel.STATUS);

    public final static MessageLiteral MSG_SAVING = new MessageLiteral(
            "MBC_SSASDX_S0015",
            DbtCloudApiLiterals.MSG_SAVING,
            MessageLiteral.MessageLevel.STATUS);

    public final static MessageLiteral MSG_PREPARING = new MessageLiteral(
            "MBC_SSASDX_S0016",
            DbtCloudApiLiterals.MSG_PREPARING,
            MessageLiteral.MessageLevel.STATUS);

    /**
     * The number 0012 appears both in the fatal code F0012 below and in the status code S0012
     * above. The codes stay distinct only because of the letter, so a new code must be unique as a
     * whole string.
     */
    public final static MessageLiteral MSG_FETCHED = new MessageLiteral(
            "MBC_SSASDX_S0017",
            DbtCloudApiLiterals.MSG_FETCHED,
            MessageLiteral.MessageLevel.STATUS);

    ///////////////////////////////////////////
    // Error message literals
    ///////////////////////////////////////////

    public final static MessageLiteral ERR_NOT_SSAS_FILE = new MessageLiteral(
            "MBC_SSASDX_F0012",
            DbtCloudApiLiterals.ERR_NOT_SSAS_FILE,
            MessageLiteral.MessageLevel.FATAL);

    ///////////////////////////////////////////
    // Debug message literals
    ///////////////////////////////////////////

    public final static MessageLiteral DEBUG_MSG = new MessageLiteral(
            "MBC_SSASDX_D0013",
            DbtCloudApiLiterals.DEBUG_MSG,
            MessageLiteral.MessageLevel.DEBUG);

    ///////////////////////////////////////////
    // Error message literals
    ///////////////////////////////////////////

    public final static MessageLiteral ERROR_MSG = new MessageLiteral(
            "MBC_SSASDX_E0015",
            DbtCloudApiLiterals.ERROR_MSG,
            MessageLiteral.MessageLevel.ERROR);

    /**
     * Declared with the ERROR level, so an invalid mandatory option is reported as an error, not
     * as fatal.
     */
    public final static MessageLiteral TOOL_INVALID_MANDATORY_OPTION = new MessageLiteral(
            "MBC_SSASDX_E0017",
            DbtCloudApiLiterals.TOOL_INVALID_MANDATORY_OPTION,
            MessageLiteral.MessageLevel.ERROR);

    ///////////////////////////////////////////
    // Info message literals
    ///////////////////////////////////////////

    public final static MessageLiteral INFO_MSG = new MessageLiteral(
            "MBC_SSASDX_I0025",
            DbtCloudApiLiterals.INFO_MSG,
            MessageLiteral.MessageLevel.INFO);

    ///////////////////////////////////////////
    // Warning message literals
    ///////////////////////////////////////////

    public final static MessageLiteral WRN_EXPRESSION_PARSING_ERROR = new MessageLiteral(
            "MBC_SSASDX_W0027",
            DbtCloudApiLiterals.WRN_EXPRESSION_PARSING_ERROR,
            MessageLiteral.MessageLevel.WARNING);

    /**
     * Comes right after the matching warning W0027 and carries the next number at DEBUG level,
     * giving the same failure both a warning entry and a debug entry.
     */
    public final static MessageLiteral DBG_EXPRESSION_PARSING_ERROR_DETAILED = new MessageLiteral(
            "MBC_SSASDX_D0028",
            DbtCloudApiLiterals.DBG_EXPRESSION_PARSING_ERROR_DETAILED,
            MessageLiteral.MessageLevel.DEBUG);

    /**
     * Another DEBUG entry in the expression group, numbered D0029.
     */
    public final static MessageLiteral DBG_EXPRESSION_UNRECOGNIZED_STMT = new MessageLiteral(
            "MBC_SSASDX_D0029",
            DbtCloudApiLiterals.DBG_EXPRESSION_UNRECOGNIZED_STMT,
            MessageLiteral.MessageLevel.DEBUG);

    /**
     * Declared at WARNING level, which sets it apart from the fatal ERR_NOT_SSAS_FILE.
     */
    public final static MessageLiteral WRN_CANNOT_RETRIEVE_FILE_PATH = new MessageLiteral(
            "MBC_SSASDX_W0031",
            DbtCloudApiLiterals.WRN_CANNOT_RETRIEVE_FILE_PATH,
            MessageLiteral.MessageLevel.WARNING);

    /**
     * Declared at INFO level, separate from the general INFO_MSG.
     */
    public final static MessageLiteral INFO_MULTIPLE_PARTITIONS = new MessageLiteral(
            "MBC_SSASDX_I0033",
            DbtCloudApiLiterals.INFO_MULTIPLE_PARTITIONS,
            MessageLiteral.MessageLevel.INFO);

    /**
     * Both this entry and UNKNOWN_DATATYPE below carry W codes with the WARNING level, even though
     * their field names lack the WRN_ prefix.
     */
    public final static MessageLiteral UNKNOWN_OLEDB_PROVIDER = new MessageLiteral(
            "MBC_SSASDX_W0034",
            DbtCloudApiLiterals.UNKNOWN_OLEDB_PROVIDER,
            MessageLiteral.MessageLevel.WARNING);

    public final static MessageLiteral UNKNOWN_DATATYPE = new MessageLiteral(
            "MBC_SSASDX_W0035",
            DbtCloudApiLiterals.UNKNOWN_DATATYPE,
            MessageLiteral.MessageLevel.WARNING);

    /**
     * The field name drops the WRN_ prefix, but its text comes from
     * DbtCloudApiLiterals.WRN_UNKNOWN_OBJECT_REFERENCE; that literal is the name to look for when
     * changing the text.
     */
    public final static MessageLiteral UNKNOWN_OBJECT_REFERENCE = new MessageLiteral(
            "MBC_SSASDX_W0036",
            DbtCloudApiLiterals.WRN_UNKNOWN_OBJECT_REFERENCE,
            MessageLiteral.MessageLevel.WARNING);

    /**
     * Declared at WARNING level with code W0037.
     */
    public final static MessageLiteral WRN_COMPUTED_QUERY = new MessageLiteral(
            "MBC_SSASDX_W0037",
            DbtCloudApiLiterals.WRN_COMPUTED_QUERY,
            MessageLiteral.MessageLevel.WARNING);

    /**
     * Highest code in the catalog, W0038, and the last constant to be initialized, since static
     * fields are set in the order they appear.
     */
    public final static MessageLiteral WRN_ODBC_CONNECTION = new MessageLiteral(
            "MBC_SSASDX_W0038",
            DbtCloudApiLiterals.WRN_ODBC_CONNECTION,
            MessageLiteral.MessageLevel.WARNING);
}
