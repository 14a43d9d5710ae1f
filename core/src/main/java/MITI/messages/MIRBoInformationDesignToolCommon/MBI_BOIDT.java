/*
 * Declares the options and messages of the Information Design Tool import. The logon options are
 * the MBI_BOWEB constants and the join and hierarchy options are the MBI_BODSR constants, shared
 * as the same objects. The file and universe id options, and every message, get their texts
 * through text from BoInformationDesignToolLiterals. Messages are built by message, which adds the
 * MBI_BOIDT_ code prefix and the mbi_boidt_ key prefix.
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

/** Options and messages of the BusinessObjects Information Design Tool import bridge. */
public class MBI_BOIDT
{
	// repository logon: the same options as the other BusinessObjects bridges
	public static final BridgeOptionLiteral BP_REPOSITORY_NAME = MBI_BOWEB.BP_REPOSITORY_NAME;
	/**
	 * Reading MBI_BOWEB's fields here initializes that class first; MBE_BOIDT aliases the same
	 * objects, so import and export show identical logon options.
	 */
	public static final BridgeOptionLiteral BP_REPOSITORY_AUTHENTICATION_MODE = MBI_BOWEB.BP_REPOSITORY_AUTHENTICATION_MODE;
	public static final BridgeEnumerationLiteral BP_REPOSITORY_AUTHENTICATION_MODE_ENUM_ENTERPRISE = MBI_BOWEB.BP_REPOSITORY_AUTHENTICATION_MODE_ENUM_ENTERPRISE;
	public static final BridgeEnumerationLiteral BP_REPOSITORY_AUTHENTICATION_MODE_ENUM_LDAP = MBI_BOWEB.BP_REPOSITORY_AUTHENTICATION_MODE_ENUM_LDAP;
	public static final BridgeEnumerationLiteral BP_REPOSITORY_AUTHENTICATION_MODE_ENUM_WINDOWS_AD = MBI_BOWEB.BP_REPOSITORY_AUTHENTICATION_MODE_ENUM_WINDOWS_AD;
	public static final BridgeOptionLiteral BP_REPOSITORY_USER_NAME = MBI_BOWEB.BP_REPOSITORY_USER_NAME;
	public static final BridgeOptionLiteral BP_REPOSITORY_USER_PASSWORD = MBI_BOWEB.BP_REPOSITORY_USER_PASSWORD;
	/**
	 * Per its description, the file is used when no universe id is given; nothing in this class
	 * links the two options.
	 */
	public static final BridgeOptionLiteral BP_FILE = new BridgeOptionLiteral("File", BridgeOptionType.FILE, text("bp_file_name", "File"),
		text("bp_file_desc", "The universe file (.unx) to import, when no universe id is given."));
	/**
	 * The id is a CMS SI_ID, and the text of ERR_INVALID_UNX_ID expects a number here.
	 */
	public static final BridgeOptionLiteral BP_UNX_ID = new BridgeOptionLiteral("Universe id", BridgeOptionType.STRING, text("bp_unx_id_name", "Universe id"),
		text("bp_unx_id_desc", "The id (SI_ID) of the universe to import from the CMS."));
	/**
	 * These are the same objects as MBI_BODSR's, so their BOOLEAN type and their
	 * BoDesignerLiterals.BP_TRUE default carry over.
	 */
	public static final BridgeOptionLiteral BP_IMPORT_JOINS = MBI_BODSR.BP_IMPORT_JOINS;
	public static final BridgeOptionLiteral BP_IMPORT_HIERARCHIES = MBI_BODSR.BP_IMPORT_HIERARCHIES;

	/**
	 * For example, message("E0006", "err_invalid_unx_id", ...) gives the code MBI_BOIDT_E0006 and
	 * the text key mbi_boidt_err_invalid_unx_id; the text parameter and the imported text method
	 * don't clash, since one is a variable and the other a method.
	 */
	private static MessageLiteral message(String code, String key, String text, MessageLevel level)
	{
		return new MessageLiteral("MBI_BOIDT_" + code, text("mbi_boidt_" + key, text), level);
	}

