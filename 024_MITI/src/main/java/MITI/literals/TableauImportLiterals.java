/*
 * Defines the keyed user-facing texts for a BI metadata import. These are long help texts for
 * three import variants, the names and descriptions of their parameters, and status, debug,
 * warning and error messages. Every constant is built once, during static initialization, as an
 * inner TextLiteral of one shared collection, pairing a lookup key with its default text. Callers
 * either use the constants directly or call get with a key to reach one through that collection.
 * The static field holding the collection must be initialized before any constant, since each
 * constant is created through it.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/**
 * Extends the text literal collection so that its inner TextLiteral class can be instantiated
 * against an instance of this subclass, which is what every COLLECTION.new TextLiteral expression
 * below does.
 */
public class TableauImportLiterals extends TextLiteralCollection {

	/**
	 * Private, so the only instance is the one stored in COLLECTION. The string passed up is the
	 * collection's name, while each literal's own key is supplied separately when that literal is
	 * created.
	 */
	private TableauImportLiterals() {
		super("TableauImport");
	}

	/**
	 * Static fields initialize in textual order, so this must stay above the first COLLECTION.new
	 * TextLiteral. If it were moved lower, it would still be null there, and the qualified
	 * inner-class creation would throw NullPointerException during class initialization. It is not
	 * final, so get reads whatever collection it holds at call time, which need not be the one the
	 * constants were built on.
	 */
	private static TextLiteralCollection COLLECTION = new TableauImportLiterals();

	/**
	 * Help text for the file-based import. Like the two descriptions after it, it places the
	 * shared ${BridgeLib...} section tokens in the order requirements, FAQ, limitations, support,
	 * with "n/a" under requirements and FAQ. This class stores those tokens as plain text and
	 * expands none of them.
	 */
	public final static TextLiteral BRIDGE_SPEC_TABLEAU_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral("bridge_spec_tableau_import_description",
			"This ${BridgeLib.import_bridge_name} imports Business Intelligence (BI) reporting metadata from Tableau Data Source file (.tds or .tdsx) or Tableau WookBook file (.twb or .twbx).\n\n"
			+ "${BridgeLib.bridge_spec_common_requirements_header}\n"
			+ "n/a\n"
			+ " \n"
			+ "${BridgeLib.bridge_spec_common_faq_header}\n"
			+ "n/a\n"
			+ "\n"
			+ "${BridgeLib.bridge_spec_common_limitations_header}"
			+ "\n\n"
			+ "${BridgeLib.bridge_spec_common_support_header}"
			);

	/**
	 * Help text for the server import. Its requirements refer to the Server and User parameters,
	 * whose descriptions below carry the matching details, and its support section mentions a
	 * -backup option of the Miscellaneous parameter. Backslashes in the Windows paths are doubled
	 * in source, so each "\\" prints as one backslash.
	 */
	public final static TextLiteral BRIDGE_SPEC_TABLEAUSERVER_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral("bridge_spec_tableauserver_import_description",
			"This ${BridgeLib.import_bridge_name} imports Business Intelligence (BI) reporting metadata from a Tableau Server.\n\n"
			+ "${BridgeLib.bridge_spec_common_requirements_header}\n"
			+ "This ${BridgeLib.import_bridge_name} needs network connectivity to the Tableau server which may require network SSL or proxy setup (see the Server parameter for more details). Therefore, the Tableau server must be accessible with the same setup over a web browser on the machine where the ${BridgeLib.import_bridge_name} is running.\n\n"
			+ "The user must have proper permission (see the User parameter for more details).\n\n"
			+ "For Tableau server v.9.2.0 and later the ${BridgeLib.import_bridge_name} will use REST API to access metadata.\n"
			+ "It's availability is controlled by configuration option 'api.server.enabled'.\n"
			+ "For more details see https://onlinehelp.tableau.com/current/api/rest_api/en-us/REST/rest_api_concepts_auth.htm\n\n"
			+ "${BridgeLib.bridge_spec_common_faq_header}\n"
			+ "Q: What level of user privileges is required to successfully import from the Tableau server?\n"
			+ "A: Explorer/Interactor role, which can browse and interact with published views. \n"
			+ "- Access to both published and unpublished views.\n"
			+ "- Identify dependencies between Workbooks and Data Sources.\n"
			+ "- Access to download their source XML definition. \n"
			+ "In addition, the bridge tries to show the owner names for the objects it imports which requires a higher level of access to the Tableau repository.\n"
			+ "\n"
			+ "${BridgeLib.bridge_spec_common_limitations_header}\n"
			+ "\n"
			+ "This ${BridgeLib.import_bridge_name} does not support login using SAML.\n"
			+ "\n"
			+ "Tableau REST API does not support SSO on Tableau Cloud.\n"
			+ "\n"
			+ "${BridgeLib.bridge_spec_common_support_header}\n"
			+ "\n"
			+ "The troubleshooting purpose a Tableau backup can be automatically generated using the -backup option of the Miscellaneous parameter.\n"
			+ "Alternatively, a Tableau server backup (.tsbak) can be manually generated as follows:\n"
			+ "1- Open a command prompt as an administrator;\n"
			+ "2- Navigate to the directory where the Tableau server has been installed:\n"
			+ " 'C:\\Program Files\\Tableau\\Tableau Server\\[version]\\bin' (32-bit)\n"
			+ " 'C:\\Program Files (x86)\\Tableau\\Tableau Server\\[version]\\bin' (64-bit)\n"
			+ "3- Type the following command:\n"
			+ " tabadmin backup tabserv --stop-server -d -t C:\\temp\\tableau\n"
			+ " - 'tabserv' - backup file name;\n"
			+ " - 'C:\\temp\\tableau' - path to the directory to save backup to.\n"
			+ " The Tableau server can stay online while making a backup if parameter '--stop-server' is replaced with '--unsafe'."
			);

