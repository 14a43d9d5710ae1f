/*
 * Defines the Qlik Sense import's option and message constants, plus a fixed prefix string. Each
 * bridge option pairs a display label and an option type with name, description and default text
 * from QlikSenseImportLiterals. Each message pairs an id code with text from that class and a
 * severity level. Every member is static and final, so everything is built once when the class
 * loads and no instance state exists. In every id here the letter after "MBI_QS_" matches the
 * level (F fatal, S status, W warning, E error), and the four digits run 0001 to 0038 without
 * gaps.
 */
package MITI.messages.MIRQlikSense;

import MITI.literals.QlikSenseImportLiterals;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.MessageLiteral;
import MITI.util.text.TextLiteralCollection;

/**
 * Has no instance members, so callers read its fields and the prefix() result directly rather than
 * creating objects.
 */
public class MBI_QS
{
	/**
	 * Fixed string returned by prefix(); it appears nowhere else in this class.
	 */
	private static final String PREFIX = "QlikSenseImport";
	
	/**
	 * Returns the constant as is, with no lookup or computation, so every call yields the same
	 * "QlikSenseImport" value.
	 */
	public static String prefix()
	{
		return PREFIX;
	}
	
	/**
	 * DIRECTORY type, so the value is meant to be a folder path rather than a single file; compare
	 * the FILE-typed certificate option below.
	 */
	public final static BridgeOptionLiteral BP_QLIKSENSE_LOG_LOCATION = new BridgeOptionLiteral("Log Folder", BridgeOptionLiteral.BridgeOptionType.DIRECTORY, QlikSenseImportLiterals.BP_QLIKSENSE_LOG_LOCATION_NAME, QlikSenseImportLiterals.BP_QLIKSENSE_LOG_LOCATION_DESC, QlikSenseImportLiterals.BP_QLIKSENSE_LOG_LOCATION_DEFAULT);
	/**
	 * Exposes the same TextLiteral object that is passed as the default at the next line, so
	 * callers can read the default without going through the option.
	 */
	public final static TextLiteralCollection.TextLiteral BP_QLIKSENSE_ENGINE_API_URL_DEFAULT = QlikSenseImportLiterals.BP_QLIKSENSE_ENGINE_API_URL_DEFAULT;
	public final static BridgeOptionLiteral BP_QLIKSENSE_ENGINE_API_URL = new BridgeOptionLiteral("Engine API URL", BridgeOptionLiteral.BridgeOptionType.STRING, QlikSenseImportLiterals.BP_QLIKSENSE_ENGINE_API_URL_NAME, QlikSenseImportLiterals.BP_QLIKSENSE_ENGINE_API_URL_DESC, QlikSenseImportLiterals.BP_QLIKSENSE_ENGINE_API_URL_DEFAULT);
	/**
	 * FILE type marks this as a path to one file, unlike the DIRECTORY-typed log option.
	 */
	public final static BridgeOptionLiteral BP_QLIKSENSE_CERTIFICATE_LOCATION = new BridgeOptionLiteral("Certificate", BridgeOptionLiteral.BridgeOptionType.FILE, QlikSenseImportLiterals.BP_QLIKSENSE_CERTIFICATE_LOCATION_NAME, QlikSenseImportLiterals.BP_QLIKSENSE_CERTIFICATE_LOCATION_DESC, QlikSenseImportLiterals.BP_QLIKSENSE_CERTIFICATE_LOCATION_DEFAULT);
	/**
	 * Typed PASSWORD rather than STRING, the only option here with that type, so its value is kept
	 * apart from the plain string options.
	 */
	public final static BridgeOptionLiteral BP_CERTIFICATE_PASSWORD = new BridgeOptionLiteral("Certificate Password", BridgeOptionLiteral.BridgeOptionType.PASSWORD, QlikSenseImportLiterals.BP_CERTIFICATE_PASSWORD_NAME, QlikSenseImportLiterals.BP_CERTIFICATE_PASSWORD_DESC, QlikSenseImportLiterals.BP_CERTIFICATE_PASSWORD_DEFAULT);
	/**
	 * Same pattern as the engine URL default: the TextLiteral is published on its own and also
	 * passed as the default to BP_USER_DIRECTORY just below.
	 */
	public final static TextLiteralCollection.TextLiteral BP_USER_DIRECTORY_DEFAULT = QlikSenseImportLiterals.BP_USER_DIRECTORY_DEFAULT;
	/**
	 * Fields initialize in declaration order, so the default exposed above and the one passed here
	 * refer to the same QlikSenseImportLiterals member.
	 */
	public final static BridgeOptionLiteral BP_USER_DIRECTORY = new BridgeOptionLiteral("User directory", BridgeOptionLiteral.BridgeOptionType.STRING, QlikSenseImportLiterals.BP_USER_DIRECTORY_NAME, QlikSenseImportLiterals.BP_USER_DIRECTORY_DESC, QlikSenseImportLiterals.BP_USER_DIRECTORY_DEFAULT);
	public final static BridgeOptionLiteral BP_USER = new BridgeOptionLiteral("User", BridgeOptionLiteral.BridgeOptionType.STRING, QlikSenseImportLiterals.BP_USER_NAME, QlikSenseImportLiterals.BP_USER_DESC, QlikSenseImportLiterals.BP_USER_DEFAULT);
	/**
	 * Application ID and Application Name are two separate STRING options, each with its own name,
	 * description and default literals.
	 */
	public final static BridgeOptionLiteral BP_APP_ID = new BridgeOptionLiteral("Application ID", BridgeOptionLiteral.BridgeOptionType.STRING, QlikSenseImportLiterals.BP_APP_ID_NAME, QlikSenseImportLiterals.BP_APP_ID_DESC, QlikSenseImportLiterals.BP_APP_ID_DEFAULT);
	public final static BridgeOptionLiteral BP_APP_NAME = new BridgeOptionLiteral("Application Name", BridgeOptionLiteral.BridgeOptionType.STRING, QlikSenseImportLiterals.BP_APP_NAME_NAME, QlikSenseImportLiterals.BP_APP_NAME_DESC, QlikSenseImportLiterals.BP_APP_NAME_DEFAULT);
	public final static BridgeOptionLiteral BP_STREAM_NAME = new BridgeOptionLiteral("Stream Name", BridgeOptionLiteral.BridgeOptionType.STRING, QlikSenseImportLiterals.BP_STREAM_NAME_NAME, QlikSenseImportLiterals.BP_STREAM_NAME_DESC, QlikSenseImportLiterals.BP_STREAM_NAME_DEFAULT);
	/**
	 * Declared as a STRING option, so the value is held as text and no date-specific option type
	 * is used.
	 */
	public final static BridgeOptionLiteral BP_MODIFIED_DATE = new BridgeOptionLiteral("MOdified Date", BridgeOptionLiteral.BridgeOptionType.STRING, QlikSenseImportLiterals.BP_MODOFIED_DATE_NAME, QlikSenseImportLiterals.BP_MODOFIED_DATE_DESC, QlikSenseImportLiterals.BP_MODOFIED_DATE_DEFAULT);
	/**
	 * The label is "Miscellaneous" while the field and literals are named CUSTOMIZATION; both
	 * refer to this one STRING option.
	 */
	public final static BridgeOptionLiteral BP_CUSTOMIZATION = new BridgeOptionLiteral("Miscellaneous", BridgeOptionLiteral.BridgeOptionType.STRING, QlikSenseImportLiterals.BP_CUSTOMIZATION_NAME, QlikSenseImportLiterals.BP_CUSTOMIZATION_DESC, QlikSenseImportLiterals.BP_CUSTOMIZATION_DEFAULT);

