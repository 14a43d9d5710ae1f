// Stand-in for com.businessobjects.rebean.wi.DataSource of the SAP BusinessObjects Enterprise Java SDK: only the members the bridges call (no server here).
package com.businessobjects.rebean.wi;

public interface DataSource {
    String getName();
    String getID();
    String getDomainID();
    DataSourceObjects getClasses();
}
