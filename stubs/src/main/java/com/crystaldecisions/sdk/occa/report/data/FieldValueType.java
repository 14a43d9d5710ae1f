// Stand-in for com.crystaldecisions.sdk.occa.report.data.FieldValueType of the SAP BusinessObjects Enterprise / Crystal Reports Java SDK: only the members the bridges call (no server here); the value of each type is the stand-in's own (datatypes.txt maps it for BO CRYSTAL REPORTS).
package com.crystaldecisions.sdk.occa.report.data;

public final class FieldValueType {
    public static final FieldValueType unknownField = new FieldValueType(0, "unknownField");
    public static final FieldValueType numberField = new FieldValueType(1, "numberField");
    public static final FieldValueType currencyField = new FieldValueType(2, "currencyField");
    public static final FieldValueType booleanField = new FieldValueType(3, "booleanField");
    public static final FieldValueType dateField = new FieldValueType(4, "dateField");
    public static final FieldValueType timeField = new FieldValueType(5, "timeField");
    public static final FieldValueType stringField = new FieldValueType(6, "stringField");
    public static final FieldValueType dateTimeField = new FieldValueType(7, "dateTimeField");
    public static final FieldValueType blobField = new FieldValueType(8, "blobField");
    private final int value; private final String name;
    private FieldValueType(int value, String name) { this.value = value; this.name = name; }
    public int value() { return value; }
    public String toString() { return name; }
}
