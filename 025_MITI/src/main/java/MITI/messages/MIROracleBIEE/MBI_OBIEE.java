/*
 * Declares constants for an Oracle BIEE import bridge: option literals that describe its settings,
 * and message literals that pair an identifier, a text literal from OracleBIEEImportLiterals and a
 * severity level. Each field is static final and is built once when the class loads, in
 * declaration order. Because of that order, later fields can read earlier ones: the version
 * enumeration values feed the enumeration set, and both feed the version option. The class holds
 * no mutable state, so callers read the fields directly. The prefix() method hands back one fixed
 * string.
 */
package MITI.messages.MIROracleBIEE;

import MITI.literals.OracleBIEEImportLiterals;
import MITI.util.text.BridgeEnumerationLiteral;
import MITI.util.text.BridgeOptionEnumerationLiteral;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.MessageLiteral;
import MITI.util.text.TextLiteralCollection;

/**
 * Oracle BIEE Import Bridge messages
 */
public class MBI_OBIEE
{
	/**
	 * Within this class only prefix() reads this value, and it is returned unchanged.
	 */
	private static final String PREFIX = "OracleBIEEImport";

	/**
	 * @return prefix
	 */
	public static String prefix()
	{
		return PREFIX;
	}

	/**
	 * The three enumeration values each pair a display string with a text literal. They must stay
	 * above the enumeration set and the option that use them: Java initializes static fields in
	 * textual order and rejects reading one by simple name before its declaration, so moving them
	 * lower would fail to compile.
	 */
	public static final BridgeEnumerationLiteral BP_VERSION_AUTO_DETECT = new BridgeEnumerationLiteral("Auto Detect", OracleBIEEImportLiterals.BP_VERSION_ENUM_AUTO_DETECT);
	public static final BridgeEnumerationLiteral BP_VERSION_ENUM_OBIEE_11 = new BridgeEnumerationLiteral("OBIEE 11.x", OracleBIEEImportLiterals.BP_VERSION_ENUM_OBIEE_11);
	public static final BridgeEnumerationLiteral BP_VERSION_ENUM_OBIEE_10 = new BridgeEnumerationLiteral("OBIEE 10.x", OracleBIEEImportLiterals.BP_VERSION_ENUM_OBIEE_10);
	/**
	 * The array fixes the order of the three values: auto detect, then 11.x, then 10.x. The value
	 * that the version option passes in its last argument is the first entry here.
	 */
	public static final BridgeOptionEnumerationLiteral BP_VERSION_ENUM = new BridgeOptionEnumerationLiteral(new BridgeEnumerationLiteral[]{BP_VERSION_AUTO_DETECT, BP_VERSION_ENUM_OBIEE_11, BP_VERSION_ENUM_OBIEE_10});
	/**
	 * This option is ENUMERATED, so it takes the enumeration set built just above. In the last
	 * slot, where the string options below pass their *_DEFAULT literal, it passes
	 * BP_VERSION_AUTO_DETECT, which is one of the values in that set.
	 */
	public static final BridgeOptionLiteral BP_VERSION = new BridgeOptionLiteral("Version", BridgeOptionLiteral.BridgeOptionType.ENUMERATED, OracleBIEEImportLiterals.BP_VERSION_NAME, OracleBIEEImportLiterals.BP_VERSION_DESC, BP_VERSION_ENUM, BP_VERSION_AUTO_DETECT);

	/**
	 * Re-exposes the default text literal through this class. It is declared before BP_SERVER_URL
	 * because that option reads it during its own initialization.
	 */
	public static final TextLiteralCollection.TextLiteral BP_SERVER_URL_DEFAULT = OracleBIEEImportLiterals.BP_SERVER_URL_DEFAULT;
	public static final BridgeOptionLiteral BP_SERVER_URL = new BridgeOptionLiteral("Server URL", BridgeOptionLiteral.BridgeOptionType.STRING, OracleBIEEImportLiterals.BP_SERVER_URL_NAME, OracleBIEEImportLiterals.BP_SERVER_URL_DESC, BP_SERVER_URL_DEFAULT);

	/**
	 * Uses the same alias-then-option pattern as the server URL, and the alias must come first for
	 * the same reason.
	 */
	public static final TextLiteralCollection.TextLiteral BP_LOGIN_USER_DEFAULT = OracleBIEEImportLiterals.BP_LOGIN_USER_DEFAULT;
	public static final BridgeOptionLiteral BP_LOGIN_USER = new BridgeOptionLiteral("Login User", BridgeOptionLiteral.BridgeOptionType.STRING, OracleBIEEImportLiterals.BP_LOGIN_USER_NAME, OracleBIEEImportLiterals.BP_LOGIN_USER_DESC, BP_LOGIN_USER_DEFAULT);

