// Stand-in for com.crystaldecisions.sdk.framework.IEnterpriseSession of the SAP BusinessObjects Enterprise / Crystal Reports Java SDK: only the members the bridges call (no server here).
package com.crystaldecisions.sdk.framework;

public interface IEnterpriseSession {
    Object getService(String name) throws com.crystaldecisions.sdk.exception.SDKException;
    com.crystaldecisions.sdk.occa.security.IUserInfo getUserInfo() throws com.crystaldecisions.sdk.exception.SDKException;
    void logoff();
    IClusterInfo getClusterInformation() throws com.crystaldecisions.sdk.exception.SDKException;
    String getClusterName();
    String getSessionCUID() throws com.crystaldecisions.sdk.exception.SDKException;
    com.crystaldecisions.sdk.properties.IProperties getSystemInfoProperties() throws com.crystaldecisions.sdk.exception.SDKException;
    int getEnterpriseVersion();
    String getEnterpriseVersionEx() throws com.crystaldecisions.sdk.exception.SDKException;
}
