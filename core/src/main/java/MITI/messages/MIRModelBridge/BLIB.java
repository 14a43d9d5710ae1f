/*
 * Defines the option descriptors and log messages shared by all bridges: two enumeration values,
 * three options and forty-four messages. Each message pairs a BLIB_ code with text from
 * BridgeLibLiterals and an explicit level. Each option pairs a fixed option name and type with a
 * display name and description from the same literals class. One enumeration value is reused from
 * MBCM instead of being built here. All are static final constants created when the class
 * initializes and only read afterwards.
 */
package MITI.messages.MIRModelBridge;

import MITI.literals.BridgeLibLiterals;
import MITI.util.text.BridgeEnumerationLiteral;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.BridgeOptionLiteral.BridgeOptionType;
import MITI.util.text.MessageLiteral;
import MITI.util.text.MessageLiteral.MessageLevel;

/** Parameters and messages of the bridge library shared by all bridges. */
public class BLIB
{
	/**
	 * prefix() returns this string as it is; it is not the BLIB_ start used by the message codes
	 * below, so the two cannot stand in for each other.
	 */
	private static final String PREFIX = "BridgeLib";

	public static String prefix()
	{
		return PREFIX;
	}

	/**
	 * Holds the same object as MBCM.BOOLEAN_ENUM_VALUE_TRUE, so reference comparisons between the
	 * two match. Reading it during initialization makes MBCM initialize first if it has not
	 * already.
	 */
	public static final BridgeEnumerationLiteral BOOLEAN_ENUM_VALUE_TRUE = MBCM.BOOLEAN_ENUM_VALUE_TRUE;
	/**
	 * Pairs the fixed string utf-8 with a text from the literals class.
	 */
	public static final BridgeEnumerationLiteral BP_ENCODING_ENUM_UTF_8 = new BridgeEnumerationLiteral("utf-8", BridgeLibLiterals.BP_ENCODING_ENUM_UTF_8);

	/**
	 * Passes null as the fifth argument. The other two options instead pass an enumeration with a
	 * value, or a literal from the literals class.
	 */
	public static final BridgeOptionLiteral BP_CONNECTIONS_LIST = new BridgeOptionLiteral("__Connection list", BridgeOptionType.STRING,
		BridgeLibLiterals.BP_CONNECTIONS_LIST_NAME, BridgeLibLiterals.BP_CONNECTIONS_LIST_DESC, null);
	/**
	 * BOOLEAN option given MBCM's boolean enumeration and its true value, the same object that
	 * BOOLEAN_ENUM_VALUE_TRUE above holds.
	 */
	public static final BridgeOptionLiteral BP_INCREMENTAL_IMPORT = new BridgeOptionLiteral("Incremental import", BridgeOptionType.BOOLEAN,
		BridgeLibLiterals.BP_INCREMENTAL_IMPORT_NAME, BridgeLibLiterals.BP_INCREMENTAL_IMPORT_DESC, MBCM.BOOLEAN_ENUM, MBCM.BOOLEAN_ENUM_VALUE_TRUE);
	/**
	 * NUMERIC option whose fifth argument is read from BP_WORKER_THREADS_DEFAULT in the literals
	 * class rather than written here.
	 */
	public static final BridgeOptionLiteral BP_WORKER_THREADS = new BridgeOptionLiteral("Multiple threads", BridgeOptionType.NUMERIC,
		BridgeLibLiterals.BP_WORKER_THREADS_NAME, BridgeLibLiterals.BP_WORKER_THREADS_DESC, BridgeLibLiterals.BP_WORKER_THREADS_DEFAULT);

