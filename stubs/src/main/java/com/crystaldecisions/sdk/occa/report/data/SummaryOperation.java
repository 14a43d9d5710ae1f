// Stand-in for com.crystaldecisions.sdk.occa.report.data.SummaryOperation of the SAP BusinessObjects Enterprise / Crystal Reports Java SDK: only the members the bridges call (no server here).
package com.crystaldecisions.sdk.occa.report.data;

public final class SummaryOperation {
    public static final SummaryOperation sum = new SummaryOperation(0, "sum");
    public static final SummaryOperation average = new SummaryOperation(1, "average");
    public static final SummaryOperation count = new SummaryOperation(2, "count");
    public static final SummaryOperation distinctCount = new SummaryOperation(3, "distinctCount");
    public static final SummaryOperation maximum = new SummaryOperation(4, "maximum");
    public static final SummaryOperation minimum = new SummaryOperation(5, "minimum");
    private final int value; private final String name;
    private SummaryOperation(int value, String name) { this.value = value; this.name = name; }
    public int value() { return value; }
    public String toString() { return name; }
}
