/*
 * Defines, as public static constants, the configurable parameters and the log message catalog for
 * an import bridge whose localized texts all come from MicroStrategyImportLiterals. Each parameter
 * is a BridgeOptionLiteral built from a fixed key string, a BridgeOptionType, and a name,
 * description and default. Enumerated and boolean parameters also get an allowed-value list, with
 * one value from that list as the default. Each message is a MessageLiteral pairing a code string
 * with its text and a MessageLiteral.MessageLevel. All of these objects are built once, in
 * declaration order, when the class initializes, and prefix() is the only method.
 */
package MITI.messages.MIRMicroStrategy;

import MITI.literals.MicroStrategyImportLiterals;
import MITI.messages.MIRModelBridge.MBCM;
import MITI.util.text.BridgeEnumerationLiteral;
import MITI.util.text.BridgeOptionEnumerationLiteral;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.BridgeOptionLiteral.BridgeOptionType;
import MITI.util.text.MessageLiteral;
import MITI.util.text.TextLiteralCollection.TextLiteral;

/**
 * Has only static members and no instance state, so callers read the constants directly, for
 * example MBI_MSTR.BP_VERSION, without creating an object.
 */
public class MBI_MSTR 
{
	private static final String PREFIX = "MicroStrategyImport";
	/**
	 * Static accessor for the private PREFIX constant; it holds no state, so every call returns
	 * the same String object.
	 */
	public static String prefix() { return PREFIX; }
	
	/**
	 * Public alias of the TextLiteral held by MicroStrategyImportLiterals. Assigning a reference
	 * does not copy it, so both names denote one instance. The option below is passed that literal
	 * directly, not this field.
	 */
	public static final TextLiteral BP_LOGIN_PROJECT_SOURCE_NAME_DEFAULT = MicroStrategyImportLiterals.BP_LOGIN_PROJECT_SOURCE_NAME_DEFAULT;
	/**
	 * Typed REPOSITORY_MODEL, like BP_BROWSE_MICROSTRATEGY_REPOSITORY further down. The five
	 * arguments are a fixed key string, the option type, then the name, description and default
	 * taken from MicroStrategyImportLiterals.
	 */
	public static final BridgeOptionLiteral BP_LOGIN_PROJECT_SOURCE_NAME = new BridgeOptionLiteral("Project Source", BridgeOptionType.REPOSITORY_MODEL,
			MicroStrategyImportLiterals.BP_LOGIN_PROJECT_SOURCE_NAME_NAME, MicroStrategyImportLiterals.BP_LOGIN_PROJECT_SOURCE_NAME_DESC, MicroStrategyImportLiterals.BP_LOGIN_PROJECT_SOURCE_NAME_DEFAULT);
	
	/**
	 * Same alias pattern as the project source default: this field and the literal in
	 * MicroStrategyImportLiterals are one object.
	 */
	public static final TextLiteral BP_LOGIN_PROJECT_NAME_DEFAULT = MicroStrategyImportLiterals.BP_LOGIN_PROJECT_NAME_DEFAULT;
	/**
	 * The only option in the class typed REPOSITORY_SUBSET rather than REPOSITORY_MODEL. Its key
	 * string is used exactly as written.
	 */
	public static final BridgeOptionLiteral BP_LOGIN_PROJECT_NAME = new BridgeOptionLiteral("Project(s)", BridgeOptionType.REPOSITORY_SUBSET, 
			MicroStrategyImportLiterals.BP_LOGIN_PROJECT_NAME_NAME, MicroStrategyImportLiterals.BP_LOGIN_PROJECT_NAME_DESC, MicroStrategyImportLiterals.BP_LOGIN_PROJECT_NAME_DEFAULT);
	
	/**
	 * Alias of MicroStrategyImportLiterals.BP_LOGIN_USER_DEFAULT, the same TextLiteral reference.
	 */
	public static final TextLiteral BP_LOGIN_USER_DEFAULT = MicroStrategyImportLiterals.BP_LOGIN_USER_DEFAULT;
	/**
	 * Free-text STRING option. Its default is read straight from MicroStrategyImportLiterals in
	 * the constructor call, not through the alias field just above.
	 */
	public static final BridgeOptionLiteral BP_LOGIN_USER = new BridgeOptionLiteral("Login user", BridgeOptionType.STRING, 
			MicroStrategyImportLiterals.BP_LOGIN_USER_NAME, MicroStrategyImportLiterals.BP_LOGIN_USER_DESC, MicroStrategyImportLiterals.BP_LOGIN_USER_DEFAULT);
	
