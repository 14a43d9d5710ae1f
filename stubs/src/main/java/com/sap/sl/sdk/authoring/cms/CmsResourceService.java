// Stand-in for com.sap.sl.sdk.authoring.cms.CmsResourceService of the SAP BusinessObjects Semantic Layer Java SDK: only the members the bridges call; LocalServices implements it on a local repository folder.
package com.sap.sl.sdk.authoring.cms;

public interface CmsResourceService {
    String retrieveUniverse(String cmsPath, String directory, boolean saveForAllUsers);
    com.sap.sl.sdk.authoring.connection.DatabaseConnection loadConnection(String cmsPath);
    void close(com.sap.sl.sdk.authoring.commons.SlResource resource);
}
