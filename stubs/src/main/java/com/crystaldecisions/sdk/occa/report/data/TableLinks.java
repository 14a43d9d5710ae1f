// Stand-in for com.crystaldecisions.sdk.occa.report.data.TableLinks of the SAP BusinessObjects Enterprise / Crystal Reports Java SDK: only the members the bridges call (no server here).
package com.crystaldecisions.sdk.occa.report.data;

public class TableLinks extends java.util.ArrayList<ITableLink> {
    public ITableLink getTableLink(int index) { return get(index); }
}
