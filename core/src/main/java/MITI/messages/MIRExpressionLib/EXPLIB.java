/*
 * Holds the five messages of the expression library as static constants, each made of a code, a
 * literal text and a level.
 */
package MITI.messages.MIRExpressionLib;

import MITI.literals.ExpressionLibLiterals;
import MITI.util.text.MessageLiteral;
import MITI.util.text.MessageLiteral.MessageLevel;

/**
 * {@code EXPLIB} represents the messages of the expression library (parser and analyzer); codes
 * follow the scheme EXPLIB_X****, X being the level letter.
 */
public class EXPLIB {
	/**
	 * Codes are numbered 0001 to 0005 in declaration order, whatever the level. The letter after
	 * EXPLIB_ matches the MessageLevel given: E for error, W for warning, D for debug.
	 */
	public static final MessageLiteral ERR_INVALID_MAP = new MessageLiteral("EXPLIB_E0001", ExpressionLibLiterals.ERR_INVALID_MAP, MessageLevel.ERROR);
	public static final MessageLiteral WRN_EXPRESSION_PARSING_ERROR = new MessageLiteral("EXPLIB_W0002", ExpressionLibLiterals.WRN_EXPRESSION_PARSING_ERROR, MessageLevel.WARNING);
	public static final MessageLiteral DBG_EXPRESSION_PARSING_ERROR_DETAILED = new MessageLiteral("EXPLIB_D0003", ExpressionLibLiterals.DBG_EXPRESSION_PARSING_ERROR_DETAILED, MessageLevel.DEBUG);
	public static final MessageLiteral DBG_CANNOT_FIND_SRC_OPERATION = new MessageLiteral("EXPLIB_D0004", ExpressionLibLiterals.DBG_CANNOT_FIND_SRC_OPERATION, MessageLevel.DEBUG);
	public static final MessageLiteral WRN_CANNOT_FIND_SRC_CLASSIFIER = new MessageLiteral("EXPLIB_W0005", ExpressionLibLiterals.WRN_CANNOT_FIND_SRC_CLASSIFIER, MessageLevel.WARNING);
}
