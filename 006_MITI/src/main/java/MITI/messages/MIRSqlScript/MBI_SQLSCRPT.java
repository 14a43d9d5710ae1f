/*
 * Defines, as static constants built once when the class loads, the options and the messages of a
 * SQL script import. Each constant pairs a fixed key string with text taken from
 * SqlScriptImportLiterals. Enumeration entries are declared first, then gathered into a
 * BridgeOptionEnumerationLiteral, then passed to the option that uses them. Java runs static field
 * initializers top to bottom, so that order must be kept: a field that refers to one declared
 * further down would see null. Message constants give each message an identifier string and a
 * MessageLevel.
 */
package MITI.messages.MIRSqlScript;

import MITI.literals.SqlScriptImportLiterals;
import MITI.util.text.BridgeEnumerationLiteral;
import MITI.util.text.BridgeOptionEnumerationLiteral;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.MessageLiteral;

/**
 * Holds only static members, so callers read the constants directly and never need an instance.
 */
public class MBI_SQLSCRPT
{
	/**
	 * Returned by prefix(); note it differs from the "MBI_SQLSCRPT_" start used by every message
	 * identifier further down.
	 */
	private static final String PREFIX =  "SqlScriptImport";

	/**
	 * Gives read access to PREFIX; the value is fixed, so each call returns the same string.
	 */
	public static String prefix() { return PREFIX; }

	// Bridge-option enumerations and literals

	public static final BridgeEnumerationLiteral BP_TERADATA_UTILITY_ENUM_BTEQ = 
		new BridgeEnumerationLiteral("BTEQ", SqlScriptImportLiterals.BP_TERADATA_UTILITY_ENUM_BTEQ);

	/**
	 * Each entry pairs a key, here "FastLoad", with its literal text; the keys "BTEQ", "FastLoad"
	 * and "FastExport" are the values of the Teradata utility option.
	 */
	public static final BridgeEnumerationLiteral BP_TERADATA_UTILITY_ENUM_FASTLOAD = 
		new BridgeEnumerationLiteral("FastLoad", SqlScriptImportLiterals.BP_TERADATA_UTILITY_ENUM_FASTLOAD);

	public static final BridgeEnumerationLiteral BP_TERADATA_UTILITY_ENUM_FASTEXPORT = 
		new BridgeEnumerationLiteral("FastExport", SqlScriptImportLiterals.BP_TERADATA_UTILITY_ENUM_FASTEXPORT);

	/**
	 * The array lists the three utility entries in order BTEQ, FastLoad, FastExport, and it reads
	 * fields declared above it, which static initialization order requires.
	 */
	public static final BridgeOptionEnumerationLiteral BP_TERADATA_UTILITY_ENUM = 
		new BridgeOptionEnumerationLiteral(
			new BridgeEnumerationLiteral[] {
				BP_TERADATA_UTILITY_ENUM_BTEQ, 
				BP_TERADATA_UTILITY_ENUM_FASTLOAD, 
				BP_TERADATA_UTILITY_ENUM_FASTEXPORT 
			} );

	/**
	 * An ENUMERATED option that receives both the value set and a last argument,
	 * BP_TERADATA_UTILITY_ENUM_BTEQ, which is itself one of the three entries in that set; keep
	 * that argument one of the set's entries when editing either.
	 */
	public static final BridgeOptionLiteral BP_TERADATA_UTILITY = 
		new BridgeOptionLiteral("Teradata Utility",
			BridgeOptionLiteral.BridgeOptionType.ENUMERATED, 
			SqlScriptImportLiterals.BP_TERADATA_UTILITY_NAME, 
			SqlScriptImportLiterals.BP_TERADATA_UTILITY_DESC, 
			BP_TERADATA_UTILITY_ENUM, BP_TERADATA_UTILITY_ENUM_BTEQ );

