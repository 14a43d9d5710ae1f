/*
 * Gives a stored procedure one parameters data set and one result data set.
 */
package MITI.sdk;

public class MIRStoredProcedure extends MIROperation
{
	public MIRStoredProcedure() { }
	public MIRStoredProcedure(MIRStoredProcedure from) { setFrom(from); }
	/**
	 * ONE|OTHER_ONE makes the link one-to-one: the procedure's old parameter set and the new set's
	 * old procedure are both unlinked first.
	 */
	public boolean addParametersDataSet(MIRDataSet value) { return link("ParametersDataSet", value, "ParametersOfStoredProcedure", ONE | OTHER_ONE); }
	public boolean addResultDataSet(MIRDataSet value) { return link("ResultDataSet", value, "ResultOfStoredProcedure", ONE | OTHER_ONE); }
	public MIRDataSet getParametersDataSet() { return (MIRDataSet) one("ParametersDataSet"); }
	public MIRDataSet getResultDataSet() { return (MIRDataSet) one("ResultDataSet"); }
}
