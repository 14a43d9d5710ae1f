package MITI.sdk;

import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

/** A parsed expression: its statements, owned by the classifier map or feature map whose operation it reads. */
public class MIRExpression extends MIRElement
{
	public boolean addStatementNode(MIRStatementNode node) { return link("StatementNode", node, "Expression", OWNS | OTHER_ONE); }
	public SortedSet<MIRStatementNode> getStatementNodes() { SortedSet<MIRStatementNode> s = new TreeSet<>(MIRExpressionNode.BY_POSITION); s.addAll(this.<MIRStatementNode> list("StatementNode")); return s; }
	public List<MIRStatementNode> getStatementNodeByPosition() { return new java.util.ArrayList<>(getStatementNodes()); }
	public int getStatementNodeCount() { return count("StatementNode"); }

	public MIRClassifierMap getClassifierMap() { return (MIRClassifierMap) one("ClassifierMap"); }
	public MIRFeatureMap getFeatureMap() { return (MIRFeatureMap) one("FeatureMap"); }

	/** Deletes the expression with its statements. */
	public void delete()
	{
		for (MIRStatementNode s : getStatementNodes())
			s.delete();
		unlinkAll();
	}
}
