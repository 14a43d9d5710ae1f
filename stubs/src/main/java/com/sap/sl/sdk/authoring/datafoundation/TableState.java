// Stand-in for com.sap.sl.sdk.authoring.datafoundation.TableState of the SAP BusinessObjects Semantic Layer Java SDK: only the members the bridges call (no server here).
package com.sap.sl.sdk.authoring.datafoundation;

public enum TableState {
    EXPANDED, COLLAPSED, JOINS_ONLY;
}
