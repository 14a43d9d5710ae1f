/*
 * Links the association to its drill path with ONE | OWNED, and to a level association with ONE.
 */
package MITI.sdk;

public class MIRDrillPathLevelAssociation extends MIRLevelAssociation
{
	public boolean addDrillPath(MIRDrillPath value) { return link("DrillPath", value, "DrillPathLevelAssociation", ONE | OWNED); }
	public boolean addLevelAssociation(MIRLevelAssociation value) { return link("LevelAssociation", value, "DrillPathLevelAssociation", ONE); }
}
