/*
 * Declares the SAP BW import's bridge options and log messages as constants. Options are built
 * through opt, which forwards to the five-argument BridgeOptionLiteral constructor; the exception
 * is Object names, which also needs its list of allowed values. Messages carry the code MBI_SAPBW_
 * plus a level letter and a number. The sixty-two status messages are built through sts, which
 * derives each text from the shared IMPORTING literal instead of using a literal per message. All
 * are static finals created once, when the class initializes, in declaration order.
 */
package MITI.messages.MIRSapBw;

import MITI.literals.SapBwImportLiterals;
import MITI.util.text.BridgeEnumerationLiteral;
import MITI.util.text.BridgeOptionEnumerationLiteral;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.BridgeOptionLiteral.BridgeOptionType;
import MITI.util.text.MessageLiteral;
import MITI.util.text.MessageLiteral.MessageLevel;
import MITI.util.text.TextLiteralCollection.TextLiteral;

import static MITI.literals.SapBwImportLiterals.*;

/** SAP BW import parameters and messages; codes MBI_SAPBW_X****, X the level letter. */
public class MBI_SAPBW {
	/**
	 * Gives each option the same five-argument constructor. Options without a default pass null as
	 * dflt, and BP_LANGUAGE is the only one given a default through here.
	 */
	private static BridgeOptionLiteral opt(String id, BridgeOptionType type, TextLiteral name, TextLiteral desc, TextLiteral dflt) {
		return new BridgeOptionLiteral(id, type, name, desc, dflt);
	}

	/** A status message "Importing ..." whose text names the objects imported. */
	private static MessageLiteral sts(String id, String what) {
		// The text is IMPORTING with every {0} replaced by what, passed to SapBwImportLiterals.t
		// with the code in lower case as the first argument. For sts("MBI_SAPBW_S0013",
		// "aggregates") the key is mbi_sapbw_s0013, and the text is the IMPORTING text with
		// aggregates in place of {0}. If IMPORTING has no {0}, replace leaves it unchanged and
		// every status message gets the same text. The string is computed once, while this class
		// initializes, so getText is read at that moment only.
		return new MessageLiteral(id, SapBwImportLiterals.t(id.toLowerCase(), IMPORTING.getText().replace("{0}", what)), MessageLevel.STATUS);
	}

