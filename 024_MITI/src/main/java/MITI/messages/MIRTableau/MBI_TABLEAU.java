/*
 * Declares, as public static constants, the import options and coded messages of the Tableau
 * bridge, each built on a literal from TableauImportLiterals. Options pair a label and a
 * BridgeOptionType with that class's _NAME and _DESC literals; messages pair an id, the
 * TableauImportLiterals constant of the same name and a MessageLevel. Static fields initialize top
 * to bottom, so a constant that another names must be declared above it, as the two enumeration
 * literals are above BP_EXTRACT_DATASOURCES. prefix() returns the fixed string "TableauImport".
 */
package MITI.messages.MIRTableau;

import static MITI.literals.TableauImportLiterals.*;

import MITI.literals.TableauImportLiterals;
import MITI.util.text.BridgeEnumerationLiteral;
import MITI.util.text.BridgeOptionEnumerationLiteral;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.BridgeOptionLiteral.BridgeOptionType;
import MITI.util.text.MessageLiteral;
import MITI.util.text.MessageLiteral.MessageLevel;

/** Tableau import parameters and messages, from TableauImportLiterals. */
public class MBI_TABLEAU {
	/**
	 * No other member here reads this constant besides prefix().
	 */
	private static final String PREFIX = "TableauImport";

	public static String prefix() {
		return PREFIX;
	}

