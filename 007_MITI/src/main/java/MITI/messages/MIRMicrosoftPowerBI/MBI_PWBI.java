/*
 * Holds the option descriptors and message definitions for a Microsoft Power BI import. It keeps
 * them as static final constants, so it has no instances and no mutable state, and every field is
 * built once, in source order, when the class is first loaded. Each option pairs an English label
 * with a BridgeOptionType (repository model, string, password, repository subset, boolean, file or
 * directory) and with name, description and default literals from MicrosoftPowerBIImportLiterals.
 * The boolean option instead takes the MBCM boolean enumeration with its true value as the
 * default. Each message pairs a hard-coded ID string, built as "MBI_PWBI_" plus a letter and a
 * number, with a text literal and a MessageLevel. BP_SERVER_URL_DEFAULT and BP_LOGIN_USER_DEFAULT
 * re-export the same literal objects that BP_SERVER_URL and BP_LOGIN_USER receive as defaults, so
 * both names reach one shared value.
 */
package MITI.messages.MIRMicrosoftPowerBI;

import MITI.literals.MicrosoftPowerBIImportLiterals;
import MITI.messages.MIRModelBridge.MBCM;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.MessageLiteral;
import MITI.util.text.MessageLiteral.MessageLevel;
import MITI.util.text.TextLiteralCollection;

/**
 * Bridge options and messages for MicrosoftPowerBIImport
 *
 */
public class MBI_PWBI 
{
	/**
	 * The prefix names this message block. It is written out in full here and is never joined into
	 * the message IDs below, which spell out their own "MBI_PWBI_" text. Changing this value
	 * therefore leaves every message ID unchanged, and renumbering or renaming an ID needs an edit
	 * to that literal itself. Because the field is private, other code can only read it through
	 * prefix(), not by inlining the constant.
	 */
	private static final String PREFIX = "MicrosoftPowerBIImport";
	
	/** 
	 * Provide the prefix assigned to this message block.  
	 */
	public static String prefix() { 
		// Returns the stored constant directly, with no computation or allocation, so every call
		// yields the same String reference. Callers may compare the result by identity as well as
		// with equals, and the result is never null.
		return PREFIX ; 
	}
	
	/** Default Server URL */
	public static final TextLiteralCollection.TextLiteral BP_SERVER_URL_DEFAULT = MicrosoftPowerBIImportLiterals.BP_SERVER_URL_DEFAULT;
	
	/** Azure environment */
	public static final BridgeOptionLiteral BP_AZURE_ENVIRONMENT = new BridgeOptionLiteral(
			"Azure environment",
			BridgeOptionLiteral.BridgeOptionType.REPOSITORY_MODEL, 
			MicrosoftPowerBIImportLiterals.BP_AZURE_ENVIRONMENT_NAME, 
			MicrosoftPowerBIImportLiterals.BP_AZURE_ENVIRONMENT_DESC, 
			MicrosoftPowerBIImportLiterals.BP_AZURE_ENVIRONMENT_DEFAULT
	);
	/** Server URL */
	public static final BridgeOptionLiteral BP_SERVER_URL = new BridgeOptionLiteral(
			"Server URL",
			BridgeOptionLiteral.BridgeOptionType.STRING, 
			MicrosoftPowerBIImportLiterals.BP_SERVER_URL_NAME, 
			MicrosoftPowerBIImportLiterals.BP_SERVER_URL_DESC, 
			MicrosoftPowerBIImportLiterals.BP_SERVER_URL_DEFAULT
	);
	
	/** Default Login User */
	public static final TextLiteralCollection.TextLiteral BP_LOGIN_USER_DEFAULT = MicrosoftPowerBIImportLiterals.BP_LOGIN_USER_DEFAULT;
	
