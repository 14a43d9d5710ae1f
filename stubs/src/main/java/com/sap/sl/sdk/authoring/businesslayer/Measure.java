// Stand-in for com.sap.sl.sdk.authoring.businesslayer.Measure of the SAP BusinessObjects Semantic Layer Java SDK: only the members the bridges call (no server here).
package com.sap.sl.sdk.authoring.businesslayer;

public interface Measure extends BusinessObject {
    ProjectionFunction getProjectionFunction();
    void setProjectionFunction(ProjectionFunction function);
}
