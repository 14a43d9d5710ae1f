// Stand-in for com.crystaldecisions.sdk.occa.report.data.Groups of the SAP BusinessObjects Enterprise / Crystal Reports Java SDK: only the members the bridges call (no server here).
package com.crystaldecisions.sdk.occa.report.data;

public class Groups extends java.util.ArrayList<IGroup> {
    public IGroup getGroup(int index) { return get(index); }
}
