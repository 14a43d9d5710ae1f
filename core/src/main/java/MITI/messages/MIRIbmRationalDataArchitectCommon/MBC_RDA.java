/*
 * Builds the status, warning and error messages and the two parameters used by the import and the
 * export of a physical data model (.dbm) file. Every message goes through m, which turns a short
 * code into the full MBC_RDA_ code, picks the level from the code's first letter, and passes a
 * lookup key with default English text to the literals class. The constants are created once, in
 * declaration order, when the class initializes, and callers only read them.
 */
package MITI.messages.MIRIbmRationalDataArchitectCommon;

import MITI.literals.IbmRationalDataArchitectCommonLiterals;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.BridgeOptionLiteral.BridgeOptionType;
import MITI.util.text.MessageLiteral;
import MITI.util.text.MessageLiteral.MessageLevel;

/** Messages of the IBM data model (physical model .dbm) import and export; code MBC_RDA_Xnnnn, X the level letter. */
public class MBC_RDA {
	/**
	 * Makes one message literal from a short code, a key and a default text. The level depends
	 * only on code.charAt(0): S0001 gives STATUS with code MBC_RDA_S0001, and E0014 gives ERROR.
	 * Any other first letter falls to INFO, so I0012 is INFO, and a debug letter would become INFO
	 * too. An empty code would make charAt throw while the class initializes.
	 */
	private static MessageLiteral m(String code, String key, String text) {
		MessageLevel level = switch (code.charAt(0)) {
			case 'E' -> MessageLevel.ERROR;
			case 'W' -> MessageLevel.WARNING;
			case 'S' -> MessageLevel.STATUS;
			default -> MessageLevel.INFO;
		};
		// The key and the default text go to the literals class's t, and its result becomes the
		// message text. The code is only prefixed here and is never checked against the level.
		return new MessageLiteral("MBC_RDA_" + code, IbmRationalDataArchitectCommonLiterals.t(key, text), level);
	}

