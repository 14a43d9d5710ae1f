/*
 * Holds a dimension's hierarchies, levels and joins, all linked with OTHER_ONE | OWNS. It also
 * holds one default hierarchy, linked with ONE | OTHER_ONE and no ownership flag.
 */
package MITI.sdk;

import java.util.SortedSet;

public class MIRDimension extends MIRClassifier
{
	public boolean addDefaultHierarchy(MIRHierarchy value) { return link("DefaultHierarchy", value, "DefaultOfDimension", ONE | OTHER_ONE); }
	public boolean addHierarchy(MIRHierarchy value) { return link("Hierarchy", value, "Dimension", OTHER_ONE | OWNS); }
	public boolean addJoin(MIRJoin value) { return link("Join", value, "Dimension", OTHER_ONE | OWNS); }
	public boolean addLevel(MIRLevel value) { return link("Level", value, "Dimension", OTHER_ONE | OWNS); }
	/**
	 * Runs rename on the Level role with '_' first, and returns its result instead of link's.
	 */
	public boolean addLevelUniqueName(MIRLevel value) { boolean renamed = rename("Level", value, '_'); link("Level", value, "Dimension", OTHER_ONE | OWNS); return renamed; }
	public SortedSet<MIRHierarchy> getHierarchies() { return sorted("Hierarchy"); }
	public MIRHierarchy getHierarchy(String name) { return (MIRHierarchy) named("Hierarchy", name); }
	public MIRLevel getLevel(String name) { return (MIRLevel) named("Level", name); }
}
