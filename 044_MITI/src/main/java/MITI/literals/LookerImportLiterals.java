/*
 * Holds the user-facing text of an import bridge: its help description, the label, help text and
 * default value of each bridge parameter, and the progress, warning and error messages it reports.
 * One private instance, created when the class is initialised, owns every constant. Each constant
 * is built as an inner TextLiteral of that instance, with a string key equal to its field name in
 * lower case. Callers either read the constants directly or fetch one by name through the static
 * get method. Text in ${Name.key} form refers to literals held elsewhere, and {0}, {1} mark
 * positional arguments supplied when a message is used.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/**
 * Only the static members are meant for use. Because the constructor is private, no code outside
 * this class can create another instance.
 */
public class LookerImportLiterals extends TextLiteralCollection
{
	/**
	 * The constructor is private so that the instance in COLLECTION stays the only owner of these
	 * literals.
	 */
	private LookerImportLiterals()
	{
		// Passes the collection name to the superclass constructor. Every key declared below
		// belongs to this one instance.
		super ("LookerImport");
	}
	
	/**
	 * This field must stay above every TextLiteral field. Static initialisers run from top to
	 * bottom, and a qualified inner creation such as COLLECTION.new TextLiteral(...) on a null
	 * outer reference throws NullPointerException. Moving this line down would therefore make
	 * class initialisation fail. Typing the field as the superclass is enough, because both
	 * TextLiteral and getLiteral are reached through it.
	 */
	private static TextLiteralCollection COLLECTION = new LookerImportLiterals();

	/**
	 * The bridge's overall help text is built by concatenation into a single string. The
	 * ${BridgeLib...} tokens stand for the bridge's display name and shared section headings, and
	 * they are kept as raw text in this literal. The sections they introduce come in this order:
	 * requirements, FAQ, limitations, support. When editing, keep each token intact, including its
	 * braces.
	 */
	public static final TextLiteral BRIDGE_SPEC_LOOKER_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral("bridge_spec_looker_import_description",
			"This ${BridgeLib.import_bridge_name} imports metadata from a Looker server, including database connections, LookML Models, and associated reports (Looks and Dashboards)."
			+"\n\n"+"${BridgeLib.bridge_spec_common_requirements_header}"
			+"\nLooker API3 key is required in order to login and use the Looker Restful API.\nPlease use the Looker Admin console to configure an API3 key on a user account.\n"
			+"The API3 key consists in a public client_id and a private client_secret (OAuth2 authentication pattern).\n"
			+"* Select a user in the 'Users' section of the 'Admin' panel\n"
			+"* In the section 'API3 Keys' choose 'Edit Keys'\n"
			+"The 'Client ID' and 'Client Secret' values are displayed https://docs.looker.com/reference/api-and-integration/api-auth"
			+"\nhttps://docs.looker.com/admin-options/settings/users#api3_keys\nYou can test that the API key is configured correctly by performing a login on this page:"
			+"\nhttps://server:port/api-docs/index.html"
			+"\nLooker versions 3.4+ expose the Restful API on default port 19999 or 443.\nPlease use the Looker Admin console to check your API port."
			+"\nhttps://docs.looker.com/reference/api-and-integration/api-troubleshooting"
			+"\n\nYou may use this URL in a web browser, to check the API availability and version(s) number(s):\nhttps://server:port/versions"
			+"\n \n"+"${BridgeLib.bridge_spec_common_faq_header}"
			+"\nn/a"
			+"\n\n"+"${BridgeLib.bridge_spec_common_limitations_header}"
			+"\nLooker models may use Derived Tables in order to cache and precompute data from the database.\nThe Looker API currently doesn't expose detailed DerivedTable metadata.  "
			+"\n\nThe Looker API has limited support for Views that are not included in Explores.\n\n"+"${BridgeLib.bridge_spec_common_support_header}"
			+"\n \nQ: How do I provide metadata to the support team to reproduce an issue?\nA: Configure the ${BridgeLib.import_bridge_name} parameter 'Incremental import=False' and"
			+" configure the ${BridgeLib.import_bridge_name} 'Miscellaneous' parameter 'backup' to save metadata as files into a local directory.\n"
			+"Compress the resulting files in a ZIP archive and send to the support team.");

