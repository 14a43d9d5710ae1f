/*
 * A connected transformation that can also link data sets under ErrorTransformationDataSet.
 */
package MITI.sdk;

public class MIRReaderTransformation extends MIRConnectedTransformation
{
	public boolean addErrorTransformationDataSet(MIRTransformationDataSet value) { return link("ErrorTransformationDataSet", value, "ErrorOfReaderTransformation", OTHER_ONE); }
}
