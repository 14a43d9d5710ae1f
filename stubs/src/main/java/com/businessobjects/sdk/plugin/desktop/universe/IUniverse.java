// Stand-in for com.businessobjects.sdk.plugin.desktop.universe.IUniverse of the SAP BusinessObjects Enterprise Java SDK: only the members the bridges call (no server here).
package com.businessobjects.sdk.plugin.desktop.universe;

public interface IUniverse extends com.crystaldecisions.sdk.occa.infostore.IInfoObject {
    java.util.Set<Integer> getCoreUniverses() throws com.crystaldecisions.sdk.exception.SDKException;
}
