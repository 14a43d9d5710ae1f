// Stand-in for com.crystaldecisions.sdk.occa.report.definition.IConditionFormula of the SAP BusinessObjects Enterprise / Crystal Reports Java SDK: only the members the bridges call (no server here).
package com.crystaldecisions.sdk.occa.report.definition;

public interface IConditionFormula {
    String getText();
}
