// Stand-in for com.businessobjects.rebean.wi.CellMatrix of the SAP BusinessObjects Enterprise Java SDK: only the members the bridges call (no server here).
package com.businessobjects.rebean.wi;

public interface CellMatrix {
    int getColumnCount();
    int getRowCount();
    TableCell getCell(int row, int column);
}