	/**
	 * A DIRECTORY option whose last argument comes from the literals class, unlike the enumerated
	 * options, which pass an entry of their own value set.
	 */
	public static final BridgeOptionLiteral BP_HDFS_CONFIG_DIR = 
		new BridgeOptionLiteral("Hadoop configuration directory",
			BridgeOptionLiteral.BridgeOptionType.DIRECTORY, 
			SqlScriptImportLiterals.BP_HDFS_CONFIG_DIR_NAME, 
			SqlScriptImportLiterals.BP_HDFS_CONFIG_DIR_DESC, 
			SqlScriptImportLiterals.BP_HDFS_CONFIG_DIR_DEFAULT );

	/**
	 * This option and the next two all use the key "Directory"; they are told apart only by their
	 * field names and the literals they pass.
	 */
	public static final BridgeOptionLiteral BP_SCRIPT_DIRECTORY_PATH = 
		new BridgeOptionLiteral("Directory",
			BridgeOptionLiteral.BridgeOptionType.DIRECTORY, 
			SqlScriptImportLiterals.BP_SCRIPT_DIRECTORY_PATH_NAME, 
			SqlScriptImportLiterals.BP_SCRIPT_DIRECTORY_PATH_DESC, 
			SqlScriptImportLiterals.BP_SCRIPT_DIRECTORY_PATH_DEFAULT );

	/**
	 * Unlike the two "Directory" options beside it, this one has type STRING, not DIRECTORY.
	 */
	public static final BridgeOptionLiteral BP_HIVE_SCRIPT_DIR_PATH = 
		new BridgeOptionLiteral("Directory",
			BridgeOptionLiteral.BridgeOptionType.STRING, 
			SqlScriptImportLiterals.BP_HIVE_SCRIPT_DIR_PATH_NAME, 
			SqlScriptImportLiterals.BP_HIVE_SCRIPT_DIR_PATH_DESC, 
			SqlScriptImportLiterals.BP_HIVE_SCRIPT_DIR_PATH_DEFAULT );

	/**
	 * Same shape as BP_SCRIPT_DIRECTORY_PATH: DIRECTORY type, with name, description and last
	 * argument from the literals class.
	 */
	public static final BridgeOptionLiteral BP_SAS_CODE_DIR_PATH = 
		new BridgeOptionLiteral("Directory",
			BridgeOptionLiteral.BridgeOptionType.DIRECTORY, 
			SqlScriptImportLiterals.BP_SAS_CODE_DIR_PATH_NAME, 
			SqlScriptImportLiterals.BP_SAS_CODE_DIR_PATH_DESC, 
			SqlScriptImportLiterals.BP_SAS_CODE_DIR_PATH_DEFAULT );

	/**
	 * The language keys differ from the utility keys, for example "Teradata BTEQ" here against
	 * "BTEQ" above, so the two enumerations are separate value sets even where they name the same
	 * tool.
	 */
	public static final BridgeEnumerationLiteral BP_LANGUAGE_ENUM_TERADATA = 
		new BridgeEnumerationLiteral("Teradata BTEQ", SqlScriptImportLiterals.BP_LANGUAGE_ENUM_TERADATA);

	public static final BridgeEnumerationLiteral BP_LANGUAGE_ENUM_TERADATA_FASTLOAD = 
		new BridgeEnumerationLiteral("Teradata FastLoad", SqlScriptImportLiterals.BP_LANGUAGE_ENUM_TERADATA_FASTLOAD);

	public static final BridgeEnumerationLiteral BP_LANGUAGE_ENUM_TERADATA_FASTEXPORT = 
		new BridgeEnumerationLiteral("Teradata FastExport", SqlScriptImportLiterals.BP_LANGUAGE_ENUM_TERADATA_FASTEXPORT);

	public static final BridgeEnumerationLiteral BP_LANGUAGE_ENUM_DB2 = 
		new BridgeEnumerationLiteral("IBM DB2 SQL", SqlScriptImportLiterals.BP_LANGUAGE_ENUM_DB2);