	/**
	 * Help text for importing extract files as data stores. It tells users to also run the server
	 * import with the external choice of the extract data sources parameter, so that connections
	 * from the extracts to workbooks can be stitched. If that choice is renamed, keep this
	 * instruction in step with BP_EXTRACT_DATASOURCES_ENUM_EXTERNAL.
	 */
	public final static TextLiteral BRIDGE_SPEC_TABLEAUSERVERDATAEXTRACT_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral("bridge_spec_tableauserverdataextract_import_description",
			"This ${BridgeLib.import_bridge_name} imports Tableau Server's Data Extracts (.hyper) files as data stores.\n\n"
			+ "${BridgeLib.bridge_spec_common_requirements_header}\n"
			+ "This ${BridgeLib.import_bridge_name} needs network connectivity to the Tableau server which may require network SSL or proxy setup (see the Server parameter for more details). Therefore, the Tableau server must be accessible with the same setup over a web browser on the machine where the ${BridgeLib.import_bridge_name} is running.\n\n"
			+ "The user must have proper permission (see the User parameter for more details).\n\n"
			+ "The ${BridgeLib.import_bridge_name} relies on the HTTP(S) connectivity to the Tableau Server as well as Tableau Hyper API.\n"
			+ "For more information about Tableau Hyper API installation and configuration see https://help.tableau.com/current/api/hyper_api/en-us/index.html. \n"
			+ "\n"
			+ "When the Tableau Server Extract (Hyper) Data Store ${BridgeLib.import_bridge_name} is used to extract the data stores from a Tableau Server as an independant model,\n"
			+ "then the Tableau Server (repository) ${BridgeLib.import_bridge_name} must be used with the parameter \"Extract Data Sources\" set to Import external\",\n"
			+ "in order to allow data flow connection resolution (stitching) from the Tableau Extract to their usage in Tableau Workbooks\".   \n"
			+ " \n"
			+ "${BridgeLib.bridge_spec_common_faq_header}\n"
			+ "n/a\n"
			+ "\n"
			+ "${BridgeLib.bridge_spec_common_limitations_header}\n"
			+ "\n"
			+ "This ${BridgeLib.import_bridge_name} does not support login using SAML.\n"
			+ "\n"
			+ "${BridgeLib.bridge_spec_common_support_header}\n"
			+ "\n"
			+ "The troubleshooting purpose a Tableau back can be automatically generated using the -backup option of the Miscellaneous parameter.\n"
			+ "Alternatively, a Tableau server backup (.tsbak) can be manually generated as follows:\n"
			+ "1- Open a command prompt as an administrator;\n"
			+ "2- Navigate to the directory where the Tableau server has been installed:\n"
			+ " 'C:\\Program Files\\Tableau\\Tableau Server\\7.0\\bin' (32-bit)\n"
			+ " 'C:\\Program Files (x86)\\Tableau\\Tableau Server\\7.0\\bin' (64-bit)\n"
			+ "3- Type the following command: "
			+ " \n tabadmin backup tabserv --stop-server -d -t C:\\temp\\tableau\n"
			+ " - 'tabserv' - backup file name;\n"
			+ " - 'C:\\temp\\tableau' - path to the directory to save backup to.\n"
			+ " The Tableau server can stay online while making a backup if parameter '--stop-server' is replaced with '--unsafe'. "
			);
	
	/**
	 * Display name of the file parameter. Its description below lists the four accepted
	 * extensions: .tds, .tdsx, .twb and .twbx.
	 */
	public final static TextLiteral BP_DATA_PATH_NAME = COLLECTION.new TextLiteral("bp_data_path_name", "File");

	public final static TextLiteral BP_DATA_PATH_DESC = COLLECTION.new TextLiteral("bp_data_path_desc",
			"The Tableau Data Source file (.tds or .tdsx)\n" + "or Tableau WookBook file (.twb or .twbx)."
			);

	/**
	 * Name of the server parameter. Its description states that an https URL needs an explicit
	 * port only when the port differs from 443.
	 */
	public final static TextLiteral BP_SERVER_NAME = COLLECTION.new TextLiteral("bp_server_name", "Server");

	public final static TextLiteral BP_SERVER_DESC = COLLECTION.new TextLiteral("bp_server_desc",
			"The Tableau Server URL (by default http://localhost:80)\n" + "or IP address (e.g. 192.168.0.2)\n" + "If SSL is used, the URL must start by https (and possibly end with a custom port if the SSL default port of 443 is not used)."
			);

	/**
	 * Default server value. It repeats the default quoted in BP_SERVER_DESC, so a change here
	 * should be made there as well.
	 */
	public final static TextLiteral BP_SERVER_DEFAULT = COLLECTION.new TextLiteral("bp_server_default",
			"http://localhost:80");

