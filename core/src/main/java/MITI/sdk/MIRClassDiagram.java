/*
 * Diagram that refers to model elements and holds presentation elements, and reads the design
 * package it is in. Model elements are linked with flags 0 and can be tested with
 * containsModelElement. Presentation elements are linked with OTHER_ONE | OWNS, as
 * MIRDesignPackage.addDiagram links the diagram itself.
 */
package MITI.sdk;

import java.util.Iterator;
import java.util.SortedSet;

public class MIRClassDiagram extends MIRModelElement
{
	/**
	 * Flags 0 here: no ONE, OTHER_ONE or OWNS, unlike addPresentationElement.
	 */
	public boolean addModelElement(MIRModelElement value) { return link("ModelElement", value, "DiagramOfModelElement", 0); }
	public boolean addPresentationElement(MIRPresentationElement value) { return link("PresentationElement", value, "Diagram", OTHER_ONE | OWNS); }
	public boolean containsModelElement(MIRModelElement value) { return has("ModelElement", value); }
	public MIRDesignPackage getDesignPackage() { return (MIRDesignPackage) one("DesignPackage"); }
	public int getModelElementCount() { return count("ModelElement"); }
	public <T extends MIRModelElement> Iterator<T> getModelElementIterator() { return iter("ModelElement"); }
	public SortedSet<MIRModelElement> getModelElements() { return sorted("ModelElement"); }
	public int getPresentationElementCount() { return count("PresentationElement"); }
	public <T extends MIRPresentationElement> Iterator<T> getPresentationElementIterator() { return iter("PresentationElement"); }
	public SortedSet<MIRPresentationElement> getPresentationElements() { return sorted("PresentationElement"); }
	public void setNotation(byte value) { set("Notation", value); }
}