	// Messages
	public final static MessageLiteral CANNOT_START_QLIKSENSE = new MessageLiteral("MBI_QS_F0001", QlikSenseImportLiterals.CANNOT_START_QLIKSENSE, MessageLiteral.MessageLevel.FATAL);
	/**
	 * Ids 0002 and 0003 are STATUS, after the FATAL 0001; status ids pair S with STATUS in the
	 * same way throughout.
	 */
	public final static MessageLiteral STARTED_QLIKSENSE = new MessageLiteral("MBI_QS_S0002", QlikSenseImportLiterals.STARTED_QLIKSENSE, MessageLiteral.MessageLevel.STATUS);
	public final static MessageLiteral CONNECTED_VERSION = new MessageLiteral("MBI_QS_S0003", QlikSenseImportLiterals.CONNECTED_VERSION, MessageLiteral.MessageLevel.STATUS);
	/**
	 * Ids 0004 and 0006 are FATAL and sit between status messages, so numbering follows sequence,
	 * not severity.
	 */
	public final static MessageLiteral UNABLE_TO_OPEN_INPUT_FILE = new MessageLiteral("MBI_QS_F0004", QlikSenseImportLiterals.UNABLE_TO_OPEN_INPUT_FILE, MessageLiteral.MessageLevel.FATAL);
	public final static MessageLiteral OPENING_DOCUMENT = new MessageLiteral("MBI_QS_S0005", QlikSenseImportLiterals.OPENING_DOCUMENT, MessageLiteral.MessageLevel.STATUS);
	public final static MessageLiteral UNABLE_TO_OPEN_DOCUMENT = new MessageLiteral("MBI_QS_F0006", QlikSenseImportLiterals.UNABLE_TO_OPEN_DOCUMENT, MessageLiteral.MessageLevel.FATAL);
	/**
	 * Ids 0007 through 0012 are one unbroken run of STATUS messages.
	 */
	public final static MessageLiteral IMPORTING_SCRIPT = new MessageLiteral("MBI_QS_S0007", QlikSenseImportLiterals.IMPORTING_SCRIPT, MessageLiteral.MessageLevel.STATUS);
	public final static MessageLiteral IMPORTING_TABLES = new MessageLiteral("MBI_QS_S0008", QlikSenseImportLiterals.IMPORTING_TABLES, MessageLiteral.MessageLevel.STATUS);
	public final static MessageLiteral IMPORTING_SHEET = new MessageLiteral("MBI_QS_S0009", QlikSenseImportLiterals.IMPORTING_SHEET, MessageLiteral.MessageLevel.STATUS);
	public final static MessageLiteral PARSING_SCRIPT_STATEMENTS = new MessageLiteral("MBI_QS_S0010", QlikSenseImportLiterals.PARSING_SCRIPT_STATEMENTS, MessageLiteral.MessageLevel.STATUS);
	public final static MessageLiteral PARSING_EXPRESSIONS = new MessageLiteral("MBI_QS_S0011", QlikSenseImportLiterals.PARSING_EXPRESSIONS, MessageLiteral.MessageLevel.STATUS);
	public final static MessageLiteral IMPORTING_VARIABLES = new MessageLiteral("MBI_QS_S0012", QlikSenseImportLiterals.IMPORTING_VARIABLES, MessageLiteral.MessageLevel.STATUS);

