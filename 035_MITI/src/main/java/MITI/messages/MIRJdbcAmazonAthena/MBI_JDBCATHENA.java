/*
 * Holds the Amazon Athena import bridge's parameters as BridgeOptionLiteral constants. Each pairs
 * an internal label and option type with a name, description and default from
 * JdbcAmazonAthenaImportLiterals. This class names that literals class in full on every use rather
 * than importing its members statically.
 */
package MITI.messages.MIRJdbcAmazonAthena;

import MITI.literals.JdbcAmazonAthenaImportLiterals;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.BridgeOptionLiteral.BridgeOptionType;

/** The parameters of the Amazon Athena import bridge. */
public class MBI_JDBCATHENA {
	/**
	 * Returned by prefix() as the key prefix for this bridge's literals.
	 */
	private static final String PREFIX = "JdbcAmazonAthenaImport";

	public static String prefix() {
		return PREFIX;
	}

	/**
	 * A DIRECTORY option, so it names a folder rather than a single file.
	 */
	public static final BridgeOptionLiteral BP_DRIVER_LOCATION = new BridgeOptionLiteral("Driver location", BridgeOptionType.DIRECTORY,
			JdbcAmazonAthenaImportLiterals.BP_DRIVER_LOCATION_NAME, JdbcAmazonAthenaImportLiterals.BP_DRIVER_LOCATION_DESC, JdbcAmazonAthenaImportLiterals.BP_DRIVER_LOCATION_DEFAULT);

	/**
	 * The region and the S3 location are plain STRING options.
	 */
	public static final BridgeOptionLiteral BP_REGION = new BridgeOptionLiteral("AWS region", BridgeOptionType.STRING,
			JdbcAmazonAthenaImportLiterals.BP_REGION_NAME, JdbcAmazonAthenaImportLiterals.BP_REGION_DESC, JdbcAmazonAthenaImportLiterals.BP_REGION_DEFAULT);

	public static final BridgeOptionLiteral BP_S3_LOCATION = new BridgeOptionLiteral("S3 location", BridgeOptionType.STRING,
			JdbcAmazonAthenaImportLiterals.BP_S3_LOCATION_NAME, JdbcAmazonAthenaImportLiterals.BP_S3_LOCATION_DESC, JdbcAmazonAthenaImportLiterals.BP_S3_LOCATION_DEFAULT);

	/**
	 * The field is named BP_ID, but its texts come from the BP_ACCESS_KEY_* literals.
	 */
	public static final BridgeOptionLiteral BP_ID = new BridgeOptionLiteral("Access key ID", BridgeOptionType.STRING,
			JdbcAmazonAthenaImportLiterals.BP_ACCESS_KEY_NAME, JdbcAmazonAthenaImportLiterals.BP_ACCESS_KEY_DESC, JdbcAmazonAthenaImportLiterals.BP_ACCESS_KEY_DEFAULT);

	/**
	 * The secret key is the only PASSWORD option of this bridge.
	 */
	public static final BridgeOptionLiteral BP_SECRET = new BridgeOptionLiteral("Secret Access key", BridgeOptionType.PASSWORD,
			JdbcAmazonAthenaImportLiterals.BP_SECRET_KEY_NAME, JdbcAmazonAthenaImportLiterals.BP_SECRET_KEY_DESC, JdbcAmazonAthenaImportLiterals.BP_SECRET_KEY_DEFAULT);

	/** The same parameter as the common MBI_JDBC4.BP_SCHEMA_GENERIC that the bridge reads, with Athena's texts. */
	public static final BridgeOptionLiteral BP_SCHEMA = new BridgeOptionLiteral("Schema", BridgeOptionType.REPOSITORY_SUBSET,
			JdbcAmazonAthenaImportLiterals.BP_SCHEMA_NAME, JdbcAmazonAthenaImportLiterals.BP_SCHEMA_DESC, JdbcAmazonAthenaImportLiterals.BP_SCHEMA_DEFAULT);

	/**
	 * A STRING option holding the Miscellaneous flags.
	 */
	public static final BridgeOptionLiteral BP_MISCELLANEOUS = new BridgeOptionLiteral("Miscellaneous", BridgeOptionType.STRING,
			JdbcAmazonAthenaImportLiterals.BP_MISCELLANEOUS_NAME, JdbcAmazonAthenaImportLiterals.BP_MISCELLANEOUS_DESC, JdbcAmazonAthenaImportLiterals.BP_MISCELLANEOUS_DEFAULT);
}