	/**
	 * Typed PASSWORD instead of STRING. Unlike user, project and project source, no public
	 * _DEFAULT alias is declared for it, so its default is reachable only as
	 * MicroStrategyImportLiterals.BP_LOGIN_PASSWORD_DEFAULT.
	 */
	public static final BridgeOptionLiteral BP_LOGIN_PASSWORD = new BridgeOptionLiteral("Login password", BridgeOptionType.PASSWORD, 
			MicroStrategyImportLiterals.BP_LOGIN_PASSWORD_NAME, MicroStrategyImportLiterals.BP_LOGIN_PASSWORD_DESC, MicroStrategyImportLiterals.BP_LOGIN_PASSWORD_DEFAULT);
//enumeration BP_DEFAULT_LANGUAGE		
	public static final BridgeEnumerationLiteral BP_DEFAULT_LANGUAGE_ENUM_CHINESE_CHINA = new BridgeEnumerationLiteral("Chinese (Simplified)", MicroStrategyImportLiterals.BP_DEFAULT_LANGUAGE_ENUM_CHINESE_CHINA);
	/**
	 * Each BridgeEnumerationLiteral pairs a fixed display string with its localized literal. These
	 * members must be declared above BP_DEFAULT_LANGUAGE_ENUM, because Java rejects a static
	 * initializer that names a later static field by simple name. Moving them below the list would
	 * therefore not compile.
	 */
	public static final BridgeEnumerationLiteral BP_DEFAULT_LANGUAGE_ENUM_CHINESE_TAIWAN = new BridgeEnumerationLiteral("Chinese (Traditional)", MicroStrategyImportLiterals.BP_DEFAULT_LANGUAGE_ENUM_CHINESE_TAIWAN);
	/**
	 * The default member passed to BP_DEFAULT_LANGUAGE, and the third entry in the language list.
	 */
	public static final BridgeEnumerationLiteral BP_DEFAULT_LANGUAGE_ENUM_ENGLISH_UNITED_STATES = new BridgeEnumerationLiteral("English (United States)", MicroStrategyImportLiterals.BP_DEFAULT_LANGUAGE_ENUM_ENGLISH_UNITED_STATES);
	public static final BridgeEnumerationLiteral BP_DEFAULT_LANGUAGE_ENUM_FRENCH_FRANCE = new BridgeEnumerationLiteral("French (France)",MicroStrategyImportLiterals.BP_DEFAULT_LANGUAGE_ENUM_FRENCH_FRANCE);
	public static final BridgeEnumerationLiteral BP_DEFAULT_LANGUAGE_ENUM_GERMAN_GERMANY = new BridgeEnumerationLiteral("German (Germany)", MicroStrategyImportLiterals.BP_DEFAULT_LANGUAGE_ENUM_GERMAN_GERMANY);
	public static final BridgeEnumerationLiteral BP_DEFAULT_LANGUAGE_ENUM_ITALIAN_ITALY = new BridgeEnumerationLiteral("Italian (Italy)", MicroStrategyImportLiterals.BP_DEFAULT_LANGUAGE_ENUM_ITALIAN_ITALY);
	public static final BridgeEnumerationLiteral BP_DEFAULT_LANGUAGE_ENUM_JAPANESE = new BridgeEnumerationLiteral("Japanese", MicroStrategyImportLiterals.BP_DEFAULT_LANGUAGE_ENUM_JAPANESE);
	public static final BridgeEnumerationLiteral BP_DEFAULT_LANGUAGE_ENUM_KOREAN = new BridgeEnumerationLiteral("Korean", MicroStrategyImportLiterals.BP_DEFAULT_LANGUAGE_ENUM_KOREAN);
	public static final BridgeEnumerationLiteral BP_DEFAULT_LANGUAGE_ENUM_PORTUGUESE_BRAZIL = new BridgeEnumerationLiteral("Portuguese (Brazil)", MicroStrategyImportLiterals.BP_DEFAULT_LANGUAGE_ENUM_PORTUGUESE_BRAZIL);
	public static final BridgeEnumerationLiteral BP_DEFAULT_LANGUAGE_ENUM_SPANISH_SPAIN = new BridgeEnumerationLiteral("Spanish (Spain)", MicroStrategyImportLiterals.BP_DEFAULT_LANGUAGE_ENUM_SPANISH_SPAIN);
	public static final BridgeEnumerationLiteral BP_DEFAULT_LANGUAGE_ENUM_SWEDISH_SWEDEN = new BridgeEnumerationLiteral("Swedish (Sweden)", MicroStrategyImportLiterals.BP_DEFAULT_LANGUAGE_ENUM_SWEDISH_SWEDEN);
	/**
	 * Gathers the eleven language members, ordered alphabetically by display string from Chinese
	 * (Simplified) to Swedish (Sweden). A new language must be declared above and also added to
	 * this argument list, or the list will not hold it.
	 */
	public static final BridgeOptionEnumerationLiteral BP_DEFAULT_LANGUAGE_ENUM = new BridgeOptionEnumerationLiteral(
			BP_DEFAULT_LANGUAGE_ENUM_CHINESE_CHINA,
			BP_DEFAULT_LANGUAGE_ENUM_CHINESE_TAIWAN,
			BP_DEFAULT_LANGUAGE_ENUM_ENGLISH_UNITED_STATES,
			BP_DEFAULT_LANGUAGE_ENUM_FRENCH_FRANCE,
			BP_DEFAULT_LANGUAGE_ENUM_GERMAN_GERMANY,
			BP_DEFAULT_LANGUAGE_ENUM_ITALIAN_ITALY,
			BP_DEFAULT_LANGUAGE_ENUM_JAPANESE,
			BP_DEFAULT_LANGUAGE_ENUM_KOREAN,
			BP_DEFAULT_LANGUAGE_ENUM_PORTUGUESE_BRAZIL,
			BP_DEFAULT_LANGUAGE_ENUM_SPANISH_SPAIN,			
			BP_DEFAULT_LANGUAGE_ENUM_SWEDISH_SWEDEN						
			);
	
	
	/**
	 * Enumerated and boolean options are built with six arguments instead of five: the value list,
	 * then the default member. Here the default is English (United States), a member of the same
	 * BP_DEFAULT_LANGUAGE_ENUM list passed just before it.
	 */
	public static final BridgeOptionLiteral BP_DEFAULT_LANGUAGE = new BridgeOptionLiteral("Default Language", BridgeOptionType.ENUMERATED, 
			MicroStrategyImportLiterals.BP_DEFAULT_LANGUAGE_NAME, MicroStrategyImportLiterals.BP_DEFAULT_LANGUAGE_DESC, 
			BP_DEFAULT_LANGUAGE_ENUM, BP_DEFAULT_LANGUAGE_ENUM_ENGLISH_UNITED_STATES);

//enumeration BP_DATA_MODEL_TABLES_DESIGN_LEVEL
	public static final BridgeEnumerationLiteral BP_DATA_MODEL_TABLES_DESIGN_LEVEL_ENUM_PHYSICAL = new BridgeEnumerationLiteral("Physical", MicroStrategyImportLiterals.BP_DATA_MODEL_TABLES_DESIGN_LEVEL_ENUM_PHYSICAL);
	/**
	 * The second of the two design-level members; Physical, declared just above, is the other.
	 */
	public static final BridgeEnumerationLiteral BP_DATA_MODEL_TABLES_DESIGN_LEVEL_ENUM_LOGICAL_AND_PHYSICAL = new BridgeEnumerationLiteral("Logical and physical", MicroStrategyImportLiterals.BP_DATA_MODEL_TABLES_DESIGN_LEVEL_ENUM_LOGICAL_AND_PHYSICAL);
	/**
	 * Two allowed values with Physical first. Physical is also the default passed to
	 * BP_DATA_MODEL_TABLES_DESIGN_LEVEL.
	 */
	public static final BridgeOptionEnumerationLiteral BP_DATA_MODEL_TABLES_DESIGN_LEVEL_ENUM = new BridgeOptionEnumerationLiteral(
			BP_DATA_MODEL_TABLES_DESIGN_LEVEL_ENUM_PHYSICAL,
			BP_DATA_MODEL_TABLES_DESIGN_LEVEL_ENUM_LOGICAL_AND_PHYSICAL
			);	
	/**
	 * Built like BP_DEFAULT_LANGUAGE: name and description from MicroStrategyImportLiterals, then
	 * the list and its default member.
	 */
	public static final BridgeOptionLiteral BP_DATA_MODEL_TABLES_DESIGN_LEVEL = new BridgeOptionLiteral("Data model Tables design level", BridgeOptionType.ENUMERATED, 
			MicroStrategyImportLiterals.BP_DATA_MODEL_TABLES_DESIGN_LEVEL_NAME, MicroStrategyImportLiterals.BP_DATA_MODEL_TABLES_DESIGN_LEVEL_DESC, 
			BP_DATA_MODEL_TABLES_DESIGN_LEVEL_ENUM, BP_DATA_MODEL_TABLES_DESIGN_LEVEL_ENUM_PHYSICAL);

//enumeration BP_VERSION		
	public static final BridgeEnumerationLiteral BP_VERSION_ENUM_AUTO_DETECT = new BridgeEnumerationLiteral("Auto detect", MicroStrategyImportLiterals.BP_VERSION_ENUM_AUTO_DETECT);
	/**
	 * The concrete version members follow Auto detect from newest to oldest: 11.0.0, 10.5.0,
	 * 9.0.0, 8.0.0, 7.5.2, 7.5.0 and 7.0. Only 7.0 has two parts instead of three.
	 */
	public static final BridgeEnumerationLiteral BP_VERSION_ENUM_11_0_0 = new BridgeEnumerationLiteral("11.0.0", MicroStrategyImportLiterals.BP_VERSION_ENUM_11_0_0);
	public static final BridgeEnumerationLiteral BP_VERSION_ENUM_10_5_0 = new BridgeEnumerationLiteral("10.5.0", MicroStrategyImportLiterals.BP_VERSION_ENUM_10_5_0);
	public static final BridgeEnumerationLiteral BP_VERSION_ENUM_9_0_0 = new BridgeEnumerationLiteral("9.0.0", MicroStrategyImportLiterals.BP_VERSION_ENUM_9_0_0);
	public static final BridgeEnumerationLiteral BP_VERSION_ENUM_8_0_0 = new BridgeEnumerationLiteral("8.0.0", MicroStrategyImportLiterals.BP_VERSION_ENUM_8_0_0);
	public static final BridgeEnumerationLiteral BP_VERSION_ENUM_7_5_2 = new BridgeEnumerationLiteral("7.5.2", MicroStrategyImportLiterals.BP_VERSION_ENUM_7_5_2);
	public static final BridgeEnumerationLiteral BP_VERSION_ENUM_7_5_0 = new BridgeEnumerationLiteral("7.5.0", MicroStrategyImportLiterals.BP_VERSION_ENUM_7_5_0);
	public static final BridgeEnumerationLiteral BP_VERSION_ENUM_7_0 = new BridgeEnumerationLiteral("7.0", MicroStrategyImportLiterals.BP_VERSION_ENUM_7_0);
	/**
	 * Eight allowed values: Auto detect first, then the seven concrete versions in the order they
	 * are declared. Adding a version means both declaring its member above and inserting it here.
	 */
	public static final BridgeOptionEnumerationLiteral BP_VERSION_ENUM = new BridgeOptionEnumerationLiteral(
			BP_VERSION_ENUM_AUTO_DETECT,
			BP_VERSION_ENUM_11_0_0,
			BP_VERSION_ENUM_10_5_0,
			BP_VERSION_ENUM_9_0_0,
			BP_VERSION_ENUM_8_0_0,
			BP_VERSION_ENUM_7_5_2,
			BP_VERSION_ENUM_7_5_0,
			BP_VERSION_ENUM_7_0			
			);
	/**
	 * Defaults to BP_VERSION_ENUM_AUTO_DETECT, the first list entry, rather than to any concrete
	 * version.
	 */
	public static final BridgeOptionLiteral BP_VERSION = new BridgeOptionLiteral("Version", BridgeOptionType.ENUMERATED, 
				MicroStrategyImportLiterals.BP_VERSION_NAME, MicroStrategyImportLiterals.BP_VERSION_DESC, 
				BP_VERSION_ENUM, BP_VERSION_ENUM_AUTO_DETECT);

//boolean
	public static final BridgeOptionLiteral BP_IMPORT_SCHEMA_ONLY = new BridgeOptionLiteral("Import schema only", BridgeOptionType.BOOLEAN, 
			MicroStrategyImportLiterals.BP_IMPORT_SCHEMA_ONLY_NAME, MicroStrategyImportLiterals.BP_IMPORT_SCHEMA_ONLY_DESC, MBCM.BOOLEAN_ENUM, MBCM.BOOLEAN_ENUM_VALUE_FALSE);
	