	/**
	 * Id 0013 is FATAL and is followed by the first WARNING-level ids, starting at 0014.
	 */
	public final static MessageLiteral UNEXPECTED_FILE_FORMAT = new MessageLiteral("MBI_QS_F0013", QlikSenseImportLiterals.UNEXPECTED_FILE_FORMAT, MessageLiteral.MessageLevel.FATAL);
	public final static MessageLiteral UNABLE_TO_OPEN_INCLUDE_FILE = new MessageLiteral("MBI_QS_W0014", QlikSenseImportLiterals.UNABLE_TO_OPEN_INCLUDE_FILE, MessageLiteral.MessageLevel.WARNING);
	public final static MessageLiteral UNABLE_TO_FIND_VARIABLE = new MessageLiteral("MBI_QS_W0015", QlikSenseImportLiterals.UNABLE_TO_FIND_VARIABLE, MessageLiteral.MessageLevel.WARNING);
	public final static MessageLiteral MISSING_ODBC_DSN_TYPE = new MessageLiteral("MBI_QS_W0016", QlikSenseImportLiterals.MISSING_ODBC_DSN_TYPE, MessageLiteral.MessageLevel.WARNING);
	/**
	 * The inlining message is STATUS (0017), while failing to open an include file is only a
	 * WARNING (0014).
	 */
	public final static MessageLiteral INLINING_INCLUDE_FILE = new MessageLiteral("MBI_QS_S0017", QlikSenseImportLiterals.INLINING_INCLUDE_FILE, MessageLiteral.MessageLevel.STATUS);
	public final static MessageLiteral UNABLE_TO_OPEN_LOG_FILE = new MessageLiteral("MBI_QS_W0018", QlikSenseImportLiterals.UNABLE_TO_OPEN_LOG_FILE, MessageLiteral.MessageLevel.WARNING);
	public final static MessageLiteral PROCESSING_LOG_FILE = new MessageLiteral("MBI_QS_S0019", QlikSenseImportLiterals.PROCESSING_LOG_FILE, MessageLiteral.MessageLevel.STATUS);
	/**
	 * Same condition at two severities: REQUIRE_YES is FATAL (F0020) and REQUIRE_NO is a WARNING
	 * (W0021); the suffix selects which one applies.
	 */
	public final static MessageLiteral LOG_FILE_IS_UNAVAILABLE_REQUIRE_YES = new MessageLiteral("MBI_QS_F0020", QlikSenseImportLiterals.LOG_FILE_IS_UNAVAILABLE_REQUIRE_YES, MessageLiteral.MessageLevel.FATAL);
	public final static MessageLiteral LOG_FILE_IS_UNAVAILABLE_REQUIRE_NO = new MessageLiteral("MBI_QS_W0021", QlikSenseImportLiterals.LOG_FILE_IS_UNAVAILABLE_REQUIRE_NO, MessageLiteral.MessageLevel.WARNING);
	public final static MessageLiteral FILEPATH_NOT_EMPTY = new MessageLiteral("MBI_QS_W0022", QlikSenseImportLiterals.FILEPATH_NOT_EMPTY, MessageLiteral.MessageLevel.WARNING);
	public final static MessageLiteral CONNECTION_NOT_FOUND = new MessageLiteral("MBI_QS_W0023", QlikSenseImportLiterals.CONNECTION_NOT_FOUND, MessageLiteral.MessageLevel.WARNING);
	public final static MessageLiteral FATAL_BRIDGE_ERROR = new MessageLiteral("MBI_QS_F0024", QlikSenseImportLiterals.FATAL_BRIDGE_ERROR, MessageLiteral.MessageLevel.FATAL);
	/**
	 * The folder variant exists only at FATAL level; no REQUIRE_NO counterpart for the folder is
	 * defined here.
	 */
	public final static MessageLiteral LOG_FOLDER_IS_UNAVAILABLE_REQUIRE_YES = new MessageLiteral("MBI_QS_F0025", QlikSenseImportLiterals.LOG_FOLDER_IS_UNAVAILABLE_REQUIRE_YES, MessageLiteral.MessageLevel.FATAL);

