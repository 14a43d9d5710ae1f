// Stand-in for com.businessobjects.rebean.wi.AdvancedCondition of the SAP BusinessObjects Enterprise Java SDK: only the members the bridges call (no server here).
package com.businessobjects.rebean.wi;

public interface AdvancedCondition extends FilterConditionObject {
    int getFilterObjectCount();
    DataSourceObject getFilterObject(int index);
}
