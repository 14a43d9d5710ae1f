// Stand-in for com.businessobjects.rebean.wi.ReportBlock of the SAP BusinessObjects Enterprise Java SDK: only the members the bridges call (no server here).
package com.businessobjects.rebean.wi;

public interface ReportBlock extends ReportElement, Filterable {
    String getName();
    Representation getRepresentation();
    BlockAxis getAxis(TableAxis axis);
}
