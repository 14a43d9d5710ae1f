// Stand-in for com.crystaldecisions.sdk.occa.report.application.ReportAppSession of the SAP BusinessObjects Enterprise / Crystal Reports Java SDK: only the members the bridges call.
// The report application runs in this process and opens local report descriptions (ReportClientDocument): there is no server to reach.
package com.crystaldecisions.sdk.occa.report.application;

public class ReportAppSession {
    private String server;
    public void createService(String serviceClass) throws InstantiationException, IllegalAccessException, ClassNotFoundException, com.crystaldecisions.sdk.occa.report.lib.ReportSDKException { Class.forName(serviceClass); }
    public void setReportAppServer(String server) throws com.crystaldecisions.sdk.occa.report.lib.ReportSDKException { this.server = server; }
    public String getReportAppServer() { return server; }
    /**
     * Empty: the SDK's initialize connects to the server.
     */
    public void initialize() throws com.crystaldecisions.sdk.occa.report.lib.ReportSDKException { }
}
