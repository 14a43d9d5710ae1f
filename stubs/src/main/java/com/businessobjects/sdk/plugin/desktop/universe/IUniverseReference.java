// Stand-in for com.businessobjects.sdk.plugin.desktop.universe.IUniverseReference of the SAP BusinessObjects Enterprise Java SDK: only the members the bridges call (no server here).
package com.businessobjects.sdk.plugin.desktop.universe;

public interface IUniverseReference {
    java.util.Collection getReferencedUniverses() throws com.crystaldecisions.sdk.exception.SDKException;
}
