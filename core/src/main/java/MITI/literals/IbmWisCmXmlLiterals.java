/*
 * Holds the parameter texts and messages of an XML metadata import and export as constants, each a
 * lower-case key equal to its field name plus its default English text. Each constant is built
 * with COLLECTION.new TextLiteral, so it becomes an inner object of the one collection instance.
 * Parameter texts come in sets of a _NAME label and a _DESC help, some with a _DEFAULT holding an
 * empty text and choice parameters with _ENUM_ texts. Messages follow, with {0} and {1} marking
 * argument positions. All fields are sorted by name.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/** Texts of the IBM InfoSphere Information Server XML bridges (MBC_IBMCM). */
public class IbmWisCmXmlLiterals extends TextLiteralCollection
{
	/**
	 * The constructor is private, so the instance assigned to COLLECTION is the only one; where
	 * this constructor sits does not matter, only the order of the static fields.
	 */
	private IbmWisCmXmlLiterals()
	{
		super("IbmWisCmXml");
	}

	/**
	 * Must stay above every literal: static fields initialize in text order, and COLLECTION.new on
	 * a still-null COLLECTION throws NullPointerException, which fails class initialization.
	 */
	private static TextLiteralCollection COLLECTION = new IbmWisCmXmlLiterals();

	/**
	 * The connection mapping help asks for one entry per line; CONNECTION_MAPPING_HELP further
	 * down gives an entry's form. Like the other name, file, directory and namespace parameters,
	 * it starts from an empty _DEFAULT text.
	 */
	public static final TextLiteral BP_CONNECTIONS_DEFAULT = COLLECTION.new TextLiteral("bp_connections_default", "");
	public static final TextLiteral BP_CONNECTIONS_DESC = COLLECTION.new TextLiteral("bp_connections_desc", "Mapping of the connections to data stores, one entry per line.");
	public static final TextLiteral BP_CONNECTIONS_NAME = COLLECTION.new TextLiteral("bp_connections_name", "Connections");
	public static final TextLiteral BP_DATABASE_NAME_DEFAULT = COLLECTION.new TextLiteral("bp_database_name_default", "");
	public static final TextLiteral BP_DATABASE_NAME_DESC = COLLECTION.new TextLiteral("bp_database_name_desc", "Name of the database.");
	public static final TextLiteral BP_DATABASE_NAME_NAME = COLLECTION.new TextLiteral("bp_database_name_name", "Database name");
	/**
	 * The database name set pairs a value with an override switch; the switch's two choices are
	 * the BP_DBNAME_OVERRIDE_ENUM texts.
	 */
	public static final TextLiteral BP_DATABASE_NAME_OVERRIDE_DESC = COLLECTION.new TextLiteral("bp_database_name_override_desc", "Whether the database name given replaces every database name or only missing ones.");
	public static final TextLiteral BP_DATABASE_NAME_OVERRIDE_NAME = COLLECTION.new TextLiteral("bp_database_name_override_name", "Replace incorrect or missing database name");
	public static final TextLiteral BP_DBMS_NAME_DEFAULT = COLLECTION.new TextLiteral("bp_dbms_name_default", "");
	public static final TextLiteral BP_DBMS_NAME_DESC = COLLECTION.new TextLiteral("bp_dbms_name_desc", "Name of the database management system.");
	public static final TextLiteral BP_DBMS_NAME_NAME = COLLECTION.new TextLiteral("bp_dbms_name_name", "DBMS name");
	/**
	 * The DBMS name follows the same value-plus-switch pattern, and its choices are
	 * BP_DBMS_OVERRIDE_ENUM_IF_EMPTY and _OVERRIDE.
	 */
	public static final TextLiteral BP_DBMS_NAME_OVERRIDE_DESC = COLLECTION.new TextLiteral("bp_dbms_name_override_desc", "Whether the DBMS name given replaces every DBMS name or only missing ones.");
	public static final TextLiteral BP_DBMS_NAME_OVERRIDE_NAME = COLLECTION.new TextLiteral("bp_dbms_name_override_name", "Replace incorrect or missing DBMS name");
	/**
	 * These two choices read the same as the database and schema ones, "Replace empty" and
	 * "Override". They match the two cases the override descriptions name: only missing names, or
	 * every name.
	 */
	public static final TextLiteral BP_DBMS_OVERRIDE_ENUM_IF_EMPTY = COLLECTION.new TextLiteral("bp_dbms_override_enum_if_empty", "Replace empty");
	public static final TextLiteral BP_DBMS_OVERRIDE_ENUM_OVERRIDE = COLLECTION.new TextLiteral("bp_dbms_override_enum_override", "Override");
	/**
	 * Unlike the database, DBMS and schema names, the server instance name has no override switch.
	 */
	public static final TextLiteral BP_DBMS_SERVER_INSTANCE_NAME_DEFAULT = COLLECTION.new TextLiteral("bp_dbms_server_instance_name_default", "");
	public static final TextLiteral BP_DBMS_SERVER_INSTANCE_NAME_DESC = COLLECTION.new TextLiteral("bp_dbms_server_instance_name_desc", "Name of the database server instance.");
	public static final TextLiteral BP_DBMS_SERVER_INSTANCE_NAME_NAME = COLLECTION.new TextLiteral("bp_dbms_server_instance_name_name", "DBMS server instance name");
	public static final TextLiteral BP_DBNAME_OVERRIDE_ENUM_IF_EMPTY = COLLECTION.new TextLiteral("bp_dbname_override_enum_if_empty", "Replace empty");
	public static final TextLiteral BP_DBNAME_OVERRIDE_ENUM_OVERRIDE = COLLECTION.new TextLiteral("bp_dbname_override_enum_override", "Override");
	/**
	 * Joins and levels each get only a label and a help text, with no default.
	 */
	public static final TextLiteral BP_EXPORT_JOINS_DESC = COLLECTION.new TextLiteral("bp_export_joins_desc", "Whether the joins are imported.");
	public static final TextLiteral BP_EXPORT_JOINS_NAME = COLLECTION.new TextLiteral("bp_export_joins_name", "Import joins");
	public static final TextLiteral BP_EXPORT_LEVELS_DESC = COLLECTION.new TextLiteral("bp_export_levels_desc", "Whether the levels are imported.");
	public static final TextLiteral BP_EXPORT_LEVELS_NAME = COLLECTION.new TextLiteral("bp_export_levels_name", "Import levels");
	/**
	 * The _E and _I file parameters share the label "File" but describe opposite directions: _E is
	 * the XML file to write and _I the one to read.
	 */
	public static final TextLiteral BP_FILE_E_DEFAULT = COLLECTION.new TextLiteral("bp_file_e_default", "");
	public static final TextLiteral BP_FILE_E_DESC = COLLECTION.new TextLiteral("bp_file_e_desc", "The XML file to write for import into IBM InfoSphere Information Server.");
	public static final TextLiteral BP_FILE_E_NAME = COLLECTION.new TextLiteral("bp_file_e_name", "File");
	public static final TextLiteral BP_FILE_I_DEFAULT = COLLECTION.new TextLiteral("bp_file_i_default", "");
	public static final TextLiteral BP_FILE_I_DESC = COLLECTION.new TextLiteral("bp_file_i_desc", "The XML file exported from IBM InfoSphere Information Server to import.");
	public static final TextLiteral BP_FILE_I_NAME = COLLECTION.new TextLiteral("bp_file_i_name", "File");
	public static final TextLiteral BP_HOST_SYSTEM_NAME_DEFAULT = COLLECTION.new TextLiteral("bp_host_system_name_default", "");
	public static final TextLiteral BP_HOST_SYSTEM_NAME_DESC = COLLECTION.new TextLiteral("bp_host_system_name_desc", "Name of the host system of the data stores.");
	public static final TextLiteral BP_HOST_SYSTEM_NAME_NAME = COLLECTION.new TextLiteral("bp_host_system_name_name", "Host system name");
	/**
	 * The install directory parameter pairs with the directory error below, whose {0} is the
	 * directory.
	 */
	public static final TextLiteral BP_IBM_INFORMATION_SERVER_INSTALL_DIRECTORY_DEFAULT = COLLECTION.new TextLiteral("bp_ibm_information_server_install_directory_default", "");
	public static final TextLiteral BP_IBM_INFORMATION_SERVER_INSTALL_DIRECTORY_DESC = COLLECTION.new TextLiteral("bp_ibm_information_server_install_directory_desc", "Directory where the IBM InfoSphere Information Server client is installed.");
	public static final TextLiteral BP_IBM_INFORMATION_SERVER_INSTALL_DIRECTORY_NAME = COLLECTION.new TextLiteral("bp_ibm_information_server_install_directory_name", "IBM InfoSphere Information Server installation directory");
	/**
	 * The version parameter's choices are the two _ENUM_ texts between its help and its label.
	 */
	public static final TextLiteral BP_IIS_VERSION_DESC = COLLECTION.new TextLiteral("bp_iis_version_desc", "Version of the IBM InfoSphere Information Server whose metadata the XML file holds.");
	public static final TextLiteral BP_IIS_VERSION_ENUM_113 = COLLECTION.new TextLiteral("bp_iis_version_enum_113", "11.3");
	public static final TextLiteral BP_IIS_VERSION_ENUM_115 = COLLECTION.new TextLiteral("bp_iis_version_enum_115", "11.5");
	public static final TextLiteral BP_IIS_VERSION_NAME = COLLECTION.new TextLiteral("bp_iis_version_name", "IBM InfoSphere Information Server version");
	public static final TextLiteral BP_MODEL_NAMESPACE_DEFAULT = COLLECTION.new TextLiteral("bp_model_namespace_default", "");
	public static final TextLiteral BP_MODEL_NAMESPACE_DESC = COLLECTION.new TextLiteral("bp_model_namespace_desc", "Namespace the model is placed in.");
	public static final TextLiteral BP_MODEL_NAMESPACE_NAME = COLLECTION.new TextLiteral("bp_model_namespace_name", "Model namespace");
	public static final TextLiteral BP_QUALIFY_TABLE_NAMES_DESC = COLLECTION.new TextLiteral("bp_qualify_table_names_desc", "Whether table names are qualified by their schema name.");
	public static final TextLiteral BP_QUALIFY_TABLE_NAMES_NAME = COLLECTION.new TextLiteral("bp_qualify_table_names_name", "Qualify table names");
	/**
	 * The schema name set repeats the database name pattern: a value, an override switch and the
	 * two BP_SCHEMA_OVERRIDE_ENUM choices.
	 */
	public static final TextLiteral BP_SCHEMA_NAME_DEFAULT = COLLECTION.new TextLiteral("bp_schema_name_default", "");
	public static final TextLiteral BP_SCHEMA_NAME_DESC = COLLECTION.new TextLiteral("bp_schema_name_desc", "Name of the schema.");
	public static final TextLiteral BP_SCHEMA_NAME_NAME = COLLECTION.new TextLiteral("bp_schema_name_name", "Schema name");
	public static final TextLiteral BP_SCHEMA_NAME_OVERRIDE_DESC = COLLECTION.new TextLiteral("bp_schema_name_override_desc", "Whether the schema name given replaces every schema name or only missing ones.");
	public static final TextLiteral BP_SCHEMA_NAME_OVERRIDE_NAME = COLLECTION.new TextLiteral("bp_schema_name_override_name", "Replace incorrect or missing schema name");
	public static final TextLiteral BP_SCHEMA_OVERRIDE_ENUM_IF_EMPTY = COLLECTION.new TextLiteral("bp_schema_override_enum_if_empty", "Replace empty");
	public static final TextLiteral BP_SCHEMA_OVERRIDE_ENUM_OVERRIDE = COLLECTION.new TextLiteral("bp_schema_override_enum_override", "Override");
	public static final TextLiteral BP_SKIP_DUPLICATE_EXPRESSIONS_DESC = COLLECTION.new TextLiteral("bp_skip_duplicate_expressions_desc", "Whether duplicate expressions are skipped.");
	public static final TextLiteral BP_SKIP_DUPLICATE_EXPRESSIONS_NAME = COLLECTION.new TextLiteral("bp_skip_duplicate_expressions_name", "Skip duplicate expressions");
	/**
	 * Entries take the form connection=host/database/schema given in the help text. This message
	 * shows one entry as {0}, and WRONG_CONNECTION_MAP_SPEC at the end reports an entry that is
	 * not properly defined.
	 */
	public static final TextLiteral CONNECTION_MAPPING_ENTRY = COLLECTION.new TextLiteral("connection_mapping_entry", "Connection mapping: {0}");
	public static final TextLiteral CONNECTION_MAPPING_HELP = COLLECTION.new TextLiteral("connection_mapping_help", "Connection mapping entries: connection=host/database/schema");
	/**
	 * Each error text takes one argument, the file, stitched item or directory its text names.
	 */
	public static final TextLiteral ERR_FAILED_TO_LOAD_FILE = COLLECTION.new TextLiteral("err_failed_to_load_file", "Failed to load the file {0}");
	public static final TextLiteral ERR_FAILED_TO_STITCH = COLLECTION.new TextLiteral("err_failed_to_stitch", "Failed to stitch {0}");
	public static final TextLiteral ERR_FAILED_TO_WRITE_FILE = COLLECTION.new TextLiteral("err_failed_to_write_file", "Failed to write the file {0}");
	public static final TextLiteral ERR_IBM_DIRECTORY_IS_NOT_VALID = COLLECTION.new TextLiteral("err_ibm_directory_is_not_valid", "The IBM InfoSphere Information Server directory {0} is not valid");
	public static final TextLiteral ERR_WRONG_OUTPUT_FILE = COLLECTION.new TextLiteral("err_wrong_output_file", "Wrong output file {0}");
	/**
	 * These are completion and progress messages; the two completion texts take no argument.
	 */
	public static final TextLiteral MSG_EXPORT_COMPLETED = COLLECTION.new TextLiteral("msg_export_completed", "Export completed");
	public static final TextLiteral MSG_IMPORT_COMPLETED = COLLECTION.new TextLiteral("msg_import_completed", "Import completed");
	public static final TextLiteral MSG_MDS_FILE_LOADED = COLLECTION.new TextLiteral("msg_mds_file_loaded", "MDS file {0} loaded");
	public static final TextLiteral MSG_MODEL_PROCESSED = COLLECTION.new TextLiteral("msg_model_processed", "Model {0} processed");
	public static final TextLiteral MSG_START_PROCESSING_FILE = COLLECTION.new TextLiteral("msg_start_processing_file", "Processing the file {0}");
	public static final TextLiteral MSG_START_PROCESSING_MODEL = COLLECTION.new TextLiteral("msg_start_processing_model", "Processing the model {0}");
	public static final TextLiteral SKIPPING_DUPLICATE_OBJECT = COLLECTION.new TextLiteral("skipping_duplicate_object", "Skipping the duplicate object {0}");
	/**
	 * Each warning takes one argument, except WRN_UNSUPPORTED_LINK, which takes the two ends of
	 * the link, and WRN_NO_MODEL_SOURCE, which takes none.
	 */
	public static final TextLiteral WRN_ASSOCIATION_TO_PHYSICAL_CLASS = COLLECTION.new TextLiteral("wrn_association_to_physical_class", "Association {0} refers to a physical class");
	public static final TextLiteral WRN_ASSOCIATION_WRONG_ROLES = COLLECTION.new TextLiteral("wrn_association_wrong_roles", "Association {0} has wrong roles");
	public static final TextLiteral WRN_CANNOT_EXPORT_CLASSIFIER_MAP = COLLECTION.new TextLiteral("wrn_cannot_export_classifier_map", "Cannot export the classifier map {0}");
	public static final TextLiteral WRN_CANNOT_EXPORT_FEATURE_MAP = COLLECTION.new TextLiteral("wrn_cannot_export_feature_map", "Cannot export the feature map {0}");
	public static final TextLiteral WRN_NO_MODEL_SOURCE = COLLECTION.new TextLiteral("wrn_no_model_source", "No model source");
	public static final TextLiteral WRN_UNKNOWN_KEY_TYPE = COLLECTION.new TextLiteral("wrn_unknown_key_type", "Unknown key type {0}");
	public static final TextLiteral WRN_UNSUPPORTED_LINK = COLLECTION.new TextLiteral("wrn_unsupported_link", "Unsupported link between {0} and {1}");
	public static final TextLiteral WRN_WRONG_PROPERTY_TYPE = COLLECTION.new TextLiteral("wrn_wrong_property_type", "Wrong type of the property {0}");
	public static final TextLiteral WRONG_CONNECTION_MAP_SPEC = COLLECTION.new TextLiteral("wrong_connection_map_spec", "The connection mapping entry {0} is not properly defined");
}
