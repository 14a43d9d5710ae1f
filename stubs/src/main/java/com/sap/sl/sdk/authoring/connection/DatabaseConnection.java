// Stand-in for com.sap.sl.sdk.authoring.connection.DatabaseConnection of the SAP BusinessObjects Semantic Layer Java SDK: only the members the bridges call (no server here).
package com.sap.sl.sdk.authoring.connection;

public interface DatabaseConnection extends Connection {
    java.util.List<ConnectionParameter> getParameters();
}
