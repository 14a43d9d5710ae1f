// Stand-in for com.businessobjects.sdk.plugin.desktop.webi.IWebiDocDataProviders of the SAP BusinessObjects Enterprise Java SDK: only the members the bridges call (no server here).
package com.businessobjects.sdk.plugin.desktop.webi;

public interface IWebiDocDataProviders {
    int count();
    IWebiDocDataProvider item(int index);
}
