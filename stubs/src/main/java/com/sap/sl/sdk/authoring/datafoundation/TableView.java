// Stand-in for com.sap.sl.sdk.authoring.datafoundation.TableView of the SAP BusinessObjects Semantic Layer Java SDK: only the members the bridges call (no server here).
package com.sap.sl.sdk.authoring.datafoundation;

public interface TableView {
    Table getTable();
    TableState getTableState();
    void setTableState(TableState state);
    int getX();
    int getY();
    int getWidth();
    void setX(int x);
    void setY(int y);
    void setWidth(int width);
}
