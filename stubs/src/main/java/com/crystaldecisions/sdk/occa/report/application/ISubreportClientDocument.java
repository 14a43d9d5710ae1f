// Stand-in for com.crystaldecisions.sdk.occa.report.application.ISubreportClientDocument of the SAP BusinessObjects Enterprise / Crystal Reports Java SDK: only the members the bridges call (no server here).
package com.crystaldecisions.sdk.occa.report.application;

public interface ISubreportClientDocument {
    DatabaseController getDatabaseController();
    DataDefController getDataDefController();
    ReportDefController getReportDefController();
}
