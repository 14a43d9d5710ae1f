// Stand-in for com.crystaldecisions.sdk.occa.report.definition.ReportObjects of the SAP BusinessObjects Enterprise / Crystal Reports Java SDK: only the members the bridges call (no server here).
package com.crystaldecisions.sdk.occa.report.definition;

public class ReportObjects extends java.util.ArrayList<IReportObject> {
    public IReportObject getReportObject(int index) { return get(index); }
}
