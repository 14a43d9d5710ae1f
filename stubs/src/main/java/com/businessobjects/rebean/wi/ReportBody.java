// Stand-in for com.businessobjects.rebean.wi.ReportBody of the SAP BusinessObjects Enterprise Java SDK: only the members the bridges call (no server here).
package com.businessobjects.rebean.wi;

public interface ReportBody extends ReportElementContainer {
}
