// Stand-in for com.crystaldecisions.sdk.occa.report.application.DataDefController of the SAP BusinessObjects Enterprise / Crystal Reports Java SDK: only the members the bridges call; the data definition of a report description (ReportDescription).
package com.crystaldecisions.sdk.occa.report.application;

public class DataDefController {
    private final ReportDescription.Definition definition;
    DataDefController(ReportDescription.Definition definition) { this.definition = definition; }
    public com.crystaldecisions.sdk.occa.report.data.IDataDefinition getDataDefinition() { return definition; }
    public com.crystaldecisions.sdk.occa.report.data.IField findFieldByFormulaForm(String formulaForm) { return definition.find(formulaForm); }
    public FilterController getGroupFilterController() { return new FilterController(definition.filters.get("group")); }
    public FilterController getRecordFilterController() { return new FilterController(definition.filters.get("record")); }
    public FilterController getSavedDataFilterController() { return new FilterController(definition.filters.get("savedData")); }
    public FilterController getViewTimeFilterController() { return new FilterController(definition.filters.get("viewTime")); }
}
