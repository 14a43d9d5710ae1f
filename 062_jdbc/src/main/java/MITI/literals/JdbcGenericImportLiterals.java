/*
 * Holds the display texts of the generic JDBC import parameters as TextLiteral objects, each
 * pairing a key with its default English text. A single instance, COLLECTION, is named
 * "JdbcGenericImport", and every literal here is created as an inner object bound to it.
 * MBI_JDBC4GEN pairs each *_NAME literal with its *_DESC literal to build one option, and turns
 * the three *_VALUE literals into enumeration values.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/** The texts of the generic JDBC import bridge. */
public class JdbcGenericImportLiterals extends TextLiteralCollection {

	/**
	 * The constructor is private, so the static COLLECTION field is the only instance, and all
	 * literals share it.
	 */
	private JdbcGenericImportLiterals() {
		// The collection name has the same spelling as MBI_JDBC4GEN.PREFIX.
		super("JdbcGenericImport");
	}

	/**
	 * This field must stay declared above the literals, because static fields are initialized in
	 * textual order. If it moved below them, COLLECTION would still be null when the first
	 * "COLLECTION.new TextLiteral" runs, and class initialization would fail with a
	 * NullPointerException.
	 */
	private static TextLiteralCollection COLLECTION = new JdbcGenericImportLiterals();

	/**
	 * The first argument is the key and the second is the default text. Keys follow the pattern
	 * bp_<option>_name and bp_<option>_desc.
	 */
	public static final TextLiteral BP_DRIVER_CLASS_NAME = COLLECTION.new TextLiteral("bp_driver_class_name", "Driver class");
	public static final TextLiteral BP_DRIVER_CLASS_DESC = COLLECTION.new TextLiteral("bp_driver_class_desc",
			"The full name (including the package name) of the java class that implements the JDBC driver interface, e.g.\norg.postgresql.Driver");
	public static final TextLiteral BP_URL_JDBC_NAME = COLLECTION.new TextLiteral("bp_url_jdbc_name", "URL");
	public static final TextLiteral BP_URL_JDBC_DESC = COLLECTION.new TextLiteral("bp_url_jdbc_desc",
			"The JDBC URL of the database server, e.g.\njdbc:postgresql://localhost:5432/mydb");
	/**
	 * The view, synonym and procedure query descriptions list the same leading schema and name
	 * columns, an optional leading catalog column, and the same '(?)' substitution for the
	 * imported schemas.
	 */
	public static final TextLiteral BP_VIEW_DEFINITION_EXTRACTING_SQL_NAME = COLLECTION.new TextLiteral("bp_view_definition_extracting_sql_name", "View definition extracting SQL");
	public static final TextLiteral BP_VIEW_DEFINITION_EXTRACTING_SQL_DESC = COLLECTION.new TextLiteral("bp_view_definition_extracting_sql_desc",
			"A query returning the SQL of the views, with the columns: schema, view name, view SQL (and optionally a leading catalog column). "
			+ "A '(?)' in the query is replaced by the list of the imported schemas.");
	public static final TextLiteral BP_SYNONYM_EXTRACTING_SQL_NAME = COLLECTION.new TextLiteral("bp_synonym_extracting_sql_name", "Synonyms extracting SQL");
	public static final TextLiteral BP_SYNONYM_EXTRACTING_SQL_DESC = COLLECTION.new TextLiteral("bp_synonym_extracting_sql_desc",
			"A query returning the synonyms, with the columns: schema, synonym name, referenced schema, referenced object (and optionally a leading catalog column). "
			+ "A '(?)' in the query is replaced by the list of the imported schemas.");
	public static final TextLiteral BP_PROCEDURES_EXTRACTING_SQL_NAME = COLLECTION.new TextLiteral("bp_procedures_extracting_sql_name", "Procedures extracting SQL");
	public static final TextLiteral BP_PROCEDURES_EXTRACTING_SQL_DESC = COLLECTION.new TextLiteral("bp_procedures_extracting_sql_desc",
			"A query returning the code of the stored procedures, with the columns: schema, procedure name, procedure code (and optionally a leading catalog column). "
			+ "A '(?)' in the query is replaced by the list of the imported schemas.");
	public static final TextLiteral BP_IS_CASE_SENSITIVE_DATABASE_NAME = COLLECTION.new TextLiteral("bp_is_case_sensitive_database_name", "Case sensitive");
	public static final TextLiteral BP_IS_CASE_SENSITIVE_DATABASE_DESC = COLLECTION.new TextLiteral("bp_is_case_sensitive_database_desc",
			"Whether the database compares names case sensitively: 'Auto detect', 'Case sensitive' or 'Case insensitive'.");
	/**
	 * These three values repeat word for word the choices named in the case-sensitivity
	 * description above, so a change to one should be made in both places.
	 */
	public static final TextLiteral BP_IS_CASE_UNDEFINED_VALUE = COLLECTION.new TextLiteral("bp_is_case_undefined_value", "Auto detect");
	public static final TextLiteral BP_IS_CASE_SENSITIVE_VALUE = COLLECTION.new TextLiteral("bp_is_case_sensitive_value", "Case sensitive");
	public static final TextLiteral BP_IS_CASE_INSENSITIVE_VALUE = COLLECTION.new TextLiteral("bp_is_case_insensitive_value", "Case insensitive");
	/**
	 * The text opens with a ${JdbcCommonImport.bp_miscellaneous_desc} reference to the common
	 * import's key. It then adds only the two data-profiling options that this bridge accepts.
	 */
	public static final TextLiteral BP_MISCELLANEOUS_DESC = COLLECTION.new TextLiteral("bp_miscellaneous_desc",
			"${JdbcCommonImport.bp_miscellaneous_desc}\n\n"
			+ "-dp.query-template <query>\nThe query that reads data samples of a table for data profiling, e.g.\n"
			+ "-dp.query-template \"SELECT @columns FROM @from LIMIT @recordsLimit\"\n\n"
			+ "-dp.query-template.column <query>\nThe query that reads data samples of a column for data profiling.");
}
