// Stand-in for com.crystaldecisions.sdk.occa.report.data.ConnectionInfoKind of the SAP BusinessObjects Enterprise / Crystal Reports Java SDK: only the members the bridges call (no server here).
package com.crystaldecisions.sdk.occa.report.data;

public final class ConnectionInfoKind {
    public static final ConnectionInfoKind unknown = new ConnectionInfoKind(0, "unknown");
    public static final ConnectionInfoKind SQL = new ConnectionInfoKind(1, "SQL");
    public static final ConnectionInfoKind query = new ConnectionInfoKind(2, "query");
    public static final ConnectionInfoKind metaData = new ConnectionInfoKind(3, "metaData");
    public static final ConnectionInfoKind DBFile = new ConnectionInfoKind(4, "DBFile");
    public static final ConnectionInfoKind CRQE = new ConnectionInfoKind(5, "CRQE");
    public static final ConnectionInfoKind OLAP = new ConnectionInfoKind(6, "OLAP");
    private final int value; private final String name;
    private ConnectionInfoKind(int value, String name) { this.value = value; this.name = name; }
    public int value() { return value; }
    public String toString() { return name; }
}
