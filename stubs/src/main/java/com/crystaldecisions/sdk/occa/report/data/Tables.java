// Stand-in for com.crystaldecisions.sdk.occa.report.data.Tables of the SAP BusinessObjects Enterprise / Crystal Reports Java SDK: only the members the bridges call (no server here).
package com.crystaldecisions.sdk.occa.report.data;

public class Tables extends java.util.ArrayList<ITable> {
    public ITable getTable(int index) { return get(index); }
}
