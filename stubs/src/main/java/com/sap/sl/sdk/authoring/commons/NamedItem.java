// Stand-in for com.sap.sl.sdk.authoring.commons.NamedItem of the SAP BusinessObjects Semantic Layer Java SDK: only the members the bridges call (no server here).
package com.sap.sl.sdk.authoring.commons;

public interface NamedItem {
    String getName();
    String getDescription();
    void setDescription(String description);
    String getIdentifier();
}
