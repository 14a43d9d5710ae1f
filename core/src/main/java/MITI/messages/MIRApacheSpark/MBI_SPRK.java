/*
 * Declares the options of the Spark script import and the messages it reports. Options take their
 * labels and descriptions from ApacheSparkLiterals through the static import. Each MessageLiteral
 * pairs a code with an ApacheSparkLiterals text and a level.
 */
package MITI.messages.MIRApacheSpark;

import MITI.literals.ApacheSparkLiterals;
import MITI.util.text.BridgeEnumerationLiteral;
import MITI.util.text.BridgeOptionEnumerationLiteral;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.BridgeOptionLiteral.BridgeOptionType;
import MITI.util.text.MessageLiteral;
import MITI.util.text.MessageLiteral.MessageLevel;

import static MITI.literals.ApacheSparkLiterals.*;

/** Apache Spark script import parameters and messages; codes MBI_SPRK_X****, X the level letter. */
public class MBI_SPRK {
	/**
	 * The first string is the option's own name, which is separate from its displayed label; the
	 * type comes from BridgeOptionType.
	 */
	public static final BridgeOptionLiteral BP_DIRECTORY_PATH = new BridgeOptionLiteral("Directory", BridgeOptionType.DIRECTORY, BP_DIRECTORY_PATH_NAME, BP_DIRECTORY_PATH_DESC);
	/**
	 * The enumeration values each pair a stored string with a display literal; they are declared
	 * before BP_LANGUAGE because its initializer reads them, and a forward reference by simple
	 * name in a static initializer does not compile.
	 */
	public static final BridgeEnumerationLiteral BP_LANGUAGE_ENUM_PYTHON = new BridgeEnumerationLiteral("PYTHON", BP_LANGUAGE_PYTHON);
	public static final BridgeEnumerationLiteral BP_LANGUAGE_ENUM_SCALA = new BridgeEnumerationLiteral("SCALA", BP_LANGUAGE_SCALA);
	public static final BridgeEnumerationLiteral BP_LANGUAGE_ENUM_SQL = new BridgeEnumerationLiteral("SQL", BP_LANGUAGE_SQL);
	/**
	 * An ENUMERATED option listing the three languages; the final argument is null, in the
	 * position where MBE_BOIDT's dimensional-modeling option passes its default choice.
	 */
	public static final BridgeOptionLiteral BP_LANGUAGE = new BridgeOptionLiteral("Language", BridgeOptionType.ENUMERATED, BP_LANGUAGE_NAME, BP_LANGUAGE_DESC,
			new BridgeOptionEnumerationLiteral(BP_LANGUAGE_ENUM_PYTHON, BP_LANGUAGE_ENUM_SCALA, BP_LANGUAGE_ENUM_SQL), null);
	public static final BridgeOptionLiteral BP_FILE_FILTER = new BridgeOptionLiteral("Include filter", BridgeOptionType.STRING, BP_FILE_FILTER_NAME, BP_FILE_FILTER_DESC);
	public static final BridgeOptionLiteral BP_DIRECTORY_FILTER = new BridgeOptionLiteral("Directory filter", BridgeOptionType.STRING, BP_DIRECTORY_FILTER_NAME, BP_DIRECTORY_FILTER_DESC);
	public static final BridgeOptionLiteral BP_INSTANCE = new BridgeOptionLiteral("Instance", BridgeOptionType.STRING, BP_INSTANCE_NAME, BP_INSTANCE_DESC);
	/**
	 * Typed PASSWORD rather than STRING, unlike the instance and user options around it.
	 */
	public static final BridgeOptionLiteral BP_TOKEN = new BridgeOptionLiteral("Token", BridgeOptionType.PASSWORD, BP_TOKEN_NAME, BP_TOKEN_DESC);
	public static final BridgeOptionLiteral BP_USER = new BridgeOptionLiteral("User", BridgeOptionType.STRING, BP_USER_NAME, BP_USER_DESC);
	public static final BridgeOptionLiteral BP_MISCELLANEOUS = new BridgeOptionLiteral("Miscellaneous", BridgeOptionType.STRING, BP_MISCELLANEOUS_NAME, BP_MISCELLANEOUS_DESC);
	public static final MessageLiteral STS_PROCESSING_DIRECTORY = new MessageLiteral("MBI_SPRK_I0001", ApacheSparkLiterals.STS_PROCESSING_DIRECTORY, MessageLevel.STATUS);
	public static final MessageLiteral STS_PARSING = new MessageLiteral("MBI_SPRK_I0002", ApacheSparkLiterals.STS_PARSING, MessageLevel.STATUS);
	public static final MessageLiteral STS_PARSING_FILE = new MessageLiteral("MBI_SPRK_I0003", ApacheSparkLiterals.STS_PARSING_FILE, MessageLevel.STATUS);
	public static final MessageLiteral STS_ANALYZING_FILE = new MessageLiteral("MBI_SPRK_I0004", ApacheSparkLiterals.STS_ANALYZING_FILE, MessageLevel.STATUS);
	public static final MessageLiteral ERR_FAILED_LOAD_FILE = new MessageLiteral("MBI_SPRK_E0005", ApacheSparkLiterals.ERR_FAILED_LOAD_FILE, MessageLevel.ERROR);
	public static final MessageLiteral ERR_FILE_CORRUPTED = new MessageLiteral("MBI_SPRK_E0006", ApacheSparkLiterals.ERR_FILE_CORRUPTED, MessageLevel.ERROR);
	public static final MessageLiteral ERR_CANNOT_PROCESS_FILE = new MessageLiteral("MBI_SPRK_E0007", ApacheSparkLiterals.ERR_CANNOT_PROCESS_FILE, MessageLevel.ERROR);
	public static final MessageLiteral ERROR_CONNECTING_TO_URL = new MessageLiteral("MBI_SPRK_E0008", ApacheSparkLiterals.ERROR_CONNECTING_TO_URL, MessageLevel.ERROR);
	public static final MessageLiteral ERROR_PARSING_RESPONSE_FROM_URL = new MessageLiteral("MBI_SPRK_E0009", ApacheSparkLiterals.ERROR_PARSING_RESPONSE_FROM_URL, MessageLevel.ERROR);
	public static final MessageLiteral WRN_UNSUPPORTED_ENCODING = new MessageLiteral("MBI_SPRK_W0010", ApacheSparkLiterals.WRN_UNSUPPORTED_ENCODING, MessageLevel.WARNING);
	/**
	 * Numbers run in one sequence across levels, so W0011 follows W0010 and the debug messages
	 * continue at D0013.
	 */
	public static final MessageLiteral WARN_FAILED_PARSING_SQL = new MessageLiteral("MBI_SPRK_W0011", ApacheSparkLiterals.WARN_FAILED_PARSING_SQL, MessageLevel.WARNING);
	public static final MessageLiteral WRN_CONDITION_NOT_PARSED = new MessageLiteral("MBI_SPRK_W0012", ApacheSparkLiterals.WRN_CONDITION_NOT_PARSED, MessageLevel.WARNING);
	public static final MessageLiteral DBG_FILE_CORRUPTED = new MessageLiteral("MBI_SPRK_D0013", ApacheSparkLiterals.DBG_FILE_CORRUPTED, MessageLevel.DEBUG);
	public static final MessageLiteral DBG_ERROR = new MessageLiteral("MBI_SPRK_D0014", ApacheSparkLiterals.DBG_ERROR, MessageLevel.DEBUG);
	public static final MessageLiteral DBG_PROCESSING_FILE = new MessageLiteral("MBI_SPRK_D0015", ApacheSparkLiterals.DBG_PROCESSING_FILE, MessageLevel.DEBUG);
	public static final MessageLiteral DBG_PROCESSING_ENTRY = new MessageLiteral("MBI_SPRK_D0016", ApacheSparkLiterals.DBG_PROCESSING_ENTRY, MessageLevel.DEBUG);
}
