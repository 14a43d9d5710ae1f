// Stand-in for com.businessobjects.rebean.wi.TableAxis of the SAP BusinessObjects Enterprise Java SDK: only the members the bridges call (no server here).
package com.businessobjects.rebean.wi;

public final class TableAxis {
    public static final TableAxis HORIZONTAL = new TableAxis(0, "HORIZONTAL");
    public static final TableAxis VERTICAL = new TableAxis(1, "VERTICAL");
    public static final TableAxis CONTENT = new TableAxis(2, "CONTENT");
    private final int value; private final String name;
    private TableAxis(int value, String name) { this.value = value; this.name = name; }
    public int value() { return value; }
    public String toString() { return name; }
}
