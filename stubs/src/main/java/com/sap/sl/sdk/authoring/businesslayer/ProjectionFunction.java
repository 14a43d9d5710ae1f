// Stand-in for com.sap.sl.sdk.authoring.businesslayer.ProjectionFunction of the SAP BusinessObjects Semantic Layer Java SDK: only the members the bridges call (no server here).
package com.sap.sl.sdk.authoring.businesslayer;

public enum ProjectionFunction {
    NONE, SUM, COUNT, AVERAGE, MIN, MAX, FIRST, LAST, DELEGATED;
}
