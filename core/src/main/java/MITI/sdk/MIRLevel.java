/*
 * A level owned by one dimension, with one default level attribute.
 */
package MITI.sdk;

import java.util.SortedSet;

public class MIRLevel extends MIRClassifier
{
	public boolean addDefaultLevelAttribute(MIRLevelAttribute value) { return link("DefaultLevelAttribute", value, "DefaultOfLevel", ONE | OTHER_ONE); }
	public boolean addDimension(MIRDimension value) { return link("Dimension", value, "Level", ONE | OWNED); }
	public MIRLevelAttribute getDefaultLevelAttribute() { return (MIRLevelAttribute) one("DefaultLevelAttribute"); }
	/**
	 * Reads the back role of MIRLevelAssociation.addParentLevel, so it holds the associations in
	 * which this level is the parent.
	 */
	public SortedSet<MIRLevelAssociation> getParentOfLevelAssociations() { return sorted("ParentOfLevelAssociation"); }
}
