/*
 * Defines the "BoCommon" group of text literals, each pairing a key with default English text, all
 * held in one shared collection created when the class loads. Each constant is built as an inner
 * instance of that collection, so the collection must already exist when the constants are
 * initialized. Positional placeholders such as {0} and {1} are filled in later with values. The
 * get method finds a literal by its key.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/**
 * Provides BoCommon Literals
 *
 */
public class BoCommonLiterals extends TextLiteralCollection {
	/**
	 * Must stay above every constant: Java runs static initializers in source order, so each
	 * COLLECTION.new TextLiteral call below needs this field already set.
	 */
	static private TextLiteralCollection COLLECTION = new BoCommonLiterals();

	/**
	 * Private, so the instance held in COLLECTION is the only one; the constants register through
	 * it.
	 */
	private BoCommonLiterals() {
		super("BoCommon");
	}

	/**
	 * <p>Miscellaneous bridge parameters</p>
	 */
	public static final TextLiteral BP_MISCELLANEOUS_NAME = 
			COLLECTION.new TextLiteral("bp_miscellaneous_name","Miscellaneous");
	/**
	 * Help text for the Miscellaneous parameter; the backslashes in the Windows example paths are
	 * doubled only because of Java string escaping.
	 */
	public static final TextLiteral BP_MISCELLANEOUS_DESC  = 
			COLLECTION.new TextLiteral("bp_miscellaneous_desc"
					,"${BridgeLib.bp_misc_common_import_options}\n\n"
							+ "BUSINESS OBJECTS OPTIONS\n"
							+ "Note that the ${BridgeLib.import_bridge_name}'s default JRE may not compatible with SAP BusinessObjects depending:\n"
							+ "- on the JRE version: e.g. OpenJDK 11 instead of Oracle JVM 8\n"
							+ "- or the JRE edition: For XI versions 4.2 and older, a 32 bit JRE is needed for BusinessObjects Universes that use ODBC/OLEDB connections,\n"
							+ "Therefore, the ${BridgeLib.import_bridge_name} should use the JRE delivered with BusinessObjects, e.g.\n"
							+ "-java.executable \"C:\\Program Files (x86)\\SAP BusinessObjects\\SAP BusinessObjects Enterprise XI 4.0\\win32_x86\\jre8\\bin\\javaw.exe\"\n\n"
							+ "In addition, a BusinessObjects repository may contain two types of Universes that may have different JRE requirements:\n"
							+ "- a classic BusinessObjects Designer's universe.UNV for which is read by a C++ COM based ${BridgeLib.import_bridge_name}.\n"
							+ "- the newer BusinessObjects Information Design Tool (IDT)'s universe.UNX for which a specific JRE can specified as defined below: \n\n"
							+ "-businessobjects.idt.java32.executable <JRE path> (previously -idtJre32)\n"
							+ "Sets the absolute path to JRE (javaw.exe on Windows) to be used for IDT, e.g.\n"
							+ "-businessobjects.idt.java32.executable \"C:\\Program Files (x86)\\SAP BusinessObjects\\SAP BusinessObjects Enterprise XI 4.0\\win32_x86\\jre8\\bin\\javaw.exe\"\n\n"
							+ "-businessobjects.idt.java32.memory <path> (previously -idtJre32m)\n"
							+ "Sets the maximum size of the memory used by the JRE for IDT, e.g.\n"
							+ "-businessobjects.idt.java32.memory 1G\n"
							+ "-businessobjects.idt.java32.memory 1024M");
	public static final TextLiteral BP_MISCELLANEOUS_DEFAULT  = COLLECTION.new TextLiteral("bp_miscellaneous_default",""); 		
	public static final TextLiteral BO_CONFIGURATION_ERROR = COLLECTION.new TextLiteral("bo_configuration_error","BO configuration error: {0}");
	/**
	 * {0} is the file name, shown in quotes; {1} is the error detail.
	 */
	public static final TextLiteral ERROR_SAVING_CONNECTIONS = COLLECTION.new TextLiteral("error_saving_connections","Error saving connections to file '{0}': {1}");
	public static final TextLiteral ERROR_LOADING_CONNECTIONS = COLLECTION.new TextLiteral("error_loading_connections","Error loading connections from file '{0}': {1}");
	public static final TextLiteral WRN_CONNECTION_TYPE_UNKNOWN  = COLLECTION.new TextLiteral("wrn_connection_type_unknown","Unknown connection type '{0}'");
	public static final TextLiteral WRN_NETWORK_LAYER_UNKNOWN  = COLLECTION.new TextLiteral("wrn_network_layer_unknown","Unknown network layer '{0}'");
	public static final TextLiteral DETECTED_SERVER_VERSION     = COLLECTION.new TextLiteral("detected_server_version","Detected server version {0}");
	/**
	 * {0} is the detected Java version and {1} is the version BusinessObjects needs, so callers
	 * pass both in that order.
	 */
	public static final TextLiteral UNSUPPORTED_JAVA_VERSION    = COLLECTION.new TextLiteral("unsupported_java_version","Detected java version {0}, BusinessObjects requires java version {1}");
	public static final TextLiteral ERR_CONNECTING_TO_URL        = COLLECTION.new TextLiteral("err_connecting_to_url","Error connecting to URL '{0}'. {1}");
	
	/**
	 * Hands the lookup to the shared collection, so any key not defined above gets whatever
	 * getLiteral returns for an unknown key.
	 */
	public static final TextLiteral get(String key) {
		return COLLECTION.getLiteral(key);
	}
}
