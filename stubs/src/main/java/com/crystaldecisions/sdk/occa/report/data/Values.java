// Stand-in for com.crystaldecisions.sdk.occa.report.data.Values of the SAP BusinessObjects Enterprise / Crystal Reports Java SDK: only the members the bridges call (no server here).
package com.crystaldecisions.sdk.occa.report.data;

public class Values extends java.util.ArrayList<IValue> {
    public IValue getValue(int index) { return get(index); }
}
