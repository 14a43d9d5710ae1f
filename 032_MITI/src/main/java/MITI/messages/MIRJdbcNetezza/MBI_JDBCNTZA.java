/*
 * Declares the option definitions for a JDBC Netezza import bridge as static constants, with no
 * instance state or methods beyond a prefix accessor. Each option pairs a fixed label and a value
 * type (directory, string or numeric) with name, description and default text literals taken from
 * JdbcNetezzaImportLiterals.
 */
package MITI.messages.MIRJdbcNetezza;

import MITI.literals.JdbcNetezzaImportLiterals;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.TextLiteralCollection;

/**
 * Message Bundle Implementation for JDBCNTZA properties, parameter descriptions
 */
public class MBI_JDBCNTZA {

	private static final String PREFIX = "JdbcNetezzaImport";

	/**
	 * Returns the same constant on every call, since the class holds no mutable state.
	 */
	public static String prefix() {
		return PREFIX;
	}

	//bridge properties
	public static final BridgeOptionLiteral BP_DRIVER_LOCATION =
			new BridgeOptionLiteral("Driver location", BridgeOptionLiteral.BridgeOptionType.DIRECTORY,
					JdbcNetezzaImportLiterals.BP_DRIVER_LOCATION_NAME,
					JdbcNetezzaImportLiterals.BP_DRIVER_LOCATION_DESC,
					JdbcNetezzaImportLiterals.BP_DRIVER_LOCATION_DEFAULT);

	/**
	 * This is the same literal object passed as BP_HOST's default, so reading it here always
	 * matches the host option's default.
	 */
	public static final TextLiteralCollection.TextLiteral BP_HOST_DEFAULT = JdbcNetezzaImportLiterals.BP_HOST_DEFAULT;
	public static final BridgeOptionLiteral BP_HOST =
			new BridgeOptionLiteral("Host", BridgeOptionLiteral.BridgeOptionType.STRING,
					JdbcNetezzaImportLiterals.BP_HOST_NAME,
					JdbcNetezzaImportLiterals.BP_HOST_DESC,
					JdbcNetezzaImportLiterals.BP_HOST_DEFAULT);

	/**
	 * Like the host default, this shares its object with BP_PORT's default argument.
	 */
	public static final TextLiteralCollection.TextLiteral BP_PORT_DEFAULT = JdbcNetezzaImportLiterals.BP_PORT_DEFAULT;
	/**
	 * Port is the only option typed NUMERIC; the others take free text or a directory.
	 */
	public static final BridgeOptionLiteral BP_PORT =
			new BridgeOptionLiteral("Port", BridgeOptionLiteral.BridgeOptionType.NUMERIC,
					JdbcNetezzaImportLiterals.BP_PORT_NAME,
					JdbcNetezzaImportLiterals.BP_PORT_DESC,
					JdbcNetezzaImportLiterals.BP_PORT_DEFAULT);

	/**
	 * Database, user and schema pass null where the other options pass a default literal.
	 */
	public static final BridgeOptionLiteral BP_DATABASE =
			new BridgeOptionLiteral("Database", BridgeOptionLiteral.BridgeOptionType.STRING,
					JdbcNetezzaImportLiterals.BP_DATABASE_NAME,
					JdbcNetezzaImportLiterals.BP_DATABASE_DESC,
					null);

	public static final BridgeOptionLiteral BP_USER =
			new BridgeOptionLiteral("User", BridgeOptionLiteral.BridgeOptionType.STRING,
					JdbcNetezzaImportLiterals.BP_USER_NAME,
					JdbcNetezzaImportLiterals.BP_USER_DESC,
					null);

	public static final BridgeOptionLiteral BP_SCHEMA =
			new BridgeOptionLiteral("Schema", BridgeOptionLiteral.BridgeOptionType.STRING,
					JdbcNetezzaImportLiterals.BP_SCHEMA_NAME,
					JdbcNetezzaImportLiterals.BP_SCHEMA_DESC,
					null);


	/**
	 * Unlike the options directly above, this free-text option does supply a default literal.
	 */
	public static final BridgeOptionLiteral BP_MISCELLANEOUS =
			new BridgeOptionLiteral("Miscellaneous", BridgeOptionLiteral.BridgeOptionType.STRING,
					JdbcNetezzaImportLiterals.BP_MISCELLANEOUS_NAME,
					JdbcNetezzaImportLiterals.BP_MISCELLANEOUS_DESC,
					JdbcNetezzaImportLiterals.BP_MISCELLANEOUS_DEFAULT);

}
