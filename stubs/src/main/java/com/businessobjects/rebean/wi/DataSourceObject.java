// Stand-in for com.businessobjects.rebean.wi.DataSourceObject of the SAP BusinessObjects Enterprise Java SDK: only the members the bridges call (no server here).
package com.businessobjects.rebean.wi;

public interface DataSourceObject {
    String getID();
    String getName();
    String getDescription();
    ObjectQualification getQualification();
    ObjectType getType();
    boolean hasLOV();
    int getChildCount();
    DataSourceObject getChildAt(int index);
}
