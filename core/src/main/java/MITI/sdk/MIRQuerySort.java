/*
 * A sort clause that owns its sort items, each pointing back through QuerySort. Items are counted
 * and listed as a sorted set.
 */
package MITI.sdk;

import java.util.SortedSet;

public class MIRQuerySort extends MIRModelObject
{
	public boolean addQuerySortItem(MIRQuerySortItem value) { return link("QuerySortItem", value, "QuerySort", OTHER_ONE | OWNS); }
	public int getQuerySortItemCount() { return count("QuerySortItem"); }
	public SortedSet<MIRQuerySortItem> getQuerySortItems() { return sorted("QuerySortItem"); }
}
