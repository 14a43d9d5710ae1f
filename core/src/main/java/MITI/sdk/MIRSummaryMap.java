/*
 * Summarizes many source features into one destination feature.
 */
package MITI.sdk;

import java.util.SortedSet;

public class MIRSummaryMap extends MIRElementMap
{
	/**
	 * No flags: sources are many-to-many.
	 */
	public boolean addSourceFeature(MIRFeature value) { return link("SourceFeature", value, "SourceOfSummaryMap", 0); }
	public boolean containsSourceFeature(MIRFeature value) { return has("SourceFeature", value); }
	/**
	 * The destination feature owns this map, and a new destination replaces the old one.
	 */
	public boolean addDestinationFeature(MIRFeature value) { return link("DestinationFeature", value, "DestinationOfSummaryMap", ONE | OWNED); }
	public MIRFeature getDestinationFeature() { return (MIRFeature) one("DestinationFeature"); }
	public SortedSet<MIRFeature> getSourceFeatures() { return sorted("SourceFeature"); }
}
