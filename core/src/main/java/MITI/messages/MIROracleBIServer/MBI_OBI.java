/*
 * Declares the bridge options and error messages of the Oracle BI Server import as constants whose
 * texts come from OracleBIServerImportLiterals.
 */
package MITI.messages.MIROracleBIServer;

import MITI.literals.OracleBIServerImportLiterals;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.BridgeOptionLiteral.BridgeOptionType;
import MITI.util.text.MessageLiteral;
import MITI.util.text.MessageLiteral.MessageLevel;

/** Oracle BI Server import messages and parameters. */
public class MBI_OBI {
	/**
	 * Each option pairs a string id with a type and its name and description literals; the two
	 * file options use the FILE type.
	 */
	public static final BridgeOptionLiteral BP_FILE = new BridgeOptionLiteral("File", BridgeOptionType.FILE,
			OracleBIServerImportLiterals.BP_FILE_NAME, OracleBIServerImportLiterals.BP_FILE_DESC);
	public static final BridgeOptionLiteral BP_VARIABLE_VALUES_FILE = new BridgeOptionLiteral("Variable values file", BridgeOptionType.FILE,
			OracleBIServerImportLiterals.BP_VARIABLE_VALUES_FILE_NAME, OracleBIServerImportLiterals.BP_VARIABLE_VALUES_FILE_DESC);
	/**
	 * The only option here with a default, passed as the fifth constructor argument, and the only
	 * BOOLEAN one.
	 */
	public static final BridgeOptionLiteral BP_OPTIMIZE_FOR_LARGE_MODELS = new BridgeOptionLiteral("Optimize for large models", BridgeOptionType.BOOLEAN,
			OracleBIServerImportLiterals.BP_OPTIMIZE_FOR_LARGE_MODELS_NAME, OracleBIServerImportLiterals.BP_OPTIMIZE_FOR_LARGE_MODELS_DESC,
			OracleBIServerImportLiterals.BP_OPTIMIZE_FOR_LARGE_MODELS_DEFAULT);
	public static final BridgeOptionLiteral BP_MISCELLANEOUS = new BridgeOptionLiteral("Miscellaneous", BridgeOptionType.STRING,
			OracleBIServerImportLiterals.BP_MISCELLANEOUS_NAME, OracleBIServerImportLiterals.BP_MISCELLANEOUS_DESC);
	/**
	 * Message codes start at MBI_OBI_E0001 independently of the options; both messages are at
	 * ERROR level.
	 */
	public static final MessageLiteral UNABLE_TO_OPEN_INPUT_FILE = new MessageLiteral("MBI_OBI_E0001", OracleBIServerImportLiterals.UNABLE_TO_OPEN_INPUT_FILE, MessageLevel.ERROR);
	public static final MessageLiteral INVALID_FILE_FORMAT = new MessageLiteral("MBI_OBI_E0002", OracleBIServerImportLiterals.INVALID_FILE_FORMAT, MessageLevel.ERROR);
}
