/*
 * A query data set that may hold one group-by and one sort, and can be found as the left or right
 * table of a join. Its copy constructor takes values but not links, so the group-by, sort and
 * joins must be linked again.
 */
package MITI.sdk;

public class MIRQueryTable extends MIRTransformationDataSet
{
	public MIRQueryTable() { }
	public MIRQueryTable(MIRQueryTable from) { setFrom(from); }
	public boolean addQueryGroupBy(MIRQueryGroupBy value) { return link("QueryGroupBy", value, "QueryTable", ONE | OTHER_ONE | OWNS); }
	public boolean addQuerySort(MIRQuerySort value) { return link("QuerySort", value, "QueryTable", ONE | OTHER_ONE | OWNS); }
	public MIRQueryJoin getLeftOfQueryJoin() { return (MIRQueryJoin) one("LeftOfQueryJoin"); }
	public MIRQueryGroupBy getQueryGroupBy() { return (MIRQueryGroupBy) one("QueryGroupBy"); }
	public MIRQuerySort getQuerySort() { return (MIRQuerySort) one("QuerySort"); }
	public MIRQueryJoin getRightOfQueryJoin() { return (MIRQueryJoin) one("RightOfQueryJoin"); }
}
