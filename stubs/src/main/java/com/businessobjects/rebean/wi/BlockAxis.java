// Stand-in for com.businessobjects.rebean.wi.BlockAxis of the SAP BusinessObjects Enterprise Java SDK: only the members the bridges call (no server here).
package com.businessobjects.rebean.wi;

public interface BlockAxis {
    int getCount();
    ReportExpression getExpr(int index);
}