	/**
	 * Each bridge parameter is described by three literals sharing a prefix: _NAME is the label,
	 * _DESC the help text and _DEFAULT the initial value. The server URL default is a local HTTPS
	 * address, which matches the description's statement that every endpoint needs HTTPS.
	 */
	public static final TextLiteral BP_SERVER_URL_NAME = COLLECTION.new TextLiteral("bp_server_url_name", "Server API URL");
	public static final TextLiteral BP_SERVER_URL_DESC = COLLECTION.new TextLiteral("bp_server_url_desc",
			"Enter the Looker API URL here.\nThe default port for API requests may be 19999 or 443.\nAll Looker API endpoints require an HTTPS connection.");
	public static final TextLiteral BP_SERVER_URL_DEFAULT = COLLECTION.new TextLiteral("bp_server_url_default", "https://localhost:19999/");

	/**
	 * The user and password parameters both default to the empty string, so no credential is
	 * prefilled. Their descriptions map them onto the client ID and client secret of an OAuth key
	 * pair.
	 */
	public static final TextLiteral BP_LOGIN_USER_NAME = COLLECTION.new TextLiteral("bp_login_user_name", "Login User");
	public static final TextLiteral BP_LOGIN_USER_DESC = COLLECTION.new TextLiteral("bp_login_user_desc", "Enter the username which the ${BridgeLib.import_bridge_name} will use to log in. Be sure this user name has necessary permissions to access the objects you wish to import. "
			+"\nThis corresponds to the Client ID for an OAuth authentication method.");
	public static final TextLiteral BP_LOGIN_USER_DEFAULT = COLLECTION.new TextLiteral("bp_login_user_default", "");

	public static final TextLiteral BP_LOGIN_PASSWORD_NAME = COLLECTION.new TextLiteral("bp_login_password_name", "Login password");
	public static final TextLiteral BP_LOGIN_PASSWORD_DESC = COLLECTION.new TextLiteral("bp_login_password_desc", "Enter the password associated with the username which the ${BridgeLib.import_bridge_name} will use to log in."
			+"\nThis corresponds to the Client secret for an OAuth authentication method.");
	public static final TextLiteral BP_LOGIN_PASSWORD_DEFAULT = COLLECTION.new TextLiteral("bp_login_password_default", "");

	/**
	 * The description tells users to separate several model identifiers with a semicolon, so a
	 * value such as a;b names two models. The default is empty, so no models are preselected.
	 */
	public static final TextLiteral BP_PROJECT_SUBSET_NAME = COLLECTION.new TextLiteral("bp_project_subset_name", "Models");
	public static final TextLiteral BP_PROJECT_SUBSET_DESC = COLLECTION.new TextLiteral("bp_project_subset_desc", "This option is used to select looks and dashboards by their parent model."
			+"\n\nYou can specify here multiple model identifiers, separated by semicolon (;) character.");
	public static final TextLiteral BP_PROJECT_SUBSET_DEFAULT = COLLECTION.new TextLiteral("bp_project_subset_default", "");

	/**
	 * The description gives a three-step procedure. First import once with the backup option, then
	 * point this parameter at the resulting backup directory, in which case the server connection
	 * parameters are ignored. The default is empty.
	 */
	public static final TextLiteral BP_OFFLINE_METADATA_PATH_NAME = COLLECTION.new TextLiteral("bp_offline_metadata_path_name", "Offline metadata directory");
	public static final TextLiteral BP_OFFLINE_METADATA_PATH_DESC = COLLECTION.new TextLiteral("bp_offline_metadata_path_desc", "In order to facilitate testing and reproduction of issues with the Looker metadata environment"
			+" that is not accessible locally, use this parameter to specify a location where the metadata files have previously been downloaded from a Looker server."
			+"\nSpecify the directory path where the downloaded offline metadata files are located. "
			+"\nNo connection to the Looker server is needed in this case, the usual connection parameters are ignored. "
			+"\n\nHow to attain the required offline metadata files:"
			+"\n1. During the initial import specify the 'Miscellaneous' parameter 'backup'."
			+"\n2. The offline folder mode should be used with the same Project(s) or a smaller subset than what was specified when creating the backup."
			+"\n3. Following a succesful import, perform another import, and specify this parameter to point at the 'backup' directory created for the first import. That folder will be used as the source of the metadata for this secondary import.");
	public static final TextLiteral BP_OFFLINE_METADATA_PATH_DEFAULT = COLLECTION.new TextLiteral("bp_offline_metadata_path_default", "");

