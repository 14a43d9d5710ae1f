/*
 * Links a drill path to its top and bottom level associations, each with ONE | OTHER_ONE, and
 * counts entries under the DrillPathLevelAssociation role.
 */
package MITI.sdk;

public class MIRDrillPath extends MIRNamespaceElement
{
	public boolean addBottomDrillPathLevelAssociation(MIRDrillPathLevelAssociation value) { return link("BottomDrillPathLevelAssociation", value, "BottomOfDrillPath", ONE | OTHER_ONE); }
	public boolean addTopDrillPathLevelAssociation(MIRDrillPathLevelAssociation value) { return link("TopDrillPathLevelAssociation", value, "TopOfDrillPath", ONE | OTHER_ONE); }
	public int getDrillPathLevelAssociationCount() { return count("DrillPathLevelAssociation"); }
}
