// Stand-in for com.businessobjects.sdk.plugin.desktop.webi.IWebi of the SAP BusinessObjects Enterprise Java SDK: only the members the bridges call (no server here).
package com.businessobjects.sdk.plugin.desktop.webi;

public interface IWebi extends com.crystaldecisions.sdk.occa.infostore.IInfoObject {
    IWebiDocDataProviders getDocumentDataProviders() throws com.crystaldecisions.sdk.exception.SDKException;
}