	/**
	 * Boolean options share MBCM.BOOLEAN_ENUM as their value list instead of declaring their own.
	 * The schema-only option above defaults to MBCM.BOOLEAN_ENUM_VALUE_FALSE, while this option
	 * and BP_IMPORT_HIERARCHIES default to MBCM.BOOLEAN_ENUM_VALUE_TRUE.
	 */
	public static final BridgeOptionLiteral BP_IMPORT_JOINS = new BridgeOptionLiteral("Import joins", BridgeOptionType.BOOLEAN, 
			MicroStrategyImportLiterals.BP_IMPORT_JOINS_NAME, MicroStrategyImportLiterals.BP_IMPORT_JOINS_DESC, MBCM.BOOLEAN_ENUM, MBCM.BOOLEAN_ENUM_VALUE_TRUE);

	/**
	 * Same shape as BP_IMPORT_JOINS, also defaulting to the true value of the shared boolean list.
	 */
	public static final BridgeOptionLiteral BP_IMPORT_HIERARCHIES = new BridgeOptionLiteral("Import hierarchies", BridgeOptionType.BOOLEAN, 
				MicroStrategyImportLiterals.BP_IMPORT_HIERARCHIES_NAME, MicroStrategyImportLiterals.BP_IMPORT_HIERARCHIES_DESC, MBCM.BOOLEAN_ENUM, MBCM.BOOLEAN_ENUM_VALUE_TRUE);

//repository and string
	public static final BridgeOptionLiteral BP_BROWSE_MICROSTRATEGY_REPOSITORY = new BridgeOptionLiteral("Browse Repository", BridgeOptionType.REPOSITORY_MODEL,
			MicroStrategyImportLiterals.BP_BROWSE_MICROSTRATEGY_REPOSITORY_NAME, MicroStrategyImportLiterals.BP_BROWSE_MICROSTRATEGY_REPOSITORY_DESC,
			MicroStrategyImportLiterals.BP_BROWSE_MICROSTRATEGY_REPOSITORY_DEFAULT);
	/**
	 * STRING option whose name, description and default all come from MicroStrategyImportLiterals.
	 * Its key string is used as it stands.
	 */
	public static final BridgeOptionLiteral BP_TODO_DIRECTORY = new BridgeOptionLiteral("TODO directory", BridgeOptionType.STRING, MicroStrategyImportLiterals.BP_TODO_DIRECTORY_NAME,
			MicroStrategyImportLiterals.BP_TODO_DIRECTORY_DESC, MicroStrategyImportLiterals.BP_TODO_DIRECTORY_DEFAULT);
	
