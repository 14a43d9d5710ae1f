// Stand-in for com.businessobjects.sdk.plugin.desktop.fullclient.IFullClientDataProviders of the SAP BusinessObjects Enterprise Java SDK: only the members the bridges call (no server here).
package com.businessobjects.sdk.plugin.desktop.fullclient;

public interface IFullClientDataProviders extends java.util.List {
}
