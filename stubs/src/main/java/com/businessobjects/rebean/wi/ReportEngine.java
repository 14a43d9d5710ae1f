// Stand-in for com.businessobjects.rebean.wi.ReportEngine of the SAP BusinessObjects Enterprise Java SDK: only the members the bridges call (no server here).
package com.businessobjects.rebean.wi;

public interface ReportEngine {
    boolean isReady();
    void createServerInstance();
    void close();
    DocumentInstance openDocument(int id);
}
