// Stand-in for com.crystaldecisions.sdk.occa.managedreports.IReportAppFactory of the SAP BusinessObjects Enterprise / Crystal Reports Java SDK: only the members the bridges call (no server here).
package com.crystaldecisions.sdk.occa.managedreports;

public interface IReportAppFactory {
    com.crystaldecisions.sdk.occa.report.application.ReportClientDocument openDocument(com.crystaldecisions.sdk.occa.infostore.IInfoObject object, int options, java.util.Locale locale) throws com.crystaldecisions.sdk.exception.SDKException;
}
