package MITI.sdk;

import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;

/**
 * A node of a parsed expression. Containers (delimiter, statement, branching and operation nodes)
 * own their children, ordered by position; operators own their left and right operands; delimiter,
 * operator and branching nodes own a condition. A node may also be chained to a next node, be
 * referenced by one statement, and be referenced by element name parts.
 */
public class MIRExpressionNode extends MIRElement
{
	/** Children order: by position, then by creation. */
	static final Comparator<MIR_Object> BY_POSITION = (a, b) -> {
		// Missing positions count as 0. For example, nodes at (position 2, seq 7), (1, 9) and (1,
		// 8) sort as (1, 8), (1, 9), (2, 7).
		int c = Short.compare(a.get("Position", (short) 0), b.get("Position", (short) 0));
		// Two objects with equal position and equal seq compare as equal, and a TreeSet keeps only
		// one of them.
		return c != 0 ? c : Long.compare(a.seq, b.seq);
	};

	public String getOriginalText() { return get("OriginalText", ""); }
	public void setOriginalText(String value) { set("OriginalText", value); }
	public String getDataType() { return get("DataType", ""); }
	public void setDataType(String value) { set("DataType", value); }
	public short getPosition() { return get("Position", (short) 0); }
	public void setPosition(short value) { set("Position", value); }

	public MIRExpressionNode getNextExpressionNode() { return (MIRExpressionNode) one("NextExpressionNode"); }
	/**
	 * The reverse role "PreviousExpressionNode" is what removePreviousExpressionNode unlinks.
	 */
	public boolean addNextExpressionNode(MIRExpressionNode node) { return link("NextExpressionNode", node, "PreviousExpressionNode", ONE | OTHER_ONE); }
	public boolean removePreviousExpressionNode() { return unlink("PreviousExpressionNode"); }

	public MIROperatorNode getLeftOfOperatorNode() { return (MIROperatorNode) one("LeftOfOperatorNode"); }
	public boolean removeLeftOfOperatorNode() { return unlink("LeftOfOperatorNode"); }
	public MIROperatorNode getRightOfOperatorNode() { return (MIROperatorNode) one("RightOfOperatorNode"); }
	public boolean removeRightOfOperatorNode() { return unlink("RightOfOperatorNode"); }
	public MIRExpressionNode getConditionOfParserNode() { return (MIRExpressionNode) one("ConditionOfParserNode"); }
	public MIRDelimiterNode getDelimiterNode() { return (MIRDelimiterNode) one("DelimiterNode"); }
	public boolean removeDelimiterNode() { return unlink("DelimiterNode"); }
	public MIRStatementNode getStatementNode() { return (MIRStatementNode) one("StatementNode"); }
	public boolean removeStatementNode() { return unlink("StatementNode"); }
	public MIRPredicateNode getPredicateNode() { return (MIRPredicateNode) one("PredicateNode"); }

	public MIRStatementNode getReferencedByStatementNode() { return (MIRStatementNode) one("ReferencedByStatementNode"); }
	/**
	 * Flag ONE. The reverse role "ReferencedExpressionNode" sits on the statement side.
	 */
	public boolean addReferencedByStatementNode(MIRStatementNode node) { return link("ReferencedByStatementNode", node, "ReferencedExpressionNode", ONE); }

	/** The node holding this one: its container, operator, query or predicate. */
	public MIRObject getParent() { return owner(); }

	/** Deletes the node with everything it owns. */
	public void delete()
	{
		// Recursion goes as deep as the node tree. Owned name parts are only unlinked, and any
		// other owned object is left to the final unlinkAll.
		for (MIRObject o : owned())
			if (o instanceof MIRExpressionNode)
				((MIRExpressionNode) o).delete();
			else if (o instanceof MIRElementNamePart)
				o.unlinkAll();
		// Runs after the owned objects are handled, so they are still reachable through owned()
		// above.
		unlinkAll();
	}

	// children of the container kinds, held under the role "ExpressionNode"

	final boolean addChild(MIRExpressionNode child, String parentRole)
	{
		// parentRole is the reverse role named by each container kind. The child's order comes
		// from its Position.
		return link("ExpressionNode", child, parentRole, OWNS | OTHER_ONE);
	}

	final <T> SortedSet<T> children()
	{
		// Sorted by BY_POSITION, so children sharing a Position fall back to creation order.
		return sorted("ExpressionNode", BY_POSITION);
	}

	final <T> List<T> childrenByPosition()
	{
		// A fresh list on every call.
		return new java.util.ArrayList<T>(this.<T> children());
	}

	/** The child with the given name, compared without case. */
	final MIRExpressionNode child(String name)
	{
		// Returns the first match in position order, or null when no child matches.
		for (MIR_Object o : this.<MIR_Object> children())
			if (((MIRExpressionNode) o).getName().equalsIgnoreCase(name))
				return (MIRExpressionNode) o;
		return null;
	}

	final <T> Iterator<T> childIterator()
	{
		return this.<T> children().iterator();
	}
}
