// Stand-in for com.sap.sl.sdk.authoring.datafoundation.DataFoundationView of the SAP BusinessObjects Semantic Layer Java SDK: only the members the bridges call (no server here).
package com.sap.sl.sdk.authoring.datafoundation;

public interface DataFoundationView extends com.sap.sl.sdk.authoring.commons.NamedItem {
    java.util.List<TableView> getTableViews();
}
