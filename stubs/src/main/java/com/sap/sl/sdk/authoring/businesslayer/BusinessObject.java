// Stand-in for com.sap.sl.sdk.authoring.businesslayer.BusinessObject of the SAP BusinessObjects Semantic Layer Java SDK: only the members the bridges call (no server here).
package com.sap.sl.sdk.authoring.businesslayer;

public interface BusinessObject extends BlItem {
    Binding getBinding();
    DataType getDataType();
    void setDataType(DataType type);
}
