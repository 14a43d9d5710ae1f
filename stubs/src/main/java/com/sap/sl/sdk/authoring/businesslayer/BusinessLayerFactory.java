// Stand-in for com.sap.sl.sdk.authoring.businesslayer.BusinessLayerFactory of the SAP BusinessObjects Semantic Layer Java SDK: only the members the bridges call (no server here).
package com.sap.sl.sdk.authoring.businesslayer;

public interface BusinessLayerFactory {
    RelationalBusinessLayer createRelationalBusinessLayer(String name, String dataFoundationPath);
    <T extends BlItem> T createBlItem(Class<T> type, String name, BlContainer parent);
}