	/**
	 * Site parameter. Its description warns that the value is case sensitive and may not contain
	 * spaces, because it becomes part of the URL used to connect.
	 */
	public final static TextLiteral BP_SITE_NAME = COLLECTION.new TextLiteral("bp_site_name", "Site");

	public final static TextLiteral BP_SITE_DESC = COLLECTION.new TextLiteral("bp_site_desc",
			"The Tableau Site is only required when connecting to an online Tableau server with multiple sites installed. \n"
			+ "The value is case sensitive, and must not contain any space as it is used in the URL to connect to Tableau."
			);

	/**
	 * User name parameter. Its description also allows a personal access token name in this field,
	 * and BP_PASSWORD_DESC pairs that with the token secret in the password field. The two texts
	 * describe one login choice, so they should change together.
	 */
	public final static TextLiteral BP_USERNAME_NAME = COLLECTION.new TextLiteral("bp_username_name", "User Name");

	public final static TextLiteral BP_USERNAME_DESC = COLLECTION.new TextLiteral("bp_username_desc",
			"The Tableau user name used by this bridge.\nThat user must have proper access rights to read all metadata. It is recommended to try as Administrator first (all bridges are warrantied to be ready only and only extract metadata) and possibly on a subset of the metadata. Once successful, a user with only the necessary access rights can be used.\n\n"
			+ "User account must be licensed as 'Interactor' (renamed to 'Explorer' in the latest versions) on the Tableau Server and must have 'View' and 'Download' rights for all of the Workbooks, Data Sources and Projects that he/she is about to import. It is however preferable to use an account that has 'Site Administrator' security "
			+ "role.\n\n"
			+ "Alternatively personalAccessTokenName can be used instead of the user name if PAT type of the authentication is required.");

	/**
	 * Password parameter, the second half of the user or token pair described above.
	 */
	public final static TextLiteral BP_PASSWORD_NAME = COLLECTION.new TextLiteral("bp_password_name", "Password");

	public final static TextLiteral BP_PASSWORD_DESC = COLLECTION.new TextLiteral("bp_password_desc",
			"The Tableau user password.\n\nAlternatively personalAccessTokenSecret can be used instead of the regular password if PAT type of the authentication is required.");

	/**
	 * Objects to include. The description defines the path syntax for manual entry: '/' separates
	 * levels and '\' escapes a literal slash. For example, an object named A/B in project P is
	 * entered as P/A\/B. In source, each single backslash of the text is written "\\".
	 */
	public final static TextLiteral BP_SERVER_SUBSET_NAME = COLLECTION.new TextLiteral("bp_server_subset_name", "Repository Objects");

	public final static TextLiteral BP_SERVER_SUBSET_DESC = COLLECTION.new TextLiteral("bp_server_subset_desc",
			"The subset of repository objects (workbooks, data sources) to import.\n" + "For any workbooks selected, any dependent data sources will also be included in the import.\n"
			+ "The bridge can look up an object by path if entered manually. Character 'forward slash' (/) is used as a path delimiter and 'backward slash' (\\) as an escape character if an object name contains character '/' in it's name'.");

	/**
	 * Exclusion counterpart of BP_SERVER_SUBSET_NAME and BP_SERVER_SUBSET_DESC, using the same
	 * path syntax. Excluding a workbook also excludes its dependent data sources, mirroring how
	 * including one pulls them in.
	 */
	public final static TextLiteral BP_SERVER_XSUBSET_NAME = COLLECTION.new TextLiteral("bp_server_xsubset_name", "Exclude Repository Objects");

	public final static TextLiteral BP_SERVER_XSUBSET_DESC = COLLECTION.new TextLiteral("bp_server_xsubset_desc",
			"The subset of repository objects (workbooks, datasources) to be excluded from the import.\n" + "For any workbooks selected, any dependent data sources will also be excluded from the import.\n"
			+ "The bridge can look up an object by path if entered manually. Character 'forward slash' (/) is used as a path delimiter and 'backward slash' (\\) as an escape character if an object name contains character '/' in it's name'.");

	/**
	 * Parameter choosing how extract data sources are modeled. BP_EXTRACT_DATASOURCES_DESC names
	 * both choices by the exact labels of the two enum literals below and marks the internal one
	 * as default, so renaming a label means editing the description too.
	 */
	public final static TextLiteral BP_EXTRACT_DATASOURCES_NAME = COLLECTION.new TextLiteral("bp_extract_datasources_name", "Published Data Sources");

	public final static TextLiteral BP_EXTRACT_DATASOURCES_DESC = COLLECTION.new TextLiteral("bp_extract_datasources_desc",
			"Controls the import and modeling of Tableau Extract (Hyper) Data Sources:\n"
			+ "\n"
			+ "'Import internal' (default)\n"
			+ "import the Tableau Extract (hyper) Data Sources within the Tableau Server multi-model.\n"
			+ "\n"
			+ "'Import External (Hyper and Extract)'\n"
			+ "import the Tableau Extract (hyper) Data Sources as external connections to be resolved (stitching) with the actual model importing from the Tableau Server Extract (hyper) Data Store."
			);
	
