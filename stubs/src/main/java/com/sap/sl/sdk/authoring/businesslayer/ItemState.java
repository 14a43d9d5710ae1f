// Stand-in for com.sap.sl.sdk.authoring.businesslayer.ItemState of the SAP BusinessObjects Semantic Layer Java SDK: only the members the bridges call (no server here).
package com.sap.sl.sdk.authoring.businesslayer;

public enum ItemState {
    ACTIVE, HIDDEN, DEPRECATED;
}
