// Stand-in for com.crystaldecisions.sdk.occa.report.application.SubreportController of the SAP BusinessObjects Enterprise / Crystal Reports Java SDK: only the members the bridges call (no server here).
package com.crystaldecisions.sdk.occa.report.application;

public class SubreportController {
    public com.crystaldecisions.sdk.occa.report.lib.IStrings getSubreportNames() throws com.crystaldecisions.sdk.occa.report.lib.ReportSDKException { return null; }
    public ISubreportClientDocument getSubreport(String name) throws com.crystaldecisions.sdk.occa.report.lib.ReportSDKException { return null; }
}