	/**
	 * Label of the default, internal choice. Its key differs from the external one's only in the
	 * last word.
	 */
	public final static TextLiteral BP_EXTRACT_DATASOURCES_ENUM_INTERNAL = COLLECTION.new TextLiteral("bp_extract_datasources_enum_internal", "Import internal");

	/**
	 * Label of the external choice, quoted word for word in BP_EXTRACT_DATASOURCES_DESC.
	 */
	public final static TextLiteral BP_EXTRACT_DATASOURCES_ENUM_EXTERNAL = COLLECTION.new TextLiteral("bp_extract_datasources_enum_external", "Import External (Hyper and Extract)");
	
	/**
	 * Parameter giving the path to the library that reads extract files.
	 */
	public final static TextLiteral BP_EXTRACT_API_PATH_NAME = COLLECTION.new TextLiteral("bp_extract_api_path_name", "Tableau Hyper API library path");

	/**
	 * Its description is the only hint users get here about matching the library build to their
	 * operating system and processor.
	 */
	public final static TextLiteral BP_EXTRACT_API_PATH_DESC = COLLECTION.new TextLiteral("bp_extract_api_path_desc",
			"The Tableau Hyper API library is needed to read metadata from Tableau Data Extracts (.hyper) files.\n\n"
			+ "Different versions of the Tableau Hyper API are available from Tableau, for various operating systems and processor architectures.  Make sure that you are using the correct SDK distribution for your environment.\n"
			+ "For download, requirements and other information, please refer to https://help.tableau.com/current/api/hyper_api/en-us/index.html"
			);	

	/**
	 * Miscellaneous parameter for the server import, kept under its own key apart from the other
	 * two Miscellaneous names.
	 */
	public final static TextLiteral BP_SERVER_MISCELLANEOUS_NAME = COLLECTION.new TextLiteral("bp_server_miscellaneous_name", "Miscellaneous");

	/**
	 * Starts with the shared common-options token and then appends the server-only options
	 * section. The older short forms in parentheses (-a, -pi) stay documented next to the current
	 * option names.
	 */
	public final static TextLiteral BP_SERVER_MISCELLANEOUS_DESC = COLLECTION.new TextLiteral("bp_server_miscellaneous_desc",
			"${BridgeLib.bp_misc_common_import_options}\n\n"
			+ "TABLEAU OPTIONS\n"
			+ "-dataSource.all (previously -a)\n"
			+ "Import all data source fields. For inventory purposes allows to import all the data source fields, even those that are not e.g. in the worksheets. It will also import unpublished worksheets.\n"
			+ "\n"
			+ "-dataSource.embed\n"
			+ "Allows to embed connectivity information from the published data source directly into the workbooks.\n"
			+ "\n"
			+ "-previewImage (previously -pi)\n"
			+ "Import the Preview Image for each Tableau object (Worksheet or Dashboard) as a custom attribute Preview storing the PNG image in base64."
			);

	/**
	 * Three Miscellaneous names share one display text but use distinct keys, so each variant can
	 * be retitled separately. The extract and plain variants' descriptions hold only the shared
	 * common-options token.
	 */
	public final static TextLiteral BP_EXTRACT_MISCELLANEOUS_NAME = COLLECTION.new TextLiteral("bp_extract_miscellaneous_name", "Miscellaneous");

	public final static TextLiteral BP_EXTRACT_MISCELLANEOUS_DESC = COLLECTION.new TextLiteral("bp_extract_miscellaneous_desc",
			"${BridgeLib.bp_misc_common_import_options}"
			);

	public final static TextLiteral BP_MISCELLANEOUS_NAME = COLLECTION.new TextLiteral("bp_miscellaneous_name", "Miscellaneous");

	public final static TextLiteral BP_MISCELLANEOUS_DESC = COLLECTION.new TextLiteral("bp_miscellaneous_desc",
			"${BridgeLib.bp_misc_common_import_options}"
			);

	/**
	 * Default for the plain Miscellaneous parameter, stored under its own key next to that
	 * parameter's name and description.
	 */
	public final static TextLiteral BP_MISCELLANEOUS_DEFAULT = COLLECTION.new TextLiteral("bp_miscellaneous_default", "");

	/**
	 * Status messages use sts_ keys. Numbered placeholders such as {0} mark argument positions;
	 * here, {0} is where the parsed file name goes.
	 */
	public final static TextLiteral STS_PARSING_FILE = COLLECTION.new TextLiteral("sts_parsing_file", "Parsing source file: {0}");

	/**
	 * Progress lines without placeholders take no arguments.
	 */
	public final static TextLiteral STS_SERVER_LOGIN = COLLECTION.new TextLiteral("sts_server_login", "Logging on the Tableau server...");

	public final static TextLiteral STS_SERVER_READWORKBOOKS = COLLECTION.new TextLiteral("sts_server_readworkbooks", "Reading the list of workbooks...");

	/**
	 * Takes one argument, the number of workbooks found. STS_SERVER_DATASOURCES_DETECTED follows
	 * the same pattern for datasources.
	 */
	public final static TextLiteral STS_SERVER_WORKBOOKS_DETECTED = COLLECTION.new TextLiteral("sts_server_workbooks_detected", "Detected {0} workbook(s).");

	/**
	 * Takes two arguments: the workbook name in quotes as {0}, and a second value printed in
	 * parentheses as {1}.
	 */
	public final static TextLiteral STS_SERVER_DOWNLOAD_WORKBOOK = COLLECTION.new TextLiteral("sts_server_download_workbook", "Downloading workbook '{0}' ({1})...");

