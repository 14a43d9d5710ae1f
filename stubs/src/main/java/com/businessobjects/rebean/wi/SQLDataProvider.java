// Stand-in for com.businessobjects.rebean.wi.SQLDataProvider of the SAP BusinessObjects Enterprise Java SDK: only the members the bridges call (no server here).
package com.businessobjects.rebean.wi;

public interface SQLDataProvider extends DataProvider {
    boolean isCustomSQL();
    boolean getDuplicatedRows();
    SQLContainer getSQLContainer();
}
