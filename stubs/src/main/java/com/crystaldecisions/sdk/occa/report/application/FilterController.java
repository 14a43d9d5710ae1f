// Stand-in for com.crystaldecisions.sdk.occa.report.application.FilterController of the SAP BusinessObjects Enterprise / Crystal Reports Java SDK: only the members the bridges call; one filter formula of a report description (ReportDescription).
package com.crystaldecisions.sdk.occa.report.application;

public class FilterController {
    private final String formulaText;
    FilterController(String formulaText) { this.formulaText = formulaText; }
    public String getFormulaText() { return formulaText; }
}
