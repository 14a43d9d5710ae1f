// Stand-in for com.crystaldecisions.sdk.occa.report.data.ITable of the SAP BusinessObjects Enterprise / Crystal Reports Java SDK: only the members the bridges call (no server here).
package com.crystaldecisions.sdk.occa.report.data;

public interface ITable {
    String getName();
    String getAlias();
    String getDescription();
    String getQualifiedName();
    Fields getDataFields();
    IConnectionInfo getConnectionInfo();
}
