/*
 * Package holding class diagrams with OWNS, one of which can also be linked as default, plus a
 * store model linked with ONE | OWNED. addDiagramUniqueName renames with '_' before linking and
 * returns rename's result.
 */
package MITI.sdk;

import java.util.Iterator;

public class MIRDesignPackage extends MIRPackage
{
	public boolean addDefaultDiagram(MIRClassDiagram value) { return link("DefaultDiagram", value, "DefaultOfDesignPackage", ONE | OTHER_ONE); }
	public boolean addDiagram(MIRClassDiagram value) { return link("Diagram", value, "DesignPackage", OTHER_ONE | OWNS); }
	public boolean addDiagramUniqueName(MIRClassDiagram value) { boolean renamed = rename("Diagram", value, '_'); link("Diagram", value, "DesignPackage", OTHER_ONE | OWNS); return renamed; }
	public boolean addStoreModel(MIRStoreModel value) { return link("StoreModel", value, "DesignPackage", ONE | OWNED); }
	public MIRClassDiagram getDefaultDiagram() { return (MIRClassDiagram) one("DefaultDiagram"); }
	public int getDiagramCount() { return count("Diagram"); }
	public <T extends MIRClassDiagram> Iterator<T> getDiagramIterator() { return iter("Diagram"); }
}
