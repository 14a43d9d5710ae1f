// Stand-in for com.crystaldecisions.sdk.occa.report.document.IReportDocument of the SAP BusinessObjects Enterprise / Crystal Reports Java SDK: only the members the bridges call (no server here).
package com.crystaldecisions.sdk.occa.report.document;

public interface IReportDocument {
    ISummaryInfo getSummaryInfo();
}
