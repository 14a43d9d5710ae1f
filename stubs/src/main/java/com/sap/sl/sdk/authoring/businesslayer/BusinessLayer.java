// Stand-in for com.sap.sl.sdk.authoring.businesslayer.BusinessLayer of the SAP BusinessObjects Semantic Layer Java SDK: only the members the bridges call (no server here).
package com.sap.sl.sdk.authoring.businesslayer;

public interface BusinessLayer extends com.sap.sl.sdk.authoring.commons.SlResource, com.sap.sl.sdk.authoring.commons.Customizable {
    RootFolder getRootFolder();
    java.util.List<BusinessLayerView> getBusinessLayerViews();
    java.util.List<com.sap.sl.sdk.authoring.commons.UniverseReference> getCoreUniverseReferences();
    java.util.List<NavigationPath> getCustomNavigationPaths();
    java.util.List<com.sap.sl.sdk.authoring.datafoundation.Parameter> getParameters();
}
