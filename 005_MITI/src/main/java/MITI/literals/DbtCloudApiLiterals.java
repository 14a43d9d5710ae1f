/*
 * Holds the user-visible text of the dbt Cloud import bridge as keyed literals: the bridge
 * description, the name, description and default of each bridge parameter, and the progress,
 * warning, debug and error messages. One private instance, created under the collection name
 * DbtCloudApi, is the outer object of every literal. Each constant is built as an inner
 * TextLiteral of that instance from a lowercase id and a default text. Callers either use a
 * constant directly or look a literal up by id through get. Message texts carry indexed
 * placeholders such as {0}.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/**
 * Subclassing TextLiteralCollection lets the single instance below serve as the enclosing object
 * for every TextLiteral, and the private constructor means no other instance of this class can be
 * created.
 */
public class DbtCloudApiLiterals extends TextLiteralCollection {
	private DbtCloudApiLiterals() {
		// The collection name is the only argument passed to the base class, and every literal in
		// this file is created against the one instance that carries it.
		super("DbtCloudApi");
	}
	/**
	 * Static fields are initialised in textual order, so this field must stay above every literal;
	 * if it were moved below them, each COLLECTION.new expression would run against a null
	 * reference and class initialisation would fail with a NullPointerException.
	 */
	private static TextLiteralCollection COLLECTION = new DbtCloudApiLiterals();
	/**
	 * The ${BridgeLib...} tokens are stored unexpanded inside this text, and nothing in this class
	 * resolves them, so they must be kept exactly as written.
	 */
	public static final TextLiteralCollection.TextLiteral BRIDGE_SPEC_DBTCLOUDAPI_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral("bridge_spec_dbtcloudapi_import_description", 
			"dbt is a transformation workflow based Data Integration (DI/ETL) tool.\n"+
			"dbt Cloud is the (paid license) Cloud deployed version based on dbt Core.\n"+
			"https://docs.getdbt.com/docs/introduction\n"+
			"https://docs.getdbt.com/docs/cloud/about-cloud/dbt-cloud-features\n\n"+
			"dbt projects are deployed as dbt jobs. The runtime execution of a dbt job generates a manifest.json which is a single file containing a full representation of your dbt project's resources (models, tests, macros, etc), including all node configurations and resource properties.\n"+
			"https://docs.getdbt.com/reference/artifacts/manifest-json\n\n"+
			"This ${BridgeLib.import_bridge_name} uses the REST API of the dbt Cloud server to retrieve the dbt core manifest.json of the dbt jobs.\n"+
			"This ${BridgeLib.import_bridge_name} then parses the dbt manifest.json files to determine source/target data connections and the column level data flow lineage between such data connections.\n\n"+
			"Further information regarding dbt Core versions is available at https://docs.getdbt.com/docs/dbt-versions/core\n\n"+
			"${BridgeLib.bridge_spec_common_requirements_header}\n"+
			"n/a\n\n"+
			"${BridgeLib.bridge_spec_common_faq_header}\n"+
			"n/a\n\n"+
			"${BridgeLib.bridge_spec_common_limitations_header}\n\n"+
			"- The supported dbt Core versions are currently limited to v1.3.\n"+
			"- The supported databases are currently limited to Snowflake.\n\n"+
			"${BridgeLib.bridge_spec_common_support_header}");
	/**
	 * The Key parameter has a name and a description here but no default literal under its own
	 * name.
	 */
	public static final TextLiteralCollection.TextLiteral BP_KEY_NAME = COLLECTION.new TextLiteral("bp_key_name", "Key");
	public static final TextLiteralCollection.TextLiteral BP_KEY_DESC = COLLECTION.new TextLiteral("bp_key_desc", "Each dbt Cloud user with a Developer license is issued an API token. This token can be used to execute queries against the dbt Cloud API on the user's behalf. User API tokens inherit the permissions of the user that they were created for.\nYou may find your User API token in the Profile page under the API Access label");
	/**
	 * An empty default, like the account, environment, project and miscellaneous defaults below.
	 */
	public static final TextLiteralCollection.TextLiteral BP_PASSWORD_DEFAULT = COLLECTION.new TextLiteral("bp_password_default", "");
	public static final TextLiteralCollection.TextLiteral BP_URL_NAME = COLLECTION.new TextLiteral("bp_url_name", "URL");
	public static final TextLiteralCollection.TextLiteral BP_URL_DESC = COLLECTION.new TextLiteral("bp_url_desc", "The URL to enable connectivity to a private dbt tenant.");
	/**
	 * URL is the only parameter in this file whose default text is not empty, so a caller that
	 * falls back to defaults gets a usable endpoint only for this parameter.
	 */
	public static final TextLiteralCollection.TextLiteral BP_URL_DEFAULT = COLLECTION.new TextLiteral("bp_url_default", "https://cloud.getdbt.com/");
	public static final TextLiteralCollection.TextLiteral BP_ACCOUNT_NAME = COLLECTION.new TextLiteral("bp_account_name", "Account");
	public static final TextLiteralCollection.TextLiteral BP_ACCOUNT_DESC = COLLECTION.new TextLiteral("bp_account_desc", "The dbt account name.");
	public static final TextLiteralCollection.TextLiteral BP_ACCOUNT_DEFAULT = COLLECTION.new TextLiteral("bp_account_default", "");
	public static final TextLiteralCollection.TextLiteral BP_ENVIRONMENT_NAME = COLLECTION.new TextLiteral("bp_environment_name", "Environment");
	public static final TextLiteralCollection.TextLiteral BP_ENVIRONMENT_DESC = COLLECTION.new TextLiteral("bp_environment_desc", "The dbt environment name.");
	public static final TextLiteralCollection.TextLiteral BP_ENVIRONMENT_DEFAULT = COLLECTION.new TextLiteral("bp_environment_default", "");
	public static final TextLiteralCollection.TextLiteral BP_PROJECT_NAME = COLLECTION.new TextLiteral("bp_project_name", "Project");
	public static final TextLiteralCollection.TextLiteral BP_PROJECT_DESC = COLLECTION.new TextLiteral("bp_project_desc", "The dbt project name.");
	public static final TextLiteralCollection.TextLiteral BP_PROJECT_DEFAULT = COLLECTION.new TextLiteral("bp_project_default", "");
	public static final TextLiteralCollection.TextLiteral BP_MISCELLANEOUS_NAME = COLLECTION.new TextLiteral("bp_miscellaneous_name", "Miscellaneous");
	/**
	 * The whole description is a single token reference, with no text of its own.
	 */
	public static final TextLiteralCollection.TextLiteral BP_MISCELLANEOUS_DESC = COLLECTION.new TextLiteral("bp_miscellaneous_desc", "${BridgeLib.bp_misc_common_import_options}");
	public static final TextLiteralCollection.TextLiteral BP_MISCELLANEOUS_DEFAULT = COLLECTION.new TextLiteral("bp_miscellaneous_default", "");
	public static final TextLiteralCollection.TextLiteral WRN_EMPTY_DATASCHEMA = COLLECTION.new TextLiteral("wrn_empty_dataschema", "The empty database '{0}' is ignored.");
	public static final TextLiteralCollection.TextLiteral MSG_WROTE_CONFIG_FILE = COLLECTION.new TextLiteral("msg_wrote_config_file", "Wrote configuration file: {0}");
	/**
	 * The ODBC variant quotes the error count ('{1}'), while the general variant below leaves the
	 * count unquoted, so the two messages read differently for the same count.
	 */
	public static final TextLiteralCollection.TextLiteral MSG_PARSE_ERROR_ODBC = COLLECTION.new TextLiteral("msg_parse_error_odbc", "Connection '{0}' uses an ambiguous 'ODBC' database type. It encountered '{1}' expression parsing error(s).");
	public static final TextLiteralCollection.TextLiteral MSG_PARSE_ERROR = COLLECTION.new TextLiteral("msg_parse_error", "Connection '{0}' encountered {1} expression parsing errors.");
	public static final TextLiteralCollection.TextLiteral MSG_PARSING_FILE = COLLECTION.new TextLiteral("msg_parsing_file", "Parsing model file '{0}'...");
	public static final TextLiteralCollection.TextLiteral ERR_NOT_SSAS_FILE = COLLECTION.new TextLiteral("err_not_ssas_file", "File '{0}' is not Dbt file");
	/**
	 * Like ERROR_MSG and INFO_MSG, this literal is a bare {0}, so the whole message is the first
	 * argument and the literal itself adds no wording.
	 */
	public static final TextLiteralCollection.TextLiteral DEBUG_MSG = COLLECTION.new TextLiteral("debug_msg", "{0}");
	public static final TextLiteralCollection.TextLiteral ERROR_MSG = COLLECTION.new TextLiteral("error_msg", "{0}");
	/**
	 * {0} takes the name of the missing parameter.
	 */
	public static final TextLiteralCollection.TextLiteral TOOL_INVALID_MANDATORY_OPTION = COLLECTION.new TextLiteral("tool_invalid_mandatory_option", "Mandatory bridge parameter '{0}' is not set");
	public static final TextLiteralCollection.TextLiteral INFO_MSG = COLLECTION.new TextLiteral("info_msg", "{0}");
	public static final TextLiteralCollection.TextLiteral MSG_PROCESSING_MODEL = COLLECTION.new TextLiteral("msg_processing_model", "Processing model '{0}'...");
	public static final TextLiteralCollection.TextLiteral WRN_EXPRESSION_PARSING_ERROR = COLLECTION.new TextLiteral("wrn_expression_parsing_error", "Statement '{0}' for '{1}' was not recognized.");
	/**
	 * Four placeholders, each on its own line, so the message text, context, location and
	 * expression text come out as four separate lines in that order.
	 */
	public static final TextLiteralCollection.TextLiteral DBG_EXPRESSION_PARSING_ERROR_DETAILED = COLLECTION.new TextLiteral("dbg_expression_parsing_error_detailed", "Message: '{0}'\nContext: '{1}'\nLocation: '{2}'\nExpression text: '{3}'");
	/**
	 * A compact form with two placeholders: location first, then text.
	 */
	public static final TextLiteralCollection.TextLiteral DBG_EXPRESSION_UNRECOGNIZED_STMT = COLLECTION.new TextLiteral("dbg_expression_unrecognized_stmt", "Loc:'{0}'; txt:'{1}'");
	public static final TextLiteralCollection.TextLiteral INF_VERSION = COLLECTION.new TextLiteral("inf_version", "Detected version {0} '{1}'.");
	public static final TextLiteralCollection.TextLiteral WRN_CANNOT_RETRIEVE_FILE_PATH = COLLECTION.new TextLiteral("wrn_cannot_retrieve_file_path", "Could not retrieve file path for {0} data source {1}");
	/**
	 * The placeholder indices are not in reading order: {3} appears before {1} and {2}. With
	 * arguments ("T", 5, 3, "p1") the text reads "Detected multiple partitions for table 'T'. Only
	 * one partition 'p1' is analyzed for lineage among 5 total, 3 unique."
	 */
	public static final TextLiteralCollection.TextLiteral INFO_MULTIPLE_PARTITIONS = COLLECTION.new TextLiteral("info_multiple_partitions", "Detected multiple partitions for table '{0}'. Only one partition '{3}' is analyzed for lineage among {1} total, {2} unique.");
	public static final TextLiteralCollection.TextLiteral UNKNOWN_OLEDB_PROVIDER = COLLECTION.new TextLiteral("unknown_oledb_provider", "OleDb provider type '{0}' is not supported");
	public static final TextLiteralCollection.TextLiteral UNKNOWN_DATATYPE = COLLECTION.new TextLiteral("unknown_datatype", "Unknown data type '{0}'.");
	public static final TextLiteralCollection.TextLiteral WRN_UNKNOWN_OBJECT_REFERENCE = COLLECTION.new TextLiteral("wrn_unknown_object_reference", "Could not resolve reference: '{0}'.");
	public static final TextLiteralCollection.TextLiteral WRN_COMPUTED_QUERY = COLLECTION.new TextLiteral("wrn_computed_query", "Table '{0}' is defined with a Query computed at runtime, this is not supported.");
	/**
	 * {0} is the connection and {1} the DSN. The text points the user to the -connection.cast
	 * option, so that option name must stay in step with the option the bridge actually accepts.
	 */
	public static final TextLiteralCollection.TextLiteral WRN_ODBC_CONNECTION = COLLECTION.new TextLiteral("wrn_odbc_connection", "The connection '{0}' is based on ODBC DSN '{1}'. The database type is not specified, this may cause incomplete lineage. Please use the -connection.cast option.");
	public static final TextLiteralCollection.TextLiteral MSG_ESTABLISH_CONNECTION = COLLECTION.new TextLiteral("msg_establish_connection", "Establish the connection with Dbt Cloud...");
	public static final TextLiteralCollection.TextLiteral MSG_CONNECTION_STATUS = COLLECTION.new TextLiteral("msg_connection_status", "The connection was established '{0}'");
	/**
	 * Pairs with MSG_FETCHED below; both take the same single argument naming what is being
	 * retrieved.
	 */
	public static final TextLiteralCollection.TextLiteral MSG_FETCHING = COLLECTION.new TextLiteral("msg_fetching", "Fetching {0}...");
	public static final TextLiteralCollection.TextLiteral MSG_FETCHED = COLLECTION.new TextLiteral("msg_fetched", "Fetched {0}...");
	/**
	 * {0} names the kind of item being saved and {1} its name, which is quoted in the output.
	 */
	public static final TextLiteralCollection.TextLiteral MSG_SAVING = COLLECTION.new TextLiteral("msg_saving", "Saving {0} '{1}'...");
	public static final TextLiteralCollection.TextLiteral MSG_PREPARING = COLLECTION.new TextLiteral("msg_preparing", "Preparing {0} to parsing...");

	/**
	 * Looks a literal up by id through the shared instance. The ids to pass are the first
	 * constructor arguments above, such as "bp_url_name", not the constant names.
	 */
	public static final TextLiteralCollection.TextLiteral get (String id) { return COLLECTION.getLiteral(id); }
}
