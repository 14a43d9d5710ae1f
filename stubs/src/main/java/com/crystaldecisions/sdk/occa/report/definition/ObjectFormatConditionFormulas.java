// Stand-in for com.crystaldecisions.sdk.occa.report.definition.ObjectFormatConditionFormulas of the SAP BusinessObjects Enterprise / Crystal Reports Java SDK: only the members the bridges call (no server here).
package com.crystaldecisions.sdk.occa.report.definition;

public class ObjectFormatConditionFormulas {
    private final java.util.Map<ObjectFormatConditionFormulaType, IConditionFormula> formulas = new java.util.HashMap<>();
    public IConditionFormula getFormula(ObjectFormatConditionFormulaType type) { return formulas.get(type); }
    public void setFormula(ObjectFormatConditionFormulaType type, IConditionFormula formula) { formulas.put(type, formula); }
}
