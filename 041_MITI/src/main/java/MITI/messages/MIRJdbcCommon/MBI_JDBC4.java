/*
 * Declares, as static constants, the parameters of the JDBC import bridges and the messages they
 * log. A BridgeOptionLiteral pairs a fixed identifier string and a BridgeOptionType with name,
 * description and, for all but one option, default literals. A MessageLiteral pairs a code with a
 * literal and a MessageLevel. Every field is static final and is created once, in declaration
 * order, when the class initializes, so there is no mutable state to share. Callers read the
 * constants directly; prefix() returns the fixed string "JdbcCommonImport".
 */
package MITI.messages.MIRJdbcCommon;

import MITI.literals.JdbcCommonImportLiterals;
import MITI.util.text.BridgeEnumerationLiteral;
import MITI.util.text.BridgeOptionEnumerationLiteral;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.BridgeOptionLiteral.BridgeOptionType;
import MITI.util.text.MessageLiteral;
import MITI.util.text.MessageLiteral.MessageLevel;

/**
 * The parameters and messages shared by the JDBC import bridges; their texts are in JdbcCommonImportLiterals.
 */
public class MBI_JDBC4 {
	/**
	 * Private, so callers read it through prefix(); the value equals the literals class name
	 * JdbcCommonImportLiterals without its trailing "Literals".
	 */
	private static final String PREFIX = "JdbcCommonImport";

	public static String prefix() {
		return PREFIX;
	}

	/* bridge parameters */

	public static final BridgeOptionLiteral BP_PASSWORD = new BridgeOptionLiteral("Password", BridgeOptionType.PASSWORD,
			JdbcCommonImportLiterals.BP_PASSWORD_NAME, JdbcCommonImportLiterals.BP_PASSWORD_DESC, JdbcCommonImportLiterals.BP_PASSWORD_DEFAULT);

	/**
	 * The name and description literals are the GENERIC ones, but the default comes from
	 * BP_CATALOG_JDBC_DEFAULT.
	 */
	public static final BridgeOptionLiteral BP_CATALOG_GENERIC = new BridgeOptionLiteral("Catalog", BridgeOptionType.STRING,
			JdbcCommonImportLiterals.BP_CATALOG_GENERIC_NAME, JdbcCommonImportLiterals.BP_CATALOG_GENERIC_DESC, JdbcCommonImportLiterals.BP_CATALOG_JDBC_DEFAULT);

	/**
	 * The only parameter here of type REPOSITORY_SUBSET; the others are STRING, PASSWORD, BOOLEAN
	 * or ENUMERATED.
	 */
	public static final BridgeOptionLiteral BP_SCHEMA_GENERIC = new BridgeOptionLiteral("Schema", BridgeOptionType.REPOSITORY_SUBSET,
			JdbcCommonImportLiterals.BP_SCHEMA_GENERIC_NAME, JdbcCommonImportLiterals.BP_SCHEMA_GENERIC_DESC, JdbcCommonImportLiterals.BP_SCHEMA_JDBC_DEFAULT);

	/**
	 * Built with the four-argument constructor: unlike every other parameter in this class, it
	 * passes no default literal.
	 */
	public static final BridgeOptionLiteral BP_TABLES = new BridgeOptionLiteral("Tables", BridgeOptionType.STRING,
			JdbcCommonImportLiterals.BP_TABLES_NAME, JdbcCommonImportLiterals.BP_TABLES_DESC);

	/**
	 * The only BOOLEAN parameter in this class; its default comes from BP_IMPORT_INDEXES_DEFAULT.
	 */
	public static final BridgeOptionLiteral BP_IMPORT_INDEXES = new BridgeOptionLiteral("Import indexes", BridgeOptionType.BOOLEAN,
			JdbcCommonImportLiterals.BP_IMPORT_INDEXES_NAME, JdbcCommonImportLiterals.BP_IMPORT_INDEXES_DESC, JdbcCommonImportLiterals.BP_IMPORT_INDEXES_DEFAULT);

