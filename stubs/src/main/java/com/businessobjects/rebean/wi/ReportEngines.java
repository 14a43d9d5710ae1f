// Stand-in for com.businessobjects.rebean.wi.ReportEngines of the SAP BusinessObjects Enterprise Java SDK: only the members the bridges call (no server here).
package com.businessobjects.rebean.wi;

public interface ReportEngines {
    enum ReportEngineType { WI_REPORT_ENGINE }
    ReportEngine getService(ReportEngineType type);
}
