// Stand-in for com.businessobjects.rebean.wi.DataProvider of the SAP BusinessObjects Enterprise Java SDK: only the members the bridges call (no server here).
package com.businessobjects.rebean.wi;

public interface DataProvider {
    String getName();
    String getID();
    boolean hasCombinedQueries();
    QueryContainer getCombinedQueries();
    Query getQuery();
    DataSource getDataSource();
}
