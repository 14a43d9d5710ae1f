// Stand-in for com.businessobjects.rebean.wi.ReportElement of the SAP BusinessObjects Enterprise Java SDK: only the members the bridges call (no server here).
package com.businessobjects.rebean.wi;

public interface ReportElement {
    int getReportElementCount();
    ReportElement getReportElement(int index);
}