	/**
	 * The three allowed values of Object names must be declared above BP_TECH_NAME. Java rejects a
	 * simple-name reference to a static field from an initializer placed before that field's
	 * declaration.
	 */
	public static final BridgeEnumerationLiteral BP_TECH_NAME_ENUM_KEY_TEXT = new BridgeEnumerationLiteral("[Key] Text", SapBwImportLiterals.BP_TECH_NAME_ENUM_KEY_TEXT);
	public static final BridgeEnumerationLiteral BP_TECH_NAME_ENUM_TEXT_KEY = new BridgeEnumerationLiteral("Text [Key]", SapBwImportLiterals.BP_TECH_NAME_ENUM_TEXT_KEY);
	public static final BridgeEnumerationLiteral BP_TECH_NAME_ENUM_TEXT_UND_KEY = new BridgeEnumerationLiteral("Text_Key", SapBwImportLiterals.BP_TECH_NAME_ENUM_TEXT_UND_KEY);
	/**
	 * Built with the constructor directly rather than opt because it also takes the enumeration.
	 * The values are listed in the order given, and the default is the first one, [Key] Text.
	 */
	public static final BridgeOptionLiteral BP_TECH_NAME = new BridgeOptionLiteral("Object names", BridgeOptionType.ENUMERATED, BP_TECH_NAME_NAME, BP_TECH_NAME_DESC,
			new BridgeOptionEnumerationLiteral(BP_TECH_NAME_ENUM_KEY_TEXT, BP_TECH_NAME_ENUM_TEXT_KEY, BP_TECH_NAME_ENUM_TEXT_UND_KEY), BP_TECH_NAME_ENUM_KEY_TEXT);
	/**
	 * Connection options are all STRING with no default, except the password below, which uses the
	 * PASSWORD type.
	 */
	public static final BridgeOptionLiteral BP_ASHOST = opt("Application server", BridgeOptionType.STRING, BP_ASHOST_NAME, BP_ASHOST_DESC, null);
	public static final BridgeOptionLiteral BP_ROUTER = opt("Router string", BridgeOptionType.STRING, BP_ROUTER_NAME, BP_ROUTER_DESC, null);
	public static final BridgeOptionLiteral BP_SYSTEM_NUMBER = opt("System number", BridgeOptionType.STRING, BP_SYSTEM_NUMBER_NAME, BP_SYSTEM_NUMBER_DESC, null);
	public static final BridgeOptionLiteral BP_CLIENT = opt("Client", BridgeOptionType.STRING, BP_CLIENT_NAME, BP_CLIENT_DESC, null);
	public static final BridgeOptionLiteral BP_USERNAME = opt("User name", BridgeOptionType.STRING, BP_USERNAME_NAME, BP_USERNAME_DESC, null);
	public static final BridgeOptionLiteral BP_PASSWORD = opt("Password", BridgeOptionType.PASSWORD, BP_PASSWORD_NAME, BP_PASSWORD_DESC, null);
	public static final BridgeOptionLiteral BP_LANGUAGE = opt("Language", BridgeOptionType.STRING, BP_LANGUAGE_NAME, BP_LANGUAGE_DESC, BP_LANGUAGE_DEFAULT);
	/**
	 * A FILE option, while the offline metadata location below is a DIRECTORY option; neither has
	 * a default.
	 */
	public static final BridgeOptionLiteral BP_MAPPING_CONFIGURATION = opt("Mapping configuration file", BridgeOptionType.FILE, BP_MAPPING_CONFIGURATION_NAME, BP_MAPPING_CONFIGURATION_DESC, null);
	public static final BridgeOptionLiteral BP_DUMP_PATH = opt("Offline metadata directory", BridgeOptionType.DIRECTORY, BP_DUMP_PATH_NAME, BP_DUMP_PATH_DESC, null);
	/**
	 * Its id is Miscellaneous, the same id string used by the Oracle BI Server and Spotfire
	 * document options, while its name and description are the BP_CUSTOMIZATION literals.
	 */
	public static final BridgeOptionLiteral BP_CUSTOMIZATION = opt("Miscellaneous", BridgeOptionType.STRING, BP_CUSTOMIZATION_NAME, BP_CUSTOMIZATION_DESC, null);
	/**
	 * Message numbers keep counting across levels: errors E0001 to E0005, warnings W0006 to W0011,
	 * the debug message D0012, then status messages S0013 to S0074. So a new message takes 0075
	 * whatever its level. Each non-status message takes its text from the SapBwImportLiterals
	 * constant of the same name.
	 */
	public static final MessageLiteral ERR_COULD_NOT_LOAD_CONTENT_FROM_CACHE = new MessageLiteral("MBI_SAPBW_E0001", SapBwImportLiterals.ERR_COULD_NOT_LOAD_CONTENT_FROM_CACHE, MessageLevel.ERROR);
	public static final MessageLiteral ERR_CONNECTION_FAILED = new MessageLiteral("MBI_SAPBW_E0002", SapBwImportLiterals.ERR_CONNECTION_FAILED, MessageLevel.ERROR);
	public static final MessageLiteral ERR_FUNCTION_MODULE = new MessageLiteral("MBI_SAPBW_E0003", SapBwImportLiterals.ERR_FUNCTION_MODULE, MessageLevel.ERROR);
	public static final MessageLiteral ERR_FUNCTION_MODULE_VERSION = new MessageLiteral("MBI_SAPBW_E0004", SapBwImportLiterals.ERR_FUNCTION_MODULE_VERSION, MessageLevel.ERROR);
	public static final MessageLiteral ERR_OFFLINE_FILE = new MessageLiteral("MBI_SAPBW_E0005", SapBwImportLiterals.ERR_OFFLINE_FILE, MessageLevel.ERROR);
	public static final MessageLiteral WRN_CONNECTION_NO_SOURCE = new MessageLiteral("MBI_SAPBW_W0006", SapBwImportLiterals.WRN_CONNECTION_NO_SOURCE, MessageLevel.WARNING);
	public static final MessageLiteral WRN_CONNECTION_NO_DESTINATION = new MessageLiteral("MBI_SAPBW_W0007", SapBwImportLiterals.WRN_CONNECTION_NO_DESTINATION, MessageLevel.WARNING);
	public static final MessageLiteral WRN_DATASOURCE3X_EMPTY_TABLENAME = new MessageLiteral("MBI_SAPBW_W0008", SapBwImportLiterals.WRN_DATASOURCE3X_EMPTY_TABLENAME, MessageLevel.WARNING);
	public static final MessageLiteral WRN_DATASOURCE_NO_FIELDS = new MessageLiteral("MBI_SAPBW_W0009", SapBwImportLiterals.WRN_DATASOURCE_NO_FIELDS, MessageLevel.WARNING);
	public static final MessageLiteral WRN_SELFREFERENCED_ENTITY = new MessageLiteral("MBI_SAPBW_W0010", SapBwImportLiterals.WRN_SELFREFERENCED_ENTITY, MessageLevel.WARNING);
	public static final MessageLiteral WRN_TRANSFORMATION_WITHOUT_RULE_GROUP = new MessageLiteral("MBI_SAPBW_W0011", SapBwImportLiterals.WRN_TRANSFORMATION_WITHOUT_RULE_GROUP, MessageLevel.WARNING);
	/**
	 * The only DEBUG message of this class.
	 */
	public static final MessageLiteral DBG_PERFORMANCE_COUNTER = new MessageLiteral("MBI_SAPBW_D0012", SapBwImportLiterals.DBG_PERFORMANCE_COUNTER, MessageLevel.DEBUG);
	/**
	 * Each status message comes from sts, with the objects named in plain words. Most object kinds
	 * have two messages: the list, and a second whose words end in details. Codes follow the
	 * alphabetical order of the field names, which is why the InfoSet queries details message
	 * (S0042) precedes the plain InfoSet queries one (S0043).
	 */
	public static final MessageLiteral STS_IMPORTING_AGGREGATES = sts("MBI_SAPBW_S0013", "aggregates");
	public static final MessageLiteral STS_IMPORTING_AGGREGATES_DETAILS = sts("MBI_SAPBW_S0014", "aggregates details");
	public static final MessageLiteral STS_IMPORTING_AGGREGATIONLEVELS = sts("MBI_SAPBW_S0015", "aggregation levels");
	public static final MessageLiteral STS_IMPORTING_AGGREGATIONLEVELS_DETAILS = sts("MBI_SAPBW_S0016", "aggregation levels details");
	public static final MessageLiteral STS_IMPORTING_AODSOS = sts("MBI_SAPBW_S0017", "advanced DataStore objects");
	public static final MessageLiteral STS_IMPORTING_AODSOS_DETAILS = sts("MBI_SAPBW_S0018", "advanced DataStore objects details");
	public static final MessageLiteral STS_IMPORTING_APPLICATIONS = sts("MBI_SAPBW_S0019", "applications");
	public static final MessageLiteral STS_IMPORTING_BEXWEBTEMPLATES = sts("MBI_SAPBW_S0020", "BEx web templates");
	public static final MessageLiteral STS_IMPORTING_BEXWEBTEMPLATES_DETAILS = sts("MBI_SAPBW_S0021", "BEx web templates details");
	public static final MessageLiteral STS_IMPORTING_COMPOSITE_PROVIDERS = sts("MBI_SAPBW_S0022", "CompositeProviders");
	public static final MessageLiteral STS_IMPORTING_COMPOSITE_PROVIDERS_DETAILS = sts("MBI_SAPBW_S0023", "CompositeProviders details");
	public static final MessageLiteral STS_IMPORTING_CRYSTALREPORTS = sts("MBI_SAPBW_S0024", "Crystal reports");
	public static final MessageLiteral STS_IMPORTING_CRYSTALREPORTS_DETAILS = sts("MBI_SAPBW_S0025", "Crystal reports details");
	public static final MessageLiteral STS_IMPORTING_DATASOURCES = sts("MBI_SAPBW_S0026", "DataSources");
	public static final MessageLiteral STS_IMPORTING_DATASOURCES3x = sts("MBI_SAPBW_S0027", "3.x DataSources");
	public static final MessageLiteral STS_IMPORTING_ENTERPRISEREPORTS = sts("MBI_SAPBW_S0028", "enterprise reports");
	public static final MessageLiteral STS_IMPORTING_ENTERPRISEREPORTS_DETAILS = sts("MBI_SAPBW_S0029", "enterprise reports details");
	public static final MessageLiteral STS_IMPORTING_HYBRIDPROVIDERS = sts("MBI_SAPBW_S0030", "HybridProviders");
	public static final MessageLiteral STS_IMPORTING_HYBRIDPROVIDERS_DETAILS = sts("MBI_SAPBW_S0031", "HybridProviders details");
	public static final MessageLiteral STS_IMPORTING_INFOAREAS = sts("MBI_SAPBW_S0032", "InfoAreas");
	public static final MessageLiteral STS_IMPORTING_INFOCUBES = sts("MBI_SAPBW_S0033", "InfoCubes");
	public static final MessageLiteral STS_IMPORTING_INFOCUBES_DETAILS = sts("MBI_SAPBW_S0034", "InfoCubes details");
	public static final MessageLiteral STS_IMPORTING_INFOOBJECTCATALOGS = sts("MBI_SAPBW_S0035", "InfoObject catalogs");
	public static final MessageLiteral STS_IMPORTING_INFOOBJECTS = sts("MBI_SAPBW_S0036", "InfoObjects");
	public static final MessageLiteral STS_IMPORTING_INFOOBJECTS_DETAILS = sts("MBI_SAPBW_S0037", "InfoObjects details");
	public static final MessageLiteral STS_IMPORTING_INFOSETS = sts("MBI_SAPBW_S0038", "InfoSets");
	public static final MessageLiteral STS_IMPORTING_INFOSETS_CLASSIC = sts("MBI_SAPBW_S0039", "classic InfoSets");
	public static final MessageLiteral STS_IMPORTING_INFOSETS_CLASSIC_DETAILS = sts("MBI_SAPBW_S0040", "classic InfoSets details");
	public static final MessageLiteral STS_IMPORTING_INFOSETS_DETAILS = sts("MBI_SAPBW_S0041", "InfoSets details");
	public static final MessageLiteral STS_IMPORTING_INFOSETS_QUERIES_DETAILS = sts("MBI_SAPBW_S0042", "InfoSet queries details");
	public static final MessageLiteral STS_IMPORTING_INFOSET_QUERIES = sts("MBI_SAPBW_S0043", "InfoSet queries");
	public static final MessageLiteral STS_IMPORTING_INFOSOURCES = sts("MBI_SAPBW_S0044", "InfoSources");
	public static final MessageLiteral STS_IMPORTING_INFOSOURCES3X = sts("MBI_SAPBW_S0045", "3.x InfoSources");
	public static final MessageLiteral STS_IMPORTING_INFOSOURCES3X_DETAILS = sts("MBI_SAPBW_S0046", "3.x InfoSources details");
	public static final MessageLiteral STS_IMPORTING_INFOSOURCES_DETAILS = sts("MBI_SAPBW_S0047", "InfoSources details");
	public static final MessageLiteral STS_IMPORTING_INFOSPOKES = sts("MBI_SAPBW_S0048", "InfoSpokes");
	public static final MessageLiteral STS_IMPORTING_INFOSPOKES_DETAILS = sts("MBI_SAPBW_S0049", "InfoSpokes details");
	public static final MessageLiteral STS_IMPORTING_MULTIPROVIDERS = sts("MBI_SAPBW_S0050", "MultiProviders");
	public static final MessageLiteral STS_IMPORTING_MULTIPROVIDERS_DETAILS = sts("MBI_SAPBW_S0051", "MultiProviders details");
	public static final MessageLiteral STS_IMPORTING_ODSOS = sts("MBI_SAPBW_S0052", "DataStore objects");
	public static final MessageLiteral STS_IMPORTING_ODSOS_DETAILS = sts("MBI_SAPBW_S0053", "DataStore objects details");
	public static final MessageLiteral STS_IMPORTING_OPENHUBS = sts("MBI_SAPBW_S0054", "open hub destinations");
	public static final MessageLiteral STS_IMPORTING_OPENHUBS_DETAILS = sts("MBI_SAPBW_S0055", "open hub destinations details");
	public static final MessageLiteral STS_IMPORTING_OPENODS = sts("MBI_SAPBW_S0056", "Open ODS views");
	public static final MessageLiteral STS_IMPORTING_OPENODS_DETAILS = sts("MBI_SAPBW_S0057", "Open ODS views details");
	public static final MessageLiteral STS_IMPORTING_QUERIES = sts("MBI_SAPBW_S0058", "queries");
	public static final MessageLiteral STS_IMPORTING_QUERIES_DETAILS = sts("MBI_SAPBW_S0059", "queries details");
	public static final MessageLiteral STS_IMPORTING_QUERYVIEWS = sts("MBI_SAPBW_S0060", "query views");
	public static final MessageLiteral STS_IMPORTING_QUERYVIEWS_DETAILS = sts("MBI_SAPBW_S0061", "query views details");
	public static final MessageLiteral STS_IMPORTING_ROLES = sts("MBI_SAPBW_S0062", "roles");
	public static final MessageLiteral STS_IMPORTING_SOURCESYSTEMS = sts("MBI_SAPBW_S0063", "source systems");
	public static final MessageLiteral STS_IMPORTING_TRANSFERRULES = sts("MBI_SAPBW_S0064", "transfer rules");
	public static final MessageLiteral STS_IMPORTING_TRANSFERRULES_DETAILS = sts("MBI_SAPBW_S0065", "transfer rules details");
	public static final MessageLiteral STS_IMPORTING_TRANSFORMATIONS = sts("MBI_SAPBW_S0066", "transformations");
	public static final MessageLiteral STS_IMPORTING_TRANSFORMATIONS_DETAILS = sts("MBI_SAPBW_S0067", "transformations details");
	public static final MessageLiteral STS_IMPORTING_UPDATERULES = sts("MBI_SAPBW_S0068", "update rules");
	public static final MessageLiteral STS_IMPORTING_UPDATERULES_DETAILS = sts("MBI_SAPBW_S0069", "update rules details");
	public static final MessageLiteral STS_IMPORTING_WEBTEMPLATES = sts("MBI_SAPBW_S0070", "web templates");
	public static final MessageLiteral STS_IMPORTING_WEBTEMPLATES_DETAILS = sts("MBI_SAPBW_S0071", "web templates details");
	public static final MessageLiteral STS_IMPORTING_WORKBOOKS = sts("MBI_SAPBW_S0072", "workbooks");
	public static final MessageLiteral STS_IMPORTING_WORKBOOKS_DETAILS = sts("MBI_SAPBW_S0073", "workbooks details");
	/**
	 * The last status code. Unlike the rest, its field name starts with STS_INIT rather than
	 * STS_IMPORTING, yet its text is built from the same IMPORTING literal.
	 */
	public static final MessageLiteral STS_INIT_DSAPPLICATIONS = sts("MBI_SAPBW_S0074", "DataSource applications");
}
