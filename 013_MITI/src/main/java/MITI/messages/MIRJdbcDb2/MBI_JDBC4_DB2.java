/*
 * Holds the DB2 JDBC import's bridge option definitions as static constants, each a
 * BridgeOptionLiteral built from a label, an option type and the name, description and default
 * text literals statically imported from JdbcDb2ImportLiterals. Nothing here has state beyond
 * class initialization, so callers just read the fields.
 */
package MITI.messages.MIRJdbcDb2;

import static MITI.literals.JdbcDb2ImportLiterals.*;

import MITI.literals.JdbcDb2ImportLiterals;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.BridgeOptionLiteral.BridgeOptionType;
import MITI.util.text.TextLiteralCollection.TextLiteral;

public class MBI_JDBC4_DB2 {

	/**
	 * Returned unchanged by prefix(), so every caller sees the same value.
	 */
	private static final String PREFIX = "JdbcDb2Import";

	public static String prefix() { return PREFIX; };


/***************************************************************************
 ** Bridge options of the DB2 JDBC import
 ***************************************************************************/
	public static final BridgeOptionLiteral BP_DRIVER_LOCATION = new BridgeOptionLiteral(
			"Driver location",
			BridgeOptionType.DIRECTORY,
			BP_DRIVER_LOCATION_NAME,
			BP_DRIVER_LOCATION_DESC,
			BP_DRIVER_LOCATION_DEFAULT);

	/**
	 * Re-exposes the imported host default so callers can read it through this class; the same
	 * literal is passed to BP_HOST below.
	 */
	public static final TextLiteral BP_HOST_DEFAULT = JdbcDb2ImportLiterals.BP_HOST_DEFAULT;
	public static final BridgeOptionLiteral BP_HOST = new BridgeOptionLiteral(
			"Host",
			BridgeOptionType.STRING,
			BP_HOST_NAME,
			BP_HOST_DESC,
			JdbcDb2ImportLiterals.BP_HOST_DEFAULT);

	public static final TextLiteral BP_PORT_DEFAULT = JdbcDb2ImportLiterals.BP_PORT_DEFAULT;
	/**
	 * Typed NUMERIC, unlike the STRING-typed host, database and user options.
	 */
	public static final BridgeOptionLiteral BP_PORT = new BridgeOptionLiteral(
			"Port",
			BridgeOptionType.NUMERIC,
			BP_PORT_NAME,
			BP_PORT_DESC,
			JdbcDb2ImportLiterals.BP_PORT_DEFAULT);

	public static final BridgeOptionLiteral BP_DATABASE_NAME = new BridgeOptionLiteral(
			"Database",
			BridgeOptionType.STRING,
			BP_DATABASE_NAME_NAME,
			BP_DATABASE_NAME_DESC,
			BP_DATABASE_NAME_DEFAULT);

	public static final BridgeOptionLiteral BP_USER = new BridgeOptionLiteral(
			"User",
			BridgeOptionType.STRING,
			BP_USER_NAME,
			BP_USER_DESC,
			BP_USER_DEFAULT);

	/**
	 * The only option typed REPOSITORY_SUBSET; its default is BP_SCHEMA_DEFAULT.
	 */
	public static final BridgeOptionLiteral BP_DB2_SCHEMA = new BridgeOptionLiteral(
			"Schema",
			BridgeOptionType.REPOSITORY_SUBSET,
			BP_DB2_SCHEMA_NAME,
			BP_DB2_SCHEMA_DESC,
			BP_SCHEMA_DEFAULT
	);

	public static final BridgeOptionLiteral BP_MISCELLANEOUS = new BridgeOptionLiteral(
			"Miscellaneous",
			BridgeOptionType.STRING,
			BP_MISCELLANEOUS_NAME,
			BP_MISCELLANEOUS_DESC,
			BP_MISCELLANEOUS_DEFAULT
	);


}
