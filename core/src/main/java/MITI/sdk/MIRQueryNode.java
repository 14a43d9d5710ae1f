package MITI.sdk;

/** A classifier written or defined by a statement: its name, its feature list, and the statement giving its rows. */
public class MIRQueryNode extends MIRExpressionNode
{
	public MIRElementNode getClassifierElementNode() { return (MIRElementNode) one("ClassifierElementNode"); }
	/**
	 * Three separate single ends hold the name node, the feature delimiter list and the statement
	 * giving the rows, each with its own end name back here.
	 */
	public boolean addClassifierElementNode(MIRElementNode node) { return link("ClassifierElementNode", node, "ClassifierOfQueryNode", ONE | OTHER_ONE | OWNS); }
	public MIRDelimiterNode getFeatureDelimiterNode() { return (MIRDelimiterNode) one("FeatureDelimiterNode"); }
	public boolean addFeatureDelimiterNode(MIRDelimiterNode node) { return link("FeatureDelimiterNode", node, "FeatureDelimiterOfQueryNode", ONE | OTHER_ONE | OWNS); }
	public MIRStatementNode getQueryStatementNode() { return (MIRStatementNode) one("QueryStatementNode"); }
	public boolean addQueryStatementNode(MIRStatementNode node) { return link("QueryStatementNode", node, "QueryOfQueryNode", ONE | OTHER_ONE | OWNS); }
}
