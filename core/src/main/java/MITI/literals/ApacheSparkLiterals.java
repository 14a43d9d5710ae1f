/*
 * Holds the texts of a script import as constants, each pairing a lower-case key equal to its
 * field's name with its default English text. Every constant is built through t, which creates it
 * as an inner TextLiteral of the single collection object. Parameter labels and descriptions come
 * first. Status, error, warning and debug messages follow, where {0}, {1} and {2} mark argument
 * positions.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/** Texts of the Apache Spark script import (MITI.messages.MIRApacheSpark.MBI_SPRK). */
public class ApacheSparkLiterals extends TextLiteralCollection {

	/**
	 * The constructor is private, so the only instance is the one the static field below creates.
	 */
	private ApacheSparkLiterals() {
		super("ApacheSpark");
	}

	/** Must stay above every literal: the literals attach to it while the class initializes. */
	private static TextLiteralCollection COLLECTION = new ApacheSparkLiterals();

	/**
	 * Needs COLLECTION already assigned: static fields initialize in text order, and a qualified
	 * new on a null outer object throws NullPointerException, which fails class initialization.
	 */
	private static TextLiteral t(String key, String text) {
		return COLLECTION.new TextLiteral(key, text);
	}

	public final static TextLiteral BP_DIRECTORY_PATH_NAME = t("bp_directory_path_name", "Directory");
	public final static TextLiteral BP_DIRECTORY_PATH_DESC = t("bp_directory_path_desc", "The folder holding the scripts; its sub-folders become folders of the model.");
	public final static TextLiteral BP_LANGUAGE_NAME = t("bp_language_name", "Language");
	/**
	 * The three language choices below give the display names for the values this description
	 * lists.
	 */
	public final static TextLiteral BP_LANGUAGE_DESC = t("bp_language_desc", "The language of the scripts: PYTHON (.py), SCALA (.scala) or SQL (.sql). Empty takes it from each file's extension.");
	public final static TextLiteral BP_LANGUAGE_PYTHON = t("bp_language_python", "Python");
	public final static TextLiteral BP_LANGUAGE_SCALA = t("bp_language_scala", "Scala");
	public final static TextLiteral BP_LANGUAGE_SQL = t("bp_language_sql", "SQL");
	public final static TextLiteral BP_FILE_FILTER_NAME = t("bp_file_filter_name", "Include filter");
	/**
	 * Inside the Java literal the doubled backslash stands for one, so the shown text reads
	 * .*\.py, a regular expression whose dot is escaped.
	 */
	public final static TextLiteral BP_FILE_FILTER_DESC = t("bp_file_filter_desc", "Regular expression of the file names to read; empty reads the files of the language (.*\\.py for Python, .*\\.sql for SQL, else .*\\.scala).");
	public final static TextLiteral BP_DIRECTORY_FILTER_NAME = t("bp_directory_filter_name", "Directory filter");
	public final static TextLiteral BP_DIRECTORY_FILTER_DESC = t("bp_directory_filter_desc", "Regular expression of the folder names to enter; empty enters all.");
	public final static TextLiteral BP_INSTANCE_NAME = t("bp_instance_name", "Instance");
	public final static TextLiteral BP_INSTANCE_DESC = t("bp_instance_desc", "The URL of the workspace server.");
	public final static TextLiteral BP_TOKEN_NAME = t("bp_token_name", "Token");
	public final static TextLiteral BP_TOKEN_DESC = t("bp_token_desc", "The access token of the workspace server.");
	public final static TextLiteral BP_USER_NAME = t("bp_user_name", "User");
	public final static TextLiteral BP_USER_DESC = t("bp_user_desc", "The user whose workspace is read.");
	public final static TextLiteral BP_MISCELLANEOUS_NAME = t("bp_miscellaneous_name", "Miscellaneous");
	public final static TextLiteral BP_MISCELLANEOUS_DESC = t("bp_miscellaneous_desc", "Options: -e <charset> of the scripts, -p <file> of script parameters (name=value), -backup <folder>.");

	public final static TextLiteral STS_PROCESSING_DIRECTORY = t("sts_processing_directory", "Processing the directory {0}.");
	public final static TextLiteral STS_PARSING = t("sts_parsing", "Parsing {0} script(s).");
	public final static TextLiteral STS_PARSING_FILE = t("sts_parsing_file", "Parsing the file {0}.");
	public final static TextLiteral STS_ANALYZING_FILE = t("sts_analyzing_file", "Analyzing the file {0}.");
	public final static TextLiteral ERR_FAILED_LOAD_FILE = t("err_failed_load_file", "Cannot read the file {0}.");
	public final static TextLiteral ERR_FILE_CORRUPTED = t("err_file_corrupted", "Cannot parse the file {0}.");
	public final static TextLiteral ERR_CANNOT_PROCESS_FILE = t("err_cannot_process_file", "Cannot analyze the file {0}.");
	/**
	 * The connection error takes three arguments, while the response error after it takes two.
	 */
	public final static TextLiteral ERROR_CONNECTING_TO_URL = t("error_connecting_to_url", "Cannot connect to {0}: {1} {2}");
	public final static TextLiteral ERROR_PARSING_RESPONSE_FROM_URL = t("error_parsing_response_from_url", "Cannot read the response of {0}: {1}");
	public final static TextLiteral WRN_UNSUPPORTED_ENCODING = t("wrn_unsupported_encoding", "The encoding {0} is not supported; UTF-8 is used.");
	public final static TextLiteral WARN_FAILED_PARSING_SQL = t("warn_failed_parsing_sql", "Cannot parse the SQL: {0}");
	public final static TextLiteral WRN_CONDITION_NOT_PARSED = t("wrn_condition_not_parsed", "Cannot parse the condition: {0}");
	/**
	 * Each of the two debug texts is only its two arguments, on separate lines.
	 */
	public final static TextLiteral DBG_FILE_CORRUPTED = t("dbg_file_corrupted", "{0}\n{1}");
	public final static TextLiteral DBG_ERROR = t("dbg_error", "{0}\n{1}");
	public final static TextLiteral DBG_PROCESSING_FILE = t("dbg_processing_file", "Found the file {0}.");
	public final static TextLiteral DBG_PROCESSING_ENTRY = t("dbg_processing_entry", "Processing the workspace entry {0}.");
}
