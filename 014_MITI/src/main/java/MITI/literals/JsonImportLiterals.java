/*
 * Defines the user-visible texts of the JSON import, each a key and an English default held in the
 * "JsonImport" collection. The bp_ entries give the name, description and default of a parameter.
 * The wrn, msg and error entries are messages whose {0} takes a value at use.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/**
 * JSON import bridge text literals.
 */
public class JsonImportLiterals extends TextLiteralCollection {
	/**
	 * Private, so COLLECTION is the only instance.
	 */
	private JsonImportLiterals() {
		super("JsonImport");
	}

	/**
	 * This field must stay above the constants, because static fields are initialized in textual
	 * order and t() dereferences it; if it were moved below, t() would fail with a
	 * NullPointerException.
	 */
	private static TextLiteralCollection COLLECTION = new JsonImportLiterals();

	/**
	 * Looks a literal up by its key string, for example get("msg_start_loading").
	 */
	public static final TextLiteralCollection.TextLiteral get(String key) {
		return COLLECTION.getLiteral(key);
	}

	private static TextLiteral t(String key, String text) {
		// Builds an inner TextLiteral bound to COLLECTION, so every constant belongs to the
		// "JsonImport" collection.
		return COLLECTION.new TextLiteral(key, text);
	}

	/**
	 * Parameter texts come in groups of _name, _desc and, where given, _default that share one
	 * stem.
	 */
	public static final TextLiteral BP_JAVA_DRIVER_DIR_NAME = t("bp_java_driver_dir_name", "Java library directory");
	public static final TextLiteral BP_JAVA_DRIVER_DIR_DESC = t("bp_java_driver_dir_desc", "The directory containing the Java libraries of the driver");
	/**
	 * The empty default leaves the directory unset.
	 */
	public static final TextLiteral BP_JAVA_DRIVER_DIR_DEFAULT = t("bp_java_driver_dir_default", "");
	public static final TextLiteral BP_JSON_URL_NAME = t("bp_json_url_name", "Host");
	public static final TextLiteral BP_JSON_URL_DESC = t("bp_json_url_desc", "The database server host name");
	public static final TextLiteral BP_JSON_URL_DEFAULT = t("bp_json_url_default", "localhost");
	public static final TextLiteral BP_JSON_DATABASE_NAME = t("bp_json_database_name", "Database");
	public static final TextLiteral BP_JSON_DATABASE_DESC = t("bp_json_database_desc", "The database name");
	public static final TextLiteral BP_JSON_COLLECTIONS_NAME = t("bp_json_collections_name", "Collections");
	/**
	 * The description tells users to separate several collection names with ';'.
	 */
	public static final TextLiteral BP_JSON_COLLECTIONS_DESC = t("bp_json_collections_desc", "Collections to import, separated by ';'");
	public static final TextLiteral BP_JSON_USER_NAME = t("bp_json_user_name", "User");
	public static final TextLiteral BP_JSON_USER_DESC = t("bp_json_user_desc", "The user name");
	public static final TextLiteral BP_JSON_PORT_NAME = t("bp_json_port_name", "Port");
	public static final TextLiteral BP_JSON_PORT_DESC = t("bp_json_port_desc", "The database server port");
	public static final TextLiteral BP_JSON_PORT_DEFAULT = t("bp_json_port_default", "27017");
	public static final TextLiteral BP_JSON_SAMPLE_DOCUMENTS_NAME = t("bp_json_sample_documents_name", "Number of sample documents");
	public static final TextLiteral BP_JSON_SAMPLE_DOCUMENTS_DESC = t("bp_json_sample_documents_desc", "Number of documents sampled from each collection");
	public static final TextLiteral BP_PASSWORD_NAME = t("bp_password_name", "Password");
	public static final TextLiteral BP_PASSWORD_DESC = t("bp_password_desc", "The user's password");
	/**
	 * {0} in these messages is replaced with the file or element name when the text is formatted.
	 */
	public static final TextLiteral WRN_FILE_NOT_PARSED = t("wrn_file_not_parsed", "The file '{0}' could not be parsed.");
	public static final TextLiteral MSG_START_LOADING = t("msg_start_loading", "Loading '{0}'");
	public static final TextLiteral ERROR_CONTAINER_NOT_CREATED = t("error_container_not_created", "No model could be built from '{0}'.");
	public static final TextLiteral ERROR_PROPERTIES_NOT_CREATED = t("error_properties_not_created", "The properties of '{0}' could not be built.");
}
