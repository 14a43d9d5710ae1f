// Stand-in for com.sap.sl.sdk.authoring.connection.ConnectionService of the SAP BusinessObjects Semantic Layer Java SDK: only the members the bridges call (no server here).
package com.sap.sl.sdk.authoring.connection;

public interface ConnectionService {
    com.sap.sl.sdk.framework.IStatus testConnection(Connection connection, boolean retrievePassword);
}