	public static final BridgeEnumerationLiteral BP_LANGUAGE_ENUM_ORACLE = 
		new BridgeEnumerationLiteral("Oracle PL/SQL", SqlScriptImportLiterals.BP_LANGUAGE_ENUM_ORACLE);

	public static final BridgeEnumerationLiteral BP_LANGUAGE_ENUM_HIVEQL = 
		new BridgeEnumerationLiteral("Apache HiveQL", SqlScriptImportLiterals.BP_LANGUAGE_ENUM_HIVEQL);

	public static final BridgeEnumerationLiteral BP_LANGUAGE_ENUM_POSTGRESQL = 
		new BridgeEnumerationLiteral("PostgreSQL", SqlScriptImportLiterals.BP_LANGUAGE_ENUM_POSTGRESQL);

	public static final BridgeEnumerationLiteral BP_LANGUAGE_ENUM_SNOWFLAKE = 
		new BridgeEnumerationLiteral("Snowflake", SqlScriptImportLiterals.BP_LANGUAGE_ENUM_SNOWFLAKE);

	/**
	 * Collects the eight language entries in declared order, from the three Teradata entries
	 * through DB2, Oracle, HiveQL and PostgreSQL to Snowflake; an added language needs its own
	 * entry above and a place in this array.
	 */
	public static final BridgeOptionEnumerationLiteral BP_LANGUAGE_ENUM = 
		new BridgeOptionEnumerationLiteral(
			new BridgeEnumerationLiteral[] {
				BP_LANGUAGE_ENUM_TERADATA, 
				BP_LANGUAGE_ENUM_TERADATA_FASTLOAD, 
				BP_LANGUAGE_ENUM_TERADATA_FASTEXPORT, 
				BP_LANGUAGE_ENUM_DB2, 
				BP_LANGUAGE_ENUM_ORACLE, 
				BP_LANGUAGE_ENUM_HIVEQL, 
				BP_LANGUAGE_ENUM_POSTGRESQL, 
				BP_LANGUAGE_ENUM_SNOWFLAKE 
			} );

	/**
	 * Its last argument, BP_LANGUAGE_ENUM_TERADATA, is the first of the eight entries in
	 * BP_LANGUAGE_ENUM.
	 */
	public static final BridgeOptionLiteral BP_LANGUAGE = 
		new BridgeOptionLiteral("Script language",
			BridgeOptionLiteral.BridgeOptionType.ENUMERATED, 
			SqlScriptImportLiterals.BP_LANGUAGE_NAME, 
			SqlScriptImportLiterals.BP_LANGUAGE_DESC, 
			BP_LANGUAGE_ENUM, BP_LANGUAGE_ENUM_TERADATA );

	/**
	 * A free-text STRING option; its last argument is the file filter literal from the literals
	 * class.
	 */
	public static final BridgeOptionLiteral BP_SCRIPT_FILE_FILTER = 
		new BridgeOptionLiteral("File Filter",
			BridgeOptionLiteral.BridgeOptionType.STRING, 
			SqlScriptImportLiterals.BP_SCRIPT_FILE_FILTER_NAME, 
			SqlScriptImportLiterals.BP_SCRIPT_FILE_FILTER_DESC, 
			SqlScriptImportLiterals.BP_SCRIPT_FILE_FILTER_DEFAULT );

	/**
	 * Passes BP_SCRIPT_FILE_FILTER_DEFAULT as its last argument, the same literal the file filter
	 * option uses, so a change to that literal reaches both options.
	 */
	public static final BridgeOptionLiteral BP_SCRIPT_DIRECTORY_FILTER = 
		new BridgeOptionLiteral("Directory Filter",
			BridgeOptionLiteral.BridgeOptionType.STRING, 
			SqlScriptImportLiterals.BP_SCRIPT_DIRECTORY_FILTER_NAME, 
			SqlScriptImportLiterals.BP_SCRIPT_DIRECTORY_FILTER_DESC, 
			SqlScriptImportLiterals.BP_SCRIPT_FILE_FILTER_DEFAULT );

