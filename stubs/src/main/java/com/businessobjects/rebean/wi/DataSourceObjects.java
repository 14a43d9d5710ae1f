// Stand-in for com.businessobjects.rebean.wi.DataSourceObjects of the SAP BusinessObjects Enterprise Java SDK: only the members the bridges call (no server here).
package com.businessobjects.rebean.wi;

public interface DataSourceObjects {
    int getChildCount();
    DataSourceObject getChildAt(int index);
}