	/**
	 * Uses the PASSWORD option type. Its default literal is passed straight from
	 * OracleBIEEImportLiterals, so this class has no separate *_DEFAULT field for it, unlike the
	 * other string-like options.
	 */
	public static final BridgeOptionLiteral BP_LOGIN_PASSWORD = new BridgeOptionLiteral("Login Password", BridgeOptionLiteral.BridgeOptionType.PASSWORD, OracleBIEEImportLiterals.BP_LOGIN_PASSWORD_NAME, OracleBIEEImportLiterals.BP_LOGIN_PASSWORD_DESC, OracleBIEEImportLiterals.BP_LOGIN_PASSWORD_DEFAULT);

	/**
	 * The REPOSITORY_SUBSET option type is set only here. Its default alias again precedes the
	 * option that reads it.
	 */
	public static final TextLiteralCollection.TextLiteral BP_REPOSITORY_SUBSET_DEFAULT = OracleBIEEImportLiterals.BP_REPOSITORY_SUBSET_DEFAULT;
	public static final BridgeOptionLiteral BP_REPOSITORY_SUBSET = new BridgeOptionLiteral("Repository subset", BridgeOptionLiteral.BridgeOptionType.REPOSITORY_SUBSET, OracleBIEEImportLiterals.BP_REPOSITORY_SUBSET_NAME, OracleBIEEImportLiterals.BP_REPOSITORY_SUBSET_DESC, BP_REPOSITORY_SUBSET_DEFAULT);

	public static final MessageLiteral ERR_GENERIC_ERROR = new MessageLiteral("MBI_OBIEE_E0001", OracleBIEEImportLiterals.ERR_GENERIC_ERROR, MessageLiteral.MessageLevel.ERROR);
	public static final MessageLiteral ERR_LOGIN_FAILED = new MessageLiteral("MBI_OBIEE_E0002", OracleBIEEImportLiterals.ERR_LOGIN_FAILED, MessageLiteral.MessageLevel.ERROR);
	
	/**
	 * Here the letter changes with the level while the numbering continues: 0003 is INFO with I,
	 * and 0004 is STATUS with S.
	 */
	public static final MessageLiteral STS_LOGIN_SUCCESS = new MessageLiteral("MBI_OBIEE_I0003", OracleBIEEImportLiterals.STS_LOGIN_SUCCESS, MessageLiteral.MessageLevel.INFO); 
	public static final MessageLiteral STS_LOGIN_IN_PROGRESS = new MessageLiteral("MBI_OBIEE_S0004", OracleBIEEImportLiterals.STS_LOGIN_IN_PROGRESS, MessageLiteral.MessageLevel.STATUS); 

	/**
	 * Status messages for the folder and report stages share the S letter. They sit next to the
	 * two error messages for report retrieval and import, numbered 0008 and 0009.
	 */
	public static final MessageLiteral STS_IMPORTING_FOLDER_STRUCTURE = new MessageLiteral("MBI_OBIEE_S0005", OracleBIEEImportLiterals.STS_IMPORTING_FOLDER_STRUCTURE, MessageLiteral.MessageLevel.STATUS); 
	public static final MessageLiteral STS_IMPORTING_REPORTS = new MessageLiteral("MBI_OBIEE_S0006", OracleBIEEImportLiterals.STS_IMPORTING_REPORTS, MessageLiteral.MessageLevel.STATUS);
	public static final MessageLiteral STS_IMPORTING_REPORT = new MessageLiteral("MBI_OBIEE_S0007", OracleBIEEImportLiterals.STS_IMPORTING_REPORT, MessageLiteral.MessageLevel.STATUS); 
	public static final MessageLiteral ERR_ERROR_RETRIEVING_REPORT = new MessageLiteral("MBI_OBIEE_E0008", OracleBIEEImportLiterals.ERR_ERROR_RETRIEVING_REPORT, MessageLiteral.MessageLevel.ERROR);
	public static final MessageLiteral ERR_ERROR_IMPORTING_REPORT = new MessageLiteral("MBI_OBIEE_E0009", OracleBIEEImportLiterals.ERR_ERROR_IMPORTING_REPORT, MessageLiteral.MessageLevel.ERROR);
	/**
	 * Carries STATUS level, which the S in its identifier reflects, even though its field name
	 * begins with INFO_.
	 */
	public static final MessageLiteral INFO_IMPORTED_REPORTS = new MessageLiteral("MBI_OBIEE_S0010", OracleBIEEImportLiterals.INFO_IMPORTED_REPORTS, MessageLiteral.MessageLevel.STATUS); 

