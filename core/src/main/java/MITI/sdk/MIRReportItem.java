/*
 * A node in a tree of report items: children are owned through ChildReportItem and point back
 * through ParentReportItem. Items may also reference other items and link conditions. Children can
 * be found by name, by position or by iteration, and items can list those that reference them.
 */
package MITI.sdk;

import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;

public class MIRReportItem extends MIRModelElement
{
	public boolean addChildReportItem(MIRReportItem value) { return link("ChildReportItem", value, "ParentReportItem", OTHER_ONE | OWNS); }
	public boolean addCondition(MIRCondition value) { return link("Condition", value, "ReportItem", 0); }
	/**
	 * Attaching from the child side uses the same pair of roles as addChildReportItem on the
	 * parent, read in reverse.
	 */
	public boolean addParentReportItem(MIRReportItem value) { return link("ParentReportItem", value, "ChildReportItem", ONE | OWNED); }
	public boolean addReferencedReportItem(MIRReportItem value) { return link("ReferencedReportItem", value, "ReferencedByReportItem", 0); }
	public MIRReportItem getChildReportItem(String name) { return (MIRReportItem) named("ChildReportItem", name); }
	public <T extends MIRReportItem> List<T> getChildReportItemByPosition() { return byPosition("ChildReportItem"); }
	public int getChildReportItemCount() { return count("ChildReportItem"); }
	public <T extends MIRReportItem> Iterator<T> getChildReportItemIterator() { return iter("ChildReportItem"); }
	public SortedSet<MIRReportItem> getReferencedByReportItems() { return sorted("ReferencedByReportItem"); }
}
