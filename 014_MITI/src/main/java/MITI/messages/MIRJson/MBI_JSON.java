/*
 * Holds the JSON import bridge's static text. Option descriptors are built as BridgeOptionLiteral,
 * each pairing a display label and a BridgeOptionType with name and description literals from
 * JsonImportLiterals, plus an optional default. MessageLiteral entries pair a fixed identifier,
 * literal text and a MessageLevel. There is no instance state: every member is a class-level
 * constant created when the class initializes, so callers read the fields directly. Only the port
 * and library directory options get a default, and the port option reuses the JsonImportLiterals
 * value also exposed as BP_JSON_PORT_DEFAULT.
 */
package MITI.messages.MIRJson;

import MITI.literals.JsonImportLiterals;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.MessageLiteral;
import MITI.util.text.TextLiteralCollection;

/**
 * Json messages.
 */
public class MBI_JSON {

    /**
     * Fixed prefix for this bridge's messages. It is private, so callers can read it only through
     * prefix() and cannot change it.
     */
    private static final String PREFIX = "JsonImport";

    /**
     * Returns the same constant on every call and reads no other state, so it works regardless of
     * which other members have been used.
     */
    public static String prefix() {
        return PREFIX;
    }

    /** Java driver directory name */
    public static final BridgeOptionLiteral BP_JAVA_DRIVER_DIR = new BridgeOptionLiteral(
        "Java library directory", BridgeOptionLiteral.BridgeOptionType.DIRECTORY,
        JsonImportLiterals.BP_JAVA_DRIVER_DIR_NAME, JsonImportLiterals.BP_JAVA_DRIVER_DIR_DESC, JsonImportLiterals.BP_JAVA_DRIVER_DIR_DEFAULT);

    /** Default value for the database host */
    public static final TextLiteralCollection.TextLiteral BP_JSON_URL_DEFAULT = JsonImportLiterals.BP_JSON_URL_DEFAULT;

    /** Bridge parameter providing connection URL. */
    public static final BridgeOptionLiteral BP_JSON_URL = new BridgeOptionLiteral(
        "Host", BridgeOptionLiteral.BridgeOptionType.STRING,
        JsonImportLiterals.BP_JSON_URL_NAME, JsonImportLiterals.BP_JSON_URL_DESC, null);

    /** Bridge parameter providing database name. */
    public static final BridgeOptionLiteral BP_JSON_DATABASE = new BridgeOptionLiteral(
        "Database", BridgeOptionLiteral.BridgeOptionType.STRING,
        JsonImportLiterals.BP_JSON_DATABASE_NAME, JsonImportLiterals.BP_JSON_DATABASE_DESC, null);

    /** Bridge parameter listing collections to process. */
    public static final BridgeOptionLiteral BP_JSON_COLLECTIONS = new BridgeOptionLiteral(
        "Collections", BridgeOptionLiteral.BridgeOptionType.STRING,
        JsonImportLiterals.BP_JSON_COLLECTIONS_NAME, JsonImportLiterals.BP_JSON_COLLECTIONS_DESC, null);

    /** Bridge parameter providing connection user name. */
    public static final BridgeOptionLiteral BP_JSON_USER = new BridgeOptionLiteral(
        "User", BridgeOptionLiteral.BridgeOptionType.STRING,
        JsonImportLiterals.BP_JSON_USER_NAME, JsonImportLiterals.BP_JSON_USER_DESC, null);

    /** Default value for the database port */
    public static final TextLiteralCollection.TextLiteral BP_JSON_PORT_DEFAULT = JsonImportLiterals.BP_JSON_PORT_DEFAULT;

    /** Bridge paramater providing connection port. */
    public static final BridgeOptionLiteral BP_JSON_PORT = new BridgeOptionLiteral(
        "Port", BridgeOptionLiteral.BridgeOptionType.NUMERIC,
        JsonImportLiterals.BP_JSON_PORT_NAME, JsonImportLiterals.BP_JSON_PORT_DESC, JsonImportLiterals.BP_JSON_PORT_DEFAULT);

    /** Number of documents to sample */
    public static final BridgeOptionLiteral BP_JSON_SAMPLE_DOCUMENTS = new BridgeOptionLiteral(
    	"Number of sample documents",
        BridgeOptionLiteral.BridgeOptionType.NUMERIC,
        JsonImportLiterals.BP_JSON_SAMPLE_DOCUMENTS_NAME,
        JsonImportLiterals.BP_JSON_SAMPLE_DOCUMENTS_DESC,
        null);

    /** Bridge parameter providing connection password. */
    public static final BridgeOptionLiteral BP_PASSWORD = new BridgeOptionLiteral(
        "Password", BridgeOptionLiteral.BridgeOptionType.PASSWORD,
        JsonImportLiterals.BP_PASSWORD_NAME, JsonImportLiterals.BP_PASSWORD_DESC, null);

    /** Warning message that something could not be parsed during loading */
    public static final MessageLiteral WRN_FILE_NOT_PARSED = new MessageLiteral(
        "MBI_JSON_W0171",
        JsonImportLiterals.WRN_FILE_NOT_PARSED,
        MessageLiteral.MessageLevel.WARNING);

    /** Status message that loading has started */
    public static final MessageLiteral MSG_START_LOADING = new MessageLiteral(
        "MBI_JSON_S0172",
        JsonImportLiterals.MSG_START_LOADING,
        MessageLiteral.MessageLevel.STATUS);

    /**
     * Error-level message whose identifier carries the E marker, matching its ERROR level just as
     * the W and S identifiers above match WARNING and STATUS. Its text comes from
     * JsonImportLiterals.ERROR_CONTAINER_NOT_CREATED.
     */
    public static final MessageLiteral ERROR_CONTAINER_NOT_CREATED = new MessageLiteral(
         "MBI_JSON_E0173",
         JsonImportLiterals.ERROR_CONTAINER_NOT_CREATED,
         MessageLiteral.MessageLevel.ERROR);

    /**
     * Companion to the container error, used for properties that could not be created. Its
     * identifier follows the container one in the same MBI_JSON_E series, and its text comes from
     * JsonImportLiterals.
     */
    public static final MessageLiteral ERROR_PROPERTIES_NOT_CREATED = new MessageLiteral(
         "MBI_JSON_E0174",
         JsonImportLiterals.ERROR_PROPERTIES_NOT_CREATED,
          MessageLiteral.MessageLevel.ERROR);

}