	/**
	 * The four values of the stored procedure details parameters: a fixed string plus a literal
	 * from JdbcCommonImportLiterals. They must stay above the two parameters that list them,
	 * because Java rejects a static initializer that reads a later static field by its simple
	 * name.
	 */
	public static final BridgeEnumerationLiteral BP_IMPORT_ENUM_ITEM_NONE = new BridgeEnumerationLiteral("None", JdbcCommonImportLiterals.BP_IMPORT_ENUM_ITEM_NONE);
	public static final BridgeEnumerationLiteral BP_IMPORT_ENUM_ITEM_SIGNATURE = new BridgeEnumerationLiteral("Signature", JdbcCommonImportLiterals.BP_IMPORT_ENUM_ITEM_SIGNATURE);
	public static final BridgeEnumerationLiteral BP_IMPORT_ENUM_ITEM_SIGNATURE_CODE = new BridgeEnumerationLiteral("Code, signature", JdbcCommonImportLiterals.BP_IMPORT_ENUM_ITEM_SIGNATURE_CODE);
	public static final BridgeEnumerationLiteral BP_IMPORT_ENUM_ITEM_SIGNATURE_CODE_LINEAGE = new BridgeEnumerationLiteral("Lineage, code, signature", JdbcCommonImportLiterals.BP_IMPORT_ENUM_ITEM_SIGNATURE_CODE_LINEAGE);

	/**
	 * Lists all four values, from the one with lineage down to none, and defaults to the second,
	 * BP_IMPORT_ENUM_ITEM_SIGNATURE_CODE, which the no-lineage variant below also offers and uses
	 * as its default.
	 */
	public static final BridgeOptionLiteral BP_STORED_PROCEDURE_DETAILS = new BridgeOptionLiteral("Stored procedure details", BridgeOptionType.ENUMERATED,
			JdbcCommonImportLiterals.BP_STORED_PROCEDURE_DETAILS_NAME, JdbcCommonImportLiterals.BP_STORED_PROCEDURE_DETAILS_DESC,
			new BridgeOptionEnumerationLiteral(BP_IMPORT_ENUM_ITEM_SIGNATURE_CODE_LINEAGE, BP_IMPORT_ENUM_ITEM_SIGNATURE_CODE, BP_IMPORT_ENUM_ITEM_SIGNATURE, BP_IMPORT_ENUM_ITEM_NONE),
			BP_IMPORT_ENUM_ITEM_SIGNATURE_CODE);

	/** The same parameter for the databases whose procedures give no lineage. */
	public static final BridgeOptionLiteral BP_STORED_PROCEDURE_DETAILS_NOLINEAGE = new BridgeOptionLiteral("Stored procedure details", BridgeOptionType.ENUMERATED,
			JdbcCommonImportLiterals.BP_STORED_PROCEDURE_DETAILS_NOLINEAGE_NAME, JdbcCommonImportLiterals.BP_STORED_PROCEDURE_DETAILS_NOLINEAGE_DESC,
			new BridgeOptionEnumerationLiteral(BP_IMPORT_ENUM_ITEM_SIGNATURE_CODE, BP_IMPORT_ENUM_ITEM_SIGNATURE, BP_IMPORT_ENUM_ITEM_NONE),
			BP_IMPORT_ENUM_ITEM_SIGNATURE_CODE);

	/**
	 * A STRING parameter with its own name, description and default literals.
	 */
	public static final BridgeOptionLiteral BP_MISCELLANEOUS = new BridgeOptionLiteral("Miscellaneous", BridgeOptionType.STRING,
			JdbcCommonImportLiterals.BP_MISCELLANEOUS_NAME, JdbcCommonImportLiterals.BP_MISCELLANEOUS_DESC, JdbcCommonImportLiterals.BP_MISCELLANEOUS_DEFAULT);

	/* messages */

