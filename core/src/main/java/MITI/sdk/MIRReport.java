/*
 * A classifier that owns both classifiers and report items, each pointing back through the Report
 * role. Both can be iterated or listed sorted, and classifiers can also be found by name. Nesting
 * of report items is handled by MIRReportItem.
 */
package MITI.sdk;

import java.util.Iterator;
import java.util.SortedSet;

public class MIRReport extends MIRClassifier
{
	public boolean addClassifier(MIRClassifier value) { return link("Classifier", value, "Report", OTHER_ONE | OWNS); }
	public boolean addReportItem(MIRReportItem value) { return link("ReportItem", value, "Report", OTHER_ONE | OWNS); }
	public MIRClassifier getClassifier(String name) { return (MIRClassifier) named("Classifier", name); }
	public <T extends MIRClassifier> Iterator<T> getClassifierIterator() { return iter("Classifier"); }
	public SortedSet<MIRClassifier> getClassifiers() { return sorted("Classifier"); }
	public int getReportItemCount() { return count("ReportItem"); }
	public <T extends MIRReportItem> Iterator<T> getReportItemIterator() { return iter("ReportItem"); }
	public SortedSet<MIRReportItem> getReportItems() { return sorted("ReportItem"); }
}
