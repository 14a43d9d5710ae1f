// Stand-in for com.crystaldecisions.sdk.occa.security.IEnterpriseLogonInformation of the SAP BusinessObjects Enterprise / Crystal Reports Java SDK: only the members the bridges call (no server here).
package com.crystaldecisions.sdk.occa.security;

public interface IEnterpriseLogonInformation {
    void setClientType(String clientType);
}
