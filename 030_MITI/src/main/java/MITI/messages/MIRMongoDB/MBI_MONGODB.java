/*
 * Declares the settings and log messages of a MongoDB import as static constants. Each
 * BridgeOptionLiteral pairs a label and a value type with name, description and default text from
 * MongoDbImportLiterals. Each MessageLiteral pairs a fixed identifier with text and a
 * MessageLevel. All fields are built once at class load, and other code reads them directly.
 */
package MITI.messages.MIRMongoDB;

import MITI.literals.MongoDbImportLiterals;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.BridgeOptionLiteral.BridgeOptionType;
import MITI.util.text.MessageLiteral;
import MITI.util.text.MessageLiteral.MessageLevel;

/**
 * Has only static members, so callers use the fields and prefix() without creating an instance.
 */
public class MBI_MONGODB {
	private static final String PREFIX = "MongoDbImport";
	/**
	 * Returns the private PREFIX constant, so every call gives the same value and callers cannot
	 * change it.
	 */
	public static String prefix() { return PREFIX; }
	
	// Bridge Parameters
	public static final BridgeOptionLiteral BP_MONGODB_URL = new BridgeOptionLiteral("Host", BridgeOptionType.STRING,
			MongoDbImportLiterals.BP_MONGODB_URL_NAME, MongoDbImportLiterals.BP_MONGODB_URL_DESC, null);
	/**
	 * Another STRING option, but it takes a whole connection string rather than a host; like Host,
	 * it passes null where most options pass a default literal.
	 */
	public static final BridgeOptionLiteral BP_MONGODB_OVERRIDE_URL = new BridgeOptionLiteral("Connection string", BridgeOptionType.STRING,
			MongoDbImportLiterals.BP_MONGODB_URL_OVERRIDE_NAME, MongoDbImportLiterals.BP_MONGODB_URL_OVERRIDE_DESC, null);
	public static final BridgeOptionLiteral BP_MONGODB_AUTHDATABASE = new BridgeOptionLiteral("Authentication Database", BridgeOptionType.STRING,
			MongoDbImportLiterals.BP_MONGODB_AUTHDATABASE_NAME, MongoDbImportLiterals.BP_MONGODB_AUTHDATABASE_DESC, MongoDbImportLiterals.BP_MONGODB_AUTHDATABASE_DEFAULT);
	public static final BridgeOptionLiteral BP_MONGODB_REPLICA = new BridgeOptionLiteral("Replica Set", BridgeOptionType.STRING,
			MongoDbImportLiterals.BP_MONGODB_REPLICA_NAME, MongoDbImportLiterals.BP_MONGODB_REPLICA_DESC, MongoDbImportLiterals.BP_MONGODB_REPLICA_DEFAULT);
	/**
	 * Uses the REPOSITORY_SUBSET type instead of STRING, so its value is typed as a subset
	 * selection, not free text.
	 */
	public static final BridgeOptionLiteral BP_MONGODB_DATABASE = new BridgeOptionLiteral("Databases",
			BridgeOptionType.REPOSITORY_SUBSET, MongoDbImportLiterals.BP_MONGODB_DATABASE_NAME, MongoDbImportLiterals.BP_MONGODB_DATABASE_DESC,
			MongoDbImportLiterals.BP_MONGODB_DATABASE_DEFAULT);
	/**
	 * Typed like Databases, so both selection options share the REPOSITORY_SUBSET type.
	 */
	public static final BridgeOptionLiteral BP_MONGODB_COLLECTIONS = new BridgeOptionLiteral("Collections",
			BridgeOptionType.REPOSITORY_SUBSET, MongoDbImportLiterals.BP_MONGODB_COLLECTIONS_NAME, MongoDbImportLiterals.BP_MONGODB_COLLECTIONS_DESC,
			MongoDbImportLiterals.BP_MONGODB_COLLECTIONS_DEFAULT);
	public static final BridgeOptionLiteral BP_MONGODB_MISCELLANEOUS = new BridgeOptionLiteral("Miscellaneous", BridgeOptionType.STRING,
			MongoDbImportLiterals.BP_MONGODB_MISCELLANEOUS_NAME, MongoDbImportLiterals.BP_MONGODB_MISCELLANEOUS_DESC, MongoDbImportLiterals.BP_MONGODB_MISCELLANEOUS_DEFAULT);
	
