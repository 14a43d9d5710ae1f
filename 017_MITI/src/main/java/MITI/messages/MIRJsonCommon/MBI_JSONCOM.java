/*
 * Gathers the JSON common import bridge's user-facing definitions, built from the text literals of
 * JsonCommonImportLiterals. Each option pairs an identifier string and an input type with the
 * literal name, description and default. Each message pairs a message code and a severity level
 * with its literal text. Some default literals are re-exported so callers can read them without
 * going through the literals class.
 */
package MITI.messages.MIRJsonCommon;

import MITI.literals.JsonCommonImportLiterals;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.BridgeOptionLiteral.BridgeOptionType;
import MITI.util.text.MessageLiteral;
import MITI.util.text.TextLiteralCollection;

/**
 * Class containing all jsoncom common messages
 * 
 */
public class MBI_JSONCOM {
    /**
    * Message prefix
    */
    private static final String PREFIX = "JsonCommonImport";
    /**
     * Returns the same string the literals collection registers under, linking these messages to
     * that collection.
     */
    public static String prefix(){
        return PREFIX;
    }
    /**
     * User manual section: bridge prog Text.
     */
    public static final TextLiteralCollection.TextLiteral BP_URL_DEFAULT = JsonCommonImportLiterals.BP_URL_DEFAULT;
    /**
     * The first argument is the option identifier. STRING makes the option a free-text value, and
     * its default comes from the literals class.
     */
    public static final BridgeOptionLiteral BP_URL = new BridgeOptionLiteral(
            "URL",
            BridgeOptionType.STRING,
            JsonCommonImportLiterals.BP_URL_NAME,
            JsonCommonImportLiterals.BP_URL_DESC,
            JsonCommonImportLiterals.BP_URL_DEFAULT);

    /**
     * Re-exports the default so callers can reuse or compare it without the literals class.
     */
    public static final TextLiteralCollection.TextLiteral BP_HTTP_LIB_DIR_DEFAULT = JsonCommonImportLiterals.BP_HTTP_LIB_DIR_DEFAULT;
    /**
     * DIRECTORY typing marks the value as a folder path. The description allows leaving it blank.
     */
    public static final BridgeOptionLiteral BP_HTTP_LIB_DIR = new BridgeOptionLiteral(
            "Http client location",
            BridgeOptionType.DIRECTORY,
            JsonCommonImportLiterals.BP_HTTP_LIB_DIR_NAME,
            JsonCommonImportLiterals.BP_HTTP_LIB_DIR_DESC,
            JsonCommonImportLiterals.BP_HTTP_LIB_DIR_DEFAULT);

    public static final TextLiteralCollection.TextLiteral BP_USER_DEFAULT = JsonCommonImportLiterals.BP_USER_DEFAULT;
    public static final BridgeOptionLiteral BP_USER = new BridgeOptionLiteral(
            "User",
            BridgeOptionType.STRING,
            JsonCommonImportLiterals.BP_USER_NAME,
            JsonCommonImportLiterals.BP_USER_DESC,
            JsonCommonImportLiterals.BP_USER_DEFAULT);

    /**
     * PASSWORD typing marks the value as a secret field. Unlike the other options, no default
     * constant is re-exported for it.
     */
    public static final BridgeOptionLiteral BP_PASSWORD = new BridgeOptionLiteral(
            "Password",
            BridgeOptionType.PASSWORD,
            JsonCommonImportLiterals.BP_PASSWORD_NAME,
            JsonCommonImportLiterals.BP_PASSWORD_DESC,
            JsonCommonImportLiterals.BP_PASSWORD_DEFAULT);

    /**
     * Each message joins a code, its literal text and a severity level. This one is reported at
     * STATUS level while the connection test runs.
     */
    public static final MessageLiteral MSG_TEST_EXECUTED = new MessageLiteral ("MBI_JSONCOM_S0002",
            JsonCommonImportLiterals.MSG_TEST_EXECUTED, MessageLiteral.MessageLevel.STATUS);

    public static final MessageLiteral MSG_CONNECTION_TEST_FAILED = new MessageLiteral ("MBI_JSONCOM_F0003",
            JsonCommonImportLiterals.MSG_CONNECTION_TEST_FAILED, MessageLiteral.MessageLevel.FATAL);

    public static final MessageLiteral MSG_CONNECTION_TEST_SUCCESSED = new MessageLiteral ("MBI_JSONCOM_F0004",
            JsonCommonImportLiterals.MSG_CONNECTION_TEST_SUCCESSED, MessageLiteral.MessageLevel.FATAL);

    /**
     * Reported at WARNING level, with its text explaining how an ambiguous database or collection
     * name is read.
     */
    public static final MessageLiteral WRN_COLLECTION_NAME_CONFLICT = new MessageLiteral ("MBI_JSONCOM_F0005",
            JsonCommonImportLiterals.WRN_COLLECTION_NAME_CONFLICT, MessageLiteral.MessageLevel.WARNING);

    /**
     * Reports a failed collection fetch at ERROR level, with the collection name and cause filled
     * into the text's two placeholders.
     */
    public static final MessageLiteral ERR_COLLECION_DOWNLOAD = new MessageLiteral ("MBI_JSONCOM_F0005",
            JsonCommonImportLiterals.ERR_COLLECION_DOWNLOAD, MessageLiteral.MessageLevel.ERROR);
}
