/*
 * Collects the texts of the model bridge launcher: descriptions of its options, option spellings,
 * fixed enum words, and error, status and report messages. Each literal pairs a lower-case key,
 * equal to its field name in lower case, with a default text whose numbered placeholders take
 * arguments in order. All of them attach to the one private instance created below, so that
 * instance must exist before any literal is built.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/** Texts of the model bridge launcher (MBCM). */
public class ModelBridgeLiterals extends TextLiteralCollection
{
	private ModelBridgeLiterals()
	{
		super("ModelBridge");
	}

	/**
	 * Static fields initialize in textual order, so this has to precede the literals; if it moved
	 * below them, the first COLLECTION.new would throw NullPointerException and the class would
	 * fail to load.
	 */
	private static TextLiteralCollection COLLECTION = new ModelBridgeLiterals();

	/**
	 * The two title texts have no placeholders and are used as they stand.
	 */
	public static final TextLiteral TITLE1 = COLLECTION.new TextLiteral("title1", "Model Bridge: Java bridge launcher");
	public static final TextLiteral TITLE2 = COLLECTION.new TextLiteral("title2", "Runs a Java bridge to import, export, test, browse or profile metadata");
	/**
	 * Each PARAM_DESCR_ literal holds the help text of one launcher option; the suffix after
	 * PARAM_DESCR_ keeps its own key spelling, so renaming a field means renaming its key string
	 * to match.
	 */
	public static final TextLiteral PARAM_DESCR_C = COLLECTION.new TextLiteral("param_descr_c", "Java class of the bridge to run");
	public static final TextLiteral PARAM_DESCR_X = COLLECTION.new TextLiteral("param_descr_x", "Command to execute: Import, Export, Test, Browse or DataQuality");
	public static final TextLiteral PARAM_DESCR_F = COLLECTION.new TextLiteral("param_descr_f", "Model file written by Import and Browse, read by Export");
	public static final TextLiteral PARAM_DESCR_O = COLLECTION.new TextLiteral("param_descr_o", "Bridge parameter as \"name=value\" (repeatable)");
	public static final TextLiteral PARAM_DESCR_R = COLLECTION.new TextLiteral("param_descr_r", "XML run file giving the command, bridge class, model file and bridge parameters");
	public static final TextLiteral PARAM_DESCR_B = COLLECTION.new TextLiteral("param_descr_b", "Id of the bridge parameter to browse");
	public static final TextLiteral PARAM_DESCR_V = COLLECTION.new TextLiteral("param_descr_v", "Model validation level");
	/**
	 * The text lists three values: 1 and 2 name one cache each, and 3 names both.
	 */
	public static final TextLiteral PARAM_DESCR_RC = COLLECTION.new TextLiteral("param_descr_rc", "Reset the cache: 1 the model cache, 2 the native cache, 3 both");
	/**
	 * Unlike the messages, these two texts are option tokens themselves rather than sentences, so
	 * a changed text changes the token shown.
	 */
	public static final TextLiteral ETL_POST_PROCESSOR_OPTION_PPPD = COLLECTION.new TextLiteral("etl_post_processor_option_pppd", "-pppd");
	public static final TextLiteral PRE_SCRIPT_OPTION = COLLECTION.new TextLiteral("pre_script_option", "-pre.script");
	/**
	 * The fixed words of a boolean enum value, with no placeholders.
	 */
	public static final TextLiteral BOOLEAN_ENUM_VALUE_FALSE = COLLECTION.new TextLiteral("boolean_enum_value_false", "False");
	public static final TextLiteral BOOLEAN_ENUM_VALUE_TRUE = COLLECTION.new TextLiteral("boolean_enum_value_true", "True");
	/**
	 * Takes one argument, the missing option; ERR_MISSING_REQUIRED_PARAMETER below is a separate
	 * key for a missing parameter.
	 */
	public static final TextLiteral MISSING_REQUIRED_OPTION = COLLECTION.new TextLiteral("missing_required_option", "Missing required option {0}");
	/**
	 * EMPTY_MIMB_RESPONSE_WITH_STDOUT further down is the variant that takes the process output as
	 * its single argument.
	 */
	public static final TextLiteral EMPTY_MIMB_RESPONSE = COLLECTION.new TextLiteral("empty_mimb_response", "The bridge process returned no response");
	/**
	 * Argument order matters: {0} is the version found and {1} the required one, e.g. found 1.7
	 * against required 1.8.
	 */
	public static final TextLiteral MINIMUM_JAVA_VERSION_ERROR = COLLECTION.new TextLiteral("minimum_java_version_error", "Java version {0} is older than the required version {1}");
	public static final TextLiteral MODEL_BRIDGE_NO_ERROR = COLLECTION.new TextLiteral("model_bridge_no_error", "No error");
	/**
	 * These four launcher errors each take one argument, the library, entry point or configuration
	 * file concerned.
	 */
	public static final TextLiteral MODEL_BRIDGE_CANNOT_LOAD_DLL = COLLECTION.new TextLiteral("model_bridge_cannot_load_dll", "Cannot load the library {0}");
	public static final TextLiteral MODEL_BRIDGE_CANNOT_FIND_ENTRY_POINT = COLLECTION.new TextLiteral("model_bridge_cannot_find_entry_point", "Cannot find the entry point {0}");
	public static final TextLiteral MODEL_BRIDGE_CANNOT_OPEN_CONFIGURATION_FILE = COLLECTION.new TextLiteral("model_bridge_cannot_open_configuration_file", "Cannot open the configuration file {0}");
	public static final TextLiteral MODEL_BRIDGE_CONFIGURATION_FILE_INVALID = COLLECTION.new TextLiteral("model_bridge_configuration_file_invalid", "The configuration file {0} is invalid");
	public static final TextLiteral BRIDGE_UNEXPECTED_ERROR = COLLECTION.new TextLiteral("bridge_unexpected_error", "Unexpected bridge error: {0}");
	/**
	 * The character set messages take one argument each, except ICU_EQUIVALENT_CONVERTERS, which
	 * takes the two sets compared.
	 */
	public static final TextLiteral ICU_CANNNOT_CREATE_CONVERTER = COLLECTION.new TextLiteral("icu_cannnot_create_converter", "Cannot create a converter for the character set {0}");
	public static final TextLiteral ICU_EQUIVALENT_CONVERTERS = COLLECTION.new TextLiteral("icu_equivalent_converters", "The character sets {0} and {1} are equivalent");
	public static final TextLiteral ICU_CONVERSION_ERROR = COLLECTION.new TextLiteral("icu_conversion_error", "Character set conversion error: {0}");
	/**
	 * A bare {0} text, so the whole message is the single argument passed in.
	 */
	public static final TextLiteral MIMB_COMMAND = COLLECTION.new TextLiteral("mimb_command", "{0}");
	public static final TextLiteral ENVIRONMENT_VARIABLE = COLLECTION.new TextLiteral("environment_variable", "Environment variable {0}={1}");
	public static final TextLiteral EMPTY_MIMB_RESPONSE_WITH_STDOUT = COLLECTION.new TextLiteral("empty_mimb_response_with_stdout", "The bridge process returned no response; its output was: {0}");
	public static final TextLiteral COULD_NOT_LOAD_JAVA_CLASS = COLLECTION.new TextLiteral("could_not_load_java_class", "Could not load the Java bridge class {0}");
	public static final TextLiteral MIR_EXCEPTION_IN_JAVA_BRIDGE = COLLECTION.new TextLiteral("mir_exception_in_java_bridge", "Java bridge error: {0}");
	/**
	 * {0} is the rejected value and {1} the parameter it was given for.
	 */
	public static final TextLiteral INVALID_BRIDGE_OPTION_ENUM_VALUE = COLLECTION.new TextLiteral("invalid_bridge_option_enum_value", "Invalid value '{0}' of the bridge parameter {1}");
	public static final TextLiteral ERR_WRONG_MIMB_HOME_DIR = COLLECTION.new TextLiteral("err_wrong_mimb_home_dir", "Wrong home directory: {0}");
	public static final TextLiteral ERR_CANNOT_READ_CONFIG_FILE = COLLECTION.new TextLiteral("err_cannot_read_config_file", "Cannot read the configuration file {0}");
	public static final TextLiteral ERR_CANNOT_PARSE_CONFIG_FILE = COLLECTION.new TextLiteral("err_cannot_parse_config_file", "Cannot parse the configuration file {0}: {1}");
	/**
	 * {0} is the date text received and {1} the format it should follow.
	 */
	public static final TextLiteral UNSUPPORTED_DATE_FORMAT = COLLECTION.new TextLiteral("unsupported_date_format", "Unsupported date '{0}', expected the format {1}");
	public static final TextLiteral UNSUPPORTED_BRIDGE_OPERATION = COLLECTION.new TextLiteral("unsupported_bridge_operation", "The bridge {0} does not support the {1} operation");
	/**
	 * Four arguments in order: Java version, its location, memory, then options.
	 */
	public static final TextLiteral MSG_STARTING_JVM = COLLECTION.new TextLiteral("msg_starting_jvm", "Java {0} from {1}, memory {2}, options: {3}");
	/**
	 * {0} is the parameter text that lacks the name=value form.
	 */
	public static final TextLiteral INVALID_PARAM_FORMAT = COLLECTION.new TextLiteral("invalid_param_format", "Invalid bridge parameter '{0}': expected name=value");
	public static final TextLiteral ERR_MISSING_REQUIRED_PARAMETER = COLLECTION.new TextLiteral("err_missing_required_parameter", "Missing required parameter: {0}");
	public static final TextLiteral ERR_VALIDATION_ERROR = COLLECTION.new TextLiteral("err_validation_error", "The model failed validation");
	public static final TextLiteral ERR_IMPORT_ERROR = COLLECTION.new TextLiteral("err_import_error", "The import failed");
	public static final TextLiteral ERR_BAD_PID = COLLECTION.new TextLiteral("err_bad_pid", "Bad process id: {0}");
	public static final TextLiteral DBG_LOADING_JAVA_BRIDGE_CLASS = COLLECTION.new TextLiteral("dbg_loading_java_bridge_class", "Loading the Java bridge class {0}");
	/**
	 * ERR_MIMB_EXE takes the exit code; ERR_MIMB_SIGTERM and ERR_MIMB_OOM take no arguments.
	 */
	public static final TextLiteral ERR_MIMB_EXE = COLLECTION.new TextLiteral("err_mimb_exe", "The bridge process ended with exit code {0}");
	public static final TextLiteral ERR_MIMB_SIGTERM = COLLECTION.new TextLiteral("err_mimb_sigterm", "The bridge process was terminated");
	/**
	 * The download messages take the file or repository first and the failure text second, where
	 * there is one.
	 */
	public static final TextLiteral MSG_MAVEN_DOWNLOADING_FILE = COLLECTION.new TextLiteral("msg_maven_downloading_file", "Downloading {0}");
	public static final TextLiteral MSG_MAVEN_DOWNLOADING_FILE_ERROR = COLLECTION.new TextLiteral("msg_maven_downloading_file_error", "Could not download {0}: {1}");
	public static final TextLiteral MSG_MAVEN_REPOSITORY_ACCESS_ERROR = COLLECTION.new TextLiteral("msg_maven_repository_access_error", "Cannot access the repository {0}: {1}");
	public static final TextLiteral STARTING_SCRIPT = COLLECTION.new TextLiteral("starting_script", "Starting the script {0}");
	/**
	 * {0} is the script and {1} its exit code.
	 */
	public static final TextLiteral SCRIPT_EXIT_CODE = COLLECTION.new TextLiteral("script_exit_code", "The script {0} ended with exit code {1}");
	/**
	 * SCRIPT_MESSAGE and SCRIPT_ERROR are both bare {0}, so they pass a line through unchanged
	 * under two keys.
	 */
	public static final TextLiteral SCRIPT_MESSAGE = COLLECTION.new TextLiteral("script_message", "{0}");
	public static final TextLiteral SCRIPT_ERROR = COLLECTION.new TextLiteral("script_error", "{0}");
	public static final TextLiteral SCRIPT_FAILED = COLLECTION.new TextLiteral("script_failed", "The script failed");
	public static final TextLiteral UNSUPPORTED_SCRIPT_EXTENSION = COLLECTION.new TextLiteral("unsupported_script_extension", "Unsupported script type: {0}");
	public static final TextLiteral UNSUPPORTED_SCRIPT_PATH = COLLECTION.new TextLiteral("unsupported_script_path", "The script path is not supported");
	public static final TextLiteral SCRIPT_NOT_FOUND = COLLECTION.new TextLiteral("script_not_found", "Script not found: {0}");
	public static final TextLiteral ERR_MIMB_OOM = COLLECTION.new TextLiteral("err_mimb_oom", "The bridge process ran out of memory");
	/**
	 * Three arguments in order: committed, used and recommended memory.
	 */
	public static final TextLiteral MEMORY_USAGE_REPORT = COLLECTION.new TextLiteral("memory_usage_report", "Memory: {0} committed at most, {1} used at most, {2} recommended");
	/**
	 * {0} is the model, {1} its object count and {2} the extra detail shown in parentheses.
	 */
	public static final TextLiteral MODEL_STATISTICS = COLLECTION.new TextLiteral("model_statistics", "Model {0}: {1} objects ({2})");
}
