// Stand-in for com.businessobjects.rebean.wi.BlockType of the SAP BusinessObjects Enterprise Java SDK: only the members the bridges call (no server here).
package com.businessobjects.rebean.wi;

public final class BlockType {
    public static final BlockType HTABLE = new BlockType(0, "HTABLE");
    public static final BlockType VTABLE = new BlockType(1, "VTABLE");
    public static final BlockType XTABLE = new BlockType(2, "XTABLE");
    public static final BlockType FORM = new BlockType(3, "FORM");
    public static final BlockType GRAPH = new BlockType(4, "GRAPH");
    private final int value; private final String name;
    private BlockType(int value, String name) { this.value = value; this.name = name; }
    public int value() { return value; }
    public String toString() { return name; }
}
