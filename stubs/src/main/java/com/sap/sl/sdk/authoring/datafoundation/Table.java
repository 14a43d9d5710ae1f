// Stand-in for com.sap.sl.sdk.authoring.datafoundation.Table of the SAP BusinessObjects Semantic Layer Java SDK: only the members the bridges call (no server here).
package com.sap.sl.sdk.authoring.datafoundation;

public interface Table extends com.sap.sl.sdk.authoring.commons.NamedItem, com.sap.sl.sdk.authoring.commons.Inheritable {
    java.util.List<Column> getColumns();
}
