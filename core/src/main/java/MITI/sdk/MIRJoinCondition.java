package MITI.sdk;

public class MIRJoinCondition extends MIRModelObject
{
	public MIRFeature getLeftFeature() { return (MIRFeature) one("LeftFeature"); }
	public MIRFeature getRightFeature() { return (MIRFeature) one("RightFeature"); }
}
