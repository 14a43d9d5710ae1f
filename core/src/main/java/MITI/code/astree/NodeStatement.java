package MITI.code.astree;

/**
 * A statement: a class (or section) definition, a function definition whose last child is its
 * body, or an expression statement.
 */
public class NodeStatement extends Node {
	private final NodeStatementTypes type;

	/**
	 * An EXPRESSION statement executes as its children, yielding the last one's value.
	 */
	public NodeStatement(NodeStatementTypes type) { this.type = type; }

	public NodeStatementTypes getType() { return type; }
}
