/*
 * Holds the option literals the Greenplum import bridge reads its settings through and the message
 * literal it logs with, all as static constants. Each BridgeOptionLiteral pairs an identifier
 * string and a type with the name, description and default held in JdbcGreenplumImportLiterals.
 * The message literal pairs an identifier with its text and a WARNING level.
 */
package MITI.messages.MIRJdbcGreenplum;

import MITI.literals.JdbcGreenplumImportLiterals;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.BridgeOptionLiteral.BridgeOptionType;
import MITI.util.text.MessageLiteral;
import MITI.util.text.MessageLiteral.MessageLevel;

/** The parameters and messages of the Greenplum import bridge. */
public class MBI_JDBCGPLM {
	private static final String PREFIX = "JdbcGreenplumImport";

	/**
	 * Exposes the prefix through a method so callers need not read the private field.
	 */
	public static String prefix() {
		return PREFIX;
	}

	/**
	 * DIRECTORY type: the value is a folder path, not a file.
	 */
	public static final BridgeOptionLiteral BP_DRIVER_LOCATION = new BridgeOptionLiteral("Driver location", BridgeOptionType.DIRECTORY,
			JdbcGreenplumImportLiterals.BP_DRIVER_LOCATION_NAME, JdbcGreenplumImportLiterals.BP_DRIVER_LOCATION_DESC, JdbcGreenplumImportLiterals.BP_DRIVER_LOCATION_DEFAULT);

	public static final BridgeOptionLiteral BP_HOST = new BridgeOptionLiteral("Host", BridgeOptionType.STRING,
			JdbcGreenplumImportLiterals.BP_HOST_NAME, JdbcGreenplumImportLiterals.BP_HOST_DESC, JdbcGreenplumImportLiterals.BP_HOST_DEFAULT);

	/**
	 * NUMERIC type, so the value is entered as a number even though host and database are strings.
	 */
	public static final BridgeOptionLiteral BP_PORT = new BridgeOptionLiteral("Port", BridgeOptionType.NUMERIC,
			JdbcGreenplumImportLiterals.BP_PORT_NAME, JdbcGreenplumImportLiterals.BP_PORT_DESC, JdbcGreenplumImportLiterals.BP_PORT_DEFAULT);

	public static final BridgeOptionLiteral BP_DATABASE = new BridgeOptionLiteral("Database", BridgeOptionType.STRING,
			JdbcGreenplumImportLiterals.BP_DATABASE_NAME, JdbcGreenplumImportLiterals.BP_DATABASE_DESC, JdbcGreenplumImportLiterals.BP_DATABASE_DEFAULT);

	public static final BridgeOptionLiteral BP_USER = new BridgeOptionLiteral("User", BridgeOptionType.STRING,
			JdbcGreenplumImportLiterals.BP_USER_NAME, JdbcGreenplumImportLiterals.BP_USER_DESC, JdbcGreenplumImportLiterals.BP_USER_DEFAULT);

	/**
	 * The only option here with a null default, and the only one of type REPOSITORY_SUBSET.
	 */
	public static final BridgeOptionLiteral BP_SCHEMA = new BridgeOptionLiteral("Schema", BridgeOptionType.REPOSITORY_SUBSET,
			JdbcGreenplumImportLiterals.BP_SCHEMA_NAME, JdbcGreenplumImportLiterals.BP_SCHEMA_DESC, null);

	/**
	 * A free-form STRING option, with its default taken from the literals class like the others.
	 */
	public static final BridgeOptionLiteral BP_MISCELLANEOUS = new BridgeOptionLiteral("Miscellaneous", BridgeOptionType.STRING,
			JdbcGreenplumImportLiterals.BP_MISCELLANEOUS_NAME, JdbcGreenplumImportLiterals.BP_MISCELLANEOUS_DESC, JdbcGreenplumImportLiterals.BP_MISCELLANEOUS_DEFAULT);

	/**
	 * The identifier ends in W0001, and logging it reports a WARNING with the text from
	 * JdbcGreenplumImportLiterals.
	 */
	public static final MessageLiteral WRN_UNRECOGNIZED_NODE_TYPE = new MessageLiteral("MBI_JDBCGPLM_W0001",
			JdbcGreenplumImportLiterals.WRN_UNRECOGNIZED_NODE_TYPE, MessageLevel.WARNING);
}
