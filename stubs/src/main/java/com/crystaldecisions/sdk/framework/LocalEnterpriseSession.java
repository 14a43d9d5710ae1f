// Stand-in for a session of the SAP BusinessObjects Enterprise Java SDK (no CMS here): a logon to a local
// repository folder (LocalInfoStore), whose services are the InfoStore, the Web Intelligence report
// engine and the Crystal report factory (RASReportFactory), which open the documents' descriptions of
// that folder (a Crystal report's through the report client, ReportClientDocument).
package com.crystaldecisions.sdk.framework;

import com.businessobjects.rebean.wi.LocalReportEngine;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.LocalInfoStore;
import com.crystaldecisions.sdk.occa.managedreports.IReportAppFactory;
import com.crystaldecisions.sdk.occa.report.application.ReportClientDocument;
import com.crystaldecisions.sdk.occa.report.lib.ReportSDKException;
import com.crystaldecisions.sdk.occa.security.IUserInfo;
import com.crystaldecisions.sdk.properties.IProperties;

import java.io.File;
import java.util.UUID;

class LocalEnterpriseSession implements IEnterpriseSession {
    /**
     * Each session gets a fresh random UUID as its CUID when it is created, rather than one that a
     * CMS assigns.
     */
    private final String cuid = UUID.randomUUID().toString();
    private final int passwordExpiry;
    private LocalInfoStore store;

    LocalEnterpriseSession(LocalInfoStore store, int passwordExpiry) {
        this.store = store;
        this.passwordExpiry = passwordExpiry;
    }

    private LocalInfoStore store() throws SDKException {
        if (store == null)
            throw new SDKException("The session is logged off");
        return store;
    }

    public Object getService(String name) throws SDKException {
        LocalInfoStore s = store();
        if (name.equals("InfoStore"))
            return s;
        if (name.equals("ReportEngines"))
            return new LocalReportEngine(s::getFile);
        if (name.equals("RASReportFactory"))
            return (IReportAppFactory) (object, options, locale) -> {
                File file = s.getFile(object.getID());
                if (file == null)
                    throw new SDKException("The report " + object.getID() + " has no description file");
                ReportClientDocument document = new ReportClientDocument();
                try {
                    document.open(file.getPath(), options);
                } catch (ReportSDKException e) {
                    throw new SDKException(e.getMessage());
                }
                return document;
            };
        throw new SDKException("The service '" + name + "' is not available");
    }

    public IUserInfo getUserInfo() throws SDKException {
        store();
        return () -> passwordExpiry;
    }

    public void logoff() { store = null; }

    public IClusterInfo getClusterInformation() throws SDKException {
        String version = store().getProductVersion();
        return () -> version;
    }

    public String getClusterName() { return "@" + store.getName(); }
    public String getSessionCUID() { return cuid; }
    public IProperties getSystemInfoProperties() throws SDKException { return store().getSystemProperties(); }
    public int getEnterpriseVersion() { return store.getVersion(); }
    public String getEnterpriseVersionEx() throws SDKException { return store().getProductVersion(); }
}
