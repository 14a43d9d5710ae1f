// Stand-in for com.businessobjects.rebean.wi.ObjectQualification of the SAP BusinessObjects Enterprise Java SDK: only the members the bridges call (no server here).
package com.businessobjects.rebean.wi;

public final class ObjectQualification {
    public static final ObjectQualification CLASS = new ObjectQualification(0, "CLASS");
    public static final ObjectQualification DIMENSION = new ObjectQualification(1, "DIMENSION");
    public static final ObjectQualification DETAIL = new ObjectQualification(2, "DETAIL");
    public static final ObjectQualification MEASURE = new ObjectQualification(3, "MEASURE");
    public static final ObjectQualification PRE_CONDITION = new ObjectQualification(4, "PRE_CONDITION");
    private final int value; private final String name;
    private ObjectQualification(int value, String name) { this.value = value; this.name = name; }
    public int value() { return value; }
    public String toString() { return name; }
}
