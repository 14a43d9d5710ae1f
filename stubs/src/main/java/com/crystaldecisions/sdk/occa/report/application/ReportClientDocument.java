// Stand-in for com.crystaldecisions.sdk.occa.report.application.ReportClientDocument of the SAP BusinessObjects Enterprise / Crystal Reports Java SDK: only the members the bridges call (no server here).
package com.crystaldecisions.sdk.occa.report.application;

public class ReportClientDocument implements com.crystaldecisions.xml.serialization.IXMLSerializable {
    private String server;
    public void setReportAppServer(String server) throws com.crystaldecisions.sdk.occa.report.lib.ReportSDKException { this.server = server; }
    public void open(String path, int options) throws com.crystaldecisions.sdk.occa.report.lib.ReportSDKException { throw new com.crystaldecisions.sdk.occa.report.lib.ReportSDKException("no Report Application Server can be reached from this stand-in: " + server); }
    public void close() throws com.crystaldecisions.sdk.occa.report.lib.ReportSDKException {  }
    public String displayName() throws com.crystaldecisions.sdk.occa.report.lib.ReportSDKException { return null; }
    public DatabaseController getDatabaseController() throws com.crystaldecisions.sdk.occa.report.lib.ReportSDKException { return null; }
    public DataDefController getDataDefController() throws com.crystaldecisions.sdk.occa.report.lib.ReportSDKException { return null; }
    public ReportDefController getReportDefController() throws com.crystaldecisions.sdk.occa.report.lib.ReportSDKException { return null; }
    public SubreportController getSubreportController() throws com.crystaldecisions.sdk.occa.report.lib.ReportSDKException { return null; }
    public com.crystaldecisions.sdk.occa.report.document.IReportDocument getReportDocument() throws com.crystaldecisions.sdk.occa.report.lib.ReportSDKException { return null; }
    public void save(com.crystaldecisions.xml.serialization.XMLWriter writer, com.crystaldecisions.xml.serialization.XMLSerializationContext context) { }
}
