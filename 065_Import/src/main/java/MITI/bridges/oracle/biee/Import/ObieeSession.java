/*
 * Wraps a logon to a BI server's session, catalog and metadata SOAP services. login builds the
 * three service proxies on the same server URL and obtains a session ID, which each catalog call
 * then passes; logout or close ends the session. Catalog calls turn a RemoteException into a
 * logged message and a null result, so callers test for null instead of catching.
 */
package MITI.bridges.oracle.biee.Import;

import MITI.bridges.mimb.MIRSetup;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIROracleBIEE.MBI_OBIEE;

import java.net.URL;
import java.rmi.RemoteException;

import oracle.bi.soa.proxy.ItemInfo;
import oracle.bi.soa.proxy.MetadataService;
import oracle.bi.soa.proxy.SAWSessionService;
import oracle.bi.soa.proxy.WebCatalogService;

/** One logged-on session of the BI server's web services, used by one worker thread at a time. */
public class ObieeSession implements AutoCloseable {
    /**
     * The host part of the server URL, set by login.
     */
    public String serverName;
    public String sessionID;
    public MetadataService metadataService;
    private WebCatalogService webCatalogService;
    private SAWSessionService sessionService;
    private final String server, user, password;

    public ObieeSession(String server, String user, String password, MIRSetup setup) {
        this.server = server;
        this.user = user;
        this.password = password;
    }

    public boolean login() {
        try {
            // A malformed URL lands in the generic catch below, so login returns false instead of
            // throwing.
            serverName = new URL(server).getHost();
            sessionService = new SAWSessionService(server);
            webCatalogService = new WebCatalogService(server);
            metadataService = new MetadataService(server);
            // A null password is sent as an empty string.
            sessionID = sessionService.logon(user, password == null ? "" : password);
        }
        catch (Exception e) {
            MBI_OBIEE.ERR_GENERIC_ERROR.log(e, e.toString());
            return false;
        }
        // True only when the logon returned a session ID.
        return sessionID != null;
    }

    public void logout() {
        // Calls logoff only after a successful login.
        if (sessionID != null) {
            try {
                sessionService.logoff(sessionID);
            }
            catch (RemoteException e) {
                BLIB.DBG_DEBUG.log(e, e.getMessage());
            }
            // Cleared even when logoff failed, so a second logout or close does nothing.
            sessionID = null;
        }
    }

    @Override
    public void close() {
        // Lets try-with-resources end the session.
        logout();
    }

    /** @return the item at that path, or null when the server knows none. */
    public ItemInfo getItemInfo(String path, boolean resolveLinks) {
        try {
            return webCatalogService.getItemInfo(path, resolveLinks, sessionID);
        }
        catch (RemoteException e) {
            BLIB.DBG_DEBUG.log(e, e.getMessage());
            return null;
        }
    }

    /** @return the items of a folder, or null on error. */
    public ItemInfo[] getSubItems(String path) {
        try {
            return webCatalogService.getSubItems(path, "*", false, sessionID);
        }
        catch (RemoteException e) {
            MBI_OBIEE.ERROR_FETCHING_FOLDER_ITEMS.log(e, path);
            return null;
        }
    }

    /** @return the XML definition of a catalog object, or null on error. */
    public String readObject(String path) {
        try {
            String[] objects = webCatalogService.readObjects(new String[] {path}, true, sessionID);
            // When one path returns more than one object, this is logged but the first object is
            // still returned.
            if (objects.length > 1) {
                MBI_OBIEE.MULTIPLE_OBJECTS_RETURNED.log(path, server);
            }
            return objects.length == 0 ? null : objects[0];
        }
        catch (RemoteException e) {
            MBI_OBIEE.ERROR_GETTING_ITEM_XML.log(e, path, server);
            return null;
        }
    }
}
