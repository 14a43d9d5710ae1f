// Stand-in for com.crystaldecisions.sdk.occa.report.data.IDataDefinition of the SAP BusinessObjects Enterprise / Crystal Reports Java SDK: only the members the bridges call (no server here).
package com.crystaldecisions.sdk.occa.report.data;

public interface IDataDefinition {
    Fields getFormulaFields();
    Fields getParameterFields();
    Fields getResultFields();
    Fields getSummaryFields();
    Groups getGroups();
    IFilter getRecordFilter();
}
