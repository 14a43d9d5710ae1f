// Stand-in for com.crystaldecisions.sdk.occa.report.definition.AreaSectionKind of the SAP BusinessObjects Enterprise / Crystal Reports Java SDK: only the members the bridges call (no server here).
package com.crystaldecisions.sdk.occa.report.definition;

public final class AreaSectionKind {
    public static final AreaSectionKind invalid = new AreaSectionKind(0, "invalid");
    public static final AreaSectionKind reportHeader = new AreaSectionKind(1, "reportHeader");
    public static final AreaSectionKind pageHeader = new AreaSectionKind(2, "pageHeader");
    public static final AreaSectionKind groupHeader = new AreaSectionKind(3, "groupHeader");
    public static final AreaSectionKind detail = new AreaSectionKind(4, "detail");
    public static final AreaSectionKind groupFooter = new AreaSectionKind(5, "groupFooter");
    public static final AreaSectionKind pageFooter = new AreaSectionKind(6, "pageFooter");
    public static final AreaSectionKind reportFooter = new AreaSectionKind(7, "reportFooter");
    public static final AreaSectionKind wholeReport = new AreaSectionKind(8, "wholeReport");
    private final int value; private final String name;
    private AreaSectionKind(int value, String name) { this.value = value; this.name = name; }
    public int value() { return value; }
    public String toString() { return name; }
}