	public static final MessageLiteral MSG_CONNECTION_FAILED = new MessageLiteral("MBI_JDBC4_F0001", JdbcCommonImportLiterals.MSG_CONNECTION_FAILED, MessageLevel.FATAL);
	/**
	 * Each code is "MBI_JDBC4_", a letter and four digits. The letter matches the level (F fatal,
	 * E error, S status, W warning, D debug), and the numbers run from 0001 to 0060 with no gap or
	 * repeat. This driver failure is only ERROR, while the connection failure above is FATAL.
	 */
	public static final MessageLiteral MSG_LOAD_DRIVER_FAILED = new MessageLiteral("MBI_JDBC4_E0002", JdbcCommonImportLiterals.MSG_LOAD_DRIVER_FAILED, MessageLevel.ERROR);
	/**
	 * Duplicate procedure names are reported at STATUS, not WARNING.
	 */
	public static final MessageLiteral MSG_DUPLICATE_PROC_NAMES = new MessageLiteral("MBI_JDBC4_S0003", JdbcCommonImportLiterals.MSG_DUPLICATE_PROC_NAMES, MessageLevel.STATUS);
	/**
	 * FATAL, unlike the operations list failure three lines below, which is only STATUS.
	 */
	public static final MessageLiteral MSG_SCHEMAS_LIST_LOAD_FAILED = new MessageLiteral("MBI_JDBC4_F0004", JdbcCommonImportLiterals.MSG_SCHEMAS_LIST_LOAD_FAILED, MessageLevel.FATAL);
	public static final MessageLiteral MSG_CONNECTION_TEST_FAILED = new MessageLiteral("MBI_JDBC4_F0005", JdbcCommonImportLiterals.MSG_CONNECTION_TEST_FAILED, MessageLevel.FATAL);
	public static final MessageLiteral MSG_TEST_EXECUTED = new MessageLiteral("MBI_JDBC4_S0006", JdbcCommonImportLiterals.MSG_TEST_EXECUTED, MessageLevel.STATUS);
	/**
	 * Logged at STATUS despite "FAILED" in its name: the level comes from the third argument, not
	 * from the constant's name.
	 */
	public static final MessageLiteral MSG_OPERATIONS_LIST_LOAD_FAILED = new MessageLiteral("MBI_JDBC4_S0007", JdbcCommonImportLiterals.MSG_OPERATIONS_LIST_LOAD_FAILED, MessageLevel.STATUS);
	public static final MessageLiteral MSG_LOADING_SCHEMAS = new MessageLiteral("MBI_JDBC4_S0008", JdbcCommonImportLiterals.MSG_LOADING_SCHEMAS, MessageLevel.STATUS);
	public static final MessageLiteral MSG_SET_MODELPROP = new MessageLiteral("MBI_JDBC4_S0009", JdbcCommonImportLiterals.MSG_SET_MODELPROP, MessageLevel.STATUS);
	public static final MessageLiteral MSG_CREATING_METAORIGIN = new MessageLiteral("MBI_JDBC4_S0010", JdbcCommonImportLiterals.MSG_CREATING_METAORIGIN, MessageLevel.STATUS);
	public static final MessageLiteral MSG_CREATING_PK = new MessageLiteral("MBI_JDBC4_S0011", JdbcCommonImportLiterals.MSG_CREATING_PK, MessageLevel.STATUS);
	public static final MessageLiteral MSG_CREATING_INDEXES = new MessageLiteral("MBI_JDBC4_S0012", JdbcCommonImportLiterals.MSG_CREATING_INDEXES, MessageLevel.STATUS);
	public static final MessageLiteral MSG_CREATING_FK = new MessageLiteral("MBI_JDBC4_S0013", JdbcCommonImportLiterals.MSG_CREATING_FK, MessageLevel.STATUS);
	public static final MessageLiteral MSG_CREATING_PROCEDURES = new MessageLiteral("MBI_JDBC4_S0014", JdbcCommonImportLiterals.MSG_CREATING_PROCEDURES, MessageLevel.STATUS);
	public static final MessageLiteral MSG_CREATING_ARGUMENTS = new MessageLiteral("MBI_JDBC4_S0015", JdbcCommonImportLiterals.MSG_CREATING_ARGUMENTS, MessageLevel.STATUS);
	public static final MessageLiteral MSG_CREATING_SYNONYMS = new MessageLiteral("MBI_JDBC4_S0016", JdbcCommonImportLiterals.MSG_CREATING_SYNONYMS, MessageLevel.STATUS);
	public static final MessageLiteral MSG_LOADING_METADATA_FROM_DBMS = new MessageLiteral("MBI_JDBC4_S0017", JdbcCommonImportLiterals.MSG_LOADING_METADATA_FROM_DBMS, MessageLevel.STATUS);
	/**
	 * Has no MSG_, ERR_ or WRN_ prefix; it is one of the three DEBUG codes, with 0041 and 0060.
	 */
	public static final MessageLiteral SQL_EXCEPTION = new MessageLiteral("MBI_JDBC4_D0018", JdbcCommonImportLiterals.SQL_EXCEPTION, MessageLevel.DEBUG);
	public static final MessageLiteral MSG_CREATING_STATEMENT = new MessageLiteral("MBI_JDBC4_S0019", JdbcCommonImportLiterals.MSG_CREATING_STATEMENT, MessageLevel.STATUS);
	/**
	 * Starts a run of five WARNING codes, 0020 to 0024, about procedures, arguments and aliases.
	 */
	public static final MessageLiteral WRN_PROC_SCHEMA_NF = new MessageLiteral("MBI_JDBC4_W0020", JdbcCommonImportLiterals.WRN_PROC_SCHEMA_NF, MessageLevel.WARNING);
	public static final MessageLiteral WRN_PROC_CLASSIFIER_NF = new MessageLiteral("MBI_JDBC4_W0021", JdbcCommonImportLiterals.WRN_PROC_CLASSIFIER_NF, MessageLevel.WARNING);
	public static final MessageLiteral WRN_ARG_PROC_NF = new MessageLiteral("MBI_JDBC4_W0022", JdbcCommonImportLiterals.WRN_ARG_PROC_NF, MessageLevel.WARNING);
	public static final MessageLiteral WRN_ARG_NONAME = new MessageLiteral("MBI_JDBC4_W0023", JdbcCommonImportLiterals.WRN_ARG_NONAME, MessageLevel.WARNING);
	public static final MessageLiteral WRN_ALIAS_SCHEMA_NF = new MessageLiteral("MBI_JDBC4_W0024", JdbcCommonImportLiterals.WRN_ALIAS_SCHEMA_NF, MessageLevel.WARNING);
	/**
	 * FATAL, while its DEBUG counterpart DBG_NAME_COLLISION_RESOLVED is 0041.
	 */
	public static final MessageLiteral ERR_NAME_COLLISION = new MessageLiteral("MBI_JDBC4_F0025", JdbcCommonImportLiterals.ERR_NAME_COLLISION, MessageLevel.FATAL);
	/**
	 * ERROR, while the other two synonym messages, 0027 and 0037, are WARNINGs.
	 */
	public static final MessageLiteral ERR_SYNONYM_LOOP = new MessageLiteral("MBI_JDBC4_E0026", JdbcCommonImportLiterals.ERR_SYNONYM_LOOP, MessageLevel.ERROR);
	public static final MessageLiteral SYNONYM_NOREF = new MessageLiteral("MBI_JDBC4_W0027", JdbcCommonImportLiterals.SYNONYM_NOREF, MessageLevel.WARNING);
	public static final MessageLiteral MSG_DRIVER_INFO = new MessageLiteral("MBI_JDBC4_S0028", JdbcCommonImportLiterals.MSG_DRIVER_INFO, MessageLevel.STATUS);
	public static final MessageLiteral WRN_DUPLICATE_ENTRY = new MessageLiteral("MBI_JDBC4_W0029", JdbcCommonImportLiterals.WRN_DUPLICATE_ENTRY, MessageLevel.WARNING);
	/**
	 * The trigger status message; the two trigger warnings follow as 0031 and 0032.
	 */
	public static final MessageLiteral MSG_CREATING_TRIGGERS = new MessageLiteral("MBI_JDBC4_S0030", JdbcCommonImportLiterals.MSG_CREATING_TRIGGERS, MessageLevel.STATUS);
	public static final MessageLiteral WRN_TRIGG_SCHEMA_NF = new MessageLiteral("MBI_JDBC4_W0031", JdbcCommonImportLiterals.WRN_TRIGG_SCHEMA_NF, MessageLevel.WARNING);
	public static final MessageLiteral WRN_TRIGG_CLASSIFIER_NF = new MessageLiteral("MBI_JDBC4_W0032", JdbcCommonImportLiterals.WRN_TRIGG_CLASSIFIER_NF, MessageLevel.WARNING);
	public static final MessageLiteral MSG_CREATING_SEQUENCES = new MessageLiteral("MBI_JDBC4_S0033", JdbcCommonImportLiterals.MSG_CREATING_SEQUENCES, MessageLevel.STATUS);
	public static final MessageLiteral WRN_BAD_USER_SCHEMA_NAME = new MessageLiteral("MBI_JDBC4_W0034", JdbcCommonImportLiterals.WRN_BAD_USER_SCHEMA_NAME, MessageLevel.WARNING);
	/**
	 * Kept as written, with the "SCHEMES" spelling that MSG_CREATING_SCHEMES also uses.
	 */
	public static final MessageLiteral WRN_NO_AVAILABLE_SCHEMES = new MessageLiteral("MBI_JDBC4_W0035", JdbcCommonImportLiterals.WRN_NO_AVAILABLE_SCHEMES, MessageLevel.WARNING);
	public static final MessageLiteral WRN_UNSUPPORTED_MINVERSION = new MessageLiteral("MBI_JDBC4_W0036", JdbcCommonImportLiterals.WRN_UNSUPPORTED_MINVERSION, MessageLevel.WARNING);
	public static final MessageLiteral WRN_SYNONYM_NAME_IS_DUPLICATE = new MessageLiteral("MBI_JDBC4_W0037", JdbcCommonImportLiterals.WRN_SYNONYM_NAME_IS_DUPLICATE, MessageLevel.WARNING);
	public static final MessageLiteral MSG_METADATA_LOADED = new MessageLiteral("MBI_JDBC4_S0038", JdbcCommonImportLiterals.MSG_METADATA_LOADED, MessageLevel.STATUS);
	public static final MessageLiteral MSG_CREATING_SCHEMES = new MessageLiteral("MBI_JDBC4_S0039", JdbcCommonImportLiterals.MSG_CREATING_SCHEMES, MessageLevel.STATUS);
	public static final MessageLiteral MSG_CREATING_CONSTRAINTS = new MessageLiteral("MBI_JDBC4_S0040", JdbcCommonImportLiterals.MSG_CREATING_CONSTRAINTS, MessageLevel.STATUS);
	/**
	 * Shares the name-collision literal family with ERR_NAME_COLLISION, but at DEBUG level.
	 */
	public static final MessageLiteral DBG_NAME_COLLISION_RESOLVED = new MessageLiteral("MBI_JDBC4_D0041", JdbcCommonImportLiterals.DBG_NAME_COLLISION_RESOLVED, MessageLevel.DEBUG);
	public static final MessageLiteral MSG_DATABASE_INFO = new MessageLiteral("MBI_JDBC4_S0042", JdbcCommonImportLiterals.MSG_DATABASE_INFO, MessageLevel.STATUS);
	public static final MessageLiteral ERR_INSUFFICIENT_TABLE_PRIVILEGIES = new MessageLiteral("MBI_JDBC4_E0043", JdbcCommonImportLiterals.ERR_INSUFFICIENT_TABLE_PRIVILEGIES, MessageLevel.ERROR);
	public static final MessageLiteral WRN_SUPPRESSED_SUMMARY = new MessageLiteral("MBI_JDBC4_W0044", JdbcCommonImportLiterals.WRN_SUPPRESSED_SUMMARY, MessageLevel.WARNING);
	/**
	 * A schema filter that matches nothing is reported at STATUS, not WARNING.
	 */
	public static final MessageLiteral MSG_SCHEMES_FILTER_DOESNT_MATCH = new MessageLiteral("MBI_JDBC4_S0045", JdbcCommonImportLiterals.MSG_SCHEMES_FILTER_DOESNT_MATCH, MessageLevel.STATUS);
	/**
	 * Logged at STATUS despite "FAILED" in its name, like 0007.
	 */
	public static final MessageLiteral MSG_VALIDATE_DRIVER_FAILED = new MessageLiteral("MBI_JDBC4_S0046", JdbcCommonImportLiterals.MSG_VALIDATE_DRIVER_FAILED, MessageLevel.STATUS);
	public static final MessageLiteral WRN_FOREIGNKEY_WITHOUT_CANDIDATEKEY = new MessageLiteral("MBI_JDBC4_W0047", JdbcCommonImportLiterals.WRN_FOREIGNKEY_WITHOUT_CANDIDATEKEY, MessageLevel.WARNING);
	/**
	 * Starts a run of four ERROR codes, 0048 to 0051.
	 */
	public static final MessageLiteral ERR_METADATA_ISNT_ACCESSIBLE = new MessageLiteral("MBI_JDBC4_E0048", JdbcCommonImportLiterals.ERR_METADATA_ISNT_ACCESSIBLE, MessageLevel.ERROR);
	public static final MessageLiteral ERR_NO_FEATURES = new MessageLiteral("MBI_JDBC4_E0049", JdbcCommonImportLiterals.ERR_NO_FEATURES, MessageLevel.ERROR);
	public static final MessageLiteral ERR_SQL_QUERY_FAILED = new MessageLiteral("MBI_JDBC4_E0050", JdbcCommonImportLiterals.ERR_SQL_QUERY_FAILED, MessageLevel.ERROR);
	public static final MessageLiteral ERR_PROFILER_FAILED = new MessageLiteral("MBI_JDBC4_E0051", JdbcCommonImportLiterals.ERR_PROFILER_FAILED, MessageLevel.ERROR);
	/**
	 * Paired with MSG_FINISHED_LOADING_OBJECTS, the next code, 0053; both are STATUS.
	 */
	public static final MessageLiteral MSG_START_LOADING_OBJECTS = new MessageLiteral("MBI_JDBC4_S0052", JdbcCommonImportLiterals.MSG_START_LOADING_OBJECTS, MessageLevel.STATUS);
	public static final MessageLiteral MSG_FINISHED_LOADING_OBJECTS = new MessageLiteral("MBI_JDBC4_S0053", JdbcCommonImportLiterals.MSG_FINISHED_LOADING_OBJECTS, MessageLevel.STATUS);
	/**
	 * The first of three STATUS codes, 0054 to 0056, that carry the INCR_ prefix.
	 */
	public static final MessageLiteral INCR_SCHEMA_NO_CHANGES = new MessageLiteral("MBI_JDBC4_S0054", JdbcCommonImportLiterals.INCR_SCHEMA_NO_CHANGES, MessageLevel.STATUS);
	public static final MessageLiteral INCR_SCHEMA_CHANGES = new MessageLiteral("MBI_JDBC4_S0055", JdbcCommonImportLiterals.INCR_SCHEMA_CHANGES, MessageLevel.STATUS);
	public static final MessageLiteral INCR_SCHEMA_LOADING = new MessageLiteral("MBI_JDBC4_S0056", JdbcCommonImportLiterals.INCR_SCHEMA_LOADING, MessageLevel.STATUS);
	/**
	 * FATAL, like the connection failures 0001 and 0005.
	 */
	public static final MessageLiteral ERR_USERNAME_OR_PASSWORD_WRONG = new MessageLiteral("MBI_JDBC4_F0057", JdbcCommonImportLiterals.ERR_USERNAME_OR_PASSWORD_WRONG, MessageLevel.FATAL);
	/**
	 * The constant name differs from its text: the literal used is
	 * JdbcCommonImportLiterals.ERR_FAILED_IMPORT_MODEL.
	 */
	public static final MessageLiteral ERR_MODEL_LOADING = new MessageLiteral("MBI_JDBC4_E0058", JdbcCommonImportLiterals.ERR_FAILED_IMPORT_MODEL, MessageLevel.ERROR);
	public static final MessageLiteral MSG_LOADING_OBJECTS = new MessageLiteral("MBI_JDBC4_S0059", JdbcCommonImportLiterals.MSG_LOADING_OBJECTS, MessageLevel.STATUS);
	/**
	 * The highest code in use, 0060, at DEBUG level.
	 */
	public static final MessageLiteral DBG_CONNECTED = new MessageLiteral("MBI_JDBC4_D0060", JdbcCommonImportLiterals.DBG_CONNECTED, MessageLevel.DEBUG);
}
