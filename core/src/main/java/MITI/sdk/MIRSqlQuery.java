/*
 * An embedded transformation that holds one top join, the root of its MIRQueryJoin tree, and links
 * variable data sets. removeTopQueryJoin clears the top link.
 */
package MITI.sdk;

public class MIRSqlQuery extends MIREmbeddedTransformation
{
	public boolean addTopQueryJoin(MIRQueryJoin value) { return link("TopQueryJoin", value, "SqlQuery", ONE | OTHER_ONE | OWNS); }
	public boolean addVariableTransformationDataSet(MIRTransformationDataSet value) { return link("VariableTransformationDataSet", value, "VariableOfSqlQuery", OTHER_ONE); }
	public MIRQueryJoin getTopQueryJoin() { return (MIRQueryJoin) one("TopQueryJoin"); }
	public boolean removeTopQueryJoin() { return unlink("TopQueryJoin"); }
}
