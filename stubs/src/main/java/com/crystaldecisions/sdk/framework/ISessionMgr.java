// Stand-in for com.crystaldecisions.sdk.framework.ISessionMgr of the SAP BusinessObjects Enterprise / Crystal Reports Java SDK: only the members the bridges call (no server here).
package com.crystaldecisions.sdk.framework;

public interface ISessionMgr {
    com.crystaldecisions.sdk.occa.security.IEnterpriseLogonInformation createLogonInfo() throws com.crystaldecisions.sdk.exception.SDKException;
    IEnterpriseSession logonEx(String user, String password, String cms, String authentication, com.crystaldecisions.sdk.occa.security.IEnterpriseLogonInformation info) throws com.crystaldecisions.sdk.exception.SDKException;
    IEnterpriseSession logon(String user, String password, String cms, String authentication) throws com.crystaldecisions.sdk.exception.SDKException;
}
