// Stand-in for com.sap.sl.sdk.authoring.businesslayer.RootFolder of the SAP BusinessObjects Semantic Layer Java SDK: only the members the bridges call (no server here).
package com.sap.sl.sdk.authoring.businesslayer;

public interface RootFolder extends Folder {
    BusinessLayer getBusinessLayer();
}
