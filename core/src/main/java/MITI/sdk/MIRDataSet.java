/*
 * Classifier with a copy constructor that goes through setFrom; it also reads a stored procedure
 * linked to it either as parameters or as result.
 */
package MITI.sdk;

public class MIRDataSet extends MIRClassifier
{
	public MIRDataSet() { }
	public MIRDataSet(MIRDataSet from) { setFrom(from); }
	public MIRStoredProcedure getParametersOfStoredProcedure() { return (MIRStoredProcedure) one("ParametersOfStoredProcedure"); }
	public MIRStoredProcedure getResultOfStoredProcedure() { return (MIRStoredProcedure) one("ResultOfStoredProcedure"); }
}
