// Stand-in for com.crystaldecisions.sdk.occa.report.document.ReportDocument of the SAP BusinessObjects Enterprise / Crystal Reports Java SDK: only the members the bridges call (no server here).
package com.crystaldecisions.sdk.occa.report.document;

public class ReportDocument implements IReportDocument, com.crystaldecisions.xml.serialization.IXMLSerializable {
    public ISummaryInfo getSummaryInfo() { return null; }
    public void save(com.crystaldecisions.xml.serialization.XMLWriter writer, com.crystaldecisions.xml.serialization.XMLSerializationContext context) { }
}
