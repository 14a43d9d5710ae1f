// Stand-in for com.businessobjects.rebean.wi.ReportExpression of the SAP BusinessObjects Enterprise Java SDK: only the members the bridges call (no server here).
package com.businessobjects.rebean.wi;

public interface ReportExpression {
    String getID();
    String getName();
    ObjectType getType();
    ObjectQualification getQualification();
}
