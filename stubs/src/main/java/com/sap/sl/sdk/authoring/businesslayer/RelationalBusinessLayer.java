// Stand-in for com.sap.sl.sdk.authoring.businesslayer.RelationalBusinessLayer of the SAP BusinessObjects Semantic Layer Java SDK: only the members the bridges call (no server here).
package com.sap.sl.sdk.authoring.businesslayer;

public interface RelationalBusinessLayer extends BusinessLayer {
    String getDataFoundationPath();
}
