// Stand-in for com.crystaldecisions.sdk.occa.report.data.FilterItems of the SAP BusinessObjects Enterprise / Crystal Reports Java SDK: only the members the bridges call (no server here).
package com.crystaldecisions.sdk.occa.report.data;

public class FilterItems extends java.util.ArrayList<IFilterItem> {
    public IFilterItem getFilterItem(int index) { return get(index); }
}
