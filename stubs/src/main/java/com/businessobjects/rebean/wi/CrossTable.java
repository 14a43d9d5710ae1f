// Stand-in for com.businessobjects.rebean.wi.CrossTable of the SAP BusinessObjects Enterprise Java SDK: only the members the bridges call (no server here).
package com.businessobjects.rebean.wi;

public interface CrossTable extends Table {
    CellMatrix getCellMatrix(VZoneType vertical, HZoneType horizontal);
}
