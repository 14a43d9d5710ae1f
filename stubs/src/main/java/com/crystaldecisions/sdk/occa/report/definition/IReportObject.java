// Stand-in for com.crystaldecisions.sdk.occa.report.definition.IReportObject of the SAP BusinessObjects Enterprise / Crystal Reports Java SDK: only the members the bridges call (no server here).
package com.crystaldecisions.sdk.occa.report.definition;

public interface IReportObject {
    String getName();
    com.crystaldecisions.sdk.occa.report.lib.ReportObjectKind getKind();
    IObjectFormat getFormat();
}
