// Stand-in for com.businessobjects.rebean.wi.ReportStructure of the SAP BusinessObjects Enterprise Java SDK: only the members the bridges call (no server here).
package com.businessobjects.rebean.wi;

public interface ReportStructure extends ReportElementContainer {
}
