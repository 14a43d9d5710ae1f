// Stand-in for com.sap.sl.sdk.authoring.commons.Customizable of the SAP BusinessObjects Semantic Layer Java SDK: only the members the bridges call (no server here).
package com.sap.sl.sdk.authoring.commons;

public interface Customizable {
    java.util.List<CustomProperty> getCustomProperties();
}
