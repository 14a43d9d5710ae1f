// Stand-in for com.crystaldecisions.sdk.occa.report.application.DataDefController of the SAP BusinessObjects Enterprise / Crystal Reports Java SDK: only the members the bridges call (no server here).
package com.crystaldecisions.sdk.occa.report.application;

public class DataDefController {
    public com.crystaldecisions.sdk.occa.report.data.IDataDefinition getDataDefinition() { return null; }
    public com.crystaldecisions.sdk.occa.report.data.IField findFieldByFormulaForm(String formulaForm) { return null; }
    public FilterController getGroupFilterController() { return null; }
    public FilterController getRecordFilterController() { return null; }
    public FilterController getSavedDataFilterController() { return null; }
    public FilterController getViewTimeFilterController() { return null; }
}
