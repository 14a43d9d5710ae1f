// Stand-in for com.businessobjects.rebean.wi.QueryContainer of the SAP BusinessObjects Enterprise Java SDK: only the members the bridges call (no server here).
package com.businessobjects.rebean.wi;

public interface QueryContainer extends QueryNode {
    int getChildCount();
    QueryNode getChildAt(int index);
}