	/**
	 * The first five messages repeat MBE_BOIDT's texts and its codes E0001 to I0005, differing
	 * only in the MBI_BOIDT_ prefix.
	 */
	public static final MessageLiteral ERR_WRONG_AUTH_METHOD = message("E0001", "err_wrong_auth_method", "Unknown authentication mode '{0}'", MessageLevel.ERROR);
	public static final MessageLiteral ERR_LOGIN_ERROR = message("E0002", "err_login_error", "Error while logging on to the CMS: {0}", MessageLevel.ERROR);
	public static final MessageLiteral ERR_LOGIN_FAILED = message("E0003", "err_login_failed", "User '{0}' could not log on to the CMS '{1}'", MessageLevel.ERROR);
	public static final MessageLiteral ERR_EXPIRED_PASSWORD = message("E0004", "err_expired_password", "The password has expired", MessageLevel.ERROR);
	public static final MessageLiteral STS_LOGIN_SUCCESS = message("I0005", "sts_login_success", "User '{0}' logged on to the CMS '{1}' (version {2})", MessageLevel.STATUS);
	/**
	 * {0} is the id value that was rejected.
	 */
	public static final MessageLiteral ERR_INVALID_UNX_ID = message("E0006", "err_invalid_unx_id", "Invalid universe id '{0}': a number is expected", MessageLevel.ERROR);
	public static final MessageLiteral STS_RETRIEVING_UNIVERSE = message("I0007", "sts_retrieving_universe", "Retrieving universe '{0}'", MessageLevel.STATUS);
	public static final MessageLiteral ERR_COULD_NOT_RETRIEVE_UNIVERSE = message("E0008", "err_could_not_retrieve_universe", "Could not retrieve the universe: {0}", MessageLevel.ERROR);
	public static final MessageLiteral COULD_NOT_RETRIEVE_ROOT_UNIVERSE_FOLDER = message("E0009", "could_not_retrieve_root_universe_folder", "Could not retrieve the root universe folder", MessageLevel.ERROR);
	public static final MessageLiteral COULD_NOT_FIND_UNIVERSE = message("E0010", "could_not_find_universe", "Could not find the universe '{0}'", MessageLevel.ERROR);
	public static final MessageLiteral REFERENCE_TO_CORE_UNIVERSE = message("I0011", "reference_to_core_universe", "Reference to the core universe '{0}'", MessageLevel.INFO);
	public static final MessageLiteral STS_IMPORTING_BUSINESSLAYER = message("I0012", "sts_importing_businesslayer", "Importing the business layer", MessageLevel.STATUS);
	public static final MessageLiteral STS_IMPORTING_DATAFOUNDATION = message("I0013", "sts_importing_datafoundation", "Importing the data foundation", MessageLevel.STATUS);
	public static final MessageLiteral STS_PARSING_EXPRESSIONS = message("I0014", "sts_parsing_expressions", "Parsing expressions", MessageLevel.STATUS);
	public static final MessageLiteral STS_OPENING_BUSINESSLAYER = message("I0015", "sts_opening_businesslayer", "Opening the business layer", MessageLevel.STATUS);
	public static final MessageLiteral ERR_COULD_NOT_OPEN_BUSINESSLAYER = message("E0016", "err_could_not_open_businesslayer", "Could not open the business layer: {0}", MessageLevel.ERROR);
	public static final MessageLiteral STS_OPENING_DATAFOUNDATION = message("I0017", "sts_opening_datafoundation", "Opening the data foundation", MessageLevel.STATUS);
	public static final MessageLiteral ERR_COULD_NOT_OPEN_DATAFOUNDATION = message("E0018", "err_could_not_open_datafoundation", "Could not open the data foundation: {0}", MessageLevel.ERROR);
	public static final MessageLiteral STS_OPENING_CONNECTION = message("I0019", "sts_opening_connection", "Opening the connection", MessageLevel.STATUS);
	public static final MessageLiteral ERR_COULD_NOT_OPEN_CONNECTION = message("E0020", "err_could_not_open_connection", "Could not open the connection: {0}", MessageLevel.ERROR);
	public static final MessageLiteral STS_IMPORTING_CONNECTION = message("I0021", "sts_importing_connection", "Importing the connection '{0}'", MessageLevel.STATUS);
	public static final MessageLiteral STS_RESOLVING_CONNECTION_SHORTCUT = message("I0022", "sts_resolving_connection_shortcut", "Resolving the connection shortcut '{0}'", MessageLevel.STATUS);
	/**
	 * {0} is the shortcut and {1} the reason; W0024 below covers the case with no CMS connection.
	 */
	public static final MessageLiteral WRN_CANNOT_RESOLVE_CONNECTION_SHORTCUT = message("W0023", "wrn_cannot_resolve_connection_shortcut", "Cannot resolve the connection shortcut '{0}': {1}", MessageLevel.WARNING);
	public static final MessageLiteral WRN_CANNOT_RESOLVE_CONNECTION_SHORTCUT_NO_CMS = message("W0024", "wrn_cannot_resolve_connection_shortcut_no_cms", "Cannot resolve the connection shortcut '{0}' without a CMS connection", MessageLevel.WARNING);
	public static final MessageLiteral WRN_INVALID_ALIAS_TABLE = message("W0025", "wrn_invalid_alias_table", "Invalid alias table '{0}'", MessageLevel.WARNING);
	public static final MessageLiteral WRN_OBJECT_NOT_FOUND = message("W0026", "wrn_object_not_found", "Object '{0}' not found", MessageLevel.WARNING);
	/**
	 * Same texts as MBE_BOIDT's W0007 and W0008, under this class's codes W0027 and W0028.
	 */
	public static final MessageLiteral WRN_64BIT_JVM_DETECTED = message("W0027", "wrn_64bit_jvm_detected", "A 64-bit Java runtime was detected: the Semantic Layer SDK needs the runtime of the client installation", MessageLevel.WARNING);
	public static final MessageLiteral WRN_WRONG_CONNECTIONSERVER_CONFIGURATION = message("W0028", "wrn_wrong_connectionserver_configuration", "The system property 'businessobjects.connectivity.directory' is not set", MessageLevel.WARNING);
	/**
	 * {0} and {1} are filled in order, with the second shown in parentheses.
	 */
	public static final MessageLiteral FOUND_UNIVERSE = message("I0029", "found_universe", "Found universe '{0}' ({1})", MessageLevel.INFO);
}
