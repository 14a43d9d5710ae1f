// Stand-in for com.businessobjects.sdk.plugin.desktop.category.ICategory of the SAP BusinessObjects Enterprise Java SDK: only the members the bridges call (no server here).
package com.businessobjects.sdk.plugin.desktop.category;

public interface ICategory extends com.crystaldecisions.sdk.occa.infostore.IInfoObject {
    java.util.Set<Integer> getDocuments() throws com.crystaldecisions.sdk.exception.SDKException;
}
