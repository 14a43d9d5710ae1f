// Stand-in for com.crystaldecisions.sdk.occa.report.definition.IFieldObject of the SAP BusinessObjects Enterprise / Crystal Reports Java SDK: only the members the bridges call (no server here).
package com.crystaldecisions.sdk.occa.report.definition;

public interface IFieldObject extends IReportObject {
    String getDataSourceName();
}
