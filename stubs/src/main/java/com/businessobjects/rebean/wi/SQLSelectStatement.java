// Stand-in for com.businessobjects.rebean.wi.SQLSelectStatement of the SAP BusinessObjects Enterprise Java SDK: only the members the bridges call (no server here).
package com.businessobjects.rebean.wi;

public interface SQLSelectStatement extends SQLNode {
    String getSQL();
}
