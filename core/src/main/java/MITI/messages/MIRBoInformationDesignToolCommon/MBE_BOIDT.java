/*
 * Declares the options and messages of the Information Design Tool export. The repository logon
 * options are not new objects but the MBI_BOWEB constants themselves. The other options, and every
 * message, create their texts through text from BoInformationDesignToolLiterals, giving a key and
 * the default English text inline. Messages go through message, which prefixes both the code and
 * the text key, so each message's code, key, text and level sit on one line.
 */
package MITI.messages.MIRBoInformationDesignToolCommon;

import static MITI.literals.BoInformationDesignToolLiterals.text;

import MITI.messages.MIRBoDesigner.MBI_BODSR;
import MITI.messages.MIRBoWebIntelligenceCommon.MBI_BOWEB;
import MITI.util.text.BridgeEnumerationLiteral;
import MITI.util.text.BridgeOptionEnumerationLiteral;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.BridgeOptionLiteral.BridgeOptionType;
import MITI.util.text.MessageLiteral;
import MITI.util.text.MessageLiteral.MessageLevel;

/** Options and messages of the BusinessObjects Information Design Tool export bridge. */
public class MBE_BOIDT
{
	// repository logon: the same options as the other BusinessObjects bridges
	public static final BridgeOptionLiteral BP_REPOSITORY_NAME = MBI_BOWEB.BP_REPOSITORY_NAME;
	/**
	 * Reading MBI_BOWEB's field makes that class initialize first; since these are the same
	 * objects, edits to those options in MBI_BOWEB apply here too.
	 */
	public static final BridgeOptionLiteral BP_REPOSITORY_AUTHENTICATION_MODE = MBI_BOWEB.BP_REPOSITORY_AUTHENTICATION_MODE;
	public static final BridgeEnumerationLiteral BP_REPOSITORY_AUTHENTICATION_MODE_ENUM_ENTERPRISE = MBI_BOWEB.BP_REPOSITORY_AUTHENTICATION_MODE_ENUM_ENTERPRISE;
	public static final BridgeEnumerationLiteral BP_REPOSITORY_AUTHENTICATION_MODE_ENUM_LDAP = MBI_BOWEB.BP_REPOSITORY_AUTHENTICATION_MODE_ENUM_LDAP;
	public static final BridgeEnumerationLiteral BP_REPOSITORY_AUTHENTICATION_MODE_ENUM_WINDOWS_AD = MBI_BOWEB.BP_REPOSITORY_AUTHENTICATION_MODE_ENUM_WINDOWS_AD;
	public static final BridgeOptionLiteral BP_REPOSITORY_USER_NAME = MBI_BOWEB.BP_REPOSITORY_USER_NAME;
	public static final BridgeOptionLiteral BP_REPOSITORY_USER_PASSWORD = MBI_BOWEB.BP_REPOSITORY_USER_PASSWORD;
	/**
	 * Option keys here carry no class prefix, unlike the message keys that message builds.
	 */
	public static final BridgeOptionLiteral BP_DIRECTORY = new BridgeOptionLiteral("Directory", BridgeOptionType.DIRECTORY, text("bp_directory_name", "Directory"),
		text("bp_directory_desc", "The directory the data foundation and business layer are written to."));
	/**
	 * A FILE option naming the .cnx connection the data foundation uses.
	 */
	public static final BridgeOptionLiteral BP_CONNECTION_FILE = new BridgeOptionLiteral("Connection file", BridgeOptionType.FILE, text("bp_connection_file_name", "Connection file"),
		text("bp_connection_file_desc", "The connection (.cnx) the data foundation uses."));
	public static final BridgeOptionLiteral BP_DATABASE_CATALOG_QUALIFIER = new BridgeOptionLiteral("Database catalog qualifier", BridgeOptionType.STRING, text("bp_database_catalog_qualifier_name", "Database catalog qualifier"),
		text("bp_database_catalog_qualifier_desc", "The catalog that qualifies the exported tables."));
	/**
	 * The default is itself a text literal, with key bp_data_model_outer_joins_default, whereas
	 * MBI_BODSR passes the shared BoDesignerLiterals.BP_TRUE.
	 */
	public static final BridgeOptionLiteral BP_DATA_MODEL_OUTER_JOINS = new BridgeOptionLiteral("Outer joins", BridgeOptionType.BOOLEAN, text("bp_data_model_outer_joins_name", "Outer joins"),
		text("bp_data_model_outer_joins_desc", "Export the outer joins of the data model as outer joins."), text("bp_data_model_outer_joins_default", "True"));
	/**
	 * The stored value string and the default display text are the same phrase, but they are
	 * separate arguments, so changing one leaves the other as it is.
	 */
	public static final BridgeEnumerationLiteral BP_DIMENSIONAL_MODELING_DETECTION_ENUM_AUTODETECT_FROM_RELATIONAL_SCHEMA = new BridgeEnumerationLiteral("Autodetect from relational schema", text("bp_dimensional_modeling_detection_enum_autodetect", "Autodetect from relational schema"));
	public static final BridgeEnumerationLiteral BP_DIMENSIONAL_MODELING_DETECTION_ENUM_MANUALLY_SPECIFIED_FACTS_AND_DIMENSIONS = new BridgeEnumerationLiteral("Manually specified facts and dimensions", text("bp_dimensional_modeling_detection_enum_manual", "Manually specified facts and dimensions"));
	/**
	 * The choices are passed as an explicit array, and the last argument makes autodetection the
	 * default; both enumeration values must be declared above, because a forward reference by
	 * simple name in a static initializer does not compile.
	 */
	public static final BridgeOptionLiteral BP_DIMENSIONAL_MODELING_DETECTION = new BridgeOptionLiteral("Dimensional modeling detection", BridgeOptionType.ENUMERATED,
		text("bp_dimensional_modeling_detection_name", "Dimensional modeling detection"), text("bp_dimensional_modeling_detection_desc", "How the fact and dimension tables are found."),
		new BridgeOptionEnumerationLiteral(new BridgeEnumerationLiteral[] { BP_DIMENSIONAL_MODELING_DETECTION_ENUM_AUTODETECT_FROM_RELATIONAL_SCHEMA, BP_DIMENSIONAL_MODELING_DETECTION_ENUM_MANUALLY_SPECIFIED_FACTS_AND_DIMENSIONS }),
		BP_DIMENSIONAL_MODELING_DETECTION_ENUM_AUTODETECT_FROM_RELATIONAL_SCHEMA);
	/**
	 * This option and the dimension table option are plain STRING options; only their descriptions
	 * tie them to the manual choice of the option above.
	 */
	public static final BridgeOptionLiteral BP_DIMENSIONAL_MODELING_DETECTION_FACT_TABLES = new BridgeOptionLiteral("Fact tables", BridgeOptionType.STRING, text("bp_dimensional_modeling_detection_fact_tables_name", "Fact tables"),
		text("bp_dimensional_modeling_detection_fact_tables_desc", "The fact tables, when they are specified manually."));
	public static final BridgeOptionLiteral BP_DIMENSIONAL_MODELING_DETECTION_DIMENSION_TABLES = new BridgeOptionLiteral("Dimension tables", BridgeOptionType.STRING, text("bp_dimensional_modeling_detection_dimension_tables_name", "Dimension tables"),
		text("bp_dimensional_modeling_detection_dimension_tables_desc", "The dimension tables, when they are specified manually."));

