// Stand-in for com.crystaldecisions.sdk.occa.report.data.ICommandTable of the SAP BusinessObjects Enterprise / Crystal Reports Java SDK: only the members the bridges call (no server here).
package com.crystaldecisions.sdk.occa.report.data;

public interface ICommandTable extends ITable {
    String getCommandText();
}
