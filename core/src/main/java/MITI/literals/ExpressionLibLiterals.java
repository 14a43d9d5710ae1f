/*
 * Holds the expression library's messages as constants, each a lower-case key equal to its field
 * name plus its default English text, all created as inner TextLiterals of the single collection
 * object.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/**
 * Texts of the expression library messages (MITI.messages.MIRExpressionLib.EXPLIB).
 */
public class ExpressionLibLiterals extends TextLiteralCollection {

	/**
	 * The constructor is private, so COLLECTION holds the only instance.
	 */
	private ExpressionLibLiterals() {
		super("ExpressionLib");
	}

	/** Must stay above every literal: the literals attach to it while the class initializes. */
	private static TextLiteralCollection COLLECTION = new ExpressionLibLiterals();

	public final static TextLiteral ERR_INVALID_MAP = COLLECTION.new TextLiteral("err_invalid_map",
			"The map {0} already holds an expression.");
	public final static TextLiteral WRN_EXPRESSION_PARSING_ERROR = COLLECTION.new TextLiteral("wrn_expression_parsing_error",
			"Failed to parse the expression of {0}.");
	/**
	 * Takes six arguments, {0} to {5}, with the expression text last.
	 */
	public final static TextLiteral DBG_EXPRESSION_PARSING_ERROR_DETAILED = COLLECTION.new TextLiteral("dbg_expression_parsing_error_detailed",
			"Parsing error: {0} {1} at {2} (tool: {3}, language: {4}) in expression: {5}");
	public final static TextLiteral DBG_CANNOT_FIND_SRC_OPERATION = COLLECTION.new TextLiteral("dbg_cannot_find_src_operation",
			"Cannot find the source operation {0}.");
	public final static TextLiteral WRN_CANNOT_FIND_SRC_CLASSIFIER = COLLECTION.new TextLiteral("wrn_cannot_find_src_classifier",
			"Cannot find the source classifier {0}.");
}
