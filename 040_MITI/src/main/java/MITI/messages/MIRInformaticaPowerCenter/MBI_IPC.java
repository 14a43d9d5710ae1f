/*
 * Declares the options the PowerCenter import reads and the messages it logs or throws, each
 * message being a literal with a code, a text from InformaticaPowerCenterImportLiterals and a
 * level. The options are the export file, the parameter files directory and a free text of
 * miscellaneous settings.
 */
package MITI.messages.MIRInformaticaPowerCenter;

import MITI.literals.InformaticaPowerCenterImportLiterals;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.MessageLiteral;
import MITI.util.text.TextLiteralCollection;

/**
 * Messages and parameters of the Informatica PowerCenter import.
 */
public class MBI_IPC
{
	private static final String PREFIX = "InformaticaPowerCenterImport";

	public static String prefix()
	{
		return PREFIX;
	}

	/**
	 * run reads this with getValue(BP_FILE, true) and fails with ERR_NOT_POWERCENTER_FILE unless
	 * the file has a POWERMART root.
	 */
	public static final BridgeOptionLiteral BP_FILE = new BridgeOptionLiteral("File", BridgeOptionLiteral.BridgeOptionType.FILE,
		InformaticaPowerCenterImportLiterals.BP_FILE_NAME, InformaticaPowerCenterImportLiterals.BP_FILE_DESC, InformaticaPowerCenterImportLiterals.BP_FILE_DEFAULT);
	/**
	 * This is optional. When it is set, run fails with ERR_VARS_DIR_NOT_FOUND unless it names a
	 * directory; when it is unset, no parameters.prm or folder/workflow.prm is loaded.
	 */
	public static final BridgeOptionLiteral BP_VARIABLE_VALUES_DIR = new BridgeOptionLiteral("Parameter files directory", BridgeOptionLiteral.BridgeOptionType.DIRECTORY,
		InformaticaPowerCenterImportLiterals.BP_VARIABLE_VALUES_DIR_NAME, InformaticaPowerCenterImportLiterals.BP_VARIABLE_VALUES_DIR_DESC, InformaticaPowerCenterImportLiterals.BP_VARIABLE_VALUES_DIR_DEFAULT);
	/**
	 * Its text is passed as is to the InformaticaDesignProcessor, which runs the workflows.
	 */
	public static final BridgeOptionLiteral BP_MISCELLANEOUS = new BridgeOptionLiteral("Miscellaneous", BridgeOptionLiteral.BridgeOptionType.STRING,
		InformaticaPowerCenterImportLiterals.BP_MISCELLANEOUS_NAME, InformaticaPowerCenterImportLiterals.BP_MISCELLANEOUS_DESC, InformaticaPowerCenterImportLiterals.BP_MISCELLANEOUS_DEFAULT);

	public static final TextLiteralCollection.TextLiteral BRIDGE_FORMAT_NAME = InformaticaPowerCenterImportLiterals.BRIDGE_FORMAT_NAME;

