/*
 * Holds the user-facing texts for a bridge that exports metadata into a BI server: parameter
 * labels, help texts, defaults and choice labels, plus progress and error messages. A single
 * private instance, COLLECTION, is built first during class initialization. Every public constant
 * is then created as an inner TextLiteral of that instance, pairing a string id with its default
 * English text. Callers either use a constant directly or look one up by its id string through
 * get, which hands the lookup to the collection.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

public class MicroStrategyExportLiterals extends TextLiteralCollection
{
	/**
	 * Private, so the only instance is the one the COLLECTION initializer creates; all literals
	 * below attach to that one object.
	 */
	private MicroStrategyExportLiterals()
	{
		super("MicroStrategyExport");
	}
	
	/**
	 * This field must stay above every literal. Static fields initialize in textual order, and
	 * each literal is built with COLLECTION.new. If this declaration moved below them, COLLECTION
	 * would still be null at that point and class initialization would fail with a
	 * NullPointerException. The base type is enough here because both TextLiteral and getLiteral
	 * come from TextLiteralCollection.
	 */
	private static TextLiteralCollection COLLECTION = new MicroStrategyExportLiterals();
	
	/**
	 * The bridge description is one string joined from pieces with "\n". Section headings such as
	 * REQUIREMENTS and LIMITATIONS each sit on their own line, with a blank line between sections.
	 * Because every piece is a string literal, the whole concatenation is a compile-time constant.
	 */
	public final static TextLiteral BRIDGE_SPEC_MICROSTRATEGY_EXPORT_DESCRIPTION = COLLECTION.new TextLiteral("bridge_spec_microstrategy_export_description", "\nREQUIREMENTS\n" + 
			"The bridge relies on the MicroStrategy Intelligence Server COM/OLE API in order to export metadata.  Therefore, MicroStrategy must be properly installed on the computer executing this bridge.\n" + "\n" + "FREQUENTLY ASKED QUESTIONS\n" + "n/a\n" + "\n" + 
			"LIMITATIONS\n" + "Refer to the current general known limitations at http://docs.example/Products/MIMB/MIMBKnownLimitations.html or bundled in Documentation/ReadMe/MIMBKnownLimitations.html\n" + "\n" + "Please note, MicroStrategy database corruption may be a problem for the proper function of this bridge. Such corruption may be reported in the MicroStrategy log file: C:\\Program Files\\Common Files\\MicroStrategy\\Log\\DSSErrors.log.  " +  "MicroStrategy support is aware of this issue and provides a ScanMD program which may be used to cleanup these errors.   Be sure to always run the ScanMD program before using this bridge.\n\n" + "SUPPORT\n" + "Provide a trouble shooting package with debug log. Debug log can be set in the UI or in conf/conf.properties with MIR_LOG_LEVEL=6");
	/**
	 * Bridge parameters come in groups that share a prefix: _NAME is the label, _DESC the help
	 * text, _DEFAULT the preset value and _ENUM_ the choice labels. The doubled _NAME_NAME is the
	 * parameter LOGIN_PROJECT_SOURCE_NAME plus the _NAME label suffix. Every id in this class is
	 * its field name in lower case, so BP_LOGIN_USER_NAME has the id bp_login_user_name. Keep that
	 * pattern when adding a constant, because get finds literals by the id string.
	 */
	public final static TextLiteral BP_LOGIN_PROJECT_SOURCE_NAME_NAME = COLLECTION.new TextLiteral("bp_login_project_source_name_name", "Login Project Source name");
	public final static TextLiteral BP_LOGIN_PROJECT_SOURCE_NAME_DESC = COLLECTION.new TextLiteral("bp_login_project_source_name_desc", "Enter here the MicroStrategy Project Source name you are interested in connecting to.\n" + "\n" + "A Project Source is a connection to a repository located on a local or remote Intelligence Server, which holds connectivity to a Data Warehouse, and contains a number of metadata Projects operating on this Data Warehouse.\n" + "\n" + "The list of Project Sources accessible from this computer is stored in the Windows Registry.\n" + "If you wish to connect to a remote Intelligence Server that has not yet been registered on the local computer (a Project Source pointing to this Intelligence Server is not yet defined), please use the MicroStrategy software to create this Project Source beforehand.");
	public final static TextLiteral BP_LOGIN_PROJECT_SOURCE_NAME_DEFAULT = COLLECTION.new TextLiteral("bp_login_project_source_name_default", "MicroStrategy Tutorial (Direct)");
	public final static TextLiteral BP_LOGIN_PROJECT_NAME_NAME = COLLECTION.new TextLiteral("bp_login_project_name_name", "Login Project name");
	/**
	 * The help text says a project with this name will be created. That is why
	 * MSTR_E_FOUND_PROJECT below treats an existing project of the same name as a refusal and not
	 * as a success.
	 */
	public final static TextLiteral BP_LOGIN_PROJECT_NAME_DESC = COLLECTION.new TextLiteral("bp_login_project_name_desc", "Enter here the Project name you are interested in exporting to, for the chosen Project Source.\n" + "\n" + "A project with this name will be created in the Intelligence Server designated by the Project Source option.");
	public final static TextLiteral BP_LOGIN_PROJECT_NAME_DEFAULT = COLLECTION.new TextLiteral("bp_login_project_name_default", "My new project");
	public final static TextLiteral BP_LOGIN_USER_NAME = COLLECTION.new TextLiteral("bp_login_user_name", "Login user");
	public final static TextLiteral BP_LOGIN_USER_DESC = COLLECTION.new TextLiteral("bp_login_user_desc", "Enter here the user ID used to connect to the Project Source.");
	public final static TextLiteral BP_LOGIN_USER_DEFAULT = COLLECTION.new TextLiteral("bp_login_user_default", "Administrator");
	public final static TextLiteral BP_LOGIN_PASSWORD_NAME = COLLECTION.new TextLiteral("bp_login_password_name", "Login password");
	public final static TextLiteral BP_LOGIN_PASSWORD_DESC = COLLECTION.new TextLiteral("bp_login_password_desc", "Enter here the password used to connect to the Project Source.");
	public final static TextLiteral BP_LOGIN_PASSWORD_DEFAULT = COLLECTION.new TextLiteral("bp_login_password_default", "");
	
	/**
	 * The help text asks the user to create the database instance in the server beforehand.
	 * MSTR_E_DBINSTANCE_NOT_FOUND below is the message for a name that does not match.
	 */
	public final static TextLiteral BP_DATABASE_INSTANCE_NAME_NAME = COLLECTION.new TextLiteral("bp_database_instance_name_name", "Database Instance Name");
	public final static TextLiteral BP_DATABASE_INSTANCE_NAME_DESC = COLLECTION.new TextLiteral("bp_database_instance_name_desc", "Please define a database Instance object pointing to your data warehouse before running this bridge.\n\nFor example you can create the Database Instance object using the Database Instance Wizard in the MicroStrategy Desktop application.\n\nOnce the Database Instance is created, it will be available in the 'Administration / Database Instance Manager' folder of the current Intelligence Server.\n\nSpecify in this option the name of the Database Instance to be used to connect to the data warehouse.");
	public final static TextLiteral BP_DATABASE_INSTANCE_NAME_DEFAULT = COLLECTION.new TextLiteral("bp_database_instance_name_default", "");
	
	public final static TextLiteral BP_DIMENSIONAL_MODELING_DETECTION_NAME = COLLECTION.new TextLiteral("bp_dimensional_modeling_detection_name", "Dimensional modeling detection");
	public final static TextLiteral BP_DIMENSIONAL_MODELING_DETECTION_DESC = COLLECTION.new TextLiteral("bp_dimensional_modeling_detection_desc", "When using this bridge to convert a data model created in a data modeling or ETL tool and forward engineer it to an OLAP/BI model, the dimensional role that has been specified for each table (fact, dimension, outrigger) is used by the bridge to infer how those tables are converted into BI facts and dimensions.\n" + 
			"\n" + 
			"This parameter controls how the tables dimensional role (fact, dimension, outrigger) is to be detected, even if the source model did not specify tables dimensional role.\n" +
			"\n" + 
			"'As defined by source model'\n" + 
			"Use the tables dimensional role if defined by the source model.\n" + 
			"\n" + 
			"'Autodetect from relational schema'\n" + 
			"Automatic detection of fact and dimension tables, based on Foreign keys.\n" + 
			"\n" + 
			"This algorithm considers tables with only incoming Foreign keys as fact tables.\n" + 
			"\n" + 
			"Tables with outgoing foreign keys are considered dimension tables or outrigger tables depending on the minimum distance (number of foreign key relationships) to a fact table.\n" + 
			"\n" +
			"Tables with no Foreign key relationships to any other tables are considered as dimension tables.\n" + 
			"\n" +		 
			"'Manually specified Facts and Dimensions'\n" + 
			"Manually specify the fact and dimension tables.\n" + 
			"\n" + 
			"'Disabled'\n" + 
			"No forward engineering to OLAP occurs.");
	/**
	 * Each _ENUM_ label repeats, word for word, a quoted option heading inside the _DESC text
	 * above. When renaming a choice, change the matching heading in the description too, or the
	 * help text will name an option the user cannot see.
	 */
	public final static TextLiteral BP_DIMENSIONAL_MODELING_DETECTION_ENUM_AS_DEFINED_BY_SOURCE_MODEL = COLLECTION.new TextLiteral("bp_dimensional_modeling_detection_enum_as_defined_by_source_model", "As defined by source model");
	public final static TextLiteral BP_DIMENSIONAL_MODELING_DETECTION_ENUM_AUTODETECT_FROM_RELATIONAL_SCHEMA = COLLECTION.new TextLiteral("bp_dimensional_modeling_detection_enum_autodetect_from_relational_schema", "Autodetect from relational schema");
	public final static TextLiteral BP_DIMENSIONAL_MODELING_DETECTION_ENUM_MANUALLY_SPECIFIED_FACTS_AND_DIMENSIONS = COLLECTION.new TextLiteral("bp_dimensional_modeling_detection_enum_manually_specified_facts_and_dimensions", "Manually specified Facts and Dimensions");
	
	public final static TextLiteral BP_DIMENSIONAL_MODELING_DETECTION_FACT_TABLES_NAME = COLLECTION.new TextLiteral("bp_dimensional_modeling_detection_fact_tables_name", "Dimensional modeling detection Fact tables");
	/**
	 * The help text tells users to list tables separated by semicolons, optionally
	 * schema-qualified, as in its own example dbo.Fact1; Fact2.
	 */
	public final static TextLiteral BP_DIMENSIONAL_MODELING_DETECTION_FACT_TABLES_DESC = COLLECTION.new TextLiteral("bp_dimensional_modeling_detection_fact_tables_desc", "When using this bridge to convert a data model created in a data modeling or ETL tool and forward engineer it to an OLAP/BI model, the dimensional role that has been specified for each table (fact, dimension, outrigger) is used by the bridge to infer how those tables are converted into BI facts and dimensions.\n" + 
			"\n" + 
			"You can specify the list of fact tables of your model in this option, and the bridge will consider them as a fact when generating dimensions and measures. For example: dbo.Fact1; Fact2\n" + 
			"\n" + 
			"This option is useful if the source tool does not support this notion of table dimensional role, and can be used to work around the limitations of the source tool.\n" + 
			"\n" + 
			"The behavior of this option can be combined with the 'Dimensional modeling detection Dimension tables' option, so that some tables are handled as facts and the others as dimensions.");
	public final static TextLiteral BP_DIMENSIONAL_MODELING_DETECTION_FACT_TABLES_DEFAULT = COLLECTION.new TextLiteral("bp_dimensional_modeling_detection_fact_tables_default", "");
	
	/**
	 * Although it is named for tables, its help text describes a True/False choice. The fact-table
	 * and dimension-table descriptions quote each other's label text exactly. Renaming either
	 * _NAME label therefore also requires editing the other option's _DESC string.
	 */
	public final static TextLiteral BP_DIMENSIONAL_MODELING_DETECTION_DIMENSION_TABLES_NAME = COLLECTION.new TextLiteral("bp_dimensional_modeling_detection_dimension_tables_name", "Dimensional modeling detection Dimension tables");
	public final static TextLiteral BP_DIMENSIONAL_MODELING_DETECTION_DIMENSION_TABLES_DESC = COLLECTION.new TextLiteral("bp_dimensional_modeling_detection_dimension_tables_desc", "When using this bridge to convert a data model created in a data modeling or ETL tool and forward engineer it to an OLAP/BI model, the dimensional role that has been specified for each table (fact, dimension, outrigger) is used by the bridge to infer how those tables are converted into BI facts and dimensions.\n" + 
			"\n" + 
			"You can specify in this option if the bridge should assume that all tables are dimensions.\n" + 
			"\n" + 
			"'True'\n" + 
			"The bridge assumes that all tables are dimensions.\n" + 
			"\n" + 
			"'False'\n" + 
			"The bridge uses the dimensional role specified on each table, if any.\n" + 
			"\n" + 
			"This option is useful if the source tool does not support this notion of table dimensional role, and can be used to work around the limitations of the source tool.\n" + 
			"\n" + 
			"The behavior of this option can be combined with the 'Dimensional modeling detection Fact tables' option, so that some tables are handled as facts and the others as dimensions.");
	
	public final static TextLiteral BP_VERBOSITY_NAME = COLLECTION.new TextLiteral("bp_verbosity_name", "Verbosity");
	/**
	 * This is a True/False option, and its help text lists 'False' before 'True'. It only affects
	 * how much the dimensional modeling step writes to the log.
	 */
	public final static TextLiteral BP_VERBOSITY_DESC = COLLECTION.new TextLiteral("bp_verbosity_desc", "This parameter controls the dimensional modeling forward engineering verbosity level.\n" + 
			"\n" + 
			"'False'\n" + 
			"Normal verbosity.\n" + 
			"\n" + 
			"'True'\n" + 
			"Additional information is printed in the log.");
	
	public final static TextLiteral BP_VERSION_NAME = COLLECTION.new TextLiteral("bp_version_name", "Version");
	public final static TextLiteral BP_VERSION_DESC = COLLECTION.new TextLiteral("bp_version_desc", "Select here the version of MicroStrategy you want to use.");
	/**
	 * The choice list runs from Auto detect through the newest version down to the oldest.
	 * UNKNOWN_CLIENT_VERSION below tells the user to pick one of the explicit entries when auto
	 * detection does not recognize the installed client.
	 */
	public final static TextLiteral BP_VERSION_ENUM_AUTO_DETECT = COLLECTION.new TextLiteral("bp_version_enum_auto_detect", "Auto detect");
	/**
	 * Each id suffix names the lowest version of its range, while the label shows the whole range.
	 * For example, bp_version_enum_10_5_0 is shown as "10.5 to 10.8", and bp_version_enum_9_0_0 as
	 * "9.x to 10.4".
	 */
	public final static TextLiteral BP_VERSION_ENUM_11_0_0 = COLLECTION.new TextLiteral("bp_version_enum_11_0_0", "11.x");
	public final static TextLiteral BP_VERSION_ENUM_10_5_0 = COLLECTION.new TextLiteral("bp_version_enum_10_5_0", "10.5 to 10.8");
	public final static TextLiteral BP_VERSION_ENUM_9_0_0 = COLLECTION.new TextLiteral("bp_version_enum_9_0_0", "9.x to 10.4");
	public final static TextLiteral BP_VERSION_ENUM_8_0_0 = COLLECTION.new TextLiteral("bp_version_enum_8_0_0", "8.0.0 to 8.1.2");
	public final static TextLiteral BP_VERSION_ENUM_7_5_2 = COLLECTION.new TextLiteral("bp_version_enum_7_5_2", "7.5.2");
	public final static TextLiteral BP_VERSION_ENUM_7_5_0 = COLLECTION.new TextLiteral("bp_version_enum_7_5_0", "7.5.0");
	public final static TextLiteral BP_VERSION_ENUM_7_0 = COLLECTION.new TextLiteral("bp_version_enum_7_0", "7.0");
	
	/**
	 * The MSTR_E_ prefix does not mark severity. Several of these texts report progress or
	 * success, such as the started-API and login-successful messages. Here {0} receives the error
	 * code and {1} the error message.
	 */
	public final static TextLiteral MSTR_E_CANNOT_START_MICROSTRATEGY = COLLECTION.new TextLiteral("mstr_e_cannot_start_microstrategy", "Cannot initialize MicroStrategy COM API. Error code={0}. Message: {1}");
	public final static TextLiteral MSTR_E_STARTED_MICROSTRATEGY = COLLECTION.new TextLiteral("mstr_e_started_microstrategy", "Started MicroStrategy API");
	public final static TextLiteral MSTR_E_CANNOT_RETRIEVE_PROJECTSOURCE = COLLECTION.new TextLiteral("mstr_e_cannot_retrieve_projectsource", "Could not find the Project Source '{0}'");
	public final static TextLiteral MSTR_E_FOUND_PROJECTSOURCE = COLLECTION.new TextLiteral("mstr_e_found_projectsource", "Found Project Source '{0}'");
	public final static TextLiteral MSTR_E_PROJECTSOURCE_LOGIN_FAILED = COLLECTION.new TextLiteral("mstr_e_projectsource_login_failed", "Failed to login to the Project Source '{0}'");
	public final static TextLiteral MSTR_E_PROJECTSOURCE_LOGIN_SUCCESS = COLLECTION.new TextLiteral("mstr_e_projectsource_login_success", "Login to the Project Source '{0}' successful");
	/**
	 * Argument order matters: {0} is the project and {1} the project source it was looked up in.
	 */
	public final static TextLiteral MSTR_E_CANNOT_RETRIEVE_PROJECT = COLLECTION.new TextLiteral("mstr_e_cannot_retrieve_project", "Could not find the Project '{0}' in the current Project Source '{1}'");
	/**
	 * Despite the FOUND wording, this is a rejection. The project name must be new, because the
	 * bridge creates the project itself.
	 */
	public final static TextLiteral MSTR_E_FOUND_PROJECT = COLLECTION.new TextLiteral("mstr_e_found_project", "The Project '{0}' already exists, please specify another name");
	public final static TextLiteral MSTR_E_CREATING_PROJECT = COLLECTION.new TextLiteral("mstr_e_creating_project", "Creating Project '{0}' ...");
	/**
	 * {1} follows a full stop and carries the failure detail after the project name in {0}.
	 */
	public final static TextLiteral MSTR_E_PROJECT_CREATION_FAILED = COLLECTION.new TextLiteral("mstr_e_project_creation_failed", "Failed to create Project '{0}'. {1}");
	public final static TextLiteral MSTR_E_PROJECT_CREATION_SUCCESS = COLLECTION.new TextLiteral("mstr_e_project_creation_success", "Created Project '{0}' successfully");
	public final static TextLiteral MSTR_E_PROJECT_LOGIN_FAILED = COLLECTION.new TextLiteral("mstr_e_project_login_failed", "Failed to login to the Project '{0}'");
	public final static TextLiteral MSTR_E_PROJECT_LOGIN_SUCCESS = COLLECTION.new TextLiteral("mstr_e_project_login_success", "Login to the Project '{0}' successful");
	public final static TextLiteral MSTR_E_DBINSTANCE_NOT_FOUND = COLLECTION.new TextLiteral("mstr_e_dbinstance_not_found", "Could not find Database Instance named '{0}'");
	public final static TextLiteral MSTR_E_DBINSTANCE_ERROR = COLLECTION.new TextLiteral("mstr_e_dbinstance_error", "An error occured while setting up the Database Instance");
	public final static TextLiteral MSTR_E_CATALOG_UPDATE_ERROR = COLLECTION.new TextLiteral("mstr_e_catalog_update_error", "An error occured while accessing the Warehouse Catalog");
	/**
	 * Unlike MSTR_E_CATALOG_UPDATE_ERROR, this text tells the user to initialize the catalog
	 * before running again.
	 */
	public final static TextLiteral MSTR_E_CATALOG_NOT_FOUND = COLLECTION.new TextLiteral("mstr_e_catalog_not_found", "Could not find the Warehouse Catalog object, please initialize it first.");
	public final static TextLiteral MSTR_E_EXPORTING_TABLES = COLLECTION.new TextLiteral("mstr_e_exporting_tables", "Exporting Tables...");
	public final static TextLiteral MSTR_E_EXPORTING_TABLE_FAILED = COLLECTION.new TextLiteral("mstr_e_exporting_table_failed", "Failed to export the table '{0}', please check the Database and Connection.");
	
	public final static TextLiteral MSTR_E_EXPORTING_COLUMNS = COLLECTION.new TextLiteral("mstr_e_exporting_columns", "Exporting Columns...");
	public final static TextLiteral MSTR_E_EXPORTING_ATTRIBUTES = COLLECTION.new TextLiteral("mstr_e_exporting_attributes", "Exporting Attributes and Facts...");
	/**
	 * {0} is the server name and {1} its version.
	 */
	public final static TextLiteral MSTR_E_CONNECTED_TO_SERVER_VERSION = COLLECTION.new TextLiteral("mstr_e_connected_to_server_version", "Connected to server '{0}' version '{1}'");
	public final static TextLiteral COULD_NOT_DETECT_MSTR_INSTALLATION = COLLECTION.new TextLiteral("could_not_detect_mstr_installation", "Could not detect MicroStrategy installation. Please verify the MicroStrategy client software is correctly installed.");
	public final static TextLiteral COULD_NOT_DETECT_CLIENT_VERSION = COLLECTION.new TextLiteral("could_not_detect_client_version", "Could not detect MicroStrategy client version.");
	/**
	 * Two values are reported: {0} is the client version and {1} the release.
	 */
	public final static TextLiteral DETECTED_CLIENT_VERSION = COLLECTION.new TextLiteral("detected_client_version", "Detected MicroStrategy client version '{0}' (Release '{1}')");
	/**
	 * {0} is the bridge's version and {1} the detected client version. The wording ("may not
	 * work") is a warning, not a hard stop.
	 */
	public final static TextLiteral VERSION_MISMATCH = COLLECTION.new TextLiteral("version_mismatch", "Bridge version '{0}' may not work with MicroStrategy client version '{1}'.");
	public final static TextLiteral UNKNOWN_CLIENT_VERSION = COLLECTION.new TextLiteral("unknown_client_version", "MicroStrategy version '{0}' is not recognized by this bridge. Please specify the version explicitly.");

	/**
	 * Here {0} is the database instance name. FOUND_N_TABLES below uses a different order, so the
	 * two cannot share an argument list.
	 */
	public final static TextLiteral FOUND_NO_TABLES = COLLECTION.new TextLiteral("found_no_tables", "No tables detected in the database instance '{0}', please check the Database and Connection.");
	/**
	 * {0} is the table count and {1} the instance name. For example, arguments 12 and "DW" would
	 * read "Detected 12 table(s) in the database instance 'DW'.", while passing them in
	 * FOUND_NO_TABLES order would swap the two values.
	 */
	public final static TextLiteral FOUND_N_TABLES = COLLECTION.new TextLiteral("found_n_tables", "Detected {0} table(s) in the database instance '{1}'.");
	
	/**
	 * The 250-character limit appears only inside this text; nothing in this class enforces it.
	 * {0} names the object whose description was shortened.
	 */
	public final static TextLiteral TRUNCATED_DESCRIPTION = COLLECTION.new TextLiteral("truncated_description", "The description for '{0}' is longer than 250 characters and was truncated.");
	
	/**
	 * Looks up a literal by its lower-case id string. This lets callers that hold only an id, such
	 * as one stored alongside a parameter, reach the same TextLiteral as the matching constant.
	 */
	public static final TextLiteral get(String id)
	{
		// The lookup goes to the single shared COLLECTION. The result for an id not defined in
		// this class is whatever getLiteral returns for it.
		return COLLECTION.getLiteral(id);
	}
}
