// Stand-in for com.sap.sl.sdk.authoring.local.LocalResourceService of the SAP BusinessObjects Semantic Layer Java SDK: only the members the bridges call (no server here).
package com.sap.sl.sdk.authoring.local;

public interface LocalResourceService {
    String retrieve(String file, String directory);
    com.sap.sl.sdk.authoring.commons.SlResource load(String file);
    com.sap.sl.sdk.framework.IStatus save(com.sap.sl.sdk.authoring.commons.SlResource resource, String file, boolean overwrite);
    void close(com.sap.sl.sdk.authoring.commons.SlResource resource);
}
