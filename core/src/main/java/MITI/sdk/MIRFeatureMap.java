/*
 * Ties source features and control features to one destination feature within one classifier map,
 * with an owned expression and owned used parameters. Source and control features are linked with
 * no flags, so each feature sees the map under SourceOfFeatureMap or ControlOfFeatureMap, the
 * roles MIRFeature reads back. The destination and the classifier map are linked with ONE. The
 * Bulk flag is read and written under one key.
 */
package MITI.sdk;

import java.util.Iterator;
import java.util.SortedSet;

public class MIRFeatureMap extends MIRElementMap
{
	public boolean addClassifierMap(MIRClassifierMap value) { return link("ClassifierMap", value, "FeatureMap", ONE | OWNED); }
	public boolean addControlFeature(MIRFeature value) { return link("ControlFeature", value, "ControlOfFeatureMap", 0); }
	public boolean addDestinationFeature(MIRFeature value) { return link("DestinationFeature", value, "DestinationOfFeatureMap", ONE); }
	/**
	 * This is the only link here passing ONE, OTHER_ONE and OWNS together; getExpression reads it
	 * back with one().
	 */
	public boolean addExpression(MIRExpression value) { return link("Expression", value, "FeatureMap", ONE | OTHER_ONE | OWNS); }
	public boolean addUsedParameter(MIRUsedParameter value) { return link("UsedParameter", value, "FeatureMap", OTHER_ONE | OWNS); }
	public boolean addSourceFeature(MIRFeature value) { return link("SourceFeature", value, "SourceOfFeatureMap", 0); }
	public boolean containsControlFeature(MIRFeature value) { return has("ControlFeature", value); }
	public boolean containsSourceFeature(MIRFeature value) { return has("SourceFeature", value); }
	public boolean getBulk() { return get("Bulk", false); }
	public MIRClassifierMap getClassifierMap() { return (MIRClassifierMap) one("ClassifierMap"); }
	public int getControlFeatureCount() { return count("ControlFeature"); }
	public SortedSet<MIRFeature> getControlFeatures() { return sorted("ControlFeature"); }
	public MIRFeature getDestinationFeature() { return (MIRFeature) one("DestinationFeature"); }
	public MIRExpression getExpression() { return (MIRExpression) one("Expression"); }
	/**
	 * Looks up a source feature by name within this map's SourceFeature role only.
	 */
	public MIRFeature getSourceFeature(String name) { return (MIRFeature) named("SourceFeature", name); }
	public int getSourceFeatureCount() { return count("SourceFeature"); }
	public <T extends MIRFeature> Iterator<T> getSourceFeatureIterator() { return iter("SourceFeature"); }
	public SortedSet<MIRFeature> getSourceFeatures() { return sorted("SourceFeature"); }
	public boolean removeClassifierMap() { return unlink("ClassifierMap"); }
	public boolean removeControlFeature(MIRFeature value) { return unlink("ControlFeature", value); }
	public boolean removeDestinationFeature() { return unlink("DestinationFeature"); }
	public boolean removeSourceFeature(MIRFeature value) { return unlink("SourceFeature", value); }
	/**
	 * Unlinks the whole SourceFeature role at once, where removeSourceFeature takes one feature.
	 */
	public boolean removeSourceFeatures() { return unlink("SourceFeature"); }
	public void setBulk(boolean value) { set("Bulk", value); }
}