	/**
	 * The description starts with a token that pulls in import options shared with other bridges.
	 * It then appends an api.version option written in <MajorInt>.<MinorInt> form.
	 */
	public static final TextLiteral BP_MISCELLANEOUS_NAME = COLLECTION.new TextLiteral("bp_miscellaneous_name", "Miscellaneous");
	public static final TextLiteral BP_MISCELLANEOUS_DESC = COLLECTION.new TextLiteral("bp_miscellaneous_desc", "${BridgeLib.bp_misc_common_import_options}"
			+"\n\nLOOKER OPTIONS\n"
			+"-api.version <MajorInt>.<MinorInt>\nSpecify the API version to use, such as 3.1 or 4.0\nVersion 4.0 is used by default.");
	public static final TextLiteral BP_MISCELLANEOUS_DEFAULT = COLLECTION.new TextLiteral("bp_miscellaneous_default", "");

	/**
	 * From here on the messages carry numbered placeholders, and the number each one expects
	 * differs. ERROR_CONNECTING_TO_URL takes three arguments, with the URL as {0}.
	 * ERROR_PARSING_RESPONSE_FROM_URL and ERROR_RECEIVED_FROM_URL take two. A caller must supply
	 * arguments in that order and count.
	 */
	public static final TextLiteral ERROR_CONNECTING_TO_URL = COLLECTION.new TextLiteral("error_connecting_to_url", "Error connecting to URL {0} . {1} {2}");
	public static final TextLiteral ERROR_PARSING_RESPONSE_FROM_URL = COLLECTION.new TextLiteral("error_parsing_response_from_url", "Error parsing response from URL {0} . {1}");
	public static final TextLiteral ERROR_RECEIVED_FROM_URL = COLLECTION.new TextLiteral("error_received_from_url", "Error received from URL {0} . {1}");
	/**
	 * This message contains only {0}, so its whole text comes from the single argument, for
	 * example an exception's message.
	 */
	public static final TextLiteral EXCEPTION = COLLECTION.new TextLiteral("exception", "{0}");
	public static final TextLiteral CONNECTED_SERVER_VERSION = COLLECTION.new TextLiteral("connected_server_version", "Detected Looker server version {0} (api version {1})");
	public static final TextLiteral CONNECTING_TO_LOOKER = COLLECTION.new TextLiteral("connecting_to_looker", "Connecting to Looker...");
	/**
	 * Look and dashboard progress lines take a display name as {0} and a second value in
	 * parentheses as {1}. LOOK_MODEL_ERROR and DASHBOARD_MODEL_ERROR follow the same two-argument
	 * layout.
	 */
	public static final TextLiteral IMPORTING_LOOK = COLLECTION.new TextLiteral("importing_look", "Importing Look '{0}' ({1})...");
	public static final TextLiteral IMPORTING_DASHBOARD = COLLECTION.new TextLiteral("importing_dashboard", "Importing Dashboard '{0}' ({1})...");
	public static final TextLiteral LOOK_MODEL_ERROR = COLLECTION.new TextLiteral("look_model_error", "An error occurred while importing Look '{0}'. ({1})");
	public static final TextLiteral DASHBOARD_MODEL_ERROR = COLLECTION.new TextLiteral("dashboard_model_error", "An error occurred while importing Dashboard '{0}'. ({1})");
	public static final TextLiteral IMPORTING_DASHBOARDS = COLLECTION.new TextLiteral("importing_dashboards", "Importing Dashboards...");
	/**
	 * UNKNOWN_CONNECTION_DIALECT and UNKNOWN_CONNECTION_DIALECT_TYPE are separate keys with
	 * different wording. Each takes the dialect as {0}, so a caller has to pick the matching one.
	 */
	public static final TextLiteral UNKNOWN_CONNECTION_DIALECT = COLLECTION.new TextLiteral("unknown_connection_dialect", "Connection dialect '{0}' is not supported");
	public static final TextLiteral NO_QUERY_FOR_LOOK = COLLECTION.new TextLiteral("no_query_for_look", "Could not find the Query for Look '{0}' ({1})");
	public static final TextLiteral NO_MODEL_FOR_LOOK = COLLECTION.new TextLiteral("no_model_for_look", "Could not find the LookML Model for Look '{0}' ({1})");
	public static final TextLiteral CONNECTION_NOT_FOUND = COLLECTION.new TextLiteral("connection_not_found", "Could not find Connection '{0}'");
	public static final TextLiteral UNKNOWN_CONNECTION_DIALECT_TYPE = COLLECTION.new TextLiteral("unknown_connection_dialect_type", "Unknown connection dialect type '{0}'.");
	public static final TextLiteral MODEL_NOT_FOUND = COLLECTION.new TextLiteral("model_not_found", "Could not find LookML Model '{0}'");
	/**
	 * This is the only not-found message here that takes two arguments: the explore as {0} and its
	 * model as {1}.
	 */
	public static final TextLiteral EXPLORE_NOT_FOUND = COLLECTION.new TextLiteral("explore_not_found", "Could not find Explore '{0}' in LookML Model '{1}'");
	public static final TextLiteral PROJECT_NOT_FOUND = COLLECTION.new TextLiteral("project_not_found", "Could not find Project '{0}'");
	public static final TextLiteral NO_MODEL_FOR_DASHBOARD = COLLECTION.new TextLiteral("no_model_for_dashboard", "Could not find the LookML Model for Dashboard '{0}' ({1})");
	public static final TextLiteral IMPORTING_LOOKS = COLLECTION.new TextLiteral("importing_looks", "Importing Looks...");
	public static final TextLiteral IMPORTING_MODELS = COLLECTION.new TextLiteral("importing_models", "Importing LookML Models...");
	public static final TextLiteral IMPORTING_MODEL = COLLECTION.new TextLiteral("importing_model", "Import LookML Model '{0}'...");
	public static final TextLiteral MODEL_ERROR = COLLECTION.new TextLiteral("model_error", "An error occurred while importing LookML Model '{0}'.");
	/**
	 * These summaries take two counts: successes as {0} and failures as {1}. For example, passing
	 * 5 and 1 yields a line reporting 5 imported and 1 failed.
	 */
	public static final TextLiteral IMPORTED_MODELS = COLLECTION.new TextLiteral("imported_models", "Imported {0} LookML Model(s) successfully. {1} failed.");
	public static final TextLiteral IMPORTED_LOOKS = COLLECTION.new TextLiteral("imported_looks", "Imported {0} Look(s) successfully. {1} failed.");
	public static final TextLiteral IMPORTED_DASHBOARDS = COLLECTION.new TextLiteral("imported_dashboards", "Imported {0} Dashboard(s) successfully. {1} failed.");
	public static final TextLiteral ERROR_IMPORTING_DASHBOARD = COLLECTION.new TextLiteral("error_importing_dashboard", "Error importing Dashboard '{0}': {1}");
	public static final TextLiteral IMPORTING_VIEW = COLLECTION.new TextLiteral("importing_view", "Import View '{0}'...");
	public static final TextLiteral PARSING_EXPRESSIONS = COLLECTION.new TextLiteral("parsing_expressions", "Parsing expressions...");
	public static final TextLiteral ERROR_RETRIEVING_QUERY_SQL = COLLECTION.new TextLiteral("error_retrieving_query_sql", "Error retrieving SQL for Query '{0}': {1}");
	public static final TextLiteral IMPORTING_QUERY = COLLECTION.new TextLiteral("importing_query", "Importing Query '{0}'...");
	public static final TextLiteral IMPORTING_EXPLORE = COLLECTION.new TextLiteral("importing_explore", "Importing Explore '{0}' ({1})...");
	/**
	 * This is reported for a view whose source table definition is absent. It takes only the view
	 * name, unlike the neighbouring dashboard message, which also takes a second value.
	 */
	public static final TextLiteral IMPORTING_VIEW_NO_SOURCE_TABLE = COLLECTION.new TextLiteral("importing_view_no_source_table", "The View '{0}' is missing its source table definition");
	public static final TextLiteral DASHBOARD_MULTIPLE_LAYOUT = COLLECTION.new TextLiteral("dashboard_multiple_layout", "The Dashboard '{0}' ({1}) has multiple layouts.");
	public static final TextLiteral MODEL_NO_CONNECTION = COLLECTION.new TextLiteral("model_no_connection", "LookML Model '{0}' has no associated database connection.");
	public static final TextLiteral MODEL_NO_DEPENDENCY_GRAPH = COLLECTION.new TextLiteral("model_no_dependency_graph", "Could not retrieve LookML Model '{0}' dependency graph.");
	/**
	 * {0} is the requested version and {1} is the version used instead.
	 */
	public static final TextLiteral API_VERSION_NOT_SUPPORTED = COLLECTION.new TextLiteral("api_version_not_supported", "API version {0} is not supported. Using API version {1}");
	
	/**
	 * Returns a literal by its string name rather than through its field, by passing the name
	 * straight to the collection's getLiteral. The names used in this class are the lower-case
	 * keys above, for example get("model_not_found"). What comes back for a name that matches no
	 * key is decided by getLiteral.
	 */
	public static final TextLiteral get(String name)
	{
		return COLLECTION.getLiteral(name);
	}
}