	/**
	 * Plain STRING option with five constructor arguments, the default again read from
	 * MicroStrategyImportLiterals.
	 */
	public static final BridgeOptionLiteral BP_OBJECT_TYPE = new BridgeOptionLiteral("Object type", BridgeOptionType.STRING, MicroStrategyImportLiterals.BP_OBJECT_TYPE_NAME,
			MicroStrategyImportLiterals.BP_OBJECT_TYPE_DESC, MicroStrategyImportLiterals.BP_OBJECT_TYPE_DEFAULT);
	
	/**
	 * Declared as a STRING option, not a typed date, so this declaration sets no format for the
	 * value.
	 */
	public static final BridgeOptionLiteral BP_LAST_IMPORT_DATE = new BridgeOptionLiteral("Last Import Date", BridgeOptionType.STRING, MicroStrategyImportLiterals.BP_LAST_IMPORT_DATE_NAME, 
			MicroStrategyImportLiterals.BP_LAST_IMPORT_DATE_DESC, MicroStrategyImportLiterals.BP_LAST_IMPORT_DATE_DEFAULT);
	
	
	/**
	 * The only option here whose default argument is a literal null instead of a default from
	 * MicroStrategyImportLiterals.
	 */
	public static final BridgeOptionLiteral BP_MISCELLANEOUS = new BridgeOptionLiteral("Miscellaneous", BridgeOptionType.STRING, MicroStrategyImportLiterals.BP_MISCELLANEOUS_NAME,
						MicroStrategyImportLiterals.BP_MISCELLANEOUS_DESC, null);	

