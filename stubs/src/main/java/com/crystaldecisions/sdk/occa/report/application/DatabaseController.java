// Stand-in for com.crystaldecisions.sdk.occa.report.application.DatabaseController of the SAP BusinessObjects Enterprise / Crystal Reports Java SDK: only the members the bridges call; the database of a report description (ReportDescription).
package com.crystaldecisions.sdk.occa.report.application;

public class DatabaseController {
    private final com.crystaldecisions.sdk.occa.report.data.IDatabase database;
    DatabaseController(com.crystaldecisions.sdk.occa.report.data.IDatabase database) { this.database = database; }
    public com.crystaldecisions.sdk.occa.report.data.IDatabase getDatabase() { return database; }
}
