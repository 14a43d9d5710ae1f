// Stand-in for com.crystaldecisions.sdk.occa.report.definition.ISubreportObject of the SAP BusinessObjects Enterprise / Crystal Reports Java SDK: only the members the bridges call (no server here).
package com.crystaldecisions.sdk.occa.report.definition;

public interface ISubreportObject extends IReportObject {
    String getSubreportName();
}
