// Stand-in for com.crystaldecisions.sdk.occa.infostore.IRemoteFile of the SAP BusinessObjects Enterprise / Crystal Reports Java SDK: only the members the bridges call (no server here).
package com.crystaldecisions.sdk.occa.infostore;

public interface IRemoteFile {
    java.io.InputStream getInputStream() throws com.crystaldecisions.sdk.exception.SDKException;
}
