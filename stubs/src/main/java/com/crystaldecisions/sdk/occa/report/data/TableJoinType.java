// Stand-in for com.crystaldecisions.sdk.occa.report.data.TableJoinType of the SAP BusinessObjects Enterprise / Crystal Reports Java SDK: only the members the bridges call (no server here).
package com.crystaldecisions.sdk.occa.report.data;

public final class TableJoinType {
    public static final TableJoinType advance = new TableJoinType(0, "advance");
    public static final TableJoinType equalJoin = new TableJoinType(1, "equalJoin");
    public static final TableJoinType greaterOrEqualJoin = new TableJoinType(2, "greaterOrEqualJoin");
    public static final TableJoinType greaterThanJoin = new TableJoinType(3, "greaterThanJoin");
    public static final TableJoinType leftOuterJoin = new TableJoinType(4, "leftOuterJoin");
    public static final TableJoinType lessOrEqualJoin = new TableJoinType(5, "lessOrEqualJoin");
    public static final TableJoinType lessThanJoin = new TableJoinType(6, "lessThanJoin");
    public static final TableJoinType notEqualJoin = new TableJoinType(7, "notEqualJoin");
    public static final TableJoinType outerJoin = new TableJoinType(8, "outerJoin");
    public static final TableJoinType rightOuterJoin = new TableJoinType(9, "rightOuterJoin");
    private final int value; private final String name;
    private TableJoinType(int value, String name) { this.value = value; this.name = name; }
    public int value() { return value; }
    public String toString() { return name; }
}
