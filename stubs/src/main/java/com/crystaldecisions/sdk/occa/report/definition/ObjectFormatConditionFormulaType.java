// Stand-in for com.crystaldecisions.sdk.occa.report.definition.ObjectFormatConditionFormulaType of the SAP BusinessObjects Enterprise / Crystal Reports Java SDK: only the members the bridges call (no server here).
package com.crystaldecisions.sdk.occa.report.definition;

public final class ObjectFormatConditionFormulaType {
    public static final ObjectFormatConditionFormulaType hyperlink = new ObjectFormatConditionFormulaType(0, "hyperlink");
    public static final ObjectFormatConditionFormulaType toolTipText = new ObjectFormatConditionFormulaType(1, "toolTipText");
    private final int value; private final String name;
    private ObjectFormatConditionFormulaType(int value, String name) { this.value = value; this.name = name; }
    public int value() { return value; }
    public String toString() { return name; }
}
