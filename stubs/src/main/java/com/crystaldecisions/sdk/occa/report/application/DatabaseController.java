// Stand-in for com.crystaldecisions.sdk.occa.report.application.DatabaseController of the SAP BusinessObjects Enterprise / Crystal Reports Java SDK: only the members the bridges call (no server here).
package com.crystaldecisions.sdk.occa.report.application;

public class DatabaseController {
    public com.crystaldecisions.sdk.occa.report.data.IDatabase getDatabase() { return null; }
}