	// import
	public static final MessageLiteral STS_LOADING_FILE = m("S0001", "sts_loading_file", "Loading file {0}");
	/**
	 * Each lookup key is its constant name in lower case. For example, STS_IMPORTING_DATABASE uses
	 * sts_importing_database, so keys stay distinct as long as the constant names do.
	 */
	public static final MessageLiteral STS_IMPORTING_DATABASE = m("S0002", "sts_importing_database", "Importing database {0}");
	public static final MessageLiteral STS_IMPORTING_SCHEMA = m("S0003", "sts_importing_schema", "Importing schema {0}");
	public static final MessageLiteral STS_IMPORTING_TABLES_VIEWS = m("S0004", "sts_importing_tables_views", "Importing tables and views of schema {0}");
	public static final MessageLiteral STS_IMPORTING_ALIASES = m("S0005", "sts_importing_aliases", "Importing aliases");
	public static final MessageLiteral STS_IMPORTING_INDICES = m("S0006", "sts_importing_indices", "Importing indexes");
	public static final MessageLiteral STS_IMPORTING_FKS = m("S0007", "sts_importing_fks", "Importing foreign keys");
	public static final MessageLiteral STS_IMPORTING_TRIGGERS = m("S0008", "sts_importing_triggers", "Importing triggers");
	public static final MessageLiteral STS_IMPORTING_PROCEDURES = m("S0009", "sts_importing_procedures", "Importing procedures and functions");
	public static final MessageLiteral STS_IMPORTING_VIEW_DEPENDENCIES = m("S0010", "sts_importing_view_dependencies", "Importing view dependencies");
	public static final MessageLiteral STS_IMPORTING_DIAGRAM = m("S0011", "sts_importing_diagram", "Importing diagram {0}");
	public static final MessageLiteral RDA_I_POST_PROCESSING = m("I0012", "rda_i_post_processing", "Post-processing the model");
	public static final MessageLiteral STS_PROCESSING_DATATYPES = m("S0013", "sts_processing_datatypes", "Processing data types");
	/**
	 * Level comes from the letter alone: E0014 and E0017 are ERROR, W0018 and W0019 are WARNING.
	 */
	public static final MessageLiteral ERR_UNSUPPORTED_DATATYPE = m("E0014", "err_unsupported_datatype", "Unsupported data type {0}: {1}");
	public static final MessageLiteral ERR_NO_MAP_TYPE = m("E0015", "err_no_map_type", "No mapping for the data type {0}");
	public static final MessageLiteral ERR_NO_MAP_PRIMITIVE_TYPE = m("E0016", "err_no_map_primitive_type", "No mapping for the primitive type {0}");
	public static final MessageLiteral ERR_COULD_NOT_CREATE_COLUMN_DATATYPE = m("E0017", "err_could_not_create_column_datatype", "Could not create the data type of column {0}; it is undefined");
	public static final MessageLiteral WRN_COLUMN_NO_DATATYPE = m("W0018", "wrn_column_no_datatype", "Column {0} has no data type");
	public static final MessageLiteral WRN_UNKNOWN_DATABASE_VERSION = m("W0019", "wrn_unknown_database_version", "Unknown version {0} of database {1}; {2} is used");
	public static final MessageLiteral WRN_UNSUPPORTED_DATABASE = m("W0020", "wrn_unsupported_database", "Unsupported database {0}; {1} is used");
	/**
	 * The name has no WRN_ part, but the W code still makes it a WARNING, because m looks only at
	 * the code.
	 */
	public static final MessageLiteral COULD_NOT_ADD_OBJECT_TO_SCHEMA = m("W0021", "could_not_add_object_to_schema", "Could not add {0} to schema {1}");
	public static final MessageLiteral ERR_DISTINCTTYPE_NO_DATATYPE = m("E0022", "err_distincttype_no_datatype", "User defined type {0} has no data type");
	public static final MessageLiteral ERR_DISTINCTTYPE_NO_REPRESENTATION = m("E0023", "err_distincttype_no_representation", "User defined type {0} has no representation");
	public static final MessageLiteral WRN_ORACLE_EXTERNAL_TABLE_MISSING_DIRECTORY = m("W0024", "wrn_oracle_external_table_missing_directory", "External table {0}: directory ''{1}'' not found");
	public static final MessageLiteral WRN_VIEW_WITH_NO_EXPRESSION = m("W0025", "wrn_view_with_no_expression", "View {0} has no SQL expression");
	public static final MessageLiteral ERR_COULD_NOT_FIND_CK = m("E0026", "err_could_not_find_ck", "Could not find the key referenced by foreign key {0}");
	public static final MessageLiteral ERR_COULD_NOT_FIND_UNIQUE_CONSTRAINT_TABLE = m("E0027", "err_could_not_find_unique_constraint_table", "Could not find table {0} of unique constraint {1}");
	public static final MessageLiteral ERR_COULD_NOT_FIND_FK_TABLE = m("E0028", "err_could_not_find_fk_table", "Could not find table {0} of foreign key {1}");
	public static final MessageLiteral ERR_FK_CONSTRAINT_INCONSISTENT = m("E0029", "err_fk_constraint_inconsistent", "Foreign key {0} does not match the key it references");
	public static final MessageLiteral ERR_COULD_NOT_FIND_FK_REF_COLUMN = m("E0030", "err_could_not_find_fk_ref_column", "Could not find column {0} referenced by foreign key {1} column {2}");
	public static final MessageLiteral ERR_COULD_NOT_FIND_FK_COLUMN = m("E0031", "err_could_not_find_fk_column", "Could not find column {0} of foreign key {1}");
	public static final MessageLiteral WRN_EMPTY_INDEX = m("W0032", "wrn_empty_index", "Index {0} of table {1} has no columns");
	public static final MessageLiteral ERR_COULD_NOT_FIND_INDEX_SCHEMA = m("E0033", "err_could_not_find_index_schema", "Could not find schema {0} of index {1}");
	public static final MessageLiteral ERR_COULD_NOT_FIND_INDEX_COLUMN = m("E0034", "err_could_not_find_index_column", "Could not find column {0} of index {1}");
	public static final MessageLiteral ERR_INDEX_INCLUDED_MEMBERS = m("E0035", "err_index_included_members", "The included columns of index {0} are not imported");
	// export
	public static final MessageLiteral ERR_UNKNOWN_DATATYPE = m("E0036", "err_unknown_datatype", "Unknown data type {0} (native type {1})");
	/**
	 * The key repeats the one of E0036 with a 2 added, which keeps the two lookups separate.
	 */
	public static final MessageLiteral ERR_UNKNOWN_DATATYPE2 = m("E0037", "err_unknown_datatype2", "Unknown data type of {0}");
	public static final MessageLiteral ERR_COULD_NOT_CREATE_ALIAS = m("E0038", "err_could_not_create_alias", "Could not create alias {0}");
	public static final MessageLiteral STS_CREATING_SCHEMA = m("S0039", "sts_creating_schema", "Creating schema {0}");
	public static final MessageLiteral WRN_EXPLICIT_TARGET_DBTYPE = m("W0040", "wrn_explicit_target_dbtype", "The target database is set explicitly to {0}");
	public static final MessageLiteral WRN_COULD_NOT_DETECT_DBTYPE = m("W0041", "wrn_could_not_detect_dbtype", "Could not detect the target database from {0}; {1} is used");
	public static final MessageLiteral STS_CREATING_DATABASE = m("S0042", "sts_creating_database", "Creating database {0} ({1} {2})");
	public static final MessageLiteral ERR_COULD_NOT_CREATE_SCHEMA = m("E0043", "err_could_not_create_schema", "Could not create schema {0}");
	public static final MessageLiteral ERR_COULD_NOT_CREATE_SEQUENCE = m("E0044", "err_could_not_create_sequence", "Could not create sequence {0}");
	public static final MessageLiteral ERR_COULD_NOT_CREATE_TABLE = m("E0045", "err_could_not_create_table", "Could not create table {0}");
	public static final MessageLiteral ERR_COULD_NOT_CREATE_VIEW = m("E0046", "err_could_not_create_view", "Could not create view {0}");
	public static final MessageLiteral STS_CREATING_ALIASES = m("S0047", "sts_creating_aliases", "Creating aliases");
	public static final MessageLiteral STS_CREATING_FOREIGN_KEYS = m("S0048", "sts_creating_foreign_keys", "Creating foreign keys");
	public static final MessageLiteral STS_CREATING_INDICES = m("S0049", "sts_creating_indices", "Creating indexes");
	public static final MessageLiteral STS_CREATING_OPERATIONS = m("S0050", "sts_creating_operations", "Creating procedures and functions");
	public static final MessageLiteral STS_CREATING_VIEW_DEPENDENCIES = m("S0051", "sts_creating_view_dependencies", "Creating view dependencies");
	public static final MessageLiteral WRN_DIAGRAM_NO_LAYOUT = m("W0052", "wrn_diagram_no_layout", "The diagram has no layout; shapes are placed by default");
	public static final MessageLiteral STS_CREATING_DIAGRAM = m("S0053", "sts_creating_diagram", "Creating diagram {0}");
	public static final MessageLiteral STS_CREATING_PHYSICAL_MODEL = m("S0054", "sts_creating_physical_model", "Creating physical model {0}");
	public static final MessageLiteral ERR_COULD_NOT_CREATE_FILE = m("E0055", "err_could_not_create_file", "Could not create file {0}");
	public static final MessageLiteral ERR_COULD_NOT_CREATE_DATABASE = m("E0056", "err_could_not_create_database", "Could not create database {0}");
	public static final MessageLiteral STS_SAVING_PHYSICAL_MODEL = m("S0057", "sts_saving_physical_model", "Saving physical model {0}");
	public static final MessageLiteral ERR_NOT_A_MODEL = m("E0058", "err_not_a_model", "{0} is not a physical data model: {1}");
	// bridge parameters (import and export)
	public static final BridgeOptionLiteral BP_FILE = new BridgeOptionLiteral("File", BridgeOptionType.FILE,
		IbmRationalDataArchitectCommonLiterals.t("bp_file", "File"),
		IbmRationalDataArchitectCommonLiterals.t("bp_file_desc", "The physical data model file (.dbm)"));
	/**
	 * Typed STRING rather than as an enumeration, so the listed database choices exist only in the
	 * description text and nothing here checks a value against them. The description states that
	 * an empty value selects the database closest to the model's.
	 */
	public static final BridgeOptionLiteral BP_TARGET_DATABASE = new BridgeOptionLiteral("Target database", BridgeOptionType.STRING,
		IbmRationalDataArchitectCommonLiterals.t("bp_target_database", "Target database"),
		IbmRationalDataArchitectCommonLiterals.t("bp_target_database_desc", "The database the exported model is for: JDBC, DB2/UDB 8, DB2/UDB 9.7, "
			+ "DB2/zOS 9, AS/400 4, ORACLE 11.x, SQL Server 2005, INFORMIX 9.x, SYBASE AS Enterprise 12.5, Derby, Teradata 2.x, MySQL 5.0, "
			+ "Netezza 6.x, PostgreSQL 9.x or BigInsights 2.1; empty: the one closest to the database of the model"));
}
