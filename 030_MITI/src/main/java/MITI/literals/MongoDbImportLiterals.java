package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/**
 * MongoDB import bridge text literals.
 */
public class MongoDbImportLiterals extends TextLiteralCollection {
	private MongoDbImportLiterals() {
		super("MongoDbImport");
	}

	private static TextLiteralCollection COLLECTION = new MongoDbImportLiterals();

	public static final TextLiteralCollection.TextLiteral get(String key) {
		return COLLECTION.getLiteral(key);
	}

	private static TextLiteral t(String key, String text) {
		return COLLECTION.new TextLiteral(key, text);
	}

	public static final TextLiteral BP_MONGODB_URL_NAME = t("bp_mongodb_url_name", "Host");
	public static final TextLiteral BP_MONGODB_URL_DESC = t("bp_mongodb_url_desc", "MongoDB server host and port, e.g. localhost:27017");
	public static final TextLiteral BP_MONGODB_URL_OVERRIDE_NAME = t("bp_mongodb_url_override_name", "Connection string");
	public static final TextLiteral BP_MONGODB_URL_OVERRIDE_DESC = t("bp_mongodb_url_override_desc", "Full MongoDB connection string, e.g. mongodb://user:*****@host:27017/?authSource=admin; it overrides the Host parameter and '*****' stands for the password");
	public static final TextLiteral BP_MONGODB_AUTHDATABASE_NAME = t("bp_mongodb_authdatabase_name", "Authentication database");
	public static final TextLiteral BP_MONGODB_AUTHDATABASE_DESC = t("bp_mongodb_authdatabase_desc", "The database the user is defined in");
	public static final TextLiteral BP_MONGODB_AUTHDATABASE_DEFAULT = t("bp_mongodb_authdatabase_default", "admin");
	public static final TextLiteral BP_MONGODB_REPLICA_NAME = t("bp_mongodb_replica_name", "Replica set");
	public static final TextLiteral BP_MONGODB_REPLICA_DESC = t("bp_mongodb_replica_desc", "The replica set name, if any");
	public static final TextLiteral BP_MONGODB_REPLICA_DEFAULT = t("bp_mongodb_replica_default", "");
	public static final TextLiteral BP_MONGODB_DATABASE_NAME = t("bp_mongodb_database_name", "Databases");
	public static final TextLiteral BP_MONGODB_DATABASE_DESC = t("bp_mongodb_database_desc", "Databases to import, separated by ';'; empty imports all databases");
	public static final TextLiteral BP_MONGODB_DATABASE_DEFAULT = t("bp_mongodb_database_default", "");
	public static final TextLiteral BP_MONGODB_COLLECTIONS_NAME = t("bp_mongodb_collections_name", "Collections");
	public static final TextLiteral BP_MONGODB_COLLECTIONS_DESC = t("bp_mongodb_collections_desc", "Collections to import, as 'database.collection' separated by ';'; empty imports all collections");
	public static final TextLiteral BP_MONGODB_COLLECTIONS_DEFAULT = t("bp_mongodb_collections_default", "");
	public static final TextLiteral BP_MONGODB_MISCELLANEOUS_NAME = t("bp_mongodb_miscellaneous_name", "Miscellaneous");
	public static final TextLiteral BP_MONGODB_MISCELLANEOUS_DESC = t("bp_mongodb_miscellaneous_desc", "Miscellaneous options, e.g. -backup <folder>, -restore <folder>, -validator.all, -mask");
	public static final TextLiteral BP_MONGODB_MISCELLANEOUS_DEFAULT = t("bp_mongodb_miscellaneous_default", "");
	public static final TextLiteral BP_MONGODB_USER_NAME = t("bp_mongodb_user_name", "User");
	public static final TextLiteral BP_MONGODB_USER_DESC = t("bp_mongodb_user_desc", "The user name");
	public static final TextLiteral BP_MONGODB_SAMPLE_DOCUMENTS_NAME = t("bp_mongodb_sample_documents_name", "Number of sample documents");
	public static final TextLiteral BP_MONGODB_SAMPLE_DOCUMENTS_DESC = t("bp_mongodb_sample_documents_desc", "Number of documents sampled from each collection");
	public static final TextLiteral BP_PASSWORD_NAME = t("bp_password_name", "Password");
	public static final TextLiteral BP_PASSWORD_DESC = t("bp_password_desc", "The user's password");

	public static final TextLiteral MSG_CONNECTION_FAILED = t("msg_connection_failed", "Could not connect to the MongoDB server '{0}'.");
	public static final TextLiteral DBG_CONNECTED = t("dbg_connected", "Connected to the MongoDB server, {0}");
	public static final TextLiteral MSG_SCHEMAS_LIST_LOAD_FAILED = t("msg_schemas_list_load_failed", "Could not load the list of {0}.");
	public static final TextLiteral WRN_DOWNLOAD_COLLECTION_FAILED = t("wrn_download_collection_failed", "Could not download collection '{0}'.");
	public static final TextLiteral WRN_DOWNLOAD_DB_FAILED = t("wrn_download_db_failed", "Could not download the list of databases.");
	public static final TextLiteral WRN_VALIDATORS_TEMPORARY_FOLDER_CREATION_FAILED = t("wrn_validators_temporary_folder_creation_failed", "Could not create the temporary folder for collection validators.");
	public static final TextLiteral WRN_VALIDATOR_FILE_CREATION_FAILED = t("wrn_validator_file_creation_failed", "Could not write the validator file '{0}'.");
	public static final TextLiteral WRN_VALIDATORS_TEMPORARY_FOLDER_REMOVING_FAILED = t("wrn_validators_temporary_folder_removing_failed", "Could not remove the temporary validator folder '{0}'.");
}