	public static final MessageLiteral MSTR_I_PROGRESS_INDICATOR = 
			new MessageLiteral("MBI_MSTR_D0001", 			MicroStrategyImportLiterals.MSTR_I_PROGRESS_INDICATOR,		MessageLiteral.MessageLevel.DEBUG);
	/**
	 * Like every message in the class, its text comes from the MicroStrategyImportLiterals field
	 * with the same name as this constant. The number 0003 is not used in this class; the next
	 * code is F0004.
	 */
	public static final MessageLiteral MSTR_I_OBJECT_NOT_FOUND = 
			new MessageLiteral("MBI_MSTR_D0002",			MicroStrategyImportLiterals.MSTR_I_OBJECT_NOT_FOUND,		MessageLiteral.MessageLevel.DEBUG);
	/**
	 * One of exactly three FATAL messages, with MSTR_I_PROJECTSOURCE_LOGIN_FAILED (F0008) and
	 * MSTR_I_CANNOT_RETRIEVE_PROJECT (F0010).
	 */
	public static final MessageLiteral MSTR_I_CANNOT_START_MICROSTRATEGY = 
			new MessageLiteral("MBI_MSTR_F0004",			MicroStrategyImportLiterals.MSTR_I_CANNOT_START_MICROSTRATEGY,	MessageLiteral.MessageLevel.FATAL);
	/**
	 * The STATUS success entries here each pair with a failure entry for the same step. The five
	 * steps are starting, finding the project source, logging in to it, finding the project and
	 * logging in to the project.
	 */
	public static final MessageLiteral MSTR_I_STARTED_MICROSTRATEGY = 
			new MessageLiteral("MBI_MSTR_S0005",			MicroStrategyImportLiterals.MSTR_I_STARTED_MICROSTRATEGY,	MessageLiteral.MessageLevel.STATUS);
	/**
	 * Failing to retrieve the project source is ERROR, not FATAL, whereas failing to log in to it
	 * is FATAL.
	 */
	public static final MessageLiteral MSTR_I_CANNOT_RETRIEVE_PROJECTSOURCE = 
			new MessageLiteral("MBI_MSTR_E0006",			MicroStrategyImportLiterals.MSTR_I_CANNOT_RETRIEVE_PROJECTSOURCE,	MessageLiteral.MessageLevel.ERROR);
	/**
	 * STATUS success half of the pair whose failure half is MSTR_I_CANNOT_RETRIEVE_PROJECTSOURCE.
	 */
	public static final MessageLiteral MSTR_I_FOUND_PROJECTSOURCE = 
			new MessageLiteral("MBI_MSTR_S0007",			MicroStrategyImportLiterals.MSTR_I_FOUND_PROJECTSOURCE,	MessageLiteral.MessageLevel.STATUS);
	public static final MessageLiteral MSTR_I_PROJECTSOURCE_LOGIN_FAILED = 
			new MessageLiteral("MBI_MSTR_F0008",			MicroStrategyImportLiterals.MSTR_I_PROJECTSOURCE_LOGIN_FAILED,	MessageLiteral.MessageLevel.FATAL);
	public static final MessageLiteral MSTR_I_PROJECTSOURCE_LOGIN_SUCCESS = 
			new MessageLiteral("MBI_MSTR_S0009",			MicroStrategyImportLiterals.MSTR_I_PROJECTSOURCE_LOGIN_SUCCESS,	MessageLiteral.MessageLevel.STATUS);
	public static final MessageLiteral MSTR_I_CANNOT_RETRIEVE_PROJECT = 
			new MessageLiteral("MBI_MSTR_F0010",			MicroStrategyImportLiterals.MSTR_I_CANNOT_RETRIEVE_PROJECT,	MessageLiteral.MessageLevel.FATAL);
	public static final MessageLiteral MSTR_I_FOUND_PROJECT = 
			new MessageLiteral("MBI_MSTR_S0011",			MicroStrategyImportLiterals.MSTR_I_FOUND_PROJECT,	MessageLiteral.MessageLevel.STATUS);
	/**
	 * A project login failure is ERROR (E0012), while a project source login failure is FATAL
	 * (F0008). The level argument is the only thing that sets this severity.
	 */
	public static final MessageLiteral MSTR_I_PROJECT_LOGIN_FAILED = 
			new MessageLiteral("MBI_MSTR_E0012",			MicroStrategyImportLiterals.MSTR_I_PROJECT_LOGIN_FAILED,	MessageLiteral.MessageLevel.ERROR);
	public static final MessageLiteral MSTR_I_PROJECT_LOGIN_SUCCESS = 
			new MessageLiteral("MBI_MSTR_S0013",			MicroStrategyImportLiterals.MSTR_I_PROJECT_LOGIN_SUCCESS,	MessageLiteral.MessageLevel.STATUS);
	/**
	 * Every MSTR_I_IMPORTING_* entry names one kind of object and is STATUS level, except
	 * MSTR_I_IMPORTING_JOINS, which is INFO.
	 */
	public static final MessageLiteral MSTR_I_IMPORTING_PROJECT = 
			new MessageLiteral("MBI_MSTR_S0014",			MicroStrategyImportLiterals.MSTR_I_IMPORTING_PROJECT,	MessageLiteral.MessageLevel.STATUS);
	public static final MessageLiteral MSTR_I_IMPORTING_FOLDERS = 
			new MessageLiteral("MBI_MSTR_S0015",			MicroStrategyImportLiterals.MSTR_I_IMPORTING_FOLDERS,	MessageLiteral.MessageLevel.STATUS);
	public static final MessageLiteral MSTR_I_IMPORTING_DBTABLES = 
			new MessageLiteral("MBI_MSTR_S0016",			MicroStrategyImportLiterals.MSTR_I_IMPORTING_DBTABLES,	MessageLiteral.MessageLevel.STATUS);
	public static final MessageLiteral MSTR_I_IMPORTING_LOGICALTABLES = 
			new MessageLiteral("MBI_MSTR_S0017",			MicroStrategyImportLiterals.MSTR_I_IMPORTING_LOGICALTABLES,	MessageLiteral.MessageLevel.STATUS);
	public static final MessageLiteral MSTR_I_IMPORTING_ATTRIBUTES = 
			new MessageLiteral("MBI_MSTR_S0018",			MicroStrategyImportLiterals.MSTR_I_IMPORTING_ATTRIBUTES,	MessageLiteral.MessageLevel.STATUS);
	public static final MessageLiteral MSTR_I_IMPORTING_HIERARCHIES = 
			new MessageLiteral("MBI_MSTR_S0019",			MicroStrategyImportLiterals.MSTR_I_IMPORTING_HIERARCHIES,	MessageLiteral.MessageLevel.STATUS);
	public static final MessageLiteral MSTR_I_IMPORTING_METRICS = 
			new MessageLiteral("MBI_MSTR_S0020",			MicroStrategyImportLiterals.MSTR_I_IMPORTING_METRICS,	MessageLiteral.MessageLevel.STATUS);
	public static final MessageLiteral MSTR_I_IMPORTING_FILTERS = 
			new MessageLiteral("MBI_MSTR_S0021",			MicroStrategyImportLiterals.MSTR_I_IMPORTING_FILTERS,	MessageLiteral.MessageLevel.STATUS);
	public static final MessageLiteral MSTR_I_IMPORTING_FACTS = 
			new MessageLiteral("MBI_MSTR_S0022",			MicroStrategyImportLiterals.MSTR_I_IMPORTING_FACTS,	MessageLiteral.MessageLevel.STATUS);
	/**
	 * INFO with code letter I, the one importing-progress message not at STATUS.
	 */
	public static final MessageLiteral MSTR_I_IMPORTING_JOINS = 
			new MessageLiteral("MBI_MSTR_I0023",			MicroStrategyImportLiterals.MSTR_I_IMPORTING_JOINS,	MessageLiteral.MessageLevel.INFO);
	public static final MessageLiteral MSTR_I_IMPORTING_PROMPTS = 
			new MessageLiteral("MBI_MSTR_S0024",			MicroStrategyImportLiterals.MSTR_I_IMPORTING_PROMPTS,	MessageLiteral.MessageLevel.STATUS);
	/**
	 * Post-processing is reported at STATUS, the same level as the per-kind progress entries
	 * around it.
	 */
	public static final MessageLiteral MSTR_I_POST_PROCESSING = 
			new MessageLiteral("MBI_MSTR_S0025",			MicroStrategyImportLiterals.MSTR_I_POST_PROCESSING,	MessageLiteral.MessageLevel.STATUS);
	/**
	 * A report-loading failure is ERROR (E0026), whereas MSTR_I_ERROR_IMPORTING_REPORT below is
	 * only WARNING (W0029).
	 */
	public static final MessageLiteral MSTR_I_CANNOT_LOAD_REPORT = 
			new MessageLiteral("MBI_MSTR_E0026",			MicroStrategyImportLiterals.MSTR_I_CANNOT_LOAD_REPORT,	MessageLiteral.MessageLevel.ERROR);
	public static final MessageLiteral MSTR_I_CORRUPTED_ATTRIBUTE = 
			new MessageLiteral("MBI_MSTR_E0027",			MicroStrategyImportLiterals.MSTR_I_CORRUPTED_ATTRIBUTE,	MessageLiteral.MessageLevel.ERROR);
	public static final MessageLiteral MSTR_I_IMPORTING_REPORTS = 
			new MessageLiteral("MBI_MSTR_S0028",			MicroStrategyImportLiterals.MSTR_I_IMPORTING_REPORTS,	MessageLiteral.MessageLevel.STATUS);
	/**
	 * WARNING level; compare MSTR_I_ERROR_IMPORTING_OBJECT (E0031), which is ERROR.
	 */
	public static final MessageLiteral MSTR_I_ERROR_IMPORTING_REPORT = 
			new MessageLiteral("MBI_MSTR_W0029",			MicroStrategyImportLiterals.MSTR_I_ERROR_IMPORTING_REPORT,	MessageLiteral.MessageLevel.WARNING);
	public static final MessageLiteral MSTR_I_IMPORTING_DOCUMENTS = 
			new MessageLiteral("MBI_MSTR_S0030",			MicroStrategyImportLiterals.MSTR_I_IMPORTING_DOCUMENTS,	MessageLiteral.MessageLevel.STATUS);
	public static final MessageLiteral MSTR_I_ERROR_IMPORTING_OBJECT = 
			new MessageLiteral("MBI_MSTR_E0031",			MicroStrategyImportLiterals.MSTR_I_ERROR_IMPORTING_OBJECT,	MessageLiteral.MessageLevel.ERROR);

