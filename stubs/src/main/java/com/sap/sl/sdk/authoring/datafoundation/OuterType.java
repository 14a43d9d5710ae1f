// Stand-in for com.sap.sl.sdk.authoring.datafoundation.OuterType of the SAP BusinessObjects Semantic Layer Java SDK: only the members the bridges call (no server here).
package com.sap.sl.sdk.authoring.datafoundation;

public enum OuterType {
    OUTER_NONE, OUTER_LEFT, OUTER_RIGHT, OUTER_FULL;
}
