// Stand-in for com.crystaldecisions.sdk.occa.report.definition.IBlobFieldObject of the SAP BusinessObjects Enterprise / Crystal Reports Java SDK: only the members the bridges call (no server here).
package com.crystaldecisions.sdk.occa.report.definition;

public interface IBlobFieldObject extends IReportObject {
    String getDataSourceName();
}
