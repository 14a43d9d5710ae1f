// Stand-in for com.sap.sl.sdk.authoring.businesslayer.BlItem of the SAP BusinessObjects Semantic Layer Java SDK: only the members the bridges call (no server here).
package com.sap.sl.sdk.authoring.businesslayer;

public interface BlItem extends com.sap.sl.sdk.authoring.commons.NamedItem, com.sap.sl.sdk.authoring.commons.Customizable, com.sap.sl.sdk.authoring.commons.Inheritable {
    ItemState getState();
    void setState(ItemState state);
}
