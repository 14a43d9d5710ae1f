// Stand-in for com.businessobjects.rebean.wi.SimpleTable of the SAP BusinessObjects Enterprise Java SDK: only the members the bridges call (no server here).
package com.businessobjects.rebean.wi;

public interface SimpleTable extends Table {
    CellMatrix getHeader(Object breakAxis);
    CellMatrix getBody();
    CellMatrix getFooter(Object breakAxis);
}
