// Stand-in for com.businessobjects.rebean.wi.Cell of the SAP BusinessObjects Enterprise Java SDK: only the members the bridges call (no server here).
package com.businessobjects.rebean.wi;

public interface Cell extends ReportElement {
    Alerters getAlerters();
}
