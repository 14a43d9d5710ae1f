// Stand-in for com.crystaldecisions.sdk.occa.report.data.FormulaSyntax of the SAP BusinessObjects Enterprise / Crystal Reports Java SDK: only the members the bridges call (no server here).
package com.crystaldecisions.sdk.occa.report.data;

public final class FormulaSyntax {
    public static final FormulaSyntax crystal = new FormulaSyntax(0, "crystal");
    public static final FormulaSyntax basic = new FormulaSyntax(1, "basic");
    public static final FormulaSyntax SQL = new FormulaSyntax(2, "SQL");
    private final int value; private final String name;
    private FormulaSyntax(int value, String name) { this.value = value; this.name = name; }
    public int value() { return value; }
    public String toString() { return name; }
}
