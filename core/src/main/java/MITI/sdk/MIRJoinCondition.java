/*
 * Pairs a left and a right feature for a join; each side holds one feature and links back through
 * its LeftOf or RightOf role.
 */
package MITI.sdk;

public class MIRJoinCondition extends MIRModelObject
{
	public MIRFeature getLeftFeature() { return (MIRFeature) one("LeftFeature"); }
	public boolean addLeftFeature(MIRFeature value) { return link("LeftFeature", value, "LeftOfJoinCondition", ONE); }
	public boolean addRightFeature(MIRFeature value) { return link("RightFeature", value, "RightOfJoinCondition", ONE); }
	public MIRFeature getRightFeature() { return (MIRFeature) one("RightFeature"); }
}
