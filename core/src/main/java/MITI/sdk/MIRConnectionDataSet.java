/*
 * Classifier that reads the connected transformation it is linked from.
 */
package MITI.sdk;

public class MIRConnectionDataSet extends MIRClassifier
{
	public MIRConnectedTransformation getConnectedTransformation() { return (MIRConnectedTransformation) one("ConnectedTransformation"); }
}
