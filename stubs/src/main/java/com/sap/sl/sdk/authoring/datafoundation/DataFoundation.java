// Stand-in for com.sap.sl.sdk.authoring.datafoundation.DataFoundation of the SAP BusinessObjects Semantic Layer Java SDK: only the members the bridges call (no server here).
package com.sap.sl.sdk.authoring.datafoundation;

public interface DataFoundation extends com.sap.sl.sdk.authoring.commons.SlResource, com.sap.sl.sdk.authoring.commons.Customizable {
    java.util.List<Table> getTables();
    java.util.List<Join> getJoins();
    java.util.List<Context> getContexts();
    java.util.List<DataFoundationView> getDataFoundationViews();
    DataFoundationView getMasterView();
    java.util.List<Parameter> getParameters();
}
