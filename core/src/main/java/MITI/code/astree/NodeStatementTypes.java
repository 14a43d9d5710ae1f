package MITI.code.astree;

/** Kinds of statements. */
public enum NodeStatementTypes {
	/**
	 * CLASS_DEF executes its first child as a section; FUNCTION_DEF executes its last child as the
	 * body.
	 */
	CLASS_DEF, FUNCTION_DEF, EXPRESSION
}
