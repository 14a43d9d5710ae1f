/*
 * Expression node with child nodes and one condition node. Adding, listing and looking up children
 * go through the inherited child helpers, while count and removal name the ExpressionNode role
 * directly and the condition sits under its own ConditionExpressionNode role.
 */
package MITI.sdk;

import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;

/** A conditional expression (CASE, IF): its branches are delimiter nodes; its own condition is the switch value. */
public class MIRBranchingNode extends MIRExpressionNode
{
	/**
	 * Passes BranchingNode to addChild, where MIRDelimiterNode passes DelimiterNode; the rest of
	 * the child methods match between the two classes.
	 */
	public boolean addExpressionNode(MIRExpressionNode node) { return addChild(node, "BranchingNode"); }
	public SortedSet<MIRExpressionNode> getExpressionNodes() { return children(); }
	public List<MIRExpressionNode> getExpressionNodeByPosition() { return childrenByPosition(); }
	public Iterator<MIRExpressionNode> getExpressionNodeIterator() { return childIterator(); }
	public int getExpressionNodeCount() { return count("ExpressionNode"); }
	public MIRExpressionNode getExpressionNode(String name) { return child(name); }
	public boolean removeExpressionNode(MIRExpressionNode node) { return unlink("ExpressionNode", node); }
	public boolean removeExpressionNodes() { return unlink("ExpressionNode"); }
	public MIRExpressionNode getConditionExpressionNode() { return (MIRExpressionNode) one("ConditionExpressionNode"); }
	/**
	 * Linked with ONE | OTHER_ONE | OWNS under the reverse role ConditionOfParserNode, the same
	 * role and flags MIRDelimiterNode uses for its condition.
	 */
	public boolean addConditionExpressionNode(MIRExpressionNode node) { return link("ConditionExpressionNode", node, "ConditionOfParserNode", ONE | OTHER_ONE | OWNS); }
}
