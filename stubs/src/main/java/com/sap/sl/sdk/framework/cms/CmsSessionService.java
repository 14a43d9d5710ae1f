// Stand-in for com.sap.sl.sdk.framework.cms.CmsSessionService of the SAP BusinessObjects Semantic Layer Java SDK: only the members the bridges call; LocalServices implements it on a local repository folder.
package com.sap.sl.sdk.framework.cms;

public interface CmsSessionService {
    void setSession(com.crystaldecisions.sdk.framework.IEnterpriseSession session);
}
