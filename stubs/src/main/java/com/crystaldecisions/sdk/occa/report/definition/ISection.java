// Stand-in for com.crystaldecisions.sdk.occa.report.definition.ISection of the SAP BusinessObjects Enterprise / Crystal Reports Java SDK: only the members the bridges call (no server here).
package com.crystaldecisions.sdk.occa.report.definition;

public interface ISection {
    String getName();
    AreaSectionKind getKind();
    ReportObjects getReportObjects();
}
