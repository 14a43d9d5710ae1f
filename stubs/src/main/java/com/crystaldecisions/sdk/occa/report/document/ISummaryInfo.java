// Stand-in for com.crystaldecisions.sdk.occa.report.document.ISummaryInfo of the SAP BusinessObjects Enterprise / Crystal Reports Java SDK: only the members the bridges call (no server here).
package com.crystaldecisions.sdk.occa.report.document;

public interface ISummaryInfo {
    String getTitle();
    String getSubject();
    String getAuthor();
    String getKeywords();
    String getComments();
}
