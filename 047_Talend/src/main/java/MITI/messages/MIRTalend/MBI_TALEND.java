/*
 * Declares the bridge options and messages of the Talend import as static literals, each built
 * through one of the private factories below. Every text goes into the single "TalendImport" text
 * collection under a key derived from an option's id or a message's key. Each message gets a code
 * built from its level and number. A text of null yields no literal at all, so optional parts of
 * an option, such as its default, can be left out.
 */
package MITI.messages.MIRTalend;

import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.BridgeOptionLiteral.BridgeOptionType;
import MITI.util.text.MessageLiteral;
import MITI.util.text.MessageLiteral.MessageLevel;
import MITI.util.text.TextLiteralCollection;

/** Parameters and messages of the Talend import, with their texts in the collection "TalendImport". */
public class MBI_TALEND
{
	private static final String PREFIX = "TalendImport";
	/**
	 * The empty braces make this an anonymous subclass of the collection. The option and message
	 * literals below are built in the static initializer, after this field, so they find it set.
	 */
	private static final TextLiteralCollection TEXTS = new TextLiteralCollection(PREFIX) {};

	public static String prefix()
	{
		return PREFIX;
	}

	private static TextLiteralCollection.TextLiteral text(String key, String text)
	{
		// A null text gives a null literal rather than one with empty text. This is how an option
		// with a null default, such as the project directory, ends up with no default literal.
		return text == null ? null : TEXTS.new TextLiteral(key, text);
	}

	private static BridgeOptionLiteral option(String id, BridgeOptionType type, String description, String defaultValue)
	{
		// The id is lowercased and its spaces turned into underscores. For example, "Project
		// directory" gives "bp_project_directory". The name, description and default then take the
		// keys "bp_project_directory_name", "_desc" and "_default".
		String key = "bp_" + id.toLowerCase().replace(' ', '_');
		return new BridgeOptionLiteral(id, type, text(key + "_name", id), text(key + "_desc", description), text(key + "_default", defaultValue));
	}

	private static MessageLiteral message(int number, MessageLevel level, String key, String text)
	{
		// The code uses the first letter of the level's constant name and a number padded to four
		// digits. ERROR with 1 gives "MBI_TALEND_E0001", WARNING with 3 gives "MBI_TALEND_W0003",
		// STATUS with 10 gives "MBI_TALEND_S0010" and DEBUG with 13 gives "MBI_TALEND_D0013".
		return new MessageLiteral(String.format("MBI_TALEND_%c%04d", level.name().charAt(0), number), text(key, text), level);
	}

	/**
	 * The default is null, so this option gets a name and a description but no default literal.
	 */
	public static final BridgeOptionLiteral BP_PROJECT_FOLDER = option("Project directory", BridgeOptionType.DIRECTORY,
		"The folder of a Talend project in a workspace (it holds process, metadata, context... folders of .item and .properties files).", null);
	/**
	 * The default is an empty string rather than null, so a default literal is still created, with
	 * empty text.
	 */
	public static final BridgeOptionLiteral BP_JOB_CONTEXT = option("Job context", BridgeOptionType.STRING,
		"The context (named parameter set) the jobs run with; empty for each job's default context.", "");
	public static final BridgeOptionLiteral BP_CONTEXT_FILE_DIR = option("Context files directory", BridgeOptionType.DIRECTORY,
		"A folder of parameter files overriding context values; by default the project's data folder.", "");
	public static final BridgeOptionLiteral BP_JOBS_TO_IMPORT = option("Jobs to import", BridgeOptionType.REPOSITORY_SUBSET,
		"The jobs, folders (ending with '/') or metadata items to import, separated by ';', e.g. process/myJob; empty for all.", "");
	public static final BridgeOptionLiteral BP_MISCELLANEOUS = option("Miscellaneous", BridgeOptionType.STRING,
		"Further options: -pprocOFF, -backup DIR, -zip DIR, -l DIR, -cache.clear, -script FILE, -context.file.delimiter C, -parameters.output.path DIR, -internal.parameter.overwrite K=V.", "");

	public static final MessageLiteral WRONG_TALEND_PROJECT_FOLDER = message(1, MessageLevel.ERROR, "wrong_talend_project_folder",
		"The project directory is not a Talend project folder (it has no process, metadata or joblets folder).");
	public static final MessageLiteral FATAL_BRIDGE_ERROR = message(2, MessageLevel.ERROR, "fatal_bridge_error", "The Talend import failed: {0}");
	public static final MessageLiteral WARN_FOLDER_NOT_FOUND = message(3, MessageLevel.WARNING, "warn_folder_not_found", "The folder '{0}' was not found.");
	public static final MessageLiteral WARNING_BACKUP_LOCATION = message(4, MessageLevel.WARNING, "warning_backup_location", "The backup folder '{0}' cannot be created: no backup is made.");
	public static final MessageLiteral WARNING_LINEAGE_FOLDER_NOT_EXISTS = message(5, MessageLevel.WARNING, "warning_lineage_folder_not_exists", "The runtime lineage folder '{0}' does not exist.");
	public static final MessageLiteral WARN_UNSUPPORTED_METADATA_ITEM = message(6, MessageLevel.WARNING, "warn_unsupported_metadata_item", "The metadata item '{0}' of type '{1}' is not supported.");
	public static final MessageLiteral WARNING_PARAMETER_OUTPUT_PATH = message(7, MessageLevel.WARNING, "warning_parameter_output_path", "The parameter output folder '{0}' cannot be created.");
	/**
	 * The placeholders are filled by position in the argument array, not in their order in the
	 * text. So the caller passes the detail as {0} and the error as {1}, even though {2} and {3}
	 * come first in the message.
	 */
	public static final MessageLiteral WARN_JS_EVALUATION_ERROR = message(8, MessageLevel.WARNING, "warn_js_evaluation_error", "Cannot evaluate {2} of job '{3}': {1}\n{0}");
	public static final MessageLiteral WARN_USER_CONTEXT_NOT_FOUND = message(9, MessageLevel.WARNING, "warn_user_context_not_found", "The context '{0}' was not found: the job '{2}' runs with its context '{1}'.");
	public static final MessageLiteral MSG_IMPORTING_ITEM = message(10, MessageLevel.STATUS, "msg_importing_item", "Importing {0} '{1}'");
	public static final MessageLiteral WARN_CANNOT_READ_ITEM = message(11, MessageLevel.WARNING, "warn_cannot_read_item", "Cannot read the item '{0}': {1}");
	public static final MessageLiteral WARN_PARSE_ERRORS = message(12, MessageLevel.WARNING, "warn_parse_errors", "{0} expressions of the connection '{1}' ({2}) could not be parsed.");
	/**
	 * The text is just its single argument, which gives a free-form debug message.
	 */
	public static final MessageLiteral DBG = message(13, MessageLevel.DEBUG, "dbg", "{0}");
}
