/*
 * Argument nodes go through the inherited child helpers. Name parts are a separate owned link
 * ordered by position. The reference accessors below read and write through whichever name part
 * comes last in that order.
 */
package MITI.sdk;

import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;

/** A call: its (possibly qualified) name as name parts, the last one referencing what it calls; its arguments as children. */
public class MIROperationNode extends MIRExpressionNode
{
	public boolean addExpressionNode(MIRExpressionNode node) { return addChild(node, "OperationNode"); }
	public SortedSet<MIRExpressionNode> getExpressionNodes() { return children(); }
	public List<MIRExpressionNode> getExpressionNodeByPosition() { return childrenByPosition(); }
	public Iterator<MIRExpressionNode> getExpressionNodeIterator() { return childIterator(); }
	public int getExpressionNodeCount() { return count("ExpressionNode"); }
	public MIRExpressionNode getExpressionNode(String name) { return child(name); }
	public boolean removeExpressionNode(MIRExpressionNode node) { return unlink("ExpressionNode", node); }
	public boolean removeExpressionNodes() { return unlink("ExpressionNode"); }
	public boolean addElementNamePart(MIRElementNamePart part) { return link("ElementNamePart", part, "ElementNode", OWNS | OTHER_ONE); }
	/**
	 * Unlike the other sorted getters, this one orders by position rather than by the default
	 * order.
	 */
	public SortedSet<MIRElementNamePart> getElementNameParts() { return sorted("ElementNamePart", BY_POSITION); }
	/**
	 * Copies the position-ordered set into a new list, so editing the list leaves the links
	 * unchanged.
	 */
	public List<MIRElementNamePart> getElementNamePartByPosition() { return new java.util.ArrayList<>(getElementNameParts()); }
	public int getElementNamePartCount() { return count("ElementNamePart"); }
	public boolean removeElementNamePart(MIRElementNamePart part) { return unlink("ElementNamePart", part); }
	public boolean removeElementNameParts() { return unlink("ElementNamePart"); }

	/** The references of the call are held by its last name part. */
	public SortedSet<MIRElement> getReferencedElements()
	{
		List<MIRElementNamePart> parts = getElementNamePartByPosition();
		// With no name parts, this yields a new empty TreeSet rather than null. For parts a, b, f,
		// the set comes from f.
		return parts.isEmpty() ? new java.util.TreeSet<>() : parts.get(parts.size() - 1).getReferencedElements();
	}

	public boolean addReferencedElement(MIRElement element)
	{
		List<MIRElementNamePart> parts = getElementNamePartByPosition();
		// Returns false and links nothing when there are no name parts yet, so name parts must be
		// added before references.
		return !parts.isEmpty() && parts.get(parts.size() - 1).addReferencedElement(element);
	}
}