	/**
	 * {0} is the local package name.
	 */
	public final static TextLiteral STS_SERVER_DOWNLOAD_PACKAGE_DETAILS = COLLECTION.new TextLiteral("sts_server_download_package_details", "The local package name is '{0}'");

	public final static TextLiteral STS_SERVER_IMPORT_MODEL = COLLECTION.new TextLiteral("sts_server_import_model", "Importing model '{0}'...");

	public final static TextLiteral STS_SERVER_READDATASOURCES = COLLECTION.new TextLiteral("sts_server_readdatasources", "Reading the list of datasources...");

	public final static TextLiteral STS_SERVER_DATASOURCES_DETECTED = COLLECTION.new TextLiteral("sts_server_datasources_detected", "Detected {0} datasource(s).");

	public final static TextLiteral STS_SERVER_DOWNLOAD_DATASOURCE = COLLECTION.new TextLiteral("sts_server_download_datasource", "Downloading datasource '{0}' ({1})...");

	/**
	 * Retry messages take three arguments. {0} and {1} are in the same positions as in the first
	 * download message, and {2} is the attempt number.
	 */
	public final static TextLiteral STS_SERVER_REDOWNLOAD_WORKBOOK = COLLECTION.new TextLiteral("sts_server_redownload_workbook", "Trying to download workbook '{0}' ({1}) again. attempt: {2}");

	public final static TextLiteral STS_SERVER_REDOWNLOAD_DATASOURCE = COLLECTION.new TextLiteral("sts_server_redownload_datasource", "Trying to download datasource '{0}' ({1}) again. attempt: {2}");

	public final static TextLiteral STS_SERVER_READDATACONNECTIONS = COLLECTION.new TextLiteral("sts_server_readdataconnections", "Reading the list of data connections...");

	/**
	 * Announces that the import will run from the cache without contacting the server. The next
	 * message reports the Repository Objects value that the cache supplies instead.
	 */
	public final static TextLiteral STS_IMPORT_FROM_CACHE = COLLECTION.new TextLiteral("sts_import_from_cache", "Detected non empty cache folder. Will import from the cache without accessing Tableau Server.");

	/**
	 * {0} is the Repository Objects value read from the cache.
	 */
	public final static TextLiteral STS_OVERRIDE_REPO_OBJECTS = COLLECTION.new TextLiteral("sts_override_repo_objects", "Parameter 'Repository Objects' will be overriden with the following value from the cache: '{0}'.");

	/**
	 * {0} is the datasource whose metadata is being extracted.
	 */
	public final static TextLiteral STS_EXTRACT = COLLECTION.new TextLiteral("sts_extract", "Extracting metadata from datasource '{0}'.");
	
	/**
	 * Summary with six arguments in a fixed order: total, loaded from cache, downloaded, imported,
	 * with warnings, and failed. For example, 10 workbooks with 4 cached and 6 downloaded, of
	 * which 8 imported, 1 had warnings and 1 failed, gives the arguments 10, 4, 6, 8, 1, 1.
	 * Reordering placeholders here without changing the callers would put counts in the wrong
	 * slots.
	 */
	public final static TextLiteral STS_STATISTICS = COLLECTION.new TextLiteral("sts_statistics", "IMPORT SUMMARY REPORT: the bridge identified {0} workbook(s) in total. {1} workbook(s) were loaded from the cache; {2} workbook(s) were downloaded from the server. {3} workbook(s) imported successfully; {4} workbook(s) contained warnings; {5} workbook(s) failed to import.");

	/**
	 * {0} is the number of connections produced.
	 */
	public final static TextLiteral STS_CONNECTIONS = COLLECTION.new TextLiteral("sts_connections", "The bridge produced {0} connection(s).");
	
	public final static TextLiteral STS_SERVER_READPROJECTS = COLLECTION.new TextLiteral("sts_server_readprojects", "Reading the list of projects...");
	
	/**
	 * {0} is the detected REST API version.
	 */
	public final static TextLiteral STS_VERSION = COLLECTION.new TextLiteral("sts_version", "REST API version detected: {0}");

	/**
	 * Debug messages use dbg_ keys. This one takes the source feature as {0} and the feature map
	 * as {1}.
	 */
	public final static TextLiteral DBG_CANNOT_ADD_TWICE = COLLECTION.new TextLiteral("dbg_cannot_add_twice", "Cannot add the same SourceFeature {0} to FeatureMap {1}");

	/**
	 * Three arguments: the reference as {0}, then two values joined by a dot as {1}.{2}.
	 */
	public final static TextLiteral DBG_JOIN_CANNOT_ADD_REFERENCE_ON_ITSELF = COLLECTION.new TextLiteral("dbg_join_cannot_add_reference_on_itself", "Cannot build reference {0} with the same source and destination attribute {1}.{2}.");

	/**
	 * Read counts take one number each. The datasource, data connection and project variants
	 * follow the same form.
	 */
	public final static TextLiteral DBG_SERVER_WORKBOOKS_READ = COLLECTION.new TextLiteral("dbg_server_workbooks_read", "Read {0} workbooks.");
	
