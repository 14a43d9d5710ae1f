// Stand-in for com.crystaldecisions.sdk.occa.report.document.ReportDocument of the SAP BusinessObjects Enterprise / Crystal Reports Java SDK: only the members the bridges call (no server here); the summary of a report description (report client stand-in).
package com.crystaldecisions.sdk.occa.report.document;

public class ReportDocument implements IReportDocument, com.crystaldecisions.xml.serialization.IXMLSerializable {
    private final ISummaryInfo summaryInfo;
    public ReportDocument(ISummaryInfo summaryInfo) { this.summaryInfo = summaryInfo; }
    public ISummaryInfo getSummaryInfo() { return summaryInfo; }
    public void save(com.crystaldecisions.xml.serialization.XMLWriter writer, com.crystaldecisions.xml.serialization.XMLSerializationContext context) { }
}
