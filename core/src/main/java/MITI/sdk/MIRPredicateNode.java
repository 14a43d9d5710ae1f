package MITI.sdk;

/** A node qualifying one expression node by a predicate word (e.g. OUTPUT, COMPLEX_DATATYPE_FORMAT), its name. */
public class MIRPredicateNode extends MIRExpressionNode
{
	public MIRExpressionNode getExpressionNode() { return (MIRExpressionNode) one("ExpressionNode"); }
	/**
	 * The qualified node's end back here is named PredicateNode.
	 */
	public boolean addExpressionNode(MIRExpressionNode node) { return link("ExpressionNode", node, "PredicateNode", ONE | OTHER_ONE | OWNS); }

	/** The predicate word if this node carries it, else null. */
	public String getPredicate(String name) { return getName().equalsIgnoreCase(name) ? getName() : null; }
}
