// Stand-in for com.businessobjects.sdk.plugin.desktop.fullclient.IFullClient of the SAP BusinessObjects Enterprise Java SDK: only the members the bridges call (no server here).
package com.businessobjects.sdk.plugin.desktop.fullclient;

public interface IFullClient extends com.crystaldecisions.sdk.occa.infostore.IInfoObject {
    IFullClientDataProviders getFullClientDataProviders() throws com.crystaldecisions.sdk.exception.SDKException;
}
