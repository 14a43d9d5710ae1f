/*
 * Holds the SAP BW import texts: name and description pairs for the connection and import
 * parameters, some default and enum values, then progress, warning and error messages. All
 * literals are built through the helper below, which binds each key and default text to this
 * class's single collection instance, so that instance must exist before the first literal.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/** Texts of the SAP BW import parameters and messages (MITI.messages.MIRSapBw.MBI_SAPBW). */
public class SapBwImportLiterals extends TextLiteralCollection {

	private SapBwImportLiterals() {
		super("SapBwImport");
	}

	/** Must stay above every literal: the literals attach to it while the class initializes. */
	private static TextLiteralCollection COLLECTION = new SapBwImportLiterals();

	/**
	 * Public, unlike the usual private helper, so code outside this class can also attach literals
	 * to this collection; calling it before COLLECTION is set would throw NullPointerException.
	 */
	public static TextLiteral t(String key, String text) {
		return COLLECTION.new TextLiteral(key, text);
	}

	/**
	 * The connection parameters from here to the language come as _NAME label and _DESC help text
	 * pairs.
	 */
	public final static TextLiteral BP_ASHOST_NAME = t("bp_ashost_name", "Application server");
	public final static TextLiteral BP_ASHOST_DESC = t("bp_ashost_desc", "Host name or IP address of the SAP BW application server.");
	public final static TextLiteral BP_ROUTER_NAME = t("bp_router_name", "Router string");
	public final static TextLiteral BP_ROUTER_DESC = t("bp_router_desc", "SAP router string, when the server is reached through a SAP router.");
	public final static TextLiteral BP_SYSTEM_NUMBER_NAME = t("bp_system_number_name", "System number");
	/**
	 * The example values in these two descriptions give the expected widths: two digits for the
	 * system number and three for the client.
	 */
	public final static TextLiteral BP_SYSTEM_NUMBER_DESC = t("bp_system_number_desc", "Two digit SAP system number, e.g. 00.");
	public final static TextLiteral BP_CLIENT_NAME = t("bp_client_name", "Client");
	public final static TextLiteral BP_CLIENT_DESC = t("bp_client_desc", "Three digit SAP client number, e.g. 001.");
	public final static TextLiteral BP_USERNAME_NAME = t("bp_username_name", "User name");
	public final static TextLiteral BP_USERNAME_DESC = t("bp_username_desc", "SAP user name.");
	public final static TextLiteral BP_PASSWORD_NAME = t("bp_password_name", "Password");
	public final static TextLiteral BP_PASSWORD_DESC = t("bp_password_desc", "SAP user password.");
	public final static TextLiteral BP_LANGUAGE_NAME = t("bp_language_name", "Language");
	public final static TextLiteral BP_LANGUAGE_DESC = t("bp_language_desc", "Logon language, which is also the language of the imported texts.");
	/**
	 * A default value, not a label: the logon language used when none is given.
	 */
	public final static TextLiteral BP_LANGUAGE_DEFAULT = t("bp_language_default", "EN");
	public final static TextLiteral BP_MAPPING_CONFIGURATION_NAME = t("bp_mapping_configuration_name", "Mapping configuration file");
	public final static TextLiteral BP_MAPPING_CONFIGURATION_DESC = t("bp_mapping_configuration_desc", "XML file of manual feature mappings between BW objects.");
	public final static TextLiteral BP_TECH_NAME_NAME = t("bp_tech_name_name", "Object names");
	public final static TextLiteral BP_TECH_NAME_DESC = t("bp_tech_name_desc", "How an object name is built from its technical key and its text.");
	/**
	 * The three enum texts for object naming, each showing where the key and the text go in the
	 * built name.
	 */
	public final static TextLiteral BP_TECH_NAME_ENUM_KEY_TEXT = t("bp_tech_name_enum_key_text", "[Key] Text");
	public final static TextLiteral BP_TECH_NAME_ENUM_TEXT_KEY = t("bp_tech_name_enum_text_key", "Text [Key]");
	public final static TextLiteral BP_TECH_NAME_ENUM_TEXT_UND_KEY = t("bp_tech_name_enum_text_und_key", "Text_Key");
	public final static TextLiteral BP_DUMP_PATH_NAME = t("bp_dump_path_name", "Offline metadata directory");
	/**
	 * Ties to the -backup option described below: a directory written with it can be read back
	 * here instead of connecting to the server.
	 */
	public final static TextLiteral BP_DUMP_PATH_DESC = t("bp_dump_path_desc",
			"A directory of metadata written earlier with -backup: the import then reads it instead of connecting to the server.");
	public final static TextLiteral BP_CUSTOMIZATION_NAME = t("bp_customization_name", "Miscellaneous");
	/**
	 * The description names three options: -backup with a directory, -jco.file with a file, and
	 * -purview.
	 */
	public final static TextLiteral BP_CUSTOMIZATION_DESC = t("bp_customization_desc",
			"Miscellaneous options: -backup <directory> saves the metadata read from the server; -jco.file <file> a JCo destination properties file; -purview.");
	public final static TextLiteral IMPORTING = t("importing", "Importing {0}...");
	/**
	 * {0} is the step measured and {1} its duration in milliseconds.
	 */
	public final static TextLiteral DBG_PERFORMANCE_COUNTER = t("dbg_performance_counter", "{0} took {1} ms.");
	/**
	 * Two arguments: the object and, in parentheses, its second identifier.
	 */
	public final static TextLiteral ERR_COULD_NOT_LOAD_CONTENT_FROM_CACHE = t("err_could_not_load_content_from_cache",
			"Could not load the content of {0} ({1}) from the cache.");
	/**
	 * Four arguments in each of these two: the missing end and its second identifier, then the
	 * connection and its own.
	 */
	public final static TextLiteral WRN_CONNECTION_NO_SOURCE = t("wrn_connection_no_source", "The source {0} ({1}) of {2} ({3}) was not found.");
	public final static TextLiteral WRN_CONNECTION_NO_DESTINATION = t("wrn_connection_no_destination", "The destination {0} ({1}) of {2} ({3}) was not found.");
	public final static TextLiteral WRN_DATASOURCE3X_EMPTY_TABLENAME = t("wrn_datasource3x_empty_tablename", "The 3.x DataSource {0} has no table name.");
	public final static TextLiteral WRN_DATASOURCE_NO_FIELDS = t("wrn_datasource_no_fields", "The DataSource {0} of source system {1} has no fields.");
	/**
	 * Four arguments: the object and its second identifier, then the referring element and its
	 * own; the text tells users the reference is skipped.
	 */
	public final static TextLiteral WRN_SELFREFERENCED_ENTITY = t("wrn_selfreferenced_entity", "{0} ({1}) refers to itself through {2} ({3}); the reference is skipped.");
	public final static TextLiteral WRN_TRANSFORMATION_WITHOUT_RULE_GROUP = t("wrn_transformation_without_rule_group", "The transformation {0} has no rule group.");
	public final static TextLiteral ERR_CONNECTION_FAILED = t("err_connection_failed", "Could not connect to the SAP BW system: {0}");
	public final static TextLiteral ERR_FUNCTION_MODULE = t("err_function_module", "The function module {0} failed: {1}");
	/**
	 * Three arguments in order: the module, its version found, then the version needed.
	 */
	public final static TextLiteral ERR_FUNCTION_MODULE_VERSION = t("err_function_module_version",
			"The function module {0} has version {1}; this import needs version {2}.");
	/**
	 * {0} is the metadata file and {1} the failure text.
	 */
	public final static TextLiteral ERR_OFFLINE_FILE = t("err_offline_file", "Could not read or write the metadata file {0}: {1}");
}
