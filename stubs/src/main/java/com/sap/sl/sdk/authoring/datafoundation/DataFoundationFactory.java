// Stand-in for com.sap.sl.sdk.authoring.datafoundation.DataFoundationFactory of the SAP BusinessObjects Semantic Layer Java SDK: only the members the bridges call (no server here).
package com.sap.sl.sdk.authoring.datafoundation;

public interface DataFoundationFactory {
    MonoSourceDataFoundation createMonoSourceDataFoundation(String name, String connectionPath);
    DatabaseTable createDatabaseTable(String qualifier, String owner, String name, MonoSourceDataFoundation dataFoundation);
    PrimaryKey createPrimaryKey(DatabaseTable table);
    SQLJoin createSqlJoin(String expression, MonoSourceDataFoundation dataFoundation);
    DataFoundationView createDataFoundationView(String name, MonoSourceDataFoundation dataFoundation);
    TableView createTableView(DatabaseTable table, DataFoundationView view);
}