	/**
	 * Include and exclude filters are both STRING options, each taking its own name, description
	 * and last argument from the literals class.
	 */
	public static final BridgeOptionLiteral BP_INCLUDE_FILTER = 
		new BridgeOptionLiteral("Include filter",
			BridgeOptionLiteral.BridgeOptionType.STRING, 
			SqlScriptImportLiterals.BP_INCLUDE_FILTER_NAME, 
			SqlScriptImportLiterals.BP_INCLUDE_FILTER_DESC, 
			SqlScriptImportLiterals.BP_INCLUDE_FILTER_DEFAULT );

	/**
	 * Built the same way as the include filter, with the exclude literals.
	 */
	public static final BridgeOptionLiteral BP_EXCLUDE_FILTER = 
		new BridgeOptionLiteral("Exclude filter",
			BridgeOptionLiteral.BridgeOptionType.STRING, 
			SqlScriptImportLiterals.BP_EXCLUDE_FILTER_NAME, 
			SqlScriptImportLiterals.BP_EXCLUDE_FILTER_DESC, 
			SqlScriptImportLiterals.BP_EXCLUDE_FILTER_DEFAULT );

	/**
	 * The only option here whose last argument is a literal null; every other option passes a
	 * non-null constant there.
	 */
	public static final BridgeOptionLiteral BP_MISCELLANEOUS = 
		new BridgeOptionLiteral("Miscellaneous",
			BridgeOptionLiteral.BridgeOptionType.STRING, 
			SqlScriptImportLiterals.BP_MISCELLANEOUS_NAME, 
			SqlScriptImportLiterals.BP_MISCELLANEOUS_DESC, 
			null );

	// Message literal constants

	public static final MessageLiteral ERR_MISSING_REQUIRED_DIRECTORY = 
		new MessageLiteral("MBI_SQLSCRPT_E0001", 
			SqlScriptImportLiterals.ERR_MISSING_REQUIRED_DIRECTORY, MessageLiteral.MessageLevel.ERROR);

	/**
	 * Each message is built from three parts: an identifier, "MBI_SQLSCRPT_" plus a letter and
	 * four digits such as E0002, the message text from the literals class, and an explicit
	 * MessageLevel. The level comes from that argument, not from the letter in the identifier.
	 */
	public static final MessageLiteral ERR_FAILED_LOAD_FILE = 
		new MessageLiteral("MBI_SQLSCRPT_E0002", 
			SqlScriptImportLiterals.ERR_FAILED_LOAD_FILE, MessageLiteral.MessageLevel.ERROR);

	/**
	 * STATUS-level messages report progress, such as the directory or file being worked on.
	 */
	public static final MessageLiteral STS_PROCESSING_DIRECTORY = 
		new MessageLiteral("MBI_SQLSCRPT_S0003", 
			SqlScriptImportLiterals.STS_PROCESSING_DIRECTORY, MessageLiteral.MessageLevel.STATUS);

	public static final MessageLiteral DBG_PROCESSING_FILE = 
		new MessageLiteral("MBI_SQLSCRPT_D0004", 
			SqlScriptImportLiterals.DBG_PROCESSING_FILE, MessageLiteral.MessageLevel.DEBUG);

	public static final MessageLiteral DBG_SUBSTITUTIONS = 
		new MessageLiteral("MBI_SQLSCRPT_D0005", 
			SqlScriptImportLiterals.DBG_SUBSTITUTIONS, MessageLiteral.MessageLevel.DEBUG);

	public static final MessageLiteral STS_PARSING_OPERATIONS = 
		new MessageLiteral("MBI_SQLSCRPT_S0006", 
			SqlScriptImportLiterals.STS_PARSING_OPERATIONS, MessageLiteral.MessageLevel.STATUS);

