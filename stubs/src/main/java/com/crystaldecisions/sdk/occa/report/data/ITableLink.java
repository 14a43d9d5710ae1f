// Stand-in for com.crystaldecisions.sdk.occa.report.data.ITableLink of the SAP BusinessObjects Enterprise / Crystal Reports Java SDK: only the members the bridges call (no server here).
package com.crystaldecisions.sdk.occa.report.data;

public interface ITableLink {
    com.crystaldecisions.sdk.occa.report.lib.IStrings getSourceFieldNames();
    com.crystaldecisions.sdk.occa.report.lib.IStrings getTargetFieldNames();
    String getSourceTableAlias();
    String getTargetTableAlias();
    TableJoinType getJoinType();
}
