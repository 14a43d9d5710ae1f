// Stand-in for com.sap.sl.sdk.authoring.connection.Connection of the SAP BusinessObjects Semantic Layer Java SDK: only the members the bridges call (no server here).
package com.sap.sl.sdk.authoring.connection;

public interface Connection extends com.sap.sl.sdk.authoring.commons.SlResource {
}
