// Stand-in for com.crystaldecisions.sdk.framework.CrystalEnterprise of the SAP BusinessObjects Enterprise / Crystal Reports Java SDK: only the members the bridges call (no server here).
package com.crystaldecisions.sdk.framework;

public class CrystalEnterprise {
    public static ISessionMgr getSessionMgr() throws com.crystaldecisions.sdk.exception.SDKException { throw new com.crystaldecisions.sdk.exception.SDKException("no BusinessObjects CMS can be reached from this stand-in"); }
}