	/**
	 * Carries INFO level, with the letter I, even though its field name begins with ERR_.
	 */
	public static final MessageLiteral ERR_FAILED_SERVICE_INITIALIZATION = new MessageLiteral("MBI_OBIEE_I0011", OracleBIEEImportLiterals.ERR_FAILED_SERVICE_INITIALIZATION, MessageLiteral.MessageLevel.INFO); 

	/**
	 * Pairs a status message and an error message for model import, numbered 0012 and 0013.
	 */
	public static final MessageLiteral STS_IMPORTING_MODEL = new MessageLiteral("MBI_OBIEE_S0012", OracleBIEEImportLiterals.STS_IMPORTING_MODEL, MessageLiteral.MessageLevel.STATUS); 
	public static final MessageLiteral ERR_ERROR_IMPORTING_MODEL = new MessageLiteral("MBI_OBIEE_E0013", OracleBIEEImportLiterals.ERR_ERROR_IMPORTING_MODEL, MessageLiteral.MessageLevel.ERROR);

	/**
	 * Uses the FATAL level, marked by the letter F in its identifier, as does ERR_RPD_MISMATCH
	 * below.
	 */
	public static final MessageLiteral ERR_NO_OBISERVER_IMPORTED = new MessageLiteral("MBI_OBIEE_F0016", OracleBIEEImportLiterals.ERR_NO_OBISERVER_IMPORTED, MessageLiteral.MessageLevel.FATAL); 
	/**
	 * The two subject-area warnings take consecutive numbers, 0017 and 0018, and both carry W for
	 * WARNING.
	 */
	public static final MessageLiteral WRN_SUBJECT_AREA_NOT_FOUND_IN_RPD = new MessageLiteral("MBI_OBIEE_W0017", OracleBIEEImportLiterals.WRN_SUBJECT_AREA_NOT_FOUND_IN_RPD, MessageLiteral.MessageLevel.WARNING); 
	public static final MessageLiteral WRN_SUBJECT_AREA_NOT_FOUND_ON_SERVER = new MessageLiteral("MBI_OBIEE_W0018", OracleBIEEImportLiterals.WRN_SUBJECT_AREA_NOT_FOUND_ON_SERVER, MessageLiteral.MessageLevel.WARNING); 
	public static final MessageLiteral ERR_RPD_MISMATCH = new MessageLiteral("MBI_OBIEE_F0019", OracleBIEEImportLiterals.ERR_RPD_MISMATCH, MessageLiteral.MessageLevel.FATAL);

	/**
	 * A warning and a status message follow server-version detection, numbered 0020 and 0021.
	 */
	public static final MessageLiteral COULD_NOT_DETECT_SERVER_VERSION = new MessageLiteral("MBI_OBIEE_W0020", OracleBIEEImportLiterals.COULD_NOT_DETECT_SERVER_VERSION, MessageLiteral.MessageLevel.WARNING);
	public static final MessageLiteral DETECTED_SERVER_VERSION = new MessageLiteral("MBI_OBIEE_S0021", OracleBIEEImportLiterals.DETECTED_SERVER_VERSION, MessageLiteral.MessageLevel.STATUS);

