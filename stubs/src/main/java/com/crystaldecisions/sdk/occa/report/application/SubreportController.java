// Stand-in for com.crystaldecisions.sdk.occa.report.application.SubreportController of the SAP BusinessObjects Enterprise / Crystal Reports Java SDK: only the members the bridges call; the subreports of a report description by name (ReportDescription).
package com.crystaldecisions.sdk.occa.report.application;

public class SubreportController {
    private final java.util.Map<String, ISubreportClientDocument> subreports;
    SubreportController(java.util.Map<String, ISubreportClientDocument> subreports) { this.subreports = subreports; }
    public com.crystaldecisions.sdk.occa.report.lib.IStrings getSubreportNames() throws com.crystaldecisions.sdk.occa.report.lib.ReportSDKException {
        ReportDescription.Strings names = new ReportDescription.Strings();
        names.addAll(subreports.keySet());
        return names;
    }
    public ISubreportClientDocument getSubreport(String name) throws com.crystaldecisions.sdk.occa.report.lib.ReportSDKException {
        ISubreportClientDocument subreport = subreports.get(name);
        if (subreport == null)
            throw new com.crystaldecisions.sdk.occa.report.lib.ReportSDKException("No subreport " + name);
        return subreport;
    }
}
