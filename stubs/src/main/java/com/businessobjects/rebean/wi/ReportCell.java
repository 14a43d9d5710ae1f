// Stand-in for com.businessobjects.rebean.wi.ReportCell of the SAP BusinessObjects Enterprise Java SDK: only the members the bridges call (no server here).
package com.businessobjects.rebean.wi;

public interface ReportCell extends Cell, Filterable {
    ReportExpression getExpr();
    ReportExpression getNestedExpr();
}
