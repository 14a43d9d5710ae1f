// Stand-in for com.crystaldecisions.sdk.occa.report.data.FieldKind of the SAP BusinessObjects Enterprise / Crystal Reports Java SDK: only the members the bridges call (no server here).
package com.crystaldecisions.sdk.occa.report.data;

public final class FieldKind {
    public static final FieldKind DBField = new FieldKind(0, "DBField");
    public static final FieldKind formulaField = new FieldKind(1, "formulaField");
    public static final FieldKind groupNameField = new FieldKind(2, "groupNameField");
    public static final FieldKind parameterField = new FieldKind(3, "parameterField");
    public static final FieldKind runningTotalField = new FieldKind(4, "runningTotalField");
    public static final FieldKind specialField = new FieldKind(5, "specialField");
    public static final FieldKind summaryField = new FieldKind(6, "summaryField");
    private final int value; private final String name;
    private FieldKind(int value, String name) { this.value = value; this.name = name; }
    public int value() { return value; }
    public String toString() { return name; }
}
