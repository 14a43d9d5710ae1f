// Stand-in for com.crystaldecisions.sdk.occa.report.lib.ReportSDKException of the SAP BusinessObjects Enterprise / Crystal Reports Java SDK: only the members the bridges call (no server here).
package com.crystaldecisions.sdk.occa.report.lib;

public class ReportSDKException extends Exception {
    public ReportSDKException(String message) { super(message); }
}