	/** Login User */
	public static final BridgeOptionLiteral BP_LOGIN_USER = new BridgeOptionLiteral(
			"Login User",
			BridgeOptionLiteral.BridgeOptionType.STRING, 
			MicrosoftPowerBIImportLiterals.BP_LOGIN_USER_NAME, 
			MicrosoftPowerBIImportLiterals.BP_LOGIN_USER_DESC, 
			MicrosoftPowerBIImportLiterals.BP_LOGIN_USER_DEFAULT
	);
	/** Login Password */
	public static final BridgeOptionLiteral BP_LOGIN_PASSWORD = new BridgeOptionLiteral(
			"Login Password",
			BridgeOptionLiteral.BridgeOptionType.PASSWORD, 
			MicrosoftPowerBIImportLiterals.BP_LOGIN_PASSWORD_NAME, 
			MicrosoftPowerBIImportLiterals.BP_LOGIN_PASSWORD_DESC, 
			MicrosoftPowerBIImportLiterals.BP_LOGIN_PASSWORD_DEFAULT
	);
	
	/** Client Id */
	public static final BridgeOptionLiteral BP_CLIENTID = new BridgeOptionLiteral(
			"Client ID",
			BridgeOptionLiteral.BridgeOptionType.STRING, 
			MicrosoftPowerBIImportLiterals.BP_CLIENTID_NAME, 
			MicrosoftPowerBIImportLiterals.BP_CLIENTID_DESC, 
			MicrosoftPowerBIImportLiterals.BP_CLIENTID_DEFAULT
	);
	
	/** Tenant Id */
	public static final BridgeOptionLiteral BP_TENANTID = new BridgeOptionLiteral(
			"Tenant ID",
			BridgeOptionLiteral.BridgeOptionType.STRING, 
			MicrosoftPowerBIImportLiterals.BP_TENANTID_NAME, 
			MicrosoftPowerBIImportLiterals.BP_TENANTID_DESC, 
			MicrosoftPowerBIImportLiterals.BP_TENANTID_DEFAULT
	);
	
	/** Workspaces */
	public static final BridgeOptionLiteral BP_WORKSPACES = new BridgeOptionLiteral(
			"Workspaces",
			BridgeOptionLiteral.BridgeOptionType.REPOSITORY_SUBSET, 
			MicrosoftPowerBIImportLiterals.BP_WORKSPACES_NAME, 
			MicrosoftPowerBIImportLiterals.BP_WORKSPACES_DESC, 
			MicrosoftPowerBIImportLiterals.BP_WORKSPACES_DEFAULT
	);

	/** Personal Workspaces */
	public static final BridgeOptionLiteral BP_PERSONAL_WORKSPACES = new BridgeOptionLiteral(
			"Personal Workspaces",
			BridgeOptionLiteral.BridgeOptionType.BOOLEAN,
			MicrosoftPowerBIImportLiterals.BP_PERSONAL_WORKSPACES_NAME,
			MicrosoftPowerBIImportLiterals.BP_PERSONAL_WORKSPACES_DESC,
			MBCM.BOOLEAN_ENUM,
			MBCM.BOOLEAN_ENUM_VALUE_TRUE
	);
	
	/** Miscellaneous */
	public static final BridgeOptionLiteral BP_MISCELLANEOUS = new BridgeOptionLiteral(
			"Miscellaneous",
			BridgeOptionLiteral.BridgeOptionType.STRING, 
			MicrosoftPowerBIImportLiterals.BP_MISCELLANEOUS_NAME, 
			MicrosoftPowerBIImportLiterals.BP_MISCELLANEOUS_DESC, 
			MicrosoftPowerBIImportLiterals.BP_MISCELLANEOUS_DEFAULT
	);

	/** File */
	public static final BridgeOptionLiteral BP_FILE = new BridgeOptionLiteral(
			"File",
			BridgeOptionLiteral.BridgeOptionType.FILE,
			MicrosoftPowerBIImportLiterals.BP_FILE_NAME,
			MicrosoftPowerBIImportLiterals.BP_FILE_DESC,
			MicrosoftPowerBIImportLiterals.BP_FILE_DEFAULT
	);
	/** Dataflow File */
	public static final BridgeOptionLiteral BP_DATAFLOW_FILE = new BridgeOptionLiteral(
			"Dataflow File",
			BridgeOptionLiteral.BridgeOptionType.FILE,
			MicrosoftPowerBIImportLiterals.BP_DATAFLOW_FILE_NAME,
			MicrosoftPowerBIImportLiterals.BP_DATAFLOW_FILE_DESC,
			MicrosoftPowerBIImportLiterals.BP_DATAFLOW_FILE_DEFAULT
	);

