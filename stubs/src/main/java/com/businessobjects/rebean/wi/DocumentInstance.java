// Stand-in for com.businessobjects.rebean.wi.DocumentInstance of the SAP BusinessObjects Enterprise Java SDK: only the members the bridges call (no server here).
package com.businessobjects.rebean.wi;

public interface DocumentInstance {
    void closeDocument();
    java.util.Properties getProperties();
    DataProviders getDataProviders();
    ReportDictionary getDictionary();
    ReportStructure getStructure();
}
