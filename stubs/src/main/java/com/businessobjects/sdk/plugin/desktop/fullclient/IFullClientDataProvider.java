// Stand-in for com.businessobjects.sdk.plugin.desktop.fullclient.IFullClientDataProvider of the SAP BusinessObjects Enterprise Java SDK: only the members the bridges call (no server here).
package com.businessobjects.sdk.plugin.desktop.fullclient;

public interface IFullClientDataProvider {
    String getName() throws com.crystaldecisions.sdk.exception.SDKException;
    String getType();
    String getSourceName();
    String getSourceID();
}