	public final static TextLiteral DBG_SERVER_DATASOURCES_READ = COLLECTION.new TextLiteral("dbg_server_datasources_read", "Read {0} datasources.");
	
	/**
	 * Takes the unreadable date text as {0} and the workbook as {1}. The datasource variant below
	 * uses the same order.
	 */
	public final static TextLiteral DBG_SERVER_WORKBOOK_CANNOT_READ_LASTUPDATEDATE = COLLECTION.new TextLiteral("dbg_server_workbook_cannot_read_lastupdatedate", "Cannot read last update date value '{0}' for workbook {1}.");
	
	public final static TextLiteral DBG_SERVER_DATASOURCE_CANNOT_READ_LASTUPDATEDATE = COLLECTION.new TextLiteral("dbg_server_datasource_cannot_read_lastupdatedate", "Cannot read last update date value '{0}' for datasource {1}.");
	
	/**
	 * {0} is a size in bytes.
	 */
	public final static TextLiteral DBG_SERVER_DOWNLOAD_PACKAGE_PRINT_SIZE = COLLECTION.new TextLiteral("dbg_server_download_package_print_size", "Package size {0} bytes.");
	
	public final static TextLiteral DBG_SERVER_DATACONNECTIONS_READ = COLLECTION.new TextLiteral("dbg_server_dataconnections_read", "Read {0} data connections.");
	
	/**
	 * Begin-write and begin-read messages take the file name.
	 */
	public final static TextLiteral DBG_CONNECTION_WRITE_BEGIN = COLLECTION.new TextLiteral("dbg_connection_write_begin", "Start writing connections into file '{0}'.");
	
	/**
	 * The whole text is "{0}", so each logged line is passed in as the argument.
	 */
	public final static TextLiteral DBG_CONNECTION_FILE_LINE = COLLECTION.new TextLiteral("dbg_connection_file_line", "{0}");
	
	public final static TextLiteral DBG_CONNECTION_READ_BEGIN = COLLECTION.new TextLiteral("dbg_connection_read_begin", "Start reading connections from file '{0}'.");
	
	/**
	 * The cannot-read and cannot-write variants both take the file name as {0}.
	 */
	public final static TextLiteral DBG_CONNECTION_CANNOT_READ = COLLECTION.new TextLiteral("dbg_connection_cannot_read", "File '{0}' with tableau connections is not available to be read.");
	
	public final static TextLiteral DBG_CONNECTION_CANNOT_WRITE = COLLECTION.new TextLiteral("dbg_connection_cannot_write", "File '{0}' with tableau connections is not available to be written.");
	
	/**
	 * Gives one of two reasons for processing a workbook's connections: changed dependencies here,
	 * or missing connection data in DBG_WORKBOOK_CONNECT.
	 */
	public final static TextLiteral DBG_WORKBOOK_RECONNECT = COLLECTION.new TextLiteral("dbg_workbook_reconnect", "Process connections for workbook '{0}' because some of its dependencies have been changed.");
	
	public final static TextLiteral DBG_WORKBOOK_CONNECT = COLLECTION.new TextLiteral("dbg_workbook_connect", "Process connection for workbook '{0}' because there is no connection data available.");
	
	/**
	 * {0} is the expired object's name, and {1} is a second value shown in parentheses.
	 */
	public final static TextLiteral DBG_EXPIRE = COLLECTION.new TextLiteral("dbg_expire", "Expire '{0}'({1}) because of one of its dependencies.");
	
	public final static TextLiteral DBG_PROCESSING_FILE = COLLECTION.new TextLiteral("dbg_processing_file", "Processing source file: {0}");

	public final static TextLiteral DBG_PARSING_DIMENSIONS = COLLECTION.new TextLiteral("dbg_parsing_dimensions", "Parsing dimensions for the following model: '{0}'.");

	public final static TextLiteral DBG_SERVER_REST_IDENTIFIED = COLLECTION.new TextLiteral("dbg_server_rest_identified", "Found REST API.");

	/**
	 * Reports a file name taken from the header. DBG_SERVER_FILE_UNDEFINED takes the fallback name
	 * as {0} and the headers as {1}.
	 */
	public final static TextLiteral DBG_SERVER_FILE = COLLECTION.new TextLiteral("dbg_server_file", "File name '{0}' was defined in the header.");

	public final static TextLiteral DBG_SERVER_FILE_UNDEFINED = COLLECTION.new TextLiteral("dbg_server_file_undefined", "The default name '{0}' will be used because headers don't define it: '{1}'");

	/**
	 * Pass-through message whose entire text is its single argument, like ERR_GENERIC_ERROR and
	 * DBG_CONNECTION_FILE_LINE.
	 */
	public final static TextLiteral DBG_GENERAL = COLLECTION.new TextLiteral("dbg_general", "{0}");	

	public final static TextLiteral DBG_SERVER_PROJECTS_READ = COLLECTION.new TextLiteral("dbg_server_projects_read", "Read {0} projects.");

	public final static TextLiteral DBG_SERVER_QUERY_VIEWS = COLLECTION.new TextLiteral("dbg_server_query_views", "Reading the list of views...");
	
	public final static TextLiteral DBG_SERVER_DOWNLOAD_PREVIEWS = COLLECTION.new TextLiteral("dbg_server_download_previews", "Downloading preview images for the workbook '{0}'");	
	
