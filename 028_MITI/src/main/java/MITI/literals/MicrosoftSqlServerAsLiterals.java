/*
 * Defines message texts as constants of a single literal collection named "MicrosoftSqlServerAs".
 * Each literal pairs a key with a default text whose numbered placeholders take the message's
 * arguments, with '' written where one quote appears. The messages class wraps these literals with
 * codes and levels.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/** Texts of the tabular model and Power Query messages (MITI.messages.MIRMicrosoftSqlServerAs.MBC_SSASDX). */
public class MicrosoftSqlServerAsLiterals extends TextLiteralCollection {

	/**
	 * The constructor is private, so the collection below is the only instance.
	 */
	private MicrosoftSqlServerAsLiterals() {
		super("MicrosoftSqlServerAs");
	}

	/** Must stay above every literal: the literals attach to it while the class initializes. */
	private static TextLiteralCollection COLLECTION = new MicrosoftSqlServerAsLiterals();

	/**
	 * Takes two arguments: the error and the text near which it occurred.
	 */
	public final static TextLiteral WRN_EXPRESSION_PARSING_ERROR = COLLECTION.new TextLiteral("wrn_expression_parsing_error",
			"PowerQuery M expression parsing error ({0}) near ''{1}''.");
	/**
	 * Takes four arguments: the error, the nearby text, its position and the whole expression.
	 */
	public final static TextLiteral DBG_EXPRESSION_PARSING_ERROR_DETAILED = COLLECTION.new TextLiteral("dbg_expression_parsing_error_detailed",
			"Parsing error: {0} near ''{1}'' at {2} in expression: {3}");
	public final static TextLiteral ERROR_PROCESSING_POWERQUERY_STATEMENT = COLLECTION.new TextLiteral("error_processing_powerquery_statement",
			"Error while processing the PowerQuery M statement of table ''{0}'': {1}");
	/**
	 * Takes four arguments: the table, its partition count, the number of distinct partitions and
	 * the partition that is used.
	 */
	public final static TextLiteral INFO_MULTIPLE_PARTITIONS = COLLECTION.new TextLiteral("info_multiple_partitions",
			"Table ''{0}'' has {1} partitions ({2} distinct); only partition ''{3}'' is used for lineage.");
	/**
	 * Takes two arguments, the level and a further text.
	 */
	public final static TextLiteral INF_COMPATIBILITY_LEVEL = COLLECTION.new TextLiteral("inf_compatibility_level",
			"Tabular model compatibility level {0} {1}");
	public final static TextLiteral MSG_PROCESSING_TABLE = COLLECTION.new TextLiteral("msg_processing_table",
			"Processing table ''{0}''.");
	/**
	 * Takes two arguments: the source kind and the data source.
	 */
	public final static TextLiteral WRN_CANNOT_RETRIEVE_FILE_PATH = COLLECTION.new TextLiteral("wrn_cannot_retrieve_file_path",
			"Cannot retrieve the file path of the {0} data source {1}.");
	public final static TextLiteral WRN_UNKNOWN_PROVIDER = COLLECTION.new TextLiteral("wrn_unknown_provider",
			"Unknown data source provider ''{0}'': the connection is imported as ODBC.");
}
