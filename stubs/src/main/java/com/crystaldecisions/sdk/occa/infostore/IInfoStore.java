// Stand-in for com.crystaldecisions.sdk.occa.infostore.IInfoStore of the SAP BusinessObjects Enterprise / Crystal Reports Java SDK: only the members the bridges call (no server here).
package com.crystaldecisions.sdk.occa.infostore;

public interface IInfoStore {
    IInfoObjects query(String query) throws com.crystaldecisions.sdk.exception.SDKException;
}
