// Stand-in for com.crystaldecisions.sdk.occa.report.application.ReportDefController of the SAP BusinessObjects Enterprise / Crystal Reports Java SDK: only the members the bridges call; the layout of a report description (ReportDescription).
package com.crystaldecisions.sdk.occa.report.application;

public class ReportDefController {
    private final com.crystaldecisions.sdk.occa.report.definition.IReportDefinition definition;
    ReportDefController(com.crystaldecisions.sdk.occa.report.definition.IReportDefinition definition) { this.definition = definition; }
    public com.crystaldecisions.sdk.occa.report.definition.IReportDefinition getReportDefinition() { return definition; }
}
