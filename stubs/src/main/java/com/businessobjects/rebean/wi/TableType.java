// Stand-in for com.businessobjects.rebean.wi.TableType of the SAP BusinessObjects Enterprise Java SDK: only the members the bridges call (no server here).
package com.businessobjects.rebean.wi;

public class TableType {
    public static final BlockType HTABLE = BlockType.HTABLE;
    public static final BlockType VTABLE = BlockType.VTABLE;
    public static final BlockType XTABLE = BlockType.XTABLE;
    public static final BlockType FORM = BlockType.FORM;
}
