// Stand-in for com.crystaldecisions.sdk.plugin.desktop.report.IReport of the SAP BusinessObjects Enterprise / Crystal Reports Java SDK: only the members the bridges call (no server here).
package com.crystaldecisions.sdk.plugin.desktop.report;

public interface IReport extends com.crystaldecisions.sdk.occa.infostore.IInfoObject {
}
