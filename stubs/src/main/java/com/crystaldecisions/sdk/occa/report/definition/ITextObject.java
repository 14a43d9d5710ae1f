// Stand-in for com.crystaldecisions.sdk.occa.report.definition.ITextObject of the SAP BusinessObjects Enterprise / Crystal Reports Java SDK: only the members the bridges call (no server here).
package com.crystaldecisions.sdk.occa.report.definition;

public interface ITextObject extends IReportObject {
    String getText();
}
