package MITI.sdk;

import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;

/**
 * A name in an expression: one name part per dotted part. Kind: 1 read, 2 written, 3 declared; the
 * destination element type tells what it names (75 classifier, 77 feature, ...); once the map is
 * built it is bound to the model element it stands for.
 */
public class MIRElementNode extends MIRExpressionNode
{
	/**
	 * An unset kind reads 0, which is none of the kinds 1..3 above.
	 */
	public byte getKind() { return get("Kind", (byte) 0); }
	public void setKind(byte value) { set("Kind", value); }
	public short getDestinationElementType() { return get("DestinationElementType", (short) 0); }
	public void setDestinationElementType(short value) { set("DestinationElementType", value); }
	/**
	 * The reverse role "ElementNode" is the one MIRElementNamePart.getElementNode reads.
	 */
	public boolean addElementNamePart(MIRElementNamePart part) { return link("ElementNamePart", part, "ElementNode", OWNS | OTHER_ONE); }
	/**
	 * Parts are sorted by their own Position, then by creation order. Give each part its position
	 * before reading.
	 */
	public SortedSet<MIRElementNamePart> getElementNameParts() { return sorted("ElementNamePart", BY_POSITION); }
	/**
	 * A fresh list, so changing it does not touch the node.
	 */
	public List<MIRElementNamePart> getElementNamePartByPosition() { return new java.util.ArrayList<>(getElementNameParts()); }
	public int getElementNamePartCount() { return count("ElementNamePart"); }
	public boolean removeElementNamePart(MIRElementNamePart part) { return unlink("ElementNamePart", part); }
	public boolean removeElementNameParts() { return unlink("ElementNamePart"); }

	/** The query node this node names the classifier of. */
	public MIRQueryNode getQueryNode() { return (MIRQueryNode) one("ClassifierOfQueryNode"); }
	public MIRElement getElement() { return (MIRElement) one("Element"); }
	/**
	 * Flag ONE, with the reverse role "ElementOfElementNode".
	 */
	public boolean addElement(MIRElement element) { return link("Element", element, "ElementOfElementNode", ONE); }
}
