// Stand-in for com.sap.sl.sdk.authoring.businesslayer.BlContainer of the SAP BusinessObjects Semantic Layer Java SDK: only the members the bridges call (no server here).
package com.sap.sl.sdk.authoring.businesslayer;

public interface BlContainer extends BlItem {
    java.util.List<BlItem> getChildren();
}
