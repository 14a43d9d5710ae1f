/*
 * Exposes a statement node's clause children, its type and block flag, and the expression nodes it
 * references, all kept in the generic value and link store of MIR_Object. Clause children go
 * through child helpers, and references through a link whose other end can hold only one
 * statement.
 */
package MITI.sdk;

import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;

/** A statement (its type: 1 SELECT, 2 INSERT, 3 UPDATE, 4 reference, 5 CREATE, 6 set operation, ...) holding its clauses. */
public class MIRStatementNode extends MIRExpressionNode
{
	public boolean addExpressionNode(MIRExpressionNode node) { return addChild(node, "StatementNode"); }
	public SortedSet<MIRExpressionNode> getExpressionNodes() { return children(); }
	public List<MIRExpressionNode> getExpressionNodeByPosition() { return childrenByPosition(); }
	public Iterator<MIRExpressionNode> getExpressionNodeIterator() { return childIterator(); }
	public int getExpressionNodeCount() { return count("ExpressionNode"); }
	public MIRExpressionNode getExpressionNode(String name) { return child(name); }
	public boolean removeExpressionNode(MIRExpressionNode node) { return unlink("ExpressionNode", node); }
	public boolean removeExpressionNodes() { return unlink("ExpressionNode"); }
	/**
	 * Gives 0 when no type was ever set.
	 */
	public int getStatementType() { return get("StatementType", 0); }
	public void setStatementType(int value) { set("StatementType", value); }
	public boolean getBlock() { return get("Block", false); }
	public void setBlock(boolean value) { set("Block", value); }
	public MIRExpression getExpression() { return (MIRExpression) one("Expression"); }
	/**
	 * The link is marked OTHER_ONE, so a node referenced by another statement is first unlinked
	 * from it. Returns false for null or for a node already referenced here.
	 */
	public boolean addReferencedExpressionNode(MIRExpressionNode node) { return link("ReferencedExpressionNode", node, "ReferencedByStatementNode", OTHER_ONE); }
	public SortedSet<MIRExpressionNode> getReferencedExpressionNodes() { return sorted("ReferencedExpressionNode", BY_POSITION); }
	/**
	 * Iterates a freshly built sorted set, so removing through this iterator leaves the links
	 * untouched.
	 */
	public Iterator<MIRExpressionNode> getReferencedExpressionNodeIterator() { return getReferencedExpressionNodes().iterator(); }
}
