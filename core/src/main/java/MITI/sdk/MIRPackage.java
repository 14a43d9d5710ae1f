/*
 * A namespace that holds namespace elements, including nested packages, and imports elements owned
 * elsewhere. Imports link both ways, using the ImportedByPackage role that MIRNamespaceElement
 * reads.
 */
package MITI.sdk;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;

public class MIRPackage extends MIRNamespace
{
	/**
	 * Ignores this and builds a dotted name from the given package up through its package
	 * ancestors. It stops below a MIRStoreConnection or any non-package parent. For example, C in
	 * B in A, with A under a store connection, gives A.B.C.
	 */
	public String getNamespaceName(MIRPackage namespace) { MIRObject p = namespace.getParent(); return p instanceof MIRPackage && !(p instanceof MIRStoreConnection) ? getNamespaceName((MIRPackage) p) + "." + namespace.getName() : namespace.getName(); }
	/**
	 * Collects owned elements in link order, with each nested package followed at once by its own
	 * recursive result, including that package's imports. This package's imports come last. The
	 * list is built up front, so later link changes do not show in the iterator.
	 */
	public Iterator getAllNamespaceElementIterator() { List<MIRObject> all = new ArrayList<>(); for (MIRObject e : ends("NamespaceElement")) { all.add(e); if (e instanceof MIRPackage) ((MIRPackage) e).getAllNamespaceElementIterator().forEachRemaining(o -> all.add((MIRObject) o)); } all.addAll(ends("ImportedNamespaceElement")); return all.iterator(); }
	public boolean addImportedNamespaceElement(MIRNamespaceElement value) { return link("ImportedNamespaceElement", value, "ImportedByPackage", 0); }
	/**
	 * Returns whether rename changed the name, not whether the link was added.
	 */
	public boolean addImportedNamespaceElementUniqueName(MIRNamespaceElement value) { boolean renamed = rename("ImportedNamespaceElement", value, '_'); link("ImportedNamespaceElement", value, "ImportedByPackage", 0); return renamed; }
	public MIRNamespaceElement getImportedNamespaceElement(String name) { return (MIRNamespaceElement) named("ImportedNamespaceElement", name); }
	public int getImportedNamespaceElementCount() { return count("ImportedNamespaceElement"); }
	public <T extends MIRNamespaceElement> Iterator<T> getImportedNamespaceElementIterator() { return iter("ImportedNamespaceElement"); }
	public SortedSet<MIRNamespaceElement> getImportedNamespaceElements() { return sorted("ImportedNamespaceElement"); }
	public boolean removeImportedNamespaceElement(MIRNamespaceElement value) { return unlink("ImportedNamespaceElement", value); }
}
