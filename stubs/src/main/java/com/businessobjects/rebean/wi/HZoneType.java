// Stand-in for com.businessobjects.rebean.wi.HZoneType of the SAP BusinessObjects Enterprise Java SDK: only the members the bridges call (no server here).
package com.businessobjects.rebean.wi;

public final class HZoneType {
    public static final HZoneType LEFT = new HZoneType(0, "LEFT");
    public static final HZoneType BODY = new HZoneType(1, "BODY");
    public static final HZoneType RIGHT = new HZoneType(2, "RIGHT");
    private final int value; private final String name;
    private HZoneType(int value, String name) { this.value = value; this.name = name; }
    public int value() { return value; }
    public String toString() { return name; }
}
