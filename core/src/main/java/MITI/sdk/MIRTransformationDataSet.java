package MITI.sdk;

public class MIRTransformationDataSet extends MIRClassifier
{
	public MIREmbeddedTransformation getOutputOfEmbeddedTransformation() { return (MIREmbeddedTransformation) one("OutputOfEmbeddedTransformation"); }
	public MIRTransformation getOutputOfTransformation() { return (MIRTransformation) one("OutputOfTransformation"); }
	public MIRJoinTransformation getOutputOfJoinTransformation() { return (MIRJoinTransformation) one("OutputOfJoinTransformation"); }
}