	/**
	 * Errors 0022 to 0025 cover lookups of objects, folder items, subject areas and item XML. They
	 * are followed by warning 0026.
	 */
	public static final MessageLiteral OBJECT_NOT_FOUND = new MessageLiteral("MBI_OBIEE_E0022", OracleBIEEImportLiterals.OBJECT_NOT_FOUND, MessageLiteral.MessageLevel.ERROR);  
	public static final MessageLiteral ERROR_FETCHING_FOLDER_ITEMS = new MessageLiteral("MBI_OBIEE_E0023", OracleBIEEImportLiterals.ERROR_FETCHING_FOLDER_ITEMS, MessageLiteral.MessageLevel.ERROR);  
	public static final MessageLiteral ERROR_FETCHING_SUBJECT_AREA = new MessageLiteral("MBI_OBIEE_E0024", OracleBIEEImportLiterals.ERROR_FETCHING_SUBJECT_AREA, MessageLiteral.MessageLevel.ERROR);  
	public static final MessageLiteral ERROR_GETTING_ITEM_XML = new MessageLiteral("MBI_OBIEE_E0025", OracleBIEEImportLiterals.ERROR_GETTING_ITEM_XML, MessageLiteral.MessageLevel.ERROR);  
	public static final MessageLiteral MULTIPLE_OBJECTS_RETURNED = new MessageLiteral("MBI_OBIEE_W0026", OracleBIEEImportLiterals.MULTIPLE_OBJECTS_RETURNED, MessageLiteral.MessageLevel.WARNING);  
	/**
	 * The XML and non-XML warnings take 0028 and 0029 and carry WARNING level.
	 */
	public static final MessageLiteral WARN_XML_RPD = new MessageLiteral("MBI_OBIEE_W0028", OracleBIEEImportLiterals.WARN_XML_RPD, MessageLiteral.MessageLevel.WARNING);
	public static final MessageLiteral WARN_NON_XML_RPD = new MessageLiteral("MBI_OBIEE_W0029", OracleBIEEImportLiterals.WARN_NON_XML_RPD, MessageLiteral.MessageLevel.WARNING);
	/**
	 * Uses DEBUG level, marked by the letter D.
	 */
	public static final MessageLiteral DBG_SERVER_RESPONSE = new MessageLiteral("MBI_OBIEE_D0030", OracleBIEEImportLiterals.DBG_SERVER_RESPONSE, MessageLiteral.MessageLevel.DEBUG);  

	/**
	 * Stands alone as ERROR 0031.
	 */
	public static final MessageLiteral ERR_GENERIC_ERROR_BAD_PAGE = new MessageLiteral("MBI_OBIEE_E0031", OracleBIEEImportLiterals.ERR_GENERIC_ERROR_BAD_PAGE, MessageLiteral.MessageLevel.ERROR);  

	/**
	 * Two errors cover retrieving and importing the RPD, followed by two DEBUG messages for the
	 * cached and non-cached cases. Together they use numbers 0032 to 0035.
	 */
	public static final MessageLiteral ERR_RETRIEVING_RPD = new MessageLiteral("MBI_OBIEE_E0032", OracleBIEEImportLiterals.ERR_RETRIEVING_RPD, MessageLiteral.MessageLevel.ERROR);
	public static final MessageLiteral ERR_IMPORTING_RPD = new MessageLiteral("MBI_OBIEE_E0033", OracleBIEEImportLiterals.ERR_IMPORTING_RPD, MessageLiteral.MessageLevel.ERROR);
	public static final MessageLiteral MSG_USING_CACHED_RPD = new MessageLiteral("MBI_OBIEE_D0034", OracleBIEEImportLiterals.MSG_USING_CACHED_RPD, MessageLiteral.MessageLevel.DEBUG);
	public static final MessageLiteral MSG_NON_CACHED_RPD = new MessageLiteral("MBI_OBIEE_D0035", OracleBIEEImportLiterals.MSG_NON_CACHED_RPD, MessageLiteral.MessageLevel.DEBUG);

	/**
	 * Five INFO messages take consecutive numbers, I0036 to I0040. They cover the thread count and
	 * several elapsed times.
	 */
	public static final MessageLiteral MSG_NUM_WORKER_THREADS = new MessageLiteral("MBI_OBIEE_I0036", OracleBIEEImportLiterals.MSG_NUM_WORKER_THREADS, MessageLiteral.MessageLevel.INFO);
	public static final MessageLiteral MSG_IMPORT_ELAPSED_TIME = new MessageLiteral("MBI_OBIEE_I0037", OracleBIEEImportLiterals.MSG_IMPORT_ELAPSED_TIME, MessageLiteral.MessageLevel.INFO);
	public static final MessageLiteral MSG_BROWSE_TIME = new MessageLiteral("MBI_OBIEE_I0038", OracleBIEEImportLiterals.MSG_BROWSE_TIME, MessageLiteral.MessageLevel.INFO);
	public static final MessageLiteral MSG_DOWNLOAD_TIME = new MessageLiteral("MBI_OBIEE_I0039", OracleBIEEImportLiterals.MSG_DOWNLOAD_TIME, MessageLiteral.MessageLevel.INFO);
	public static final MessageLiteral MSG_MIMB_TIME = new MessageLiteral("MBI_OBIEE_I0040", OracleBIEEImportLiterals.MSG_MIMB_TIME, MessageLiteral.MessageLevel.INFO);

