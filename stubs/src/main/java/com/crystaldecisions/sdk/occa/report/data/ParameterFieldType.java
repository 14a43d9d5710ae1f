// Stand-in for com.crystaldecisions.sdk.occa.report.data.ParameterFieldType of the SAP BusinessObjects Enterprise / Crystal Reports Java SDK: only the members the bridges call (no server here).
package com.crystaldecisions.sdk.occa.report.data;

public final class ParameterFieldType {
    public static final ParameterFieldType reportParameter = new ParameterFieldType(0, "reportParameter");
    private final int value; private final String name;
    private ParameterFieldType(int value, String name) { this.value = value; this.name = name; }
    public int value() { return value; }
    public String toString() { return name; }
}