	/**
	 * Builds the full code and the text key from one short code and key. For example,
	 * message("E0001", "err_wrong_auth_method", ...) gives the code MBE_BOIDT_E0001 and the text
	 * key mbe_boidt_err_wrong_auth_method. The parameter text and the statically imported method
	 * text live in separate namespaces, so the call passes the parameter as the default text.
	 */
	private static MessageLiteral message(String code, String key, String text, MessageLevel level)
	{
		// The mbe_boidt_ prefix keeps these keys apart from MBI_BOIDT's, which use the same short
		// keys with mbi_boidt_ in the same literal collection.
		return new MessageLiteral("MBE_BOIDT_" + code, text("mbe_boidt_" + key, text), level);
	}

	public static final MessageLiteral ERR_WRONG_AUTH_METHOD = message("E0001", "err_wrong_auth_method", "Unknown authentication mode '{0}'", MessageLevel.ERROR);
	public static final MessageLiteral ERR_LOGIN_ERROR = message("E0002", "err_login_error", "Error while logging on to the CMS: {0}", MessageLevel.ERROR);
	public static final MessageLiteral ERR_LOGIN_FAILED = message("E0003", "err_login_failed", "User '{0}' could not log on to the CMS '{1}'", MessageLevel.ERROR);
	public static final MessageLiteral ERR_EXPIRED_PASSWORD = message("E0004", "err_expired_password", "The password has expired", MessageLevel.ERROR);
	/**
	 * {0} is the user, {1} the CMS and {2} its version, in that order.
	 */
	public static final MessageLiteral STS_LOGIN_SUCCESS = message("I0005", "sts_login_success", "User '{0}' logged on to the CMS '{1}' (version {2})", MessageLevel.STATUS);
	public static final MessageLiteral ERR_QUERY_FAILED = message("E0006", "err_query_failed", "The query '{0}' failed: {1}", MessageLevel.ERROR);
	/**
	 * This text and the next are the same as MBI_BOIDT's W0027 and W0028, but they get their own
	 * codes and keys here.
	 */
	public static final MessageLiteral WRN_64BIT_JVM_DETECTED = message("W0007", "wrn_64bit_jvm_detected", "A 64-bit Java runtime was detected: the Semantic Layer SDK needs the runtime of the client installation", MessageLevel.WARNING);
	public static final MessageLiteral WRN_WRONG_CONNECTIONSERVER_CONFIGURATION = message("W0008", "wrn_wrong_connectionserver_configuration", "The system property 'businessobjects.connectivity.directory' is not set", MessageLevel.WARNING);
	/**
	 * {0} is the table and {1} the reason; the column warning below instead takes the column and
	 * then its table.
	 */
	public static final MessageLiteral WRN_CANNOT_EXPORT_TABLE = message("W0009", "wrn_cannot_export_table", "Cannot export the table '{0}': {1}", MessageLevel.WARNING);
	public static final MessageLiteral WRN_CANNOT_EXPORT_COLUMN = message("W0010", "wrn_cannot_export_column", "Cannot export the column '{0}' of the table '{1}'", MessageLevel.WARNING);
	public static final MessageLiteral WRN_CANNOT_EXPORT_JOIN = message("W0011", "wrn_cannot_export_join", "Cannot export the join '{0}': {1}", MessageLevel.WARNING);
	public static final MessageLiteral STS_CREATING_DATAFOUNDATION = message("I0012", "sts_creating_datafoundation", "Creating the data foundation", MessageLevel.STATUS);
	public static final MessageLiteral STS_EXPORTING_TABLES = message("I0013", "sts_exporting_tables", "Exporting tables", MessageLevel.STATUS);
	public static final MessageLiteral STS_EXPORTING_JOINS = message("I0014", "sts_exporting_joins", "Exporting joins", MessageLevel.STATUS);
	public static final MessageLiteral STS_SAVING_DATA_FOUNDATION = message("I0015", "sts_saving_data_foundation", "Saving the data foundation to '{0}'", MessageLevel.STATUS);
	public static final MessageLiteral ERR_CANNOT_SAVE_RESOURCE = message("E0016", "err_cannot_save_resource", "Cannot save '{0}': {1}", MessageLevel.ERROR);
	public static final MessageLiteral STS_CREATING_BUSINESSLAYER = message("I0017", "sts_creating_businesslayer", "Creating the business layer", MessageLevel.STATUS);
	public static final MessageLiteral STS_SAVING_BUSINESS_LAYER = message("I0018", "sts_saving_business_layer", "Saving the business layer to '{0}'", MessageLevel.STATUS);
	public static final MessageLiteral STS_OPENING_CONNECTION = message("I0019", "sts_opening_connection", "Opening the connection", MessageLevel.STATUS);
	public static final MessageLiteral ERR_COULD_NOT_OPEN_CONNECTION = message("E0020", "err_could_not_open_connection", "Could not open the connection: {0}", MessageLevel.ERROR);
	public static final MessageLiteral ERR_NO_OUTPUT_DIRECTORY = message("E0021", "err_no_output_directory", "The output directory '{0}' does not exist", MessageLevel.ERROR);
	public static final MessageLiteral STS_DETECTED_CONNECTION_DBMS = message("I0022", "sts_detected_connection_dbms", "The connection uses the DBMS '{0}' through '{1}'", MessageLevel.STATUS);
	public static final MessageLiteral WRN_UNKNOWN_CONNECTION_DBMS = message("W0023", "wrn_unknown_connection_dbms", "Unknown connection DBMS '{0}'", MessageLevel.WARNING);
	/**
	 * Unlike its neighbours, this name has no level prefix, yet it is an ERROR message with code
	 * E0024.
	 */
	public static final MessageLiteral COULD_NOT_RETRIEVE_ROOT_UNIVERSE_FOLDER = message("E0024", "could_not_retrieve_root_universe_folder", "Could not retrieve the root universe folder", MessageLevel.ERROR);
}
