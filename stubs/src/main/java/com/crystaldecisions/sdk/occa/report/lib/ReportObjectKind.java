// Stand-in for com.crystaldecisions.sdk.occa.report.lib.ReportObjectKind of the SAP BusinessObjects Enterprise / Crystal Reports Java SDK: only the members the bridges call (no server here).
package com.crystaldecisions.sdk.occa.report.lib;

public final class ReportObjectKind {
    public static final ReportObjectKind invalid = new ReportObjectKind(0, "invalid");
    public static final ReportObjectKind field = new ReportObjectKind(1, "field");
    public static final ReportObjectKind text = new ReportObjectKind(2, "text");
    public static final ReportObjectKind line = new ReportObjectKind(3, "line");
    public static final ReportObjectKind box = new ReportObjectKind(4, "box");
    public static final ReportObjectKind subreport = new ReportObjectKind(5, "subreport");
    public static final ReportObjectKind chart = new ReportObjectKind(6, "chart");
    public static final ReportObjectKind crosstab = new ReportObjectKind(7, "crosstab");
    public static final ReportObjectKind blobField = new ReportObjectKind(8, "blobField");
    public static final ReportObjectKind picture = new ReportObjectKind(9, "picture");
    public static final ReportObjectKind map = new ReportObjectKind(10, "map");
    public static final ReportObjectKind olapGrid = new ReportObjectKind(11, "olapGrid");
    public static final ReportObjectKind fieldHeading = new ReportObjectKind(12, "fieldHeading");
    private final int value; private final String name;
    private ReportObjectKind(int value, String name) { this.value = value; this.name = name; }
    public int value() { return value; }
    public String toString() { return name; }
}