	/**
	 * Takes three arguments in order: the workbook, the worksheet, and the repeated item name.
	 */
	public final static TextLiteral DBG_DUPLICATE_REPORTITEM = COLLECTION.new TextLiteral("dbg_duplicate_reportitem", "Workbook '{0}' containts a worksheet '{1}' with multiple report items named '{2}'");
	
	public final static TextLiteral DBG_UNPACK_PACKAGE = COLLECTION.new TextLiteral("dbg_unpack_package", "Unzipping file '{0}'.");
	
	public final static TextLiteral DBG_SERVER_DOWNLOADED_PACKAGE_DETAILS = COLLECTION.new TextLiteral("dbg_server_downloaded_package_details", "Finished downloading package '{0}'.");
	
	public final static TextLiteral DBG_SERVER_DATASOURCES_TEMPLATE = COLLECTION.new TextLiteral("dbg_server_datasources_template", "Creating template for datasource '{0}' from project '{1}'.");
	
	public final static TextLiteral DBG_SERVER_DATASOURCES_DOWNLOADING = COLLECTION.new TextLiteral("dbg_server_datasources_downloading", "Start downloading datasources.");
	
	public final static TextLiteral DBG_SERVER_WORKBOOKS_DOWNLOADING = COLLECTION.new TextLiteral("dbg_server_workbooks_downloading", "Start downloading workbooks.");
	
	public final static TextLiteral DBG_SERVER_PROCESSING_CACHE = COLLECTION.new TextLiteral("dbg_server_processing_cache", "Processing Tableau cache.");
	
	/**
	 * {0} is what was found and {1} is the path used. WRN_CANNOT_FIND_PATH is the counterpart for
	 * a failed lookup.
	 */
	public final static TextLiteral DBG_FOUND_PATH = COLLECTION.new TextLiteral("dbg_found_path", "Found {0} by path '{1}'.");
	
	public final static TextLiteral DBG_CANNOT_CREATE_FILE = COLLECTION.new TextLiteral("dbg_cannot_create_file", "Cannot create file '{0}' to write into.");

	/**
	 * Warnings use wrn_ keys. {0} is the join expression that could not be classified.
	 */
	public final static TextLiteral WRN_UNKNOWN_JOIN_TYPE = COLLECTION.new TextLiteral("wrn_unknown_join_type", "Cannot identify join type. Mind the following expression: {0}.");
	
	public final static TextLiteral WRN_INCOMPLETE_COLUMN_NAME = COLLECTION.new TextLiteral("wrn_incomplete_column_name", "Cannot detect a table from the column name '{0}'.");	
	
	/**
	 * Takes the table name first and the column name second.
	 */
	public final static TextLiteral WRN_CANNOT_FIND_TABLE_FOR_COLUMN = COLLECTION.new TextLiteral("wrn_cannot_find_table_for_column", "Cannot find table '{0}' for column '{1}'.");
	
	/**
	 * Sits among the column warnings although its key has the dbg_ prefix. It takes the column,
	 * then the datasource.
	 */
	public final static TextLiteral DBG_CANNOT_FIND_CONTAINERTABLE_FOR_COLUMN = COLLECTION.new TextLiteral("dbg_cannot_find_containertable_for_column", "Cannot determine a container table for column '{0}' datasource '{1}'");	
	
	/**
	 * Takes the workbook id and a second value in parentheses. The text tells users that the
	 * workbook is then skipped.
	 */
	public final static TextLiteral WRN_SERVER_EMPTY_REPOSITORYURL = COLLECTION.new TextLiteral("wrn_server_empty_repositoryurl", "Cannot retrieve 'repository url' property for workbook with id {0} ({1}). The workbook won't be processed.");

	public final static TextLiteral WRN_NOT_SUPPORTED_DATASOURCE = COLLECTION.new TextLiteral("wrn_not_supported_datasource", "Datasource {0} with type {1} is not supported.");	
	
	/**
	 * Takes the datasource name, then the workbook that uses it.
	 */
	public final static TextLiteral WRN_CANNOT_FIND_DATASOURCE = COLLECTION.new TextLiteral("wrn_cannot_find_datasource", "Cannot find datasource '{0}' used in workbook '{1}'.");	

	public final static TextLiteral WRN_SERVER_CANNOT_PROCESS_DATACONNECTIONS = COLLECTION.new TextLiteral("wrn_server_cannot_process_dataconnections", "Cannot process data connections for workbook '{0}'.");	

	public final static TextLiteral WRN_CANNOT_FIND_WORKBOOK = COLLECTION.new TextLiteral("wrn_cannot_find_workbook", "Cannot find a workbook with id '{0}'.");	

	public final static TextLiteral WRN_CANNOT_FIND_COLUMN_FOR_FILTER = COLLECTION.new TextLiteral("wrn_cannot_find_column_for_filter", "Cannot find column '{0}' referenced by one of the datasource filters.");	

	/**
	 * {0} is the error text from the failed user query.
	 */
	public final static TextLiteral WRN_CANNOT_QUERY_USERS = COLLECTION.new TextLiteral("wrn_cannot_query_users", "Cannot access the list of users. Error: '{0}'.");
	
