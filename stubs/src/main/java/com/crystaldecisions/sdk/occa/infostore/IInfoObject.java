// Stand-in for com.crystaldecisions.sdk.occa.infostore.IInfoObject of the SAP BusinessObjects Enterprise / Crystal Reports Java SDK: only the members the bridges call (no server here).
package com.crystaldecisions.sdk.occa.infostore;

public interface IInfoObject {
    int getID();
    String getTitle();
    String getCUID() throws com.crystaldecisions.sdk.exception.SDKException;
    com.crystaldecisions.sdk.properties.IProperties properties();
    String getDescription();
    int getParentID();
    IInfoObject getProcessingInfo();
    IRemoteFile getFile(int index) throws com.crystaldecisions.sdk.exception.SDKException;
    String getKind() throws com.crystaldecisions.sdk.exception.SDKException;
}
