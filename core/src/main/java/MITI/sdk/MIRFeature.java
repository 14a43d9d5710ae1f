/*
 * A model element linked to one classifier with ONE | OWNED and to one type with ONE. It has
 * initial value, optional and usage attributes and a read-only expression string. It reads the
 * feature maps that name it as source, destination or control. It can unlink a destination feature
 * map, its classifier or its type. Destination maps are readable both as a single object and as a
 * set.
 */
package MITI.sdk;

import java.util.Iterator;
import java.util.SortedSet;

public class MIRFeature extends MIRModelElement
{
	public boolean addClassifier(MIRClassifier value) { return link("Classifier", value, "Feature", ONE | OWNED); }
	public boolean addType(MIRType value) { return link("Type", value, "Feature", ONE); }
	public MIRClassifier getClassifier() { return (MIRClassifier) one("Classifier"); }
	public SortedSet<MIRFeatureMap> getControlOfFeatureMaps() { return sorted("ControlOfFeatureMap"); }
	/**
	 * Reads, with one(), the same role that getDestinationOfFeatureMaps returns as a set.
	 */
	public MIRFeatureMap getDestinationOfFeatureMap() { return (MIRFeatureMap) one("DestinationOfFeatureMap"); }
	public int getDestinationOfFeatureMapCount() { return count("DestinationOfFeatureMap"); }
	public SortedSet<MIRFeatureMap> getDestinationOfFeatureMaps() { return sorted("DestinationOfFeatureMap"); }
	public String getExpression() { return get("Expression", ""); }
	public String getInitialValue() { return get("InitialValue", ""); }
	public boolean getOptional() { return get("Optional", false); }
	public int getReportFieldCount() { return count("ReportField"); }
	public SortedSet<MIRReportField> getReportFields() { return sorted("ReportField"); }
	public int getSourceOfFeatureMapCount() { return count("SourceOfFeatureMap"); }
	public <T extends MIRFeatureMap> Iterator<T> getSourceOfFeatureMapIterator() { return iter("SourceOfFeatureMap"); }
	public SortedSet<MIRFeatureMap> getSourceOfFeatureMaps() { return sorted("SourceOfFeatureMap"); }
	public MIRType getType() { return (MIRType) one("Type"); }
	public boolean removeClassifier() { return unlink("Classifier"); }
	public boolean removeDestinationOfFeatureMap(MIRFeatureMap value) { return unlink("DestinationOfFeatureMap", value); }
	public boolean removeType() { return unlink("Type"); }
	public void setInitialValue(String value) { set("InitialValue", value); }
	public void setOptional(boolean value) { set("Optional", value); }
	/**
	 * Usage is written here, but this class has no getter for it.
	 */
	public void setUsage(byte value) { set("Usage", value); }
}
