/*
 * A transformation that joins two data sets, each held as one object in its own role with its own
 * back role.
 */
package MITI.sdk;

public class MIRJoinTransformation extends MIRTransformation
{
	/**
	 * Neither side sets OWNED, so the data sets are not owned by the join.
	 */
	public boolean addLeftTransformationDataSet(MIRTransformationDataSet value) { return link("LeftTransformationDataSet", value, "LeftOfJoinTransformation", ONE); }
	public boolean addRightTransformationDataSet(MIRTransformationDataSet value) { return link("RightTransformationDataSet", value, "RightOfJoinTransformation", ONE); }
	public MIRTransformationDataSet getLeftTransformationDataSet() { return (MIRTransformationDataSet) one("LeftTransformationDataSet"); }
	public MIRTransformationDataSet getRightTransformationDataSet() { return (MIRTransformationDataSet) one("RightTransformationDataSet"); }
}
