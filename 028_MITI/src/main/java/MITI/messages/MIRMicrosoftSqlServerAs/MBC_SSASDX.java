package MITI.messages.MIRMicrosoftSqlServerAs;

import MITI.literals.MicrosoftSqlServerAsLiterals;
import MITI.util.text.MessageLiteral;
import MITI.util.text.MessageLiteral.MessageLevel;

/** Messages of the tabular model import and its Power Query M parser; codes MBC_SSASDX_X****. */
public class MBC_SSASDX {
	public static final MessageLiteral WRN_EXPRESSION_PARSING_ERROR = new MessageLiteral("MBC_SSASDX_W0001", MicrosoftSqlServerAsLiterals.WRN_EXPRESSION_PARSING_ERROR, MessageLevel.WARNING);
	/**
	 * The detailed parse error is only at DEBUG level; the warning above gives the short form.
	 */
	public static final MessageLiteral DBG_EXPRESSION_PARSING_ERROR_DETAILED = new MessageLiteral("MBC_SSASDX_D0002", MicrosoftSqlServerAsLiterals.DBG_EXPRESSION_PARSING_ERROR_DETAILED, MessageLevel.DEBUG);
	public static final MessageLiteral ERROR_PROCESSING_POWERQUERY_STATEMENT = new MessageLiteral("MBC_SSASDX_E0003", MicrosoftSqlServerAsLiterals.ERROR_PROCESSING_POWERQUERY_STATEMENT, MessageLevel.ERROR);
	public static final MessageLiteral INFO_MULTIPLE_PARTITIONS = new MessageLiteral("MBC_SSASDX_I0004", MicrosoftSqlServerAsLiterals.INFO_MULTIPLE_PARTITIONS, MessageLevel.INFO);
	public static final MessageLiteral INF_COMPATIBILITY_LEVEL = new MessageLiteral("MBC_SSASDX_I0005", MicrosoftSqlServerAsLiterals.INF_COMPATIBILITY_LEVEL, MessageLevel.INFO);
	public static final MessageLiteral MSG_PROCESSING_TABLE = new MessageLiteral("MBC_SSASDX_I0006", MicrosoftSqlServerAsLiterals.MSG_PROCESSING_TABLE, MessageLevel.INFO);
	public static final MessageLiteral WRN_CANNOT_RETRIEVE_FILE_PATH = new MessageLiteral("MBC_SSASDX_W0007", MicrosoftSqlServerAsLiterals.WRN_CANNOT_RETRIEVE_FILE_PATH, MessageLevel.WARNING);
	/**
	 * The last message is W0008; a new one would take the next number.
	 */
	public static final MessageLiteral WRN_UNKNOWN_PROVIDER = new MessageLiteral("MBC_SSASDX_W0008", MicrosoftSqlServerAsLiterals.WRN_UNKNOWN_PROVIDER, MessageLevel.WARNING);
}
