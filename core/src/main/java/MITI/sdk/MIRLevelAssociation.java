/*
 * Links up to three levels (child, parent and plain level), each through its own role with a
 * matching back role on the level.
 */
package MITI.sdk;

public class MIRLevelAssociation extends MIRModelObject
{
	public boolean addChildLevel(MIRLevel value) { return link("ChildLevel", value, "ChildOfLevelAssociation", ONE); }
	public boolean addLevel(MIRLevel value) { return link("Level", value, "LevelOfLevelAssociation", ONE); }
	public boolean addParentLevel(MIRLevel value) { return link("ParentLevel", value, "ParentOfLevelAssociation", ONE); }
	public MIRLevel getChildLevel() { return (MIRLevel) one("ChildLevel"); }
	public MIRLevel getLevel() { return (MIRLevel) one("Level"); }
}