	/**
	 * GENERIC_ERROR, like EXCEPTION (E0055), has no MSTR_I_ in its field name but still follows
	 * the MBI_MSTR_ code pattern.
	 */
	public static final MessageLiteral GENERIC_ERROR = 
			new MessageLiteral("MBI_MSTR_E0032",			MicroStrategyImportLiterals.GENERIC_ERROR,	MessageLiteral.MessageLevel.ERROR);
	/**
	 * STATUS entry for the server version. The client-version entries that follow use three
	 * levels: WARNING for "cannot detect" and for a mismatch, STATUS for "detected", and ERROR for
	 * an unknown version.
	 */
	public static final MessageLiteral MSTR_I_CONNECTED_TO_SERVER_VERSION =
			new MessageLiteral("MBI_MSTR_S0033",			MicroStrategyImportLiterals.MSTR_I_CONNECTED_TO_SERVER_VERSION,	MessageLiteral.MessageLevel.STATUS);

	/**
	 * WARNING W0034 for a loop between parent and child hierarchy levels.
	 */
	public static final MessageLiteral MSTR_I_HIERARCHY_LOOP_PARENT_TO_CHILD_LEVEL = 
			new MessageLiteral("MBI_MSTR_W0034",			MicroStrategyImportLiterals.MSTR_I_HIERARCHY_LOOP_PARENT_TO_CHILD_LEVEL,	MessageLiteral.MessageLevel.WARNING);


	/**
	 * Failing to detect an installation is ERROR (E0035), while failing to detect the client
	 * version just below is only WARNING (W0036).
	 */
	public static final MessageLiteral COULD_NOT_DETECT_MSTR_INSTALLATION =
			new MessageLiteral("MBI_MSTR_E0035",			MicroStrategyImportLiterals.COULD_NOT_DETECT_MSTR_INSTALLATION,	MessageLiteral.MessageLevel.ERROR);
	public static final MessageLiteral COULD_NOT_DETECT_CLIENT_VERSION =
			new MessageLiteral("MBI_MSTR_W0036",			MicroStrategyImportLiterals.COULD_NOT_DETECT_CLIENT_VERSION,	MessageLiteral.MessageLevel.WARNING);
	public static final MessageLiteral DETECTED_CLIENT_VERSION =
			new MessageLiteral("MBI_MSTR_S0037",			MicroStrategyImportLiterals.DETECTED_CLIENT_VERSION,	MessageLiteral.MessageLevel.STATUS);
	/**
	 * VERSION_MISMATCH is WARNING (W0038), and UNKNOWN_CLIENT_VERSION right after it is ERROR
	 * (E0039).
	 */
	public static final MessageLiteral VERSION_MISMATCH =
			new MessageLiteral("MBI_MSTR_W0038",			MicroStrategyImportLiterals.VERSION_MISMATCH,	MessageLiteral.MessageLevel.WARNING);	
	public static final MessageLiteral UNKNOWN_CLIENT_VERSION =
			new MessageLiteral("MBI_MSTR_E0039",			MicroStrategyImportLiterals.UNKNOWN_CLIENT_VERSION,	MessageLiteral.MessageLevel.ERROR);	

	/**
	 * Has a separate _TASK counterpart further down, as do metrics, filters, prompts, reports and
	 * documents.
	 */
	public static final MessageLiteral MSTR_I_IMPORTING_CONSOLIDATIONS = 
			new MessageLiteral("MBI_MSTR_S0040",			MicroStrategyImportLiterals.MSTR_I_IMPORTING_CONSOLIDATIONS,	MessageLiteral.MessageLevel.STATUS);
	/**
	 * WARNING W0041 for a deeply nested expression.
	 */
	public static final MessageLiteral MSTR_I_DEEPLY_NESTED_EXPRESSION =
			new MessageLiteral("MBI_MSTR_W0041",			MicroStrategyImportLiterals.MSTR_I_DEEPLY_NESTED_EXPRESSION,	MessageLiteral.MessageLevel.WARNING);	