	/**
	 * Extract warnings take a single argument each: a datasource id, a table name, or a column
	 * type.
	 */
	public final static TextLiteral WRN_EXTRACT_DP_CANNOT_FIND_DATASOURCE = COLLECTION.new TextLiteral("wrn_extract_dp_cannot_find_datasource", "Cannot find datasource with id '{0}'");
	
	public final static TextLiteral WRN_EXTRACT_DP_CANNOT_FIND_TABLE = COLLECTION.new TextLiteral("wrn_extract_dp_cannot_find_table", "Cannot find table with name '{0}'");
	
	public final static TextLiteral WRN_EXTRACT_DP_USUPPORTED_TYPE = COLLECTION.new TextLiteral("wrn_extract_dp_usupported_type", "Cannot extract data from column with type '{0}'");
	
	/**
	 * Errors use err_ keys. {0} is the rejected file.
	 */
	public final static TextLiteral ERR_UNSUPPORTED_FILE_TYPE = COLLECTION.new TextLiteral("err_unsupported_file_type", "File '{0}' is unsupported.");

	public final static TextLiteral ERR_GENERIC_ERROR = COLLECTION.new TextLiteral("err_generic_error", "{0}");

	/**
	 * Import and download errors take the object name as {0} and extra detail as {1}. The five
	 * variants differ only in the kind of object and the verb.
	 */
	public final static TextLiteral ERR_ERROR_IMPORTING_MODEL = COLLECTION.new TextLiteral("err_error_importing_model", "An error occurred while importing model {0}. {1}");

	public final static TextLiteral ERR_ERROR_IMPORTING_WORKBOOK = COLLECTION.new TextLiteral("err_error_importing_workbook", "An error occurred while importing workbook {0}. {1}");
	
	public final static TextLiteral ERR_ERROR_IMPORTING_DATASOURCE = COLLECTION.new TextLiteral("err_error_importing_datasource", "An error occurred while importing data source {0}. {1}");
	
	public final static TextLiteral ERR_ERROR_DOWNLOADING_WORKBOOK = COLLECTION.new TextLiteral("err_error_downloading_workbook", "An error occurred while downloading workbook {0}. {1}");
	
	public final static TextLiteral ERR_ERROR_DOWNLOADING_DATASOURCE = COLLECTION.new TextLiteral("err_error_downloading_datasource", "An error occurred while downloading data source {0}. {1}");
	
	/**
	 * {0} lists the site names the server reports as available.
	 */
	public final static TextLiteral ERR_SITE = COLLECTION.new TextLiteral("err_site", "Tableau Server reports about an error in a site name. The following sites are available: {0}.");
	
	/**
	 * Takes no arguments.
	 */
	public final static TextLiteral ERR_CACHE_CORRUPTED = COLLECTION.new TextLiteral("err_cache_corrupted", "Tableau cache directory is corrupted.");	
	
	public final static TextLiteral ERR_PARSE_WORKBOOK = COLLECTION.new TextLiteral("err_parse_workbook", "An error occurred while parsing workbook '{0}'.");

	/**
	 * Three arguments, in order: code, summary, and details.
	 */
	public final static TextLiteral ERR_SERVER = COLLECTION.new TextLiteral("err_server", "An error occurred while accessing the server. code: '{0}'; summary: '{1}'; details: '{2}'");	
	
	/**
	 * Takes the original project name and the new name it is given.
	 */
	public final static TextLiteral WRN_NAMECOLLISSION_PROJECT = COLLECTION.new TextLiteral("wrn_namecollission_project", "Project name '{0}' collides with one of the workbooks or data sources. It will be renamed to '{1}'");	
	
	/**
	 * The single argument is the workbook name.
	 */
	public final static TextLiteral WRN_DANGLING_WORKBOOK = COLLECTION.new TextLiteral("wrn_dangling_workbook", "Dangling workbook '{0}'. Every workbook must be associated with the corresponding parent project.");
	
	/**
	 * Takes the column name first, then the externalized datasource.
	 */
	public final static TextLiteral WRN_CANNOT_RESOLVE_EXTERNALIZED_COLUMN = COLLECTION.new TextLiteral("wrn_cannot_resolve_externalized_column", "Cannot resolve column '{0}' while merging externalized datasource '{1}'.");
	
	public final static TextLiteral WRN_CANNOT_FIND_PATH = COLLECTION.new TextLiteral("wrn_cannot_find_path", "Cannot find an object by path: '{0}'.");

	/**
	 * Takes two arguments; the first is shown in quotes.
	 */
	public final static TextLiteral DBG_REQUESTING_URL = COLLECTION.new TextLiteral("dbg_requesting_url", "Sending a request '{0}': {1}.");
	
	/**
	 * Paging progress: {0} is the number of pages done and {1} the total, so 3 and 10 read as "3
	 * page(s) out of 10".
	 */
	public final static TextLiteral DBG_PROCESSING = COLLECTION.new TextLiteral("dbg_processing", "Processed {0} page(s) out of {1}.");
	
	/**
	 * Looks up a literal by name through the shared collection, for callers that hold only a key
	 * string rather than a field reference. The keys registered here are the first constructor
	 * arguments, such as "sts_parsing_file". How an unknown name is handled is up to getLiteral.
	 * Calling this static method triggers class initialization first, so every constant exists
	 * before the lookup runs.
	 */
	public static final TextLiteral get(String name) {
		return COLLECTION.getLiteral(name);
	}
	
}
