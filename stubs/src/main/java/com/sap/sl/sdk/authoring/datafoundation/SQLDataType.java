// Stand-in for com.sap.sl.sdk.authoring.datafoundation.SQLDataType of the SAP BusinessObjects Semantic Layer Java SDK: only the members the bridges call (no server here).
package com.sap.sl.sdk.authoring.datafoundation;

public enum SQLDataType {
    STRING, NUMERIC, DATE, DATE_TIME, UNKNOWN;
    public String getName() { return name(); }
}
