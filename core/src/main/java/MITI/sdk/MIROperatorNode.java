package MITI.sdk;

/** An operator ("+", "=", "AND", "AS", "JOIN", "UNION", ...) with its left and right operands and an optional condition (the ON of a JOIN). */
public class MIROperatorNode extends MIRExpressionNode
{
	public MIRExpressionNode getLeftExpressionNode() { return (MIRExpressionNode) one("LeftExpressionNode"); }
	/**
	 * The operand's end back here is named by side (LeftOfOperatorNode, RightOfOperatorNode), so
	 * the side is recorded on both ends.
	 */
	public boolean addLeftExpressionNode(MIRExpressionNode node) { return link("LeftExpressionNode", node, "LeftOfOperatorNode", ONE | OTHER_ONE | OWNS); }
	public MIRExpressionNode getRightExpressionNode() { return (MIRExpressionNode) one("RightExpressionNode"); }
	public boolean addRightExpressionNode(MIRExpressionNode node) { return link("RightExpressionNode", node, "RightOfOperatorNode", ONE | OTHER_ONE | OWNS); }
	public boolean removeRightExpressionNode() { return unlink("RightExpressionNode"); }
	public MIRExpressionNode getConditionExpressionNode() { return (MIRExpressionNode) one("ConditionExpressionNode"); }
	/**
	 * The condition's end back here is named ConditionOfParserNode, and lookups from the condition
	 * node must use that name.
	 */
	public boolean addConditionExpressionNode(MIRExpressionNode node) { return link("ConditionExpressionNode", node, "ConditionOfParserNode", ONE | OTHER_ONE | OWNS); }
}
