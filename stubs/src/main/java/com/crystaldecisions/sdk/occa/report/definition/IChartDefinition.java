// Stand-in for com.crystaldecisions.sdk.occa.report.definition.IChartDefinition of the SAP BusinessObjects Enterprise / Crystal Reports Java SDK: only the members the bridges call (no server here).
package com.crystaldecisions.sdk.occa.report.definition;

public interface IChartDefinition {
    com.crystaldecisions.sdk.occa.report.data.Fields getConditionFields();
    com.crystaldecisions.sdk.occa.report.data.Fields getDataFields();
}
