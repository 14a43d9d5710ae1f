/*
 * One sort key: a link to a query column plus an Ascending flag that reads false when unset.
 */
package MITI.sdk;

public class MIRQuerySortItem extends MIRModelObject
{
	public boolean addQueryColumn(MIRQueryColumn value) { return link("QueryColumn", value, "QuerySortItem", ONE); }
	public boolean getAscending() { return get("Ascending", false); }
	public MIRQueryColumn getQueryColumn() { return (MIRQueryColumn) one("QueryColumn"); }
}
