// Stand-in for com.businessobjects.rebean.wi.SQLContainer of the SAP BusinessObjects Enterprise Java SDK: only the members the bridges call (no server here).
package com.businessobjects.rebean.wi;

public interface SQLContainer extends SQLNode {
    String getOperator();
    int getChildCount();
    SQLNode getChildAt(int index);
}