	/** Offline Metadata Path */
	public static final BridgeOptionLiteral BP_OFFLINE_METADATA = new BridgeOptionLiteral(
			"Offline metadata directory",
			BridgeOptionLiteral.BridgeOptionType.DIRECTORY,
			MicrosoftPowerBIImportLiterals.BP_OFFLINE_METADATA_PATH_NAME,
			MicrosoftPowerBIImportLiterals.BP_OFFLINE_METADATA_PATH_DESC,
			MicrosoftPowerBIImportLiterals.BP_OFFLINE_METADATA_PATH_DEFAULT
	);

	/** E0001: Error connecting to URL */
	public static final MessageLiteral ERROR_CONNECTING_TO_URL = new MessageLiteral("MBI_PWBI_E0001", MicrosoftPowerBIImportLiterals.ERROR_CONNECTING_TO_URL, MessageLevel.ERROR);
	
	/** E0002: Error parsing response from URL */
	public static final MessageLiteral ERROR_PARSING_RESPONSE_FROM_URL = new MessageLiteral("MBI_PWBI_E0002", MicrosoftPowerBIImportLiterals.ERROR_PARSING_RESPONSE_FROM_URL, MessageLevel.ERROR);
	
	/** E0003: Error received from URL */
	public static final MessageLiteral ERROR_RECEIVED_FROM_URL = new MessageLiteral("MBI_PWBI_E0003", MicrosoftPowerBIImportLiterals.ERROR_RECEIVED_FROM_URL, MessageLevel.ERROR);
	
	/** E0004: Exception */
	public static final MessageLiteral EXCEPTION = new MessageLiteral("MBI_PWBI_E0004", MicrosoftPowerBIImportLiterals.EXCEPTION, MessageLevel.ERROR);
	
	/** S0005: Connected server version */
	public static final MessageLiteral CONNECTED_SERVER_VERSION = new MessageLiteral("MBI_PWBI_S0005", MicrosoftPowerBIImportLiterals.CONNECTED_SERVER_VERSION, MessageLevel.STATUS);
	
	/** I0006: Azure authentication log message */
	public static final MessageLiteral AZURE_AUTHENTICATION_LOG_MESSAGE = new MessageLiteral("MBI_PWBI_I0006", MicrosoftPowerBIImportLiterals.AZURE_AUTHENTICATION_LOG_MESSAGE, MessageLevel.INFO);
	
	/** S0007: Azure authentication */
	public static final MessageLiteral AZURE_AUTHENTICATION = new MessageLiteral("MBI_PWBI_S0007", MicrosoftPowerBIImportLiterals.AZURE_AUTHENTICATION, MessageLevel.STATUS);
	
	/** S0008: Connecting to the Power BI service */
	public static final MessageLiteral CONNECTING_TO_POWERBI_SERVICE = new MessageLiteral("MBI_PWBI_S0008", MicrosoftPowerBIImportLiterals.CONNECTING_TO_POWERBI_SERVICE, MessageLevel.STATUS);
	
	/** S0009: Importing reports */
	public static final MessageLiteral IMPORTING_REPORTS = new MessageLiteral("MBI_PWBI_S0009", MicrosoftPowerBIImportLiterals.IMPORTING_REPORTS, MessageLevel.STATUS);
	
	/** S0010: Importing datasets */
	public static final MessageLiteral IMPORTING_DATASETS = new MessageLiteral("MBI_PWBI_S0010", MicrosoftPowerBIImportLiterals.IMPORTING_DATASETS, MessageLevel.STATUS);

	/** I0011: Importing report */
	public static final MessageLiteral IMPORTING_REPORT = new MessageLiteral("MBI_PWBI_I0011", MicrosoftPowerBIImportLiterals.IMPORTING_REPORT, MessageLevel.INFO);
	
	/** I0012: Importing dataset */
	public static final MessageLiteral IMPORTING_DATASET = new MessageLiteral("MBI_PWBI_I0012", MicrosoftPowerBIImportLiterals.IMPORTING_DATASET, MessageLevel.INFO);
	
