/*
 * A namespace element that owns other namespace elements and reads them by name, by count, by
 * iterator or as a sorted set.
 */
package MITI.sdk;

import java.util.Iterator;
import java.util.SortedSet;

public class MIRNamespace extends MIRNamespaceElement
{
	public boolean addNamespaceElement(MIRNamespaceElement value) { return link("NamespaceElement", value, "Namespace", OTHER_ONE | OWNS); }
	/**
	 * Calls rename before link and returns rename's result, not link's; this form fixes '_' as the
	 * separator, and the next one takes it as an argument.
	 */
	public boolean addNamespaceElementUniqueName(MIRNamespaceElement value) { boolean renamed = rename("NamespaceElement", value, '_'); link("NamespaceElement", value, "Namespace", OTHER_ONE | OWNS); return renamed; }
	public boolean addNamespaceElementUniqueName(MIRNamespaceElement value, char separator) { boolean renamed = rename("NamespaceElement", value, separator); link("NamespaceElement", value, "Namespace", OTHER_ONE | OWNS); return renamed; }
	public MIRNamespaceElement getNamespaceElement(String name) { return (MIRNamespaceElement) named("NamespaceElement", name); }
	public int getNamespaceElementCount() { return count("NamespaceElement"); }
	public <T extends MIRNamespaceElement> Iterator<T> getNamespaceElementIterator() { return iter("NamespaceElement"); }
	public SortedSet<MIRNamespaceElement> getNamespaceElements() { return sorted("NamespaceElement"); }
	/**
	 * Unlinks one element from the owned role; the others stay.
	 */
	public boolean removeNamespaceElement(MIRNamespaceElement value) { return unlink("NamespaceElement", value); }
}
