/*
 * Expression node with children and an optional condition, like MIRBranchingNode, plus a delimiter
 * string and a Block flag. Adding, listing and looking up children go through the inherited
 * addChild and children helpers. Count, removal and the condition name the ExpressionNode and
 * ConditionExpressionNode roles directly.
 */
package MITI.sdk;

import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;

/** A named list of nodes: a clause ("SELECT", "FROM", "WHERE", ...), a parenthesized list, a star, a branch ("WHEN", "ELSE"), with an optional condition. */
public class MIRDelimiterNode extends MIRExpressionNode
{
	/**
	 * Passes DelimiterNode to addChild where MIRBranchingNode passes BranchingNode; the rest of
	 * the child methods are the same in both.
	 */
	public boolean addExpressionNode(MIRExpressionNode node) { return addChild(node, "DelimiterNode"); }
	public SortedSet<MIRExpressionNode> getExpressionNodes() { return children(); }
	public List<MIRExpressionNode> getExpressionNodeByPosition() { return childrenByPosition(); }
	public Iterator<MIRExpressionNode> getExpressionNodeIterator() { return childIterator(); }
	public int getExpressionNodeCount() { return count("ExpressionNode"); }
	public MIRExpressionNode getExpressionNode(String name) { return child(name); }
	public boolean removeExpressionNode(MIRExpressionNode node) { return unlink("ExpressionNode", node); }
	public boolean removeExpressionNodes() { return unlink("ExpressionNode"); }
	public MIRExpressionNode getConditionExpressionNode() { return (MIRExpressionNode) one("ConditionExpressionNode"); }
	/**
	 * Same reverse role, ConditionOfParserNode, and same flags as the condition link in
	 * MIRBranchingNode.
	 */
	public boolean addConditionExpressionNode(MIRExpressionNode node) { return link("ConditionExpressionNode", node, "ConditionOfParserNode", ONE | OTHER_ONE | OWNS); }
	public String getDelimiter() { return get("Delimiter", ""); }
	public void setDelimiter(String value) { set("Delimiter", value); }
	/**
	 * Block is a boolean property kept apart from Delimiter; the false argument selects the
	 * boolean overload of get.
	 */
	public boolean getBlock() { return get("Block", false); }
	public void setBlock(boolean value) { set("Block", value); }
}