	/** S0013: Importing dashboards */
	public static final MessageLiteral IMPORTING_DASHBOARDS = new MessageLiteral("MBI_PWBI_S0013", MicrosoftPowerBIImportLiterals.IMPORTING_DASHBOARDS, MessageLevel.STATUS);
	
	/** S0014: Importing gateways and datasources */
	public static final MessageLiteral IMPORTING_GATEWAYS_DATASOURCES = new MessageLiteral("MBI_PWBI_S0014", MicrosoftPowerBIImportLiterals.IMPORTING_GATEWAYS_DATASOURCES, MessageLevel.STATUS);
	
	/** S0015: Importing the default group */
	public static final MessageLiteral IMPORTING_DEFAULT_GROUP = new MessageLiteral("MBI_PWBI_S0015", MicrosoftPowerBIImportLiterals.IMPORTING_DEFAULT_GROUP, MessageLevel.STATUS);
	
	/** S0016: Importing group */
	public static final MessageLiteral IMPORTING_GROUP = new MessageLiteral("MBI_PWBI_S0016", MicrosoftPowerBIImportLiterals.IMPORTING_GROUP, MessageLevel.STATUS);
	
	/** W0017: Unknown datasource type */
	public static final MessageLiteral UNKNOWN_DATASOURCE_TYPE = new MessageLiteral("MBI_PWBI_W0017", MicrosoftPowerBIImportLiterals.UNKNOWN_DATASOURCE_TYPE, MessageLevel.WARNING);
	
	/** D0018: Unknown datasource details */
	public static final MessageLiteral UNKNOWN_DATASOURCE_DETAILS = new MessageLiteral("MBI_PWBI_D0018", MicrosoftPowerBIImportLiterals.UNKNOWN_DATASOURCE_DETAILS, MessageLevel.DEBUG);
	
	/** W0019: Unknown table */
	public static final MessageLiteral UNKNOWN_TABLE = new MessageLiteral("MBI_PWBI_W0019", MicrosoftPowerBIImportLiterals.UNKNOWN_TABLE, MessageLevel.WARNING);
	
	/** W0020: Unknown hierarchy */
	public static final MessageLiteral UNKNOWN_HIERARCHY = new MessageLiteral("MBI_PWBI_W0020", MicrosoftPowerBIImportLiterals.UNKNOWN_HIERARCHY, MessageLevel.WARNING);
	
	/** W0021: Unknown level */
	public static final MessageLiteral UNKNOWN_LEVEL = new MessageLiteral("MBI_PWBI_W0021", MicrosoftPowerBIImportLiterals.UNKNOWN_LEVEL, MessageLevel.WARNING);
	
	/** W0022: Unknown column */
	public static final MessageLiteral UNKNOWN_COLUMN = new MessageLiteral("MBI_PWBI_W0022", MicrosoftPowerBIImportLiterals.UNKNOWN_COLUMN, MessageLevel.WARNING);
	
	/** S0023: Importing report page */
	public static final MessageLiteral IMPORTING_PAGE = new MessageLiteral("MBI_PWBI_S0023", MicrosoftPowerBIImportLiterals.IMPORTING_PAGE, MessageLevel.STATUS);

	/** Detected report file version */
	public static final MessageLiteral DETECTED_FILE_VERSION = new MessageLiteral("MBI_PWBI_I0024", MicrosoftPowerBIImportLiterals.DETECTED_FILE_VERSION, MessageLevel.INFO);

	/** Detected report tool version */
	public static final MessageLiteral DETECTED_TOOL_VERSION = new MessageLiteral("MBI_PWBI_I0025", MicrosoftPowerBIImportLiterals.DETECTED_TOOL_VERSION, MessageLevel.INFO);

	/** Importing paginated reports */
	public static final MessageLiteral IMPORTING_PAGINATED_REPORTS = new MessageLiteral("MBI_PWBI_S0026", MicrosoftPowerBIImportLiterals.IMPORTING_PAGINATED_REPORTS, MessageLevel.STATUS);

