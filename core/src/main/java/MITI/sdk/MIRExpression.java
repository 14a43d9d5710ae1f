package MITI.sdk;

import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;

/** A parsed expression: its statements, owned by the classifier map or feature map whose operation it reads. */
public class MIRExpression extends MIRElement
{
	/**
	 * The reverse role "Expression" is set with OTHER_ONE. Statements are owned.
	 */
	public boolean addStatementNode(MIRStatementNode node) { return link("StatementNode", node, "Expression", OWNS | OTHER_ONE); }
	/**
	 * Statement order is Position, then creation order, as in MIRExpressionNode.BY_POSITION.
	 */
	public SortedSet<MIRStatementNode> getStatementNodes() { return sorted("StatementNode", MIRExpressionNode.BY_POSITION); }
	public List<MIRStatementNode> getStatementNodeByPosition() { return new java.util.ArrayList<>(getStatementNodes()); }
	public int getStatementNodeCount() { return count("StatementNode"); }

	/**
	 * Reads the reverse roles that MIRFeatureMap.addExpression sets as "FeatureMap".
	 */
	public MIRClassifierMap getClassifierMap() { return (MIRClassifierMap) one("ClassifierMap"); }
	public MIRFeatureMap getFeatureMap() { return (MIRFeatureMap) one("FeatureMap"); }

	/** Deletes the expression with its statements. */
	public void delete()
	{
		// Statements are deleted first, while still reachable through the "StatementNode" role,
		// and before unlinkAll drops the expression's own links.
		for (MIRStatementNode s : getStatementNodes())
			s.delete();
		unlinkAll();
	}
}
