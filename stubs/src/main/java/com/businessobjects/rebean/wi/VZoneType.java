// Stand-in for com.businessobjects.rebean.wi.VZoneType of the SAP BusinessObjects Enterprise Java SDK: only the members the bridges call (no server here).
package com.businessobjects.rebean.wi;

public final class VZoneType {
    public static final VZoneType TOP = new VZoneType(0, "TOP");
    public static final VZoneType BODY = new VZoneType(1, "BODY");
    public static final VZoneType BOTTOM = new VZoneType(2, "BOTTOM");
    private final int value; private final String name;
    private VZoneType(int value, String name) { this.value = value; this.name = name; }
    public int value() { return value; }
    public String toString() { return name; }
}