	/**
	 * Another option with a null default, unlike Authentication Database, Replica Set and
	 * Miscellaneous.
	 */
	public static final BridgeOptionLiteral BP_MONGODB_USER = new BridgeOptionLiteral("User", BridgeOptionType.STRING,
			MongoDbImportLiterals.BP_MONGODB_USER_NAME, MongoDbImportLiterals.BP_MONGODB_USER_DESC, null);

	/**
	 * The only NUMERIC option here, and it passes null in the default position.
	 */
	public static final BridgeOptionLiteral BP_MONGODB_SAMPLE_DOCUMENTS = new BridgeOptionLiteral("Number of sample documents", BridgeOptionType.NUMERIC,
			MongoDbImportLiterals.BP_MONGODB_SAMPLE_DOCUMENTS_NAME, MongoDbImportLiterals.BP_MONGODB_SAMPLE_DOCUMENTS_DESC, null);
	/**
	 * Typed PASSWORD rather than STRING, so its value is kept apart from plain text options.
	 */
	public static final BridgeOptionLiteral BP_PASSWORD = new BridgeOptionLiteral("Password", BridgeOptionType.PASSWORD,
			MongoDbImportLiterals.BP_PASSWORD_NAME, MongoDbImportLiterals.BP_PASSWORD_DESC, null);
	
	//Messages
	public static final MessageLiteral MSG_CONNECTION_FAILED = new MessageLiteral(
			"MBI_MONGODB_F0144", MongoDbImportLiterals.MSG_CONNECTION_FAILED, MessageLevel.FATAL);
	/**
	 * Reported at STATUS level, even though the field name starts with DBG.
	 */
	public static final MessageLiteral DBG_CONNECTED = new MessageLiteral(
			"MBI_MONGODB_S0145", MongoDbImportLiterals.DBG_CONNECTED, MessageLevel.STATUS);
	/**
	 * Shares the FATAL level with MSG_CONNECTION_FAILED.
	 */
	public static final MessageLiteral MSG_SCHEMAS_LIST_LOAD_FAILED = new MessageLiteral(
			"MBI_MONGODB_F0161", MongoDbImportLiterals.MSG_SCHEMAS_LIST_LOAD_FAILED, MessageLevel.FATAL);
	 
	/**
	 * Reported at WARNING level, even though its identifier uses the same S letter as the STATUS
	 * message.
	 */
	public static final MessageLiteral WRN_DOWNLOAD_COLLECTION_FAILED = new MessageLiteral(
			"MBI_MONGODB_S0146", MongoDbImportLiterals.WRN_DOWNLOAD_COLLECTION_FAILED, MessageLevel.WARNING);
	
	public static final MessageLiteral WRN_DOWNLOAD_DB_FAILED = new MessageLiteral(
			"MBI_MONGODB_S0147", MongoDbImportLiterals.WRN_DOWNLOAD_DB_FAILED, MessageLevel.WARNING);
	
	/**
	 * This and the next two warnings share WARNING level and take consecutive identifiers after
	 * the two download warnings.
	 */
	public static final MessageLiteral WRN_VALIDATORS_TEMPORARY_FOLDER_CREATION_FAILED = new MessageLiteral(
			"MBI_MONGODB_S0148", MongoDbImportLiterals.WRN_VALIDATORS_TEMPORARY_FOLDER_CREATION_FAILED, MessageLevel.WARNING);
	
	public static final MessageLiteral WRN_VALIDATOR_FILE_CREATION_FAILED = new MessageLiteral(
			"MBI_MONGODB_S0149", MongoDbImportLiterals.WRN_VALIDATOR_FILE_CREATION_FAILED, MessageLevel.WARNING);
	
	public static final MessageLiteral WRN_VALIDATORS_TEMPORARY_FOLDER_REMOVING_FAILED = new MessageLiteral(
			"MBI_MONGODB_S0150", MongoDbImportLiterals.WRN_VALIDATORS_TEMPORARY_FOLDER_REMOVING_FAILED, MessageLevel.WARNING);
}