	/**
	 * Two DEBUG messages, D0041 and D0042, sit beside status 0043, error 0044 and warning 0045 for
	 * dashboard pages and report downloads.
	 */
	public static final MessageLiteral MSG_NO_DASHBOARD_PAGE_XML = new MessageLiteral("MBI_OBIEE_D0041", OracleBIEEImportLiterals.MSG_NO_DASHBOARD_PAGE_XML, MessageLiteral.MessageLevel.DEBUG);
	public static final MessageLiteral MSG_NO_DASHBOARD_PAGE_REF_CONTENT = new MessageLiteral("MBI_OBIEE_D0042", OracleBIEEImportLiterals.MSG_NO_DASHBOARD_PAGE_REF_CONTENT, MessageLiteral.MessageLevel.DEBUG);
	public static final MessageLiteral STS_DOWNLOADING_REPORTS = new MessageLiteral("MBI_OBIEE_S0043", OracleBIEEImportLiterals.STS_DOWNLOADING_REPORTS, MessageLiteral.MessageLevel.STATUS); 
	public static final MessageLiteral ERROR_RETRIEVING_DASHBOARD_PAGE = new MessageLiteral("MBI_OBIEE_E0044", OracleBIEEImportLiterals.ERROR_RETRIEVING_DASHBOARD_PAGE, MessageLiteral.MessageLevel.ERROR);
	public static final MessageLiteral WARN_PARSING_DASHBOARD_PAGE = new MessageLiteral("MBI_OBIEE_W0045", OracleBIEEImportLiterals.WARN_PARSING_DASHBOARD_PAGE, MessageLiteral.MessageLevel.WARNING);

	/**
	 * Status messages 0046 to 0050 cover dashboard download, import, summary and dependencies.
	 * Each carries S and STATUS, including the two named INFO_.
	 */
	public static final MessageLiteral STS_DOWNLOADING_DASHBOARDS = new MessageLiteral("MBI_OBIEE_S0046", OracleBIEEImportLiterals.STS_DOWNLOADING_DASHBOARDS, MessageLiteral.MessageLevel.STATUS); 
	public static final MessageLiteral STS_IMPORTING_DASHBOARD_PAGE = new MessageLiteral("MBI_OBIEE_S0047", OracleBIEEImportLiterals.STS_IMPORTING_DASHBOARD_PAGE, MessageLiteral.MessageLevel.STATUS); 
	public static final MessageLiteral STS_IMPORTING_DASHBOARDS = new MessageLiteral("MBI_OBIEE_S0048", OracleBIEEImportLiterals.STS_IMPORTING_DASHBOARDS, MessageLiteral.MessageLevel.STATUS); 
	public static final MessageLiteral INFO_IMPORTED_DASHBOARDS = new MessageLiteral("MBI_OBIEE_S0049", OracleBIEEImportLiterals.INFO_IMPORTED_DASHBOARDS, MessageLiteral.MessageLevel.STATUS); 
	public static final MessageLiteral INFO_DASHBOARD_DEPENDENCIES = new MessageLiteral("MBI_OBIEE_S0050", OracleBIEEImportLiterals.INFO_DASHBOARD_DEPENDENCIES, MessageLiteral.MessageLevel.STATUS);

	/**
	 * Status 0051 and warning 0052 each carry their level's letter.
	 */
	public static final MessageLiteral SPECIFIED_SERVER_VERSION = new MessageLiteral("MBI_OBIEE_S0051", OracleBIEEImportLiterals.SPECIFIED_SERVER_VERSION, MessageLiteral.MessageLevel.STATUS);
	public static final MessageLiteral WRN_NO_SSL_STORE = new MessageLiteral("MBI_OBIEE_W0052", OracleBIEEImportLiterals.WRN_NO_SSL_STORE, MessageLiteral.MessageLevel.WARNING);

	/**
	 * KPI and prompt import each get a STATUS message, 0053 and 0054, and an ERROR message, 0055
	 * and 0056.
	 */
	public static final MessageLiteral STS_IMPORTING_KPI = new MessageLiteral("MBI_OBIEE_S0053", OracleBIEEImportLiterals.STS_IMPORTING_KPI, MessageLiteral.MessageLevel.STATUS);
	public static final MessageLiteral STS_IMPORTING_PROMPT = new MessageLiteral("MBI_OBIEE_S0054", OracleBIEEImportLiterals.STS_IMPORTING_PROMPT, MessageLiteral.MessageLevel.STATUS);
	public static final MessageLiteral ERR_ERROR_IMPORTING_KPI = new MessageLiteral("MBI_OBIEE_E0055", OracleBIEEImportLiterals.ERR_ERROR_IMPORTING_KPI, MessageLiteral.MessageLevel.ERROR);
	public static final MessageLiteral ERR_ERROR_IMPORTING_PROMPT = new MessageLiteral("MBI_OBIEE_E0056", OracleBIEEImportLiterals.ERR_ERROR_IMPORTING_PROMPT, MessageLiteral.MessageLevel.ERROR);

