/*
 * Holds the Sybase bridge texts as the collection JdbcSybaseImport. Only host, port and database
 * texts are Sybase-specific; MBI_JDBCSYBS takes the rest from the common JDBC literals.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/** The texts of the Sybase import bridge. */
public class JdbcSybaseImportLiterals extends TextLiteralCollection {

	private JdbcSybaseImportLiterals() {
		super("JdbcSybaseImport");
	}

	/**
	 * Declared before the constants because their COLLECTION.new calls run in textual order during
	 * class initialization.
	 */
	private static TextLiteralCollection COLLECTION = new JdbcSybaseImportLiterals();

	public static final TextLiteral BP_HOST_NAME = COLLECTION.new TextLiteral("bp_host_name", "Host");
	/**
	 * No host default text is defined here, so MBI_JDBCSYBS builds the host option without one.
	 */
	public static final TextLiteral BP_HOST_DESC = COLLECTION.new TextLiteral("bp_host_desc",
			"The host name of the Sybase server, or its fully qualified JDBC connection string, e.g.\njdbc:sybase:Tds:HOST:PORT");
	public static final TextLiteral BP_PORT_NAME = COLLECTION.new TextLiteral("bp_port_name", "Port");
	public static final TextLiteral BP_PORT_DESC = COLLECTION.new TextLiteral("bp_port_desc", "The port of the Sybase server (5000 by default).");
	public static final TextLiteral BP_PORT_DEFAULT = COLLECTION.new TextLiteral("bp_port_default", "5000");
	public static final TextLiteral BP_DATABASE_NAME = COLLECTION.new TextLiteral("bp_database_name", "Database");
	public static final TextLiteral BP_DATABASE_DESC = COLLECTION.new TextLiteral("bp_database_desc", "The database(s) to import, as a comma or semicolon separated list.");
}
