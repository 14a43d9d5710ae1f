// Stand-in for com.businessobjects.sdk.plugin.desktop.webi.IWebiDocDataProvider of the SAP BusinessObjects Enterprise Java SDK: only the members the bridges call (no server here).
package com.businessobjects.sdk.plugin.desktop.webi;

public interface IWebiDocDataProvider {
    String getName();
    String getID();
    String getDataSourceName();
    String getDataSourceID();
}