	/**
	 * WARNING level, so the message is reported as a warning rather than an error.
	 */
	public static final MessageLiteral WRN_UNSUPPORTED_ENCODING = 
		new MessageLiteral("MBI_SQLSCRPT_W0008", 
			SqlScriptImportLiterals.WRN_UNSUPPORTED_ENCODING, MessageLiteral.MessageLevel.WARNING);

	/**
	 * This ERROR message and the DEBUG message after it, D0010, share the FILE_CORRUPTED name, so
	 * the same condition has a message at each level.
	 */
	public static final MessageLiteral ERR_FILE_CORRUPTED = 
		new MessageLiteral("MBI_SQLSCRPT_E0009", 
			SqlScriptImportLiterals.ERR_FILE_CORRUPTED, MessageLiteral.MessageLevel.ERROR);

	public static final MessageLiteral DBG_FILE_CORRUPTED = 
		new MessageLiteral("MBI_SQLSCRPT_D0010", 
			SqlScriptImportLiterals.DBG_FILE_CORRUPTED, MessageLiteral.MessageLevel.DEBUG);

	public static final MessageLiteral WRN_CANNOT_REDEFINE_DATASET = 
		new MessageLiteral("MBI_SQLSCRPT_W0012", 
			SqlScriptImportLiterals.WRN_CANNOT_REDEFINE_DATASET, MessageLiteral.MessageLevel.WARNING);

	public static final MessageLiteral WRN_CANNOT_FIND_SOURCE = 
		new MessageLiteral("MBI_SQLSCRPT_W0013", 
			SqlScriptImportLiterals.WRN_CANNOT_FIND_SOURCE, MessageLiteral.MessageLevel.WARNING);

	public static final MessageLiteral STS_PARSING_FILE = 
		new MessageLiteral("MBI_SQLSCRPT_S0014", 
			SqlScriptImportLiterals.STS_PARSING_FILE, MessageLiteral.MessageLevel.STATUS);

	public static final MessageLiteral WRN_CANNOT_RESOLVE_CONNECTION = 
		new MessageLiteral("MBI_SQLSCRPT_W0015", 
			SqlScriptImportLiterals.WRN_CANNOT_RESOLVE_CONNECTION, MessageLiteral.MessageLevel.WARNING);

	public static final MessageLiteral STS_PROCESSED_STATEMENTS = 
		new MessageLiteral("MBI_SQLSCRPT_S0018", 
			SqlScriptImportLiterals.STS_PROCESSED_STATEMENTS, MessageLiteral.MessageLevel.STATUS);

	/**
	 * Pairs with DBG_EXPRESSION_PARSING_ERROR_DETAILED below, W0019 at WARNING and D0020 at DEBUG,
	 * both for expression parsing errors.
	 */
	public static final MessageLiteral WRN_EXPRESSION_PARSING_ERROR = 
		new MessageLiteral("MBI_SQLSCRPT_W0019", 
			SqlScriptImportLiterals.WRN_EXPRESSION_PARSING_ERROR, MessageLiteral.MessageLevel.WARNING);

	public static final MessageLiteral DBG_EXPRESSION_PARSING_ERROR_DETAILED = 
		new MessageLiteral("MBI_SQLSCRPT_D0020", 
			SqlScriptImportLiterals.DBG_EXPRESSION_PARSING_ERROR_DETAILED, MessageLiteral.MessageLevel.DEBUG);

	public static final MessageLiteral DBG_EXPRESSION_UNRECOGNIZED_STMT = 
		new MessageLiteral("MBI_SQLSCRPT_D0021", 
			SqlScriptImportLiterals.DBG_EXPRESSION_UNRECOGNIZED_STMT, MessageLiteral.MessageLevel.DEBUG);

	/**
	 * A STATUS message with identifier S0022, under the name for restoring a model from cache.
	 */
	public static final MessageLiteral STS_RESTORE_MODEL_FROM_CACHE = 
		new MessageLiteral("MBI_SQLSCRPT_S0022", 
			SqlScriptImportLiterals.STS_RESTORE_MODEL_FROM_CACHE, MessageLiteral.MessageLevel.STATUS);

