// Stand-in for com.sap.sl.sdk.authoring.businesslayer.DataType of the SAP BusinessObjects Semantic Layer Java SDK: only the members the bridges call (no server here).
package com.sap.sl.sdk.authoring.businesslayer;

public enum DataType {
    STRING, NUMERIC, DATE, DATE_TIME, BLOB, BOOLEAN;
    public static DataType getByName(String name) { for (DataType t : values()) if (t.name().equalsIgnoreCase(name)) return t; return null; }
    public String getName() { return name(); }
}