	/**
	 * Codes share one counter from 0001 to 0044 in declaration order, and the declarations are
	 * sorted by constant name. As the list stands, a message's number therefore follows from its
	 * name's place in that sorted order.
	 */
	public static final MessageLiteral DBG_ATTRIBUTE_NO_NAME_OP = new MessageLiteral("BLIB_D0001", BridgeLibLiterals.DBG_ATTRIBUTE_NO_NAME_OP, MessageLevel.DEBUG);
	public static final MessageLiteral DBG_DEBUG = new MessageLiteral("BLIB_D0002", BridgeLibLiterals.DBG_DEBUG, MessageLevel.DEBUG);
	public static final MessageLiteral DBG_ERROR_COPYING_FILE = new MessageLiteral("BLIB_D0003", BridgeLibLiterals.DBG_ERROR_COPYING_FILE, MessageLevel.DEBUG);
	public static final MessageLiteral DBG_ERROR_DOWNLOADING_FROM_URL = new MessageLiteral("BLIB_D0004", BridgeLibLiterals.DBG_ERROR_DOWNLOADING_FROM_URL, MessageLevel.DEBUG);
	public static final MessageLiteral DBG_ERROR_FILE_IS_DIR = new MessageLiteral("BLIB_D0005", BridgeLibLiterals.DBG_ERROR_FILE_IS_DIR, MessageLevel.DEBUG);
	public static final MessageLiteral DBG_ERROR_REMOVE_INVALID_CHARS = new MessageLiteral("BLIB_D0006", BridgeLibLiterals.DBG_ERROR_REMOVE_INVALID_CHARS, MessageLevel.DEBUG);
	public static final MessageLiteral DBG_PARSING_PROCEDURE = new MessageLiteral("BLIB_D0007", BridgeLibLiterals.DBG_PARSING_PROCEDURE, MessageLevel.DEBUG);
	public static final MessageLiteral DBG_START_PROCESSING_CONNECTIONS = new MessageLiteral("BLIB_D0008", BridgeLibLiterals.DBG_START_PROCESSING_CONNECTIONS, MessageLevel.DEBUG);
	public static final MessageLiteral DBG_STOP_PROCESSING_CONNECTIONS = new MessageLiteral("BLIB_D0009", BridgeLibLiterals.DBG_STOP_PROCESSING_CONNECTIONS, MessageLevel.DEBUG);
	public static final MessageLiteral ERR_CANNOT_CREATE_TEMP_DIR = new MessageLiteral("BLIB_E0010", BridgeLibLiterals.ERR_CANNOT_CREATE_TEMP_DIR, MessageLevel.ERROR);
	public static final MessageLiteral ERR_CANNOT_PARSE_EXPRESSION = new MessageLiteral("BLIB_E0011", BridgeLibLiterals.ERR_CANNOT_PARSE_EXPRESSION, MessageLevel.ERROR);
	public static final MessageLiteral ERR_FILE_DIRECTORY_COLLISION = new MessageLiteral("BLIB_E0012", BridgeLibLiterals.ERR_FILE_DIRECTORY_COLLISION, MessageLevel.ERROR);
	public static final MessageLiteral ERR_INCOMPATIBLE_METADATA = new MessageLiteral("BLIB_E0013", BridgeLibLiterals.ERR_INCOMPATIBLE_METADATA, MessageLevel.ERROR);
	public static final MessageLiteral ERR_OPERATION_FAILED = new MessageLiteral("BLIB_E0014", BridgeLibLiterals.ERR_OPERATION_FAILED, MessageLevel.ERROR);
	public static final MessageLiteral ERR_STORE_TYPE = new MessageLiteral("BLIB_E0015", BridgeLibLiterals.ERR_STORE_TYPE, MessageLevel.ERROR);
	public static final MessageLiteral ERR_UNABLE_TO_OPEN_INPUT_FILE = new MessageLiteral("BLIB_E0016", BridgeLibLiterals.ERR_UNABLE_TO_OPEN_INPUT_FILE, MessageLevel.ERROR);
	/**
	 * The six INFO codes run from I0017 to I0022; the two build-version messages come in a plain
	 * form and an empty form.
	 */
	public static final MessageLiteral MITI_COMPONENT_BUILD_VERSION = new MessageLiteral("BLIB_I0017", BridgeLibLiterals.MITI_COMPONENT_BUILD_VERSION, MessageLevel.INFO);
	public static final MessageLiteral MITI_COMPONENT_EMPTY_BUILD_VERSION = new MessageLiteral("BLIB_I0018", BridgeLibLiterals.MITI_COMPONENT_EMPTY_BUILD_VERSION, MessageLevel.INFO);
	public static final MessageLiteral MSG_NEW_CLASSIFIER_CREATED_FROM_SQL = new MessageLiteral("BLIB_I0019", BridgeLibLiterals.MSG_NEW_CLASSIFIER_CREATED_FROM_SQL, MessageLevel.INFO);
	public static final MessageLiteral MSG_NEW_SCHEMA_CREATED_FROM_SQL = new MessageLiteral("BLIB_I0020", BridgeLibLiterals.MSG_NEW_SCHEMA_CREATED_FROM_SQL, MessageLevel.INFO);
	public static final MessageLiteral MSG_PROCESS_STDERR = new MessageLiteral("BLIB_I0021", BridgeLibLiterals.MSG_PROCESS_STDERR, MessageLevel.INFO);
	public static final MessageLiteral MSG_PROCESS_STDOUT = new MessageLiteral("BLIB_I0022", BridgeLibLiterals.MSG_PROCESS_STDOUT, MessageLevel.INFO);
	/**
	 * Its name sorts between the MSG_ and STS_ names, so this warning, W0023, sits before the two
	 * STATUS messages S0024 and S0025.
	 */
	public static final MessageLiteral SOME_JARS_NOT_FOUND = new MessageLiteral("BLIB_W0023", BridgeLibLiterals.SOME_JARS_NOT_FOUND, MessageLevel.WARNING);
	public static final MessageLiteral STS_PARSING_PROCEDURES = new MessageLiteral("BLIB_S0024", BridgeLibLiterals.STS_PARSING_PROCEDURES, MessageLevel.STATUS);
	public static final MessageLiteral STS_PARSING_VIEWS = new MessageLiteral("BLIB_S0025", BridgeLibLiterals.STS_PARSING_VIEWS, MessageLevel.STATUS);
	/**
	 * The last nineteen constants, W0026 to W0044, are all warnings, since every remaining name
	 * starts with WRN_.
	 */
	public static final MessageLiteral WRN_BY_NAME_AND_POSITION = new MessageLiteral("BLIB_W0026", BridgeLibLiterals.WRN_BY_NAME_AND_POSITION, MessageLevel.WARNING);
	public static final MessageLiteral WRN_CANNOT_DETECT_SCHEMA_FOR_VIEW = new MessageLiteral("BLIB_W0027", BridgeLibLiterals.WRN_CANNOT_DETECT_SCHEMA_FOR_VIEW, MessageLevel.WARNING);
	public static final MessageLiteral WRN_CANNOT_FIND_FEATURE_BY_POSITION = new MessageLiteral("BLIB_W0028", BridgeLibLiterals.WRN_CANNOT_FIND_FEATURE_BY_POSITION, MessageLevel.WARNING);
	public static final MessageLiteral WRN_CANNOT_FIND_VIEWFEATURE_BY_POSITION = new MessageLiteral("BLIB_W0029", BridgeLibLiterals.WRN_CANNOT_FIND_VIEWFEATURE_BY_POSITION, MessageLevel.WARNING);
	public static final MessageLiteral WRN_DUPLICATE_COLUMN_NAME = new MessageLiteral("BLIB_W0030", BridgeLibLiterals.WRN_DUPLICATE_COLUMN_NAME, MessageLevel.WARNING);
	public static final MessageLiteral WRN_FAILED_TO_APPLY_DATATYPE = new MessageLiteral("BLIB_W0031", BridgeLibLiterals.WRN_FAILED_TO_APPLY_DATATYPE, MessageLevel.WARNING);
	public static final MessageLiteral WRN_FILEMERGED = new MessageLiteral("BLIB_W0032", BridgeLibLiterals.WRN_FILEMERGED, MessageLevel.WARNING);
	public static final MessageLiteral WRN_FILE_NOT_FOUND = new MessageLiteral("BLIB_W0033", BridgeLibLiterals.WRN_FILE_NOT_FOUND, MessageLevel.WARNING);
	public static final MessageLiteral WRN_FILE_NOT_OPENED = new MessageLiteral("BLIB_W0034", BridgeLibLiterals.WRN_FILE_NOT_OPENED, MessageLevel.WARNING);
	public static final MessageLiteral WRN_NEW_CLASSIFIER_CREATED_FROM_SQL_RENAMED = new MessageLiteral("BLIB_W0035", BridgeLibLiterals.WRN_NEW_CLASSIFIER_CREATED_FROM_SQL_RENAMED, MessageLevel.WARNING);
	public static final MessageLiteral WRN_NO_POSITION = new MessageLiteral("BLIB_W0036", BridgeLibLiterals.WRN_NO_POSITION, MessageLevel.WARNING);
	public static final MessageLiteral WRN_PARTITIONCREATED = new MessageLiteral("BLIB_W0037", BridgeLibLiterals.WRN_PARTITIONCREATED, MessageLevel.WARNING);
	public static final MessageLiteral WRN_RENAMED_VIEW_ATTRIBUTE = new MessageLiteral("BLIB_W0038", BridgeLibLiterals.WRN_RENAMED_VIEW_ATTRIBUTE, MessageLevel.WARNING);
	public static final MessageLiteral WRN_RENAMING_DUPLICATE_COLUMN_NAME = new MessageLiteral("BLIB_W0039", BridgeLibLiterals.WRN_RENAMING_DUPLICATE_COLUMN_NAME, MessageLevel.WARNING);
	public static final MessageLiteral WRN_STORE_TYPE = new MessageLiteral("BLIB_W0040", BridgeLibLiterals.WRN_STORE_TYPE, MessageLevel.WARNING);
	public static final MessageLiteral WRN_SYSTEM_TYPE = new MessageLiteral("BLIB_W0041", BridgeLibLiterals.WRN_SYSTEM_TYPE, MessageLevel.WARNING);
	public static final MessageLiteral WRN_UNSUPPORTED_DB_TYPE_DEFAULT_APPLY = new MessageLiteral("BLIB_W0042", BridgeLibLiterals.WRN_UNSUPPORTED_DB_TYPE_DEFAULT_APPLY, MessageLevel.WARNING);
	public static final MessageLiteral WRN_VIEW_CANNOT_FIND_SOURCE = new MessageLiteral("BLIB_W0043", BridgeLibLiterals.WRN_VIEW_CANNOT_FIND_SOURCE, MessageLevel.WARNING);
	/**
	 * Highest code in the class is 0044, so the counter continues from 0045.
	 */
	public static final MessageLiteral WRN_VIEW_WITHOUT_ASSOCIATION_OR_SQL = new MessageLiteral("BLIB_W0044", BridgeLibLiterals.WRN_VIEW_WITHOUT_ASSOCIATION_OR_SQL, MessageLevel.WARNING);
}
