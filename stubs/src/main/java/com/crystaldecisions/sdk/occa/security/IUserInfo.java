// Stand-in for com.crystaldecisions.sdk.occa.security.IUserInfo of the SAP BusinessObjects Enterprise / Crystal Reports Java SDK: only the members the bridges call (no server here).
package com.crystaldecisions.sdk.occa.security;

public interface IUserInfo {
    int getPasswordExpiry() throws com.crystaldecisions.sdk.exception.SDKException;
}