	/**
	 * Both enumeration literals must stay above BP_EXTRACT_DATASOURCES, which names them; reading
	 * a static field by simple name before its declaration does not compile.
	 */
	public static final BridgeEnumerationLiteral BP_EXTRACT_DATASOURCES_ENUM_INTERNAL = new BridgeEnumerationLiteral("Import internal", TableauImportLiterals.BP_EXTRACT_DATASOURCES_ENUM_INTERNAL);
	/**
	 * Qualified with TableauImportLiterals because the bare name would mean this very field, which
	 * its own initializer may not read.
	 */
	public static final BridgeEnumerationLiteral BP_EXTRACT_DATASOURCES_ENUM_EXTERNAL = new BridgeEnumerationLiteral("Import external", TableauImportLiterals.BP_EXTRACT_DATASOURCES_ENUM_EXTERNAL);
	/**
	 * The _NAME and _DESC literals come unqualified through the static import, as no field here
	 * shares their names.
	 */
	public static final BridgeOptionLiteral BP_DATA_PATH = new BridgeOptionLiteral("File", BridgeOptionType.FILE, BP_DATA_PATH_NAME, BP_DATA_PATH_DESC);
	/**
	 * The only option given a fifth argument, BP_SERVER_DEFAULT.
	 */
	public static final BridgeOptionLiteral BP_SERVER = new BridgeOptionLiteral("Server", BridgeOptionType.STRING, BP_SERVER_NAME, BP_SERVER_DESC, BP_SERVER_DEFAULT);
	public static final BridgeOptionLiteral BP_SITE = new BridgeOptionLiteral("Site", BridgeOptionType.STRING, BP_SITE_NAME, BP_SITE_DESC);
	public static final BridgeOptionLiteral BP_USERNAME = new BridgeOptionLiteral("User Name", BridgeOptionType.STRING, BP_USERNAME_NAME, BP_USERNAME_DESC);
	/**
	 * The one option of type PASSWORD.
	 */
	public static final BridgeOptionLiteral BP_PASSWORD = new BridgeOptionLiteral("Password", BridgeOptionType.PASSWORD, BP_PASSWORD_NAME, BP_PASSWORD_DESC);
	/**
	 * Both repository subset options share the REPOSITORY_SUBSET type and differ only in label and
	 * literals.
	 */
	public static final BridgeOptionLiteral BP_SERVER_SUBSET = new BridgeOptionLiteral("Repository Objects", BridgeOptionType.REPOSITORY_SUBSET, BP_SERVER_SUBSET_NAME, BP_SERVER_SUBSET_DESC);
	public static final BridgeOptionLiteral BP_SERVER_XSUBSET = new BridgeOptionLiteral("Exclude Repository Objects", BridgeOptionType.REPOSITORY_SUBSET, BP_SERVER_XSUBSET_NAME, BP_SERVER_XSUBSET_DESC);
	public static final BridgeOptionLiteral BP_SERVER_MISCELLANEOUS = new BridgeOptionLiteral("Miscellaneous", BridgeOptionType.STRING, BP_SERVER_MISCELLANEOUS_NAME, BP_SERVER_MISCELLANEOUS_DESC);
	/**
	 * An ENUMERATED option offering the two enumeration literals above, with the internal one
	 * passed again as its last argument.
	 */
	public static final BridgeOptionLiteral BP_EXTRACT_DATASOURCES = new BridgeOptionLiteral("Published Data Sources", BridgeOptionType.ENUMERATED, BP_EXTRACT_DATASOURCES_NAME, BP_EXTRACT_DATASOURCES_DESC,
			new BridgeOptionEnumerationLiteral(BP_EXTRACT_DATASOURCES_ENUM_INTERNAL, BP_EXTRACT_DATASOURCES_ENUM_EXTERNAL), BP_EXTRACT_DATASOURCES_ENUM_INTERNAL);
	/**
	 * Each id is "MBI_TABLEAU_", a letter and a four-digit number; STS_ fields take S and STATUS,
	 * and the text argument is qualified for the same reason as the enumeration literals.
	 */
	public static final MessageLiteral STS_PARSING_FILE = new MessageLiteral("MBI_TABLEAU_S0001", TableauImportLiterals.STS_PARSING_FILE, MessageLevel.STATUS);
	public static final MessageLiteral STS_SERVER_LOGIN = new MessageLiteral("MBI_TABLEAU_S0002", TableauImportLiterals.STS_SERVER_LOGIN, MessageLevel.STATUS);
	public static final MessageLiteral STS_SERVER_READWORKBOOKS = new MessageLiteral("MBI_TABLEAU_S0003", TableauImportLiterals.STS_SERVER_READWORKBOOKS, MessageLevel.STATUS);
	public static final MessageLiteral STS_SERVER_WORKBOOKS_DETECTED = new MessageLiteral("MBI_TABLEAU_S0004", TableauImportLiterals.STS_SERVER_WORKBOOKS_DETECTED, MessageLevel.STATUS);
	public static final MessageLiteral STS_SERVER_READDATASOURCES = new MessageLiteral("MBI_TABLEAU_S0005", TableauImportLiterals.STS_SERVER_READDATASOURCES, MessageLevel.STATUS);
	public static final MessageLiteral STS_SERVER_DATASOURCES_DETECTED = new MessageLiteral("MBI_TABLEAU_S0006", TableauImportLiterals.STS_SERVER_DATASOURCES_DETECTED, MessageLevel.STATUS);
	public static final MessageLiteral STS_SERVER_REDOWNLOAD_WORKBOOK = new MessageLiteral("MBI_TABLEAU_S0007", TableauImportLiterals.STS_SERVER_REDOWNLOAD_WORKBOOK, MessageLevel.STATUS);
	public static final MessageLiteral STS_SERVER_REDOWNLOAD_DATASOURCE = new MessageLiteral("MBI_TABLEAU_S0008", TableauImportLiterals.STS_SERVER_REDOWNLOAD_DATASOURCE, MessageLevel.STATUS);
	public static final MessageLiteral STS_IMPORT_FROM_CACHE = new MessageLiteral("MBI_TABLEAU_S0009", TableauImportLiterals.STS_IMPORT_FROM_CACHE, MessageLevel.STATUS);
	public static final MessageLiteral STS_OVERRIDE_REPO_OBJECTS = new MessageLiteral("MBI_TABLEAU_S0010", TableauImportLiterals.STS_OVERRIDE_REPO_OBJECTS, MessageLevel.STATUS);
	public static final MessageLiteral STS_STATISTICS = new MessageLiteral("MBI_TABLEAU_S0011", TableauImportLiterals.STS_STATISTICS, MessageLevel.STATUS);
	public static final MessageLiteral STS_CONNECTIONS = new MessageLiteral("MBI_TABLEAU_S0012", TableauImportLiterals.STS_CONNECTIONS, MessageLevel.STATUS);
	public static final MessageLiteral STS_SERVER_READPROJECTS = new MessageLiteral("MBI_TABLEAU_S0013", TableauImportLiterals.STS_SERVER_READPROJECTS, MessageLevel.STATUS);
	/**
	 * Status ids run S0001 to S0014 here and resume at S0015 further down.
	 */
	public static final MessageLiteral STS_VERSION = new MessageLiteral("MBI_TABLEAU_S0014", TableauImportLiterals.STS_VERSION, MessageLevel.STATUS);
	/**
	 * DBG_ fields take D and DEBUG; their ids run D0001 to D0020 here and D0021 to D0027 further
	 * down.
	 */
	public static final MessageLiteral DBG_CANNOT_ADD_TWICE = new MessageLiteral("MBI_TABLEAU_D0001", TableauImportLiterals.DBG_CANNOT_ADD_TWICE, MessageLevel.DEBUG);
	public static final MessageLiteral DBG_JOIN_CANNOT_ADD_REFERENCE_ON_ITSELF = new MessageLiteral("MBI_TABLEAU_D0002", TableauImportLiterals.DBG_JOIN_CANNOT_ADD_REFERENCE_ON_ITSELF, MessageLevel.DEBUG);
	public static final MessageLiteral DBG_SERVER_WORKBOOKS_READ = new MessageLiteral("MBI_TABLEAU_D0003", TableauImportLiterals.DBG_SERVER_WORKBOOKS_READ, MessageLevel.DEBUG);
	public static final MessageLiteral DBG_SERVER_DATASOURCES_READ = new MessageLiteral("MBI_TABLEAU_D0004", TableauImportLiterals.DBG_SERVER_DATASOURCES_READ, MessageLevel.DEBUG);
	public static final MessageLiteral DBG_SERVER_WORKBOOK_CANNOT_READ_LASTUPDATEDATE = new MessageLiteral("MBI_TABLEAU_D0005", TableauImportLiterals.DBG_SERVER_WORKBOOK_CANNOT_READ_LASTUPDATEDATE, MessageLevel.DEBUG);
	public static final MessageLiteral DBG_SERVER_DATASOURCE_CANNOT_READ_LASTUPDATEDATE = new MessageLiteral("MBI_TABLEAU_D0006", TableauImportLiterals.DBG_SERVER_DATASOURCE_CANNOT_READ_LASTUPDATEDATE, MessageLevel.DEBUG);
	public static final MessageLiteral DBG_EXPIRE = new MessageLiteral("MBI_TABLEAU_D0007", TableauImportLiterals.DBG_EXPIRE, MessageLevel.DEBUG);
	public static final MessageLiteral DBG_PROCESSING_FILE = new MessageLiteral("MBI_TABLEAU_D0008", TableauImportLiterals.DBG_PROCESSING_FILE, MessageLevel.DEBUG);
	public static final MessageLiteral DBG_PARSING_DIMENSIONS = new MessageLiteral("MBI_TABLEAU_D0009", TableauImportLiterals.DBG_PARSING_DIMENSIONS, MessageLevel.DEBUG);
	public static final MessageLiteral DBG_GENERAL = new MessageLiteral("MBI_TABLEAU_D0010", TableauImportLiterals.DBG_GENERAL, MessageLevel.DEBUG);
	public static final MessageLiteral DBG_SERVER_PROJECTS_READ = new MessageLiteral("MBI_TABLEAU_D0011", TableauImportLiterals.DBG_SERVER_PROJECTS_READ, MessageLevel.DEBUG);
	public static final MessageLiteral DBG_SERVER_QUERY_VIEWS = new MessageLiteral("MBI_TABLEAU_D0012", TableauImportLiterals.DBG_SERVER_QUERY_VIEWS, MessageLevel.DEBUG);
	public static final MessageLiteral DBG_SERVER_DOWNLOAD_PREVIEWS = new MessageLiteral("MBI_TABLEAU_D0013", TableauImportLiterals.DBG_SERVER_DOWNLOAD_PREVIEWS, MessageLevel.DEBUG);
	public static final MessageLiteral DBG_DUPLICATE_REPORTITEM = new MessageLiteral("MBI_TABLEAU_D0014", TableauImportLiterals.DBG_DUPLICATE_REPORTITEM, MessageLevel.DEBUG);
	public static final MessageLiteral DBG_SERVER_DOWNLOADED_PACKAGE_DETAILS = new MessageLiteral("MBI_TABLEAU_D0015", TableauImportLiterals.DBG_SERVER_DOWNLOADED_PACKAGE_DETAILS, MessageLevel.DEBUG);
	public static final MessageLiteral DBG_SERVER_DATASOURCES_TEMPLATE = new MessageLiteral("MBI_TABLEAU_D0016", TableauImportLiterals.DBG_SERVER_DATASOURCES_TEMPLATE, MessageLevel.DEBUG);
	public static final MessageLiteral DBG_SERVER_DATASOURCES_DOWNLOADING = new MessageLiteral("MBI_TABLEAU_D0017", TableauImportLiterals.DBG_SERVER_DATASOURCES_DOWNLOADING, MessageLevel.DEBUG);
	public static final MessageLiteral DBG_SERVER_WORKBOOKS_DOWNLOADING = new MessageLiteral("MBI_TABLEAU_D0018", TableauImportLiterals.DBG_SERVER_WORKBOOKS_DOWNLOADING, MessageLevel.DEBUG);
	public static final MessageLiteral DBG_SERVER_PROCESSING_CACHE = new MessageLiteral("MBI_TABLEAU_D0019", TableauImportLiterals.DBG_SERVER_PROCESSING_CACHE, MessageLevel.DEBUG);
	public static final MessageLiteral DBG_FOUND_PATH = new MessageLiteral("MBI_TABLEAU_D0020", TableauImportLiterals.DBG_FOUND_PATH, MessageLevel.DEBUG);
	/**
	 * WRN_ fields take W and WARNING: W0001 to W0005 here, W0006 to W0008 further down.
	 */
	public static final MessageLiteral WRN_UNKNOWN_JOIN_TYPE = new MessageLiteral("MBI_TABLEAU_W0001", TableauImportLiterals.WRN_UNKNOWN_JOIN_TYPE, MessageLevel.WARNING);
	public static final MessageLiteral WRN_CANNOT_FIND_DATASOURCE = new MessageLiteral("MBI_TABLEAU_W0002", TableauImportLiterals.WRN_CANNOT_FIND_DATASOURCE, MessageLevel.WARNING);
	public static final MessageLiteral WRN_CANNOT_FIND_WORKBOOK = new MessageLiteral("MBI_TABLEAU_W0003", TableauImportLiterals.WRN_CANNOT_FIND_WORKBOOK, MessageLevel.WARNING);
	public static final MessageLiteral WRN_CANNOT_FIND_COLUMN_FOR_FILTER = new MessageLiteral("MBI_TABLEAU_W0004", TableauImportLiterals.WRN_CANNOT_FIND_COLUMN_FOR_FILTER, MessageLevel.WARNING);
	public static final MessageLiteral WRN_CANNOT_QUERY_USERS = new MessageLiteral("MBI_TABLEAU_W0005", TableauImportLiterals.WRN_CANNOT_QUERY_USERS, MessageLevel.WARNING);
	/**
	 * ERR_ fields take E and ERROR: E0001 to E0005 here, E0006 to E0009 further down.
	 */
	public static final MessageLiteral ERR_UNSUPPORTED_FILE_TYPE = new MessageLiteral("MBI_TABLEAU_E0001", TableauImportLiterals.ERR_UNSUPPORTED_FILE_TYPE, MessageLevel.ERROR);
	public static final MessageLiteral ERR_GENERIC_ERROR = new MessageLiteral("MBI_TABLEAU_E0002", TableauImportLiterals.ERR_GENERIC_ERROR, MessageLevel.ERROR);
	public static final MessageLiteral ERR_ERROR_IMPORTING_MODEL = new MessageLiteral("MBI_TABLEAU_E0003", TableauImportLiterals.ERR_ERROR_IMPORTING_MODEL, MessageLevel.ERROR);
	public static final MessageLiteral ERR_PARSE_WORKBOOK = new MessageLiteral("MBI_TABLEAU_E0004", TableauImportLiterals.ERR_PARSE_WORKBOOK, MessageLevel.ERROR);
	public static final MessageLiteral ERR_SERVER = new MessageLiteral("MBI_TABLEAU_E0005", TableauImportLiterals.ERR_SERVER, MessageLevel.ERROR);
	/**
	 * Numbering runs per letter, not in declaration order, so an id stays unique only when a new
	 * message continues its letter's sequence from the highest value.
	 */
	public static final MessageLiteral WRN_NAMECOLLISSION_PROJECT = new MessageLiteral("MBI_TABLEAU_W0006", TableauImportLiterals.WRN_NAMECOLLISSION_PROJECT, MessageLevel.WARNING);
	public static final MessageLiteral WRN_DANGLING_WORKBOOK = new MessageLiteral("MBI_TABLEAU_W0007", TableauImportLiterals.WRN_DANGLING_WORKBOOK, MessageLevel.WARNING);
	public static final MessageLiteral WRN_CANNOT_FIND_PATH = new MessageLiteral("MBI_TABLEAU_W0008", TableauImportLiterals.WRN_CANNOT_FIND_PATH, MessageLevel.WARNING);
	/**
	 * Debug numbering continues from D0020 above; D0027 is the highest debug id.
	 */
	public static final MessageLiteral DBG_REQUESTING_URL = new MessageLiteral("MBI_TABLEAU_D0021", TableauImportLiterals.DBG_REQUESTING_URL, MessageLevel.DEBUG);
	public static final MessageLiteral DBG_PROCESSING = new MessageLiteral("MBI_TABLEAU_D0022", TableauImportLiterals.DBG_PROCESSING, MessageLevel.DEBUG);
	public static final MessageLiteral DBG_CANNOT_FIND_CONTAINERTABLE_FOR_COLUMN = new MessageLiteral("MBI_TABLEAU_D0023", TableauImportLiterals.DBG_CANNOT_FIND_CONTAINERTABLE_FOR_COLUMN, MessageLevel.DEBUG);
	public static final MessageLiteral DBG_SERVER_DOWNLOAD_PACKAGE_PRINT_SIZE = new MessageLiteral("MBI_TABLEAU_D0024", TableauImportLiterals.DBG_SERVER_DOWNLOAD_PACKAGE_PRINT_SIZE, MessageLevel.DEBUG);
	public static final MessageLiteral DBG_SERVER_FILE = new MessageLiteral("MBI_TABLEAU_D0025", TableauImportLiterals.DBG_SERVER_FILE, MessageLevel.DEBUG);
	public static final MessageLiteral DBG_SERVER_FILE_UNDEFINED = new MessageLiteral("MBI_TABLEAU_D0026", TableauImportLiterals.DBG_SERVER_FILE_UNDEFINED, MessageLevel.DEBUG);
	public static final MessageLiteral DBG_SERVER_REST_IDENTIFIED = new MessageLiteral("MBI_TABLEAU_D0027", TableauImportLiterals.DBG_SERVER_REST_IDENTIFIED, MessageLevel.DEBUG);
	/**
	 * Error numbering continues from E0005 above; E0009 is the highest error id.
	 */
	public static final MessageLiteral ERR_ERROR_DOWNLOADING_DATASOURCE = new MessageLiteral("MBI_TABLEAU_E0006", TableauImportLiterals.ERR_ERROR_DOWNLOADING_DATASOURCE, MessageLevel.ERROR);
	public static final MessageLiteral ERR_ERROR_DOWNLOADING_WORKBOOK = new MessageLiteral("MBI_TABLEAU_E0007", TableauImportLiterals.ERR_ERROR_DOWNLOADING_WORKBOOK, MessageLevel.ERROR);
	public static final MessageLiteral ERR_ERROR_IMPORTING_DATASOURCE = new MessageLiteral("MBI_TABLEAU_E0008", TableauImportLiterals.ERR_ERROR_IMPORTING_DATASOURCE, MessageLevel.ERROR);
	public static final MessageLiteral ERR_ERROR_IMPORTING_WORKBOOK = new MessageLiteral("MBI_TABLEAU_E0009", TableauImportLiterals.ERR_ERROR_IMPORTING_WORKBOOK, MessageLevel.ERROR);
	/**
	 * Status numbering continues from S0014 above; S0018 is the highest status id.
	 */
	public static final MessageLiteral STS_SERVER_DOWNLOAD_DATASOURCE = new MessageLiteral("MBI_TABLEAU_S0015", TableauImportLiterals.STS_SERVER_DOWNLOAD_DATASOURCE, MessageLevel.STATUS);
	public static final MessageLiteral STS_SERVER_DOWNLOAD_PACKAGE_DETAILS = new MessageLiteral("MBI_TABLEAU_S0016", TableauImportLiterals.STS_SERVER_DOWNLOAD_PACKAGE_DETAILS, MessageLevel.STATUS);
	public static final MessageLiteral STS_SERVER_DOWNLOAD_WORKBOOK = new MessageLiteral("MBI_TABLEAU_S0017", TableauImportLiterals.STS_SERVER_DOWNLOAD_WORKBOOK, MessageLevel.STATUS);
	public static final MessageLiteral STS_SERVER_IMPORT_MODEL = new MessageLiteral("MBI_TABLEAU_S0018", TableauImportLiterals.STS_SERVER_IMPORT_MODEL, MessageLevel.STATUS);
}
