package MITI.code.astree;

/**
 * An operator applied to its children. For an access ("[]" or "{}" after an expression) the first
 * child is the accessed expression; otherwise all children are operands.
 */
public class NodeOperator extends Node {
	private final String operator;
	private final boolean access;

	public NodeOperator(String operator, boolean access) {
		this.operator = operator;
		this.access = access;
	}

	public String getOperator() { return operator; }

	/**
	 * When true, child 0 is the accessed expression and isn't an operand.
	 */
	public boolean isAccess() { return access; }
}