	public static final MessageLiteral WRN_MATCH = 
		new MessageLiteral("MBI_SQLSCRPT_W0023", 
			SqlScriptImportLiterals.WRN_MATCH, MessageLiteral.MessageLevel.WARNING);

	/**
	 * Has a WRN_ name but is built with an E identifier and MessageLevel.ERROR, and the level
	 * argument decides how it is reported.
	 */
	public static final MessageLiteral WRN_TRAVERS_DIR = 
		new MessageLiteral("MBI_SQLSCRPT_E0024", 
			SqlScriptImportLiterals.WRN_TRAVERS_DIR, MessageLiteral.MessageLevel.ERROR);

	public static final MessageLiteral DBG_SCANNED_FILES = 
		new MessageLiteral("MBI_SQLSCRPT_D0025", 
			SqlScriptImportLiterals.DBG_SCANNED_FILES, MessageLiteral.MessageLevel.DEBUG);

	public static final MessageLiteral DBG_PROCESSING_DIRECTORY = 
		new MessageLiteral("MBI_SQLSCRPT_S0026", 
			SqlScriptImportLiterals.DBG_PROCESSING_DIRECTORY, MessageLiteral.MessageLevel.DEBUG);

	public static final MessageLiteral WRN_DIRECTORY_PROCESSED = 
		new MessageLiteral("MBI_SQLSCRPT_S0027", 
			SqlScriptImportLiterals.WRN_DIRECTORY_PROCESSED, MessageLiteral.MessageLevel.WARNING);

	public static final MessageLiteral WRN_NOTRANSFORMATIONS = 
		new MessageLiteral("MBI_SQLSCRPT_S0028", 
			SqlScriptImportLiterals.WRN_NOTRANSFORMATIONS, MessageLiteral.MessageLevel.WARNING);

	/**
	 * The level passed is ERROR, matching the ERR_ field name.
	 */
	public static final MessageLiteral ERR_YAML_INVALID = 
		new MessageLiteral("MBI_SQLSCRPT_S0029", 
			SqlScriptImportLiterals.ERR_YAML_INVALID, MessageLiteral.MessageLevel.ERROR);

	public static final MessageLiteral WRN_INCOMPATIBLE_TYPE = 
		new MessageLiteral("MBI_SQLSCRPT_W0030", 
			SqlScriptImportLiterals.WRN_INCOMPATIBLE_TYPE, MessageLiteral.MessageLevel.WARNING);

	public static final MessageLiteral WRN_STORETYPE_NOTSUPPORTED = 
		new MessageLiteral("MBI_SQLSCRPT_W0031", 
			SqlScriptImportLiterals.WRN_STORETYPE_NOTSUPPORTED, MessageLiteral.MessageLevel.WARNING);

	public static final MessageLiteral WRN_MAPPINGNAME_NOTUNIQUE = 
		new MessageLiteral("MBI_SQLSCRPT_W0032", 
			SqlScriptImportLiterals.WRN_MAPPINGNAME_NOTUNIQUE, MessageLiteral.MessageLevel.WARNING);

	public static final MessageLiteral WRN_TABLEAU_TABLENAME_INVALID = 
		new MessageLiteral("MBI_SQLSCRPT_W0033", 
			SqlScriptImportLiterals.WRN_TABLEAU_TABLENAME_INVALID, MessageLiteral.MessageLevel.WARNING);

	/**
	 * Last constant; its identifier W0034 is the highest number among the messages here, so a new
	 * message should take a number that is not yet used.
	 */
	public static final MessageLiteral WRN_FOLDER_NAME_COLLISION = 
		new MessageLiteral("MBI_SQLSCRPT_W0034", 
			SqlScriptImportLiterals.WRN_FOLDER_NAME_COLLISION, MessageLiteral.MessageLevel.WARNING);

}
