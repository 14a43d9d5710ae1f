package MITI.sdk;

public class MIRTransformationDataSet extends MIRClassifier
{
	public MIREmbeddedTransformation getOutputOfEmbeddedTransformation() { return (MIREmbeddedTransformation) one("OutputOfEmbeddedTransformation"); }
	public MIRJoinTransformation getOutputOfJoinTransformation() { return (MIRJoinTransformation) one("OutputOfJoinTransformation"); }
}
