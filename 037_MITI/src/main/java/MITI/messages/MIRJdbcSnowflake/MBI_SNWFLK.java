package MITI.messages.MIRJdbcSnowflake;

import MITI.literals.JdbcSnowflakeImportLiterals;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.TextLiteralCollection;

/**
 * Holds the JdbcSnowflake Bridge Options messages to be translated into the platform the extension is running on.
 * 
 *
 */
public class MBI_SNWFLK {

	/**
	 * Shared by every option key of this bridge; prefix() returns it unchanged.
	 */
	private static final String PREFIX = "JdbcSnowflakeImport";

	/**
	 *
	 * @return the prefix for the object properties. The object properties are literals in the source java code, but they
	 *         are turned into properties during the translation process like: [object properties]=[value]. For example:
	 *         Oracle.database=Database This summarize the prefix of this objects properties.
	 */

	public static String prefix() {
		return PREFIX;
	}

	/**
	 * Each option is built as (key, type, display name, description, default); the first string is
	 * the option's identifier, while name, description and default come from
	 * JdbcSnowflakeImportLiterals so they can be translated.
	 */
	public static final BridgeOptionLiteral BP_DRIVER_LOCATION = new BridgeOptionLiteral("Driver location",
			BridgeOptionLiteral.BridgeOptionType.DIRECTORY, JdbcSnowflakeImportLiterals.BP_DRIVER_LOCATION_NAME,
			JdbcSnowflakeImportLiterals.BP_DRIVER_LOCATION_DESC, JdbcSnowflakeImportLiterals.BP_DRIVER_LOCATION_DEFAULT);

	/**
	 * Re-exposes the host default literal so callers can read it without going through BP_HOST; it
	 * is the same object passed as BP_HOST's default.
	 */
	public static final TextLiteralCollection.TextLiteral BP_HOST_DEFAULT = JdbcSnowflakeImportLiterals.BP_HOST_DEFAULT;
	public static final BridgeOptionLiteral BP_HOST = new BridgeOptionLiteral("Host", BridgeOptionLiteral.BridgeOptionType.STRING,
			JdbcSnowflakeImportLiterals.BP_HOST_NAME, JdbcSnowflakeImportLiterals.BP_HOST_DESC, JdbcSnowflakeImportLiterals.BP_HOST_DEFAULT);

	/**
	 * A null default means the option starts empty, as with Database, User and Schema.
	 */
	public static final BridgeOptionLiteral BP_WAREHOUSE = new BridgeOptionLiteral("Warehouse", BridgeOptionLiteral.BridgeOptionType.STRING,
			JdbcSnowflakeImportLiterals.BP_WAREHOUSE_NAME, JdbcSnowflakeImportLiterals.BP_WAREHOUSE_DESC, null);
	
	/**
	 * REPOSITORY_SUBSET, not STRING, lets Database and Schema be chosen from what the source holds
	 * rather than typed freely.
	 */
	public static final BridgeOptionLiteral BP_DATABASE = new BridgeOptionLiteral("Database",
			BridgeOptionLiteral.BridgeOptionType.REPOSITORY_SUBSET, JdbcSnowflakeImportLiterals.BP_DATABASE_NAME, JdbcSnowflakeImportLiterals.BP_DATABASE_DESC, null);
	
	public static final BridgeOptionLiteral BP_USER = new BridgeOptionLiteral("User",
			BridgeOptionLiteral.BridgeOptionType.STRING, JdbcSnowflakeImportLiterals.BP_USER_NAME, JdbcSnowflakeImportLiterals.BP_USER_DESC, null);
	
	public static final BridgeOptionLiteral BP_SCHEMA = new BridgeOptionLiteral("Schema",
			BridgeOptionLiteral.BridgeOptionType.REPOSITORY_SUBSET, JdbcSnowflakeImportLiterals.BP_SCHEMA_NAME, JdbcSnowflakeImportLiterals.BP_SCHEMA_DESC, null);
	
	public static final BridgeOptionLiteral BP_MISCELLANEOUS = new BridgeOptionLiteral("Miscellaneous", BridgeOptionLiteral.BridgeOptionType.STRING,
			JdbcSnowflakeImportLiterals.BP_MISCELLANEOUS_NAME, JdbcSnowflakeImportLiterals.BP_MISCELLANEOUS_DESC, JdbcSnowflakeImportLiterals.BP_MISCELLANEOUS_DEFAULT);
}
