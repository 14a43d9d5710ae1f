/*
 * A classifier that reads back, from the other end, the transformation, join transformation or
 * embedded transformation it is input or output of. Each getter gives the first such link, or
 * null.
 */
package MITI.sdk;

public class MIRTransformationDataSet extends MIRClassifier
{
	public MIREmbeddedTransformation getOutputOfEmbeddedTransformation() { return (MIREmbeddedTransformation) one("OutputOfEmbeddedTransformation"); }
	public MIREmbeddedTransformation getInputOfEmbeddedTransformation() { return (MIREmbeddedTransformation) one("InputOfEmbeddedTransformation"); }
	public MIRTransformation getOutputOfTransformation() { return (MIRTransformation) one("OutputOfTransformation"); }
	public MIRJoinTransformation getOutputOfJoinTransformation() { return (MIRJoinTransformation) one("OutputOfJoinTransformation"); }
}
