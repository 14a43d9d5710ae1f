/*
 * A model element that sits in a namespace and can be imported by packages. The namespace link
 * uses the role Namespace. Imports use the role ImportedByPackage, and MIRPackage reads the same
 * link from its side as ImportedNamespaceElement.
 */
package MITI.sdk;

import java.util.SortedSet;

public class MIRNamespaceElement extends MIRModelElement
{
	/**
	 * Walks up the parent chain first and returns the nearest MIRDataPackage ancestor. Only when
	 * no ancestor is one does it check the importing packages, returning the first that is a
	 * MIRDataPackage, else null.
	 */
	public MIRDataPackage getDataPackage() { for (MIRObject o = getParent(); o != null; o = o.getParent()) if (o instanceof MIRDataPackage) return (MIRDataPackage) o; for (MIRObject o : ends("ImportedByPackage")) if (o instanceof MIRDataPackage) return (MIRDataPackage) o; return null; }
	public boolean addImportedByPackage(MIRPackage value) { return link("ImportedByPackage", value, "ImportedNamespaceElement", 0); }
	public boolean addNamespace(MIRNamespace value) { return link("Namespace", value, "NamespaceElement", ONE | OWNED); }
	public int getImportedByPackageCount() { return count("ImportedByPackage"); }
	public SortedSet<MIRPackage> getImportedByPackages() { return sorted("ImportedByPackage"); }
	public MIRNamespace getNamespace() { return (MIRNamespace) one("Namespace"); }
	public boolean removeImportedByPackage(MIRPackage value) { return unlink("ImportedByPackage", value); }
	public boolean removeNamespace() { return unlink("Namespace"); }
}
