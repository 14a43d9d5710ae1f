/*
 * Links query columns under QueryColumn, with QueryGroupBy as the reverse role, and lists them as
 * a sorted set.
 */
package MITI.sdk;

import java.util.SortedSet;

public class MIRQueryGroupBy extends MIRModelObject
{
	public boolean addQueryColumn(MIRQueryColumn value) { return link("QueryColumn", value, "QueryGroupBy", 0); }
	public int getQueryColumnCount() { return count("QueryColumn"); }
	public SortedSet<MIRQueryColumn> getQueryColumns() { return sorted("QueryColumn"); }
}
