// Stand-in for com.businessobjects.rebean.wi.ObjectType of the SAP BusinessObjects Enterprise Java SDK: only the members the bridges call (no server here).
package com.businessobjects.rebean.wi;

public final class ObjectType {
    public static final ObjectType TEXT = new ObjectType(0, "TEXT");
    public static final ObjectType NUMERIC = new ObjectType(1, "NUMERIC");
    public static final ObjectType DATE = new ObjectType(2, "DATE");
    public static final ObjectType BLOB = new ObjectType(3, "BLOB");
    private final int value; private final String name;
    private ObjectType(int value, String name) { this.value = value; this.name = name; }
    public int value() { return value; }
    public String toString() { return name; }
}