	/**
	 * The default-connection pair uses two levels: a missing default connection is WARNING
	 * (W0042), a found one is INFO (I0043).
	 */
	public static final MessageLiteral NO_DEFAULT_CONNECTION =
			new MessageLiteral("MBI_MSTR_W0042",			MicroStrategyImportLiterals.NO_DEFAULT_CONNECTION,	MessageLiteral.MessageLevel.WARNING);	
	public static final MessageLiteral DEFAULT_CONNECTION =
			new MessageLiteral("MBI_MSTR_I0043",			MicroStrategyImportLiterals.DEFAULT_CONNECTION,	MessageLiteral.MessageLevel.INFO);	
	/**
	 * WARNING, as is REPORT_TYPE_NOT_SUPPORTED (W0045) right after it.
	 */
	public static final MessageLiteral DATABASE_INSTANCE_NOT_FOUND =
			new MessageLiteral("MBI_MSTR_W0044",			MicroStrategyImportLiterals.DATABASE_INSTANCE_NOT_FOUND,	MessageLiteral.MessageLevel.WARNING);	
	public static final MessageLiteral REPORT_TYPE_NOT_SUPPORTED =
			new MessageLiteral("MBI_MSTR_W0045",			MicroStrategyImportLiterals.REPORT_TYPE_NOT_SUPPORTED,	MessageLiteral.MessageLevel.WARNING);

	/**
	 * One of five DEBUG entries in the class: D0001, D0002, D0046, D0050 and D0052.
	 */
	public static final MessageLiteral DELETING_EMPTY_CONNECTION =
			new MessageLiteral("MBI_MSTR_D0046",			MicroStrategyImportLiterals.DELETING_EMPTY_CONNECTION,	MessageLiteral.MessageLevel.DEBUG);
	public static final MessageLiteral ERROR_IMPORTING_PROJECT =
			new MessageLiteral("MBI_MSTR_E0047",			MicroStrategyImportLiterals.ERROR_IMPORTING_PROJECT,	MessageLiteral.MessageLevel.ERROR);
	public static final MessageLiteral MSTR_CANNOT_CREATE_TABLE_FROM_SQL =
			new MessageLiteral("MBI_MSTR_W0048",			MicroStrategyImportLiterals.MSTR_CANNOT_CREATE_TABLE_FROM_SQL,	MessageLiteral.MessageLevel.WARNING);

	/**
	 * ERROR E0049, whereas MSTR_UNABLE_DETECT_REPORT_DB_INSTANCE after it is only DEBUG (D0050).
	 */
	public static final MessageLiteral DATASOURCE_INIT_FAILED =
			new MessageLiteral("MBI_MSTR_E0049",			MicroStrategyImportLiterals.DATASOURCE_INIT_FAILED,	MessageLiteral.MessageLevel.ERROR);
	public static final MessageLiteral MSTR_UNABLE_DETECT_REPORT_DB_INSTANCE =
			new MessageLiteral("MBI_MSTR_D0050",			MicroStrategyImportLiterals.MSTR_UNABLE_DETECT_REPORT_DB_INSTANCE,	MessageLiteral.MessageLevel.DEBUG);

	public static final MessageLiteral MSTR_I_IMPORTING_SHORTCUTS = 
			new MessageLiteral("MBI_MSTR_S0051",			MicroStrategyImportLiterals.MSTR_I_IMPORTING_SHORTCUTS,	MessageLiteral.MessageLevel.STATUS);
	/**
	 * DEBUG D0052, the last DEBUG entry in the class.
	 */
	public static final MessageLiteral PROJECT_LAST_MODIFICATION_DATE =
			new MessageLiteral("MBI_MSTR_D0052",			MicroStrategyImportLiterals.PROJECT_LAST_MODIFICATION_DATE,	MessageLiteral.MessageLevel.DEBUG);
	public static final MessageLiteral REPLACING_SPECIAL_CHARACTER =
			new MessageLiteral("MBI_MSTR_W0053",			MicroStrategyImportLiterals.REPLACING_SPECIAL_CHARACTER,	MessageLiteral.MessageLevel.WARNING);
	/**
	 * ERROR_GET_REPORT_TYPE, EXCEPTION and SCHEMA_IMPORT_ERROR are three consecutive ERROR
	 * entries, E0054 to E0056.
	 */
	public static final MessageLiteral ERROR_GET_REPORT_TYPE =
			new MessageLiteral("MBI_MSTR_E0054",			MicroStrategyImportLiterals.ERROR_GET_REPORT_TYPE,	MessageLiteral.MessageLevel.ERROR);
	public static final MessageLiteral EXCEPTION =
			new MessageLiteral("MBI_MSTR_E0055",			MicroStrategyImportLiterals.EXCEPTION,	MessageLiteral.MessageLevel.ERROR);
	public static final MessageLiteral SCHEMA_IMPORT_ERROR =
			new MessageLiteral("MBI_MSTR_E0056",			MicroStrategyImportLiterals.SCHEMA_IMPORT_ERROR,	MessageLiteral.MessageLevel.ERROR);
	/**
	 * WARNING W0058. The code after E0056 is W0058, so 0057 is not used in this class.
	 */
	public static final MessageLiteral MSTR_I_ERROR_RUNNIG_TASK =
			new MessageLiteral("MBI_MSTR_W0058",			MicroStrategyImportLiterals.MSTR_I_ERROR_RUNNIG_TASK,	MessageLiteral.MessageLevel.WARNING);
	/**
	 * Every entry from S0059 through S0080 is STATUS, except MSTR_I_CONTENT_WITHOUT_MODEL (W0068).
	 */
	public static final MessageLiteral MSTR_I_RETRIVING_PROJECT_STRUCTURE =
			new MessageLiteral("MBI_MSTR_S0059",			MicroStrategyImportLiterals.MSTR_I_RETRIVING_PROJECT_STRUCTURE,	MessageLiteral.MessageLevel.STATUS);
	public static final MessageLiteral MSTR_I_IMPORTING_SCHEMA =
			new MessageLiteral("MBI_MSTR_S0060",			MicroStrategyImportLiterals.MSTR_I_IMPORTING_SCHEMA,	MessageLiteral.MessageLevel.STATUS);
	public static final MessageLiteral MSTR_I_IMPORTING_DOCUMENTS_TASK =
			new MessageLiteral("MBI_MSTR_S0061",			MicroStrategyImportLiterals.MSTR_I_IMPORTING_DOCUMENTS_TASK,	MessageLiteral.MessageLevel.STATUS);
	public static final MessageLiteral MSTR_I_IMPORTING_REPORTS_TASK =
			new MessageLiteral("MBI_MSTR_S0062",			MicroStrategyImportLiterals.MSTR_I_IMPORTING_REPORTS_TASK,	MessageLiteral.MessageLevel.STATUS);
	/**
	 * Each IMPORTED_* entry pairs with a FAILED_* entry for the same object kind: reports,
	 * documents, metrics, filters, prompts and consolidations.
	 */
	public static final MessageLiteral MSTR_I_IMPORTED_REPORT =
			new MessageLiteral("MBI_MSTR_S0063",			MicroStrategyImportLiterals.MSTR_I_IMPORTED_REPORT,	MessageLiteral.MessageLevel.STATUS);
	public static final MessageLiteral MSTR_I_IMPORTED_DOCUMENT =
			new MessageLiteral("MBI_MSTR_S0064",			MicroStrategyImportLiterals.MSTR_I_IMPORTED_DOCUMENT,	MessageLiteral.MessageLevel.STATUS);
	/**
	 * Declared at STATUS, the same level as its IMPORTED_* partner, and its code letter S matches
	 * that level.
	 */
	public static final MessageLiteral MSTR_I_FAILED_REPORT   =
			new MessageLiteral("MBI_MSTR_S0065",			MicroStrategyImportLiterals.MSTR_I_FAILED_REPORT,	MessageLiteral.MessageLevel.STATUS);
	public static final MessageLiteral MSTR_I_FAILED_DOCUMENT  =
			new MessageLiteral("MBI_MSTR_S0066",			MicroStrategyImportLiterals.MSTR_I_FAILED_DOCUMENT,	MessageLiteral.MessageLevel.STATUS);
	