	/**
	 * Ids 0026 to 0028 pair one STATUS message with the first two ERROR-level messages, E0027 and
	 * E0028.
	 */
	public final static MessageLiteral IMPORTING_FILE = new MessageLiteral("MBI_QS_S0026", QlikSenseImportLiterals.IMPORTING_FILE, MessageLiteral.MessageLevel.STATUS);
	public final static MessageLiteral EXCEPTION = new MessageLiteral("MBI_QS_E0027", QlikSenseImportLiterals.EXCEPTION, MessageLiteral.MessageLevel.ERROR);
	public final static MessageLiteral FILE_IMPORT_ERROR = new MessageLiteral("MBI_QS_E0028", QlikSenseImportLiterals.FILE_IMPORT_ERROR, MessageLiteral.MessageLevel.ERROR);

	/**
	 * Ids 0029 to 0033 start with a STATUS message and continue with four WARNING messages.
	 */
	public final static MessageLiteral PROCESSING_MODEL_SOURCE = new MessageLiteral("MBI_QS_S0029", QlikSenseImportLiterals.PROCESSING_MODEL_SOURCE, MessageLiteral.MessageLevel.STATUS);
	public final static MessageLiteral MODEL_SOURCE_MISSING = new MessageLiteral("MBI_QS_W0030", QlikSenseImportLiterals.MODEL_SOURCE_MISSING, MessageLiteral.MessageLevel.WARNING);
	public final static MessageLiteral MODIFICATION_TIME_MISSING = new MessageLiteral("MBI_QS_W0031", QlikSenseImportLiterals.MODIFICATION_TIME_MISSING, MessageLiteral.MessageLevel.WARNING);
	public final static MessageLiteral MODEL_SOURCE_NOT_READABLE = new MessageLiteral("MBI_QS_W0032", QlikSenseImportLiterals.MODEL_SOURCE_NOT_READABLE, MessageLiteral.MessageLevel.WARNING);
	public final static MessageLiteral NOTHIG_TO_IMPORT = new MessageLiteral("MBI_QS_W0033", QlikSenseImportLiterals.NOTHIG_TO_IMPORT, MessageLiteral.MessageLevel.WARNING);

	/**
	 * Status 0034, error 0035 and warning 0036 share no level, yet still follow the
	 * one-letter-per-level id rule.
	 */
	public final static MessageLiteral MSG_LOADING_DRIVERS = new MessageLiteral("MBI_QS_S0034", QlikSenseImportLiterals.MSG_LOADING_DRIVERS, MessageLiteral.MessageLevel.STATUS);
	public final static MessageLiteral ERROR_SERVICE_REQUEST_FAILED = new MessageLiteral("MBI_QS_E0035", QlikSenseImportLiterals.ERROR_SERVICE_REQUEST_FAILED, MessageLiteral.MessageLevel.ERROR);
	public final static MessageLiteral WARNING_FAILED_TO_DUMP = new MessageLiteral("MBI_QS_W0036", QlikSenseImportLiterals.WARNING_FAILED_TO_DUMP, MessageLiteral.MessageLevel.WARNING);
	/**
	 * Cloud counterparts of the 0020/0021 pair keep the same split: REQUIRE_YES is FATAL (F0037)
	 * and REQUIRE_NO is a WARNING (W0038).
	 */
	public final static MessageLiteral LOG_FILE_IS_UNAVAILABLE_REQUIRE_YES_CLOUD = new MessageLiteral("MBI_QS_F0037", QlikSenseImportLiterals.LOG_FILE_IS_UNAVAILABLE_REQUIRE_YES_CLOUD, MessageLiteral.MessageLevel.FATAL);
	public final static MessageLiteral LOG_FILE_IS_UNAVAILABLE_REQUIRE_NO_CLOUD = new MessageLiteral("MBI_QS_W0038", QlikSenseImportLiterals.LOG_FILE_IS_UNAVAILABLE_REQUIRE_NO_CLOUD, MessageLiteral.MessageLevel.WARNING);
}