	public static final MessageLiteral ERR_NOT_POWERCENTER_FILE = new MessageLiteral("MBI_IPC_E0001", InformaticaPowerCenterImportLiterals.ERR_NOT_POWERCENTER_FILE, MessageLiteral.MessageLevel.ERROR);
	public static final MessageLiteral MSG_PARSING_FILE = new MessageLiteral("MBI_IPC_S0002", InformaticaPowerCenterImportLiterals.MSG_PARSING_FILE, MessageLiteral.MessageLevel.STATUS);
	public static final MessageLiteral MSG_PROCESSING_FOLDER = new MessageLiteral("MBI_IPC_S0003", InformaticaPowerCenterImportLiterals.MSG_PROCESSING_FOLDER, MessageLiteral.MessageLevel.STATUS);
	public static final MessageLiteral MSG_JAVAPROCESSING_MODEL = new MessageLiteral("MBI_IPC_S0004", InformaticaPowerCenterImportLiterals.MSG_JAVAPROCESSING_MODEL, MessageLiteral.MessageLevel.STATUS);
	public static final MessageLiteral ERR_VARS_DIR_NOT_FOUND = new MessageLiteral("MBI_IPC_E0005", InformaticaPowerCenterImportLiterals.ERR_VARS_DIR_NOT_FOUND, MessageLiteral.MessageLevel.ERROR);
	/**
	 * importMapping logs this with the TOINSTANCE and TOFIELD of a connector whose instance or
	 * field is not found, and then skips the connector.
	 */
	public static final MessageLiteral ERR_CANNOT_PROCESS_CONNECTOR = new MessageLiteral("MBI_IPC_E0006", InformaticaPowerCenterImportLiterals.ERR_CANNOT_PROCESS_CONNECTOR, MessageLiteral.MessageLevel.ERROR);
	/**
	 * importFolder logs this with the task instance name when a session task has no session
	 * definition or its mapping is not found.
	 */
	public static final MessageLiteral ERR_CANNOT_FIND_SESSION = new MessageLiteral("MBI_IPC_E0007", InformaticaPowerCenterImportLiterals.ERR_CANNOT_FIND_SESSION, MessageLiteral.MessageLevel.ERROR);
	/**
	 * newTransformation logs this with the type, and the instance is still made as a generic
	 * transformation.
	 */
	public static final MessageLiteral WRN_UNSUPPORTED_TRANSFORMATION_TYPE = new MessageLiteral("MBI_IPC_W0008", InformaticaPowerCenterImportLiterals.WRN_UNSUPPORTED_TRANSFORMATION_TYPE, MessageLiteral.MessageLevel.WARNING);
	public static final MessageLiteral WRN_UNSUPPORTED_DB_TYPE_IN_PARAMETERS = new MessageLiteral("MBI_IPC_W0009", InformaticaPowerCenterImportLiterals.WRN_UNSUPPORTED_DB_TYPE_IN_PARAMETERS, MessageLiteral.MessageLevel.WARNING);
	/**
	 * Util logs this when it looks for a parameter file named by a workflow or session, then logs
	 * MSG_FOUND_PARAMETER_FILE with the path used.
	 */
	public static final MessageLiteral MSG_LOCATING_PARAMETER_FILE = new MessageLiteral("MBI_IPC_I0010", InformaticaPowerCenterImportLiterals.MSG_LOCATING_PARAMETER_FILE, MessageLiteral.MessageLevel.INFO);
	public static final MessageLiteral MSG_FOUND_PARAMETER_FILE = new MessageLiteral("MBI_IPC_I0011", InformaticaPowerCenterImportLiterals.MSG_FOUND_PARAMETER_FILE, MessageLiteral.MessageLevel.INFO);
	/**
	 * The level is a warning despite the MSG name; it gives the file name and the path of the
	 * workflow, with the session's name when there is one.
	 */
	public static final MessageLiteral MSG_NOTFOUND_PARAMETER_FILE = new MessageLiteral("MBI_IPC_W0012", InformaticaPowerCenterImportLiterals.MSG_NOTFOUND_PARAMETER_FILE, MessageLiteral.MessageLevel.WARNING);
	public static final MessageLiteral MSG_RESOLVED_PARAMETER_FILE = new MessageLiteral("MBI_IPC_I0013", InformaticaPowerCenterImportLiterals.MSG_RESOLVED_PARAMETER_FILE, MessageLiteral.MessageLevel.INFO);
	public static final MessageLiteral MSG_PARSE_ERROR_ODBC = new MessageLiteral("MBI_IPC_W0014", InformaticaPowerCenterImportLiterals.MSG_PARSE_ERROR_ODBC, MessageLiteral.MessageLevel.WARNING);
	public static final MessageLiteral MSG_PARSE_ERROR = new MessageLiteral("MBI_IPC_W0015", InformaticaPowerCenterImportLiterals.MSG_PARSE_ERROR, MessageLiteral.MessageLevel.WARNING);
	public static final MessageLiteral DEBUG_ERROR = new MessageLiteral("MBI_IPC_D0016", InformaticaPowerCenterImportLiterals.DEBUG_ERROR, MessageLiteral.MessageLevel.DEBUG);
	public static final MessageLiteral ERROR_PARSE_EXPRESSION_PRM = new MessageLiteral("MBI_IPC_W0017", InformaticaPowerCenterImportLiterals.ERROR_PARSE_EXPRESSION_PRM, MessageLiteral.MessageLevel.WARNING);
	public static final MessageLiteral WRN_FILE_COMMAND = new MessageLiteral("MBI_IPC_W0018", InformaticaPowerCenterImportLiterals.WRN_FILE_COMMAND, MessageLiteral.MessageLevel.WARNING);
	public static final MessageLiteral WRN_MISSING_VAR = new MessageLiteral("MBI_IPC_W0019", InformaticaPowerCenterImportLiterals.WRN_MISSING_VAR, MessageLiteral.MessageLevel.WARNING);
}
