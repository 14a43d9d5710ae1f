// Stand-in for com.businessobjects.rebean.wi.Link of the SAP BusinessObjects Enterprise Java SDK: only the members the bridges call (no server here).
package com.businessobjects.rebean.wi;

public interface Link extends ReportExpression {
    int getExpressionCount();
    ReportExpression getExpression(int index);
}
