// Stand-in for com.crystaldecisions.sdk.occa.report.application.FilterController of the SAP BusinessObjects Enterprise / Crystal Reports Java SDK: only the members the bridges call (no server here).
package com.crystaldecisions.sdk.occa.report.application;

public class FilterController {
    public String getFormulaText() { return null; }
}