	/**
	 * Download status messages for publisher data models and reports take 0057 and 0058.
	 */
	public static final MessageLiteral STS_DOWNLOADING_PUBLISHER_DATAMODELS = new MessageLiteral("MBI_OBIEE_S0057", OracleBIEEImportLiterals.STS_DOWNLOADING_PUBLISHER_DATAMODELS, MessageLiteral.MessageLevel.STATUS);
	public static final MessageLiteral STS_DOWNLOADING_PUBLISHER_REPORTS = new MessageLiteral("MBI_OBIEE_S0058", OracleBIEEImportLiterals.STS_DOWNLOADING_PUBLISHER_REPORTS, MessageLiteral.MessageLevel.STATUS);

	/**
	 * Import status messages for the same two publisher object kinds take 0059 and 0060.
	 */
	public static final MessageLiteral STS_IMPORTING_PUBLISHER_DATAMODELS = new MessageLiteral("MBI_OBIEE_S0059", OracleBIEEImportLiterals.STS_IMPORTING_PUBLISHER_DATAMODELS, MessageLiteral.MessageLevel.STATUS);
	public static final MessageLiteral STS_IMPORTING_PUBLISHER_REPORTS = new MessageLiteral("MBI_OBIEE_S0060", OracleBIEEImportLiterals.STS_IMPORTING_PUBLISHER_REPORTS, MessageLiteral.MessageLevel.STATUS);

	/**
	 * Each publisher data model gets three messages: a per-item status, a per-item error and a
	 * summary status, numbered 0061 to 0063.
	 */
	public static final MessageLiteral STS_IMPORTING_PUBLISHER_DATAMODEL = new MessageLiteral("MBI_OBIEE_S0061", OracleBIEEImportLiterals.STS_IMPORTING_PUBLISHER_DATAMODEL, MessageLiteral.MessageLevel.STATUS);
	public static final MessageLiteral ERR_IMPORTING_PUBLISHER_DATAMODEL = new MessageLiteral("MBI_OBIEE_E0062", OracleBIEEImportLiterals.ERR_IMPORTING_PUBLISHER_DATAMODEL, MessageLiteral.MessageLevel.ERROR);
	public static final MessageLiteral INFO_IMPORTED_PUBLISHER_DATAMODELS = new MessageLiteral("MBI_OBIEE_S0063", OracleBIEEImportLiterals.INFO_IMPORTED_PUBLISHER_DATAMODELS, MessageLiteral.MessageLevel.STATUS);

	/**
	 * Publisher reports repeat the same three-message pattern with numbers 0064 to 0066.
	 */
	public static final MessageLiteral STS_IMPORTING_PUBLISHER_REPORT = new MessageLiteral("MBI_OBIEE_S0064", OracleBIEEImportLiterals.STS_IMPORTING_PUBLISHER_REPORT, MessageLiteral.MessageLevel.STATUS);
	public static final MessageLiteral ERR_IMPORTING_PUBLISHER_REPORT = new MessageLiteral("MBI_OBIEE_E0065", OracleBIEEImportLiterals.ERR_IMPORTING_PUBLISHER_REPORT, MessageLiteral.MessageLevel.ERROR);
	public static final MessageLiteral INFO_IMPORTED_PUBLISHER_REPORTS = new MessageLiteral("MBI_OBIEE_S0066", OracleBIEEImportLiterals.INFO_IMPORTED_PUBLISHER_REPORTS, MessageLiteral.MessageLevel.STATUS);
	/**
	 * Carries the highest number in the class, W0067, at WARNING level. A message added after it
	 * would keep the pattern by taking a higher number and the letter for its level.
	 */
	public static final MessageLiteral PUBLISHER_REPORT_MISSING_DATA_MODEL = new MessageLiteral("MBI_OBIEE_W0067", OracleBIEEImportLiterals.PUBLISHER_REPORT_MISSING_DATA_MODEL, MessageLiteral.MessageLevel.WARNING);
}
