// Stand-in for com.crystaldecisions.sdk.occa.report.data.IProcedure of the SAP BusinessObjects Enterprise / Crystal Reports Java SDK: only the members the bridges call (no server here).
package com.crystaldecisions.sdk.occa.report.data;

public interface IProcedure extends ITable {
    Fields getParameters();
}
