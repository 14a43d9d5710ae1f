/*
 * A model that also reads one variable connection data set.
 */
package MITI.sdk;

public class MIRMappingModel extends MIRModel
{
	public MIRConnectionDataSet getVariableConnectionDataSet() { return (MIRConnectionDataSet) one("VariableConnectionDataSet"); }
}
