// Stand-in for com.sap.sl.sdk.authoring.datafoundation.Column of the SAP BusinessObjects Semantic Layer Java SDK: only the members the bridges call (no server here).
package com.sap.sl.sdk.authoring.datafoundation;

public interface Column extends com.sap.sl.sdk.authoring.commons.NamedItem {
    SQLDataType getDataType();
    boolean isNullable();
}