	/** Importing paginated report */
	public static final MessageLiteral IMPORTING_PAGINATED_REPORT = new MessageLiteral("MBI_PWBI_S0027", MicrosoftPowerBIImportLiterals.IMPORTING_PAGINATED_REPORT, MessageLevel.INFO);

	/** Error importing paginated report */
	public static final MessageLiteral ERROR_IMPORTING_PAGINATED_REPORT = new MessageLiteral("MBI_PWBI_E0028", MicrosoftPowerBIImportLiterals.ERROR_IMPORTING_PAGINATED_REPORT, MessageLevel.ERROR);

	/** Skipping the download of a large dataset model */
	public static final MessageLiteral WARN_SKIP_LARGE_MODEL_DOWNLOAD = new MessageLiteral("MBI_PWBI_W0029", MicrosoftPowerBIImportLiterals.WARN_SKIP_LARGE_MODEL_DOWNLOAD, MessageLevel.WARNING);

	/** Error importing dataset */
	public static final MessageLiteral ERROR_IMPORTING_DATASET = new MessageLiteral("MBI_PWBI_E0030", MicrosoftPowerBIImportLiterals.ERROR_IMPORTING_DATASET, MessageLevel.ERROR);

	/** Importing dashboard */
	public static final MessageLiteral IMPORTING_DASHBOARD = new MessageLiteral("MBI_PWBI_I0031", MicrosoftPowerBIImportLiterals.IMPORTING_DASHBOARD, MessageLevel.INFO);

	/** Importing report calculations */
	public static final MessageLiteral IMPORTING_REPORT_CALCULATIONS = new MessageLiteral("MBI_PWBI_S0032", MicrosoftPowerBIImportLiterals.IMPORTING_REPORT_CALCULATIONS, MessageLevel.STATUS);

	/** Importing report measure */
	public static final MessageLiteral IMPORTING_REPORT_MEASURE = new MessageLiteral("MBI_PWBI_I0033", MicrosoftPowerBIImportLiterals.IMPORTING_REPORT_MEASURE, MessageLevel.INFO);

	/** Admin scan status */
	public static final MessageLiteral ADMIN_SCAN_STATUS = new MessageLiteral("MBI_PWBI_I0033", MicrosoftPowerBIImportLiterals.ADMIN_SCAN_STATUS, MessageLevel.INFO);

	/** Admin scan failed */
	public static final MessageLiteral ADMIN_SCAN_FAILED = new MessageLiteral("MBI_PWBI_W0034", MicrosoftPowerBIImportLiterals.ADMIN_SCAN_FAILED, MessageLevel.WARNING);

	/** Group not found */
	public static final MessageLiteral GROUP_NOT_FOUND = new MessageLiteral("MBI_PWBI_E0035", MicrosoftPowerBIImportLiterals.GROUP_NOT_FOUND, MessageLevel.ERROR);

	/** S0036: Importing dataflows */
	public static final MessageLiteral IMPORTING_DATAFLOWS = new MessageLiteral("MBI_PWBI_S0036",MicrosoftPowerBIImportLiterals.IMPORTING_DATAFLOWS, MessageLevel.STATUS);

	/** I0037: Importing dataflow */
	public static final MessageLiteral IMPORTING_DATAFLOW = new MessageLiteral("MBI_PWBI_I0037", MicrosoftPowerBIImportLiterals.IMPORTING_DATAFLOW, MessageLevel.INFO);

	/** W0038: Detected dataflow linked entity */
	public static final MessageLiteral DETECTED_DATAFLOW_LINKED_ENTITY = new MessageLiteral("MBI_PWBI_W0038", MicrosoftPowerBIImportLiterals.DETECTED_DATAFLOW_LINKED_ENTITY, MessageLevel.WARNING);

	/** W0039: Error retrieving a dataset schema */
	public static final MessageLiteral DETECTED_DATASET_SCHEMA_RETRIEVAL_ERROR = new MessageLiteral("MBI_PWBI_W0039", MicrosoftPowerBIImportLiterals.DETECTED_DATASET_SCHEMA_RETRIEVAL_ERROR, MessageLevel.WARNING);
}
