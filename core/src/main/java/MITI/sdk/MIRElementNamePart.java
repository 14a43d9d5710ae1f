package MITI.sdk;

import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

/** One part of a name: its text, whether it was quoted, what kind of element it names and the elements it resolves to. */
public class MIRElementNamePart extends MIRObject
{
	public MIRElementNamePart()
	{
	}

	/** A copy of the part's values (not its references). */
	public MIRElementNamePart(MIRElementNamePart part)
	{
		setFrom(part);
	}

	/**
	 * Unset values read as false and 0.
	 */
	public boolean getQuoted() { return get("Quoted", false); }
	public void setQuoted(boolean value) { set("Quoted", value); }
	public short getPosition() { return get("Position", (short) 0); }
	public void setPosition(short value) { set("Position", value); }
	public short getSourceElementType() { return get("SourceElementType", (short) 0); }
	public void setSourceElementType(short value) { set("SourceElementType", value); }

	/**
	 * Returns null when the "ElementNode" role is empty or holds another class, rather than
	 * failing the cast.
	 */
	public MIRElementNode getElementNode() { MIRObject o = one("ElementNode"); return o instanceof MIRElementNode ? (MIRElementNode) o : null; }

	/**
	 * Flags 0. The reverse role is what MIRElement.getReferencedByElementNameParts reads.
	 */
	public boolean addReferencedElement(MIRElement element) { return link("ReferencedElement", element, "ReferencedByElementNamePart", 0); }
	/** In the order they were added. */
	public SortedSet<MIRElement> getReferencedElements()
	{
		// The comparator looks each element up in this list, so order follows the list rather than
		// the elements' own ordering. Each comparison scans the list again.
		java.util.List<MIRElement> l = list("ReferencedElement");
		// Elements the list holds twice share the first index, compare equal, and are kept only
		// once. For [b, a, b] the set is b, a.
		SortedSet<MIRElement> s = new TreeSet<>((a, b) -> Integer.compare(l.indexOf(a), l.indexOf(b)));
		s.addAll(l);
		return s;
	}
	/**
	 * Rebuilds the whole ordered set on every call.
	 */
	public Iterator<MIRElement> getReferencedElementIterator() { return getReferencedElements().iterator(); }
	/**
	 * Counts links, so it can exceed the size of getReferencedElements when an element is listed
	 * twice.
	 */
	public int getReferencedElementCount() { return count("ReferencedElement"); }
	public boolean containsReferencedElement(MIRElement element) { return has("ReferencedElement", element); }
	public boolean removeReferencedElement(MIRElement element) { return unlink("ReferencedElement", element); }
	public boolean removeReferencedElements() { return unlink("ReferencedElement"); }
}
