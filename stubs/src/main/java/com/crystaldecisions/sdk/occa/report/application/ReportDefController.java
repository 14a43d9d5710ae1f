// Stand-in for com.crystaldecisions.sdk.occa.report.application.ReportDefController of the SAP BusinessObjects Enterprise / Crystal Reports Java SDK: only the members the bridges call (no server here).
package com.crystaldecisions.sdk.occa.report.application;

public class ReportDefController {
    public com.crystaldecisions.sdk.occa.report.definition.IReportDefinition getReportDefinition() { return null; }
}
