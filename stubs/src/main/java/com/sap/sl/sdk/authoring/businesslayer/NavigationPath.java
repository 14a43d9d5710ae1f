// Stand-in for com.sap.sl.sdk.authoring.businesslayer.NavigationPath of the SAP BusinessObjects Semantic Layer Java SDK: only the members the bridges call (no server here).
package com.sap.sl.sdk.authoring.businesslayer;

public interface NavigationPath extends com.sap.sl.sdk.authoring.commons.NamedItem {
    java.util.List<Dimension> getDimensions();
}