	/**
	 * STATUS S0067, the success entry for the schema import.
	 */
	public static final MessageLiteral MSTR_I_IMPORT_SCHEMA_SUCCESSFULLY =
			new MessageLiteral("MBI_MSTR_S0067",			MicroStrategyImportLiterals.MSTR_I_IMPORT_SCHEMA_SUCCESSFULLY,	MessageLiteral.MessageLevel.STATUS);
	
	/**
	 * WARNING W0068, the only non-STATUS entry between S0059 and S0080.
	 */
	public static final MessageLiteral MSTR_I_CONTENT_WITHOUT_MODEL =
			new MessageLiteral("MBI_MSTR_W0068",			MicroStrategyImportLiterals.MSTR_I_CONTENT_WITHOUT_MODEL,	MessageLiteral.MessageLevel.WARNING);

	/**
	 * The _TASK codes are not contiguous: documents and reports take S0061 and S0062, metrics
	 * S0069, and filters, prompts and consolidations S0074 to S0076.
	 */
	public static final MessageLiteral MSTR_I_IMPORTING_METRICS_TASK = 
			new MessageLiteral("MBI_MSTR_S0069",			MicroStrategyImportLiterals.MSTR_I_IMPORTING_METRICS_TASK,	MessageLiteral.MessageLevel.STATUS);
	public static final MessageLiteral MSTR_I_IMPORTED_METRIC = 
			new MessageLiteral("MBI_MSTR_S0070",			MicroStrategyImportLiterals.MSTR_I_IMPORTED_METRIC,	MessageLiteral.MessageLevel.STATUS);
	public static final MessageLiteral MSTR_I_IMPORTED_FILTER = 
			new MessageLiteral("MBI_MSTR_S0071",			MicroStrategyImportLiterals.MSTR_I_IMPORTED_FILTER,	MessageLiteral.MessageLevel.STATUS);
	public static final MessageLiteral MSTR_I_IMPORTED_PROMPT = 
			new MessageLiteral("MBI_MSTR_S0072",			MicroStrategyImportLiterals.MSTR_I_IMPORTED_PROMPT,	MessageLiteral.MessageLevel.STATUS);
	public static final MessageLiteral MSTR_I_IMPORTED_CONSOLIDATION = 
			new MessageLiteral("MBI_MSTR_S0073",			MicroStrategyImportLiterals.MSTR_I_IMPORTED_CONSOLIDATION,	MessageLiteral.MessageLevel.STATUS);
	public static final MessageLiteral MSTR_I_IMPORTING_FILTERS_TASK = 
			new MessageLiteral("MBI_MSTR_S0074",			MicroStrategyImportLiterals.MSTR_I_IMPORTING_FILTERS_TASK,	MessageLiteral.MessageLevel.STATUS);
	public static final MessageLiteral MSTR_I_IMPORTING_PROMPTS_TASK = 
			new MessageLiteral("MBI_MSTR_S0075",			MicroStrategyImportLiterals.MSTR_I_IMPORTING_PROMPTS_TASK,	MessageLiteral.MessageLevel.STATUS);
	public static final MessageLiteral MSTR_I_IMPORTING_CONSOLIDATIONS_TASK = 
			new MessageLiteral("MBI_MSTR_S0076",			MicroStrategyImportLiterals.MSTR_I_IMPORTING_CONSOLIDATIONS_TASK,	MessageLiteral.MessageLevel.STATUS);
	/**
	 * The failure entries for filter, prompt, metric and consolidation run from S0077 to S0080,
	 * all at STATUS.
	 */
	public static final MessageLiteral MSTR_I_FAILED_FILTER = 
			new MessageLiteral("MBI_MSTR_S0077",			MicroStrategyImportLiterals.MSTR_I_FAILED_FILTER,	MessageLiteral.MessageLevel.STATUS);
	public static final MessageLiteral MSTR_I_FAILED_PROMPT = 
			new MessageLiteral("MBI_MSTR_S0078",			MicroStrategyImportLiterals.MSTR_I_FAILED_PROMPT,	MessageLiteral.MessageLevel.STATUS);
	public static final MessageLiteral MSTR_I_FAILED_METRIC   =
			new MessageLiteral("MBI_MSTR_S0079",			MicroStrategyImportLiterals.MSTR_I_FAILED_METRIC,	MessageLiteral.MessageLevel.STATUS);
	/**
	 * The highest code in the class, S0080; a new entry that keeps the pattern would take the next
	 * number, with the letter matching its level.
	 */
	public static final MessageLiteral MSTR_I_FAILED_CONSOLIDATION = 	
			new MessageLiteral("MBI_MSTR_S0080",			MicroStrategyImportLiterals.MSTR_I_FAILED_CONSOLIDATION,	MessageLiteral.MessageLevel.STATUS);
}
