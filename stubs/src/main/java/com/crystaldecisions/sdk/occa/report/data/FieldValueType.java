// Stand-in for com.crystaldecisions.sdk.occa.report.data.FieldValueType of the SAP BusinessObjects Enterprise / Crystal Reports Java SDK: only the members the bridges call (no server here).
package com.crystaldecisions.sdk.occa.report.data;

public final class FieldValueType {
    public static final FieldValueType unknownField = new FieldValueType(0, "unknownField");
    private final int value; private final String name;
    private FieldValueType(int value, String name) { this.value = value; this.name = name; }
    public int value() { return value; }
    public String toString() { return name; }
}
