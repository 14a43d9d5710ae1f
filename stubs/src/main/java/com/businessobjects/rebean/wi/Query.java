// Stand-in for com.businessobjects.rebean.wi.Query of the SAP BusinessObjects Enterprise Java SDK: only the members the bridges call (no server here).
package com.businessobjects.rebean.wi;

public interface Query extends QueryNode {
    int getResultObjectCount();
    DataSourceObject getResultObject(int index);
    Scope getScope();
    boolean hasCondition();
    ConditionContainer getCondition();
}
