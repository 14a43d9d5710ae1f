// Stand-in for the InfoStore service of a SAP BusinessObjects Enterprise CMS (no server here): it answers
// the InfoStore queries of the bridges from a local repository folder, the folder named as the CMS
// (the bridges' System parameter). The folder holds repository.xml:
//
//   <Repository name="CMS1" version="1430" productVersion="14.3.2.0">
//     <User name="admin" password="secret" authentication="secEnterprise" passwordExpiry="-1"/>
//     <Property name="...">...</Property>              system info properties of the session
//     <InfoObjects> Object... </InfoObjects>           the tables the queries name (CI_INFOOBJECTS,
//     <AppObjects> Object... </AppObjects>              CI_APPOBJECTS, CI_SYSTEMOBJECTS)
//     <SystemObjects> Object... </SystemObjects>
//   </Repository>
//
// A logon needs a User of that name with that password and authentication (secEnterprise when not
// given); passwordExpiry (days, -1 for never, 0 expired) is what the session's user info answers.
// An object:
//
//   <Object id="101" cuid="AaSales" kind="Folder" title="Sales" description="..." owner="admin"
//           created="2024-01-10T09:00:00" updated="2024-02-01T10:30:00" file="doc.xml">
//     <Property name="SI_UNIVERSE"><Value>301</Value></Property>
//     <ProcessingInfo> Property... </ProcessingInfo>
//     <Object .../>                                     objects in it (their parent)
//   </Object>
//
// Its properties: SI_ID, SI_CUID, SI_KIND, SI_NAME (title), SI_DESCRIPTION, SI_OWNER,
// SI_CREATION_TIME, SI_UPDATE_TS, SI_PARENTID (the enclosing object, else the parent attribute,
// else 0), SI_PARENT_CUID and SI_PARENT_FOLDER_CUID (the enclosing object's CUID), SI_PATH (bag:
// SI_NUM_FOLDERS and SI_FOLDER_NAME1 for the nearest enclosing object up to SI_FOLDER_NAMEn),
// SI_INSTANCE (false), SI_PROGID (CrystalEnterprise.<kind>), and the Property elements, which come
// last and so override: a value is an integer, true/false or text as it reads (type="string",
// "int", "bool" or "date" says which), Value elements make a bag (SI_TOTAL and 1..n), Property
// elements in a Property a bag by name. SI_ANCESTOR in a query matches any enclosing object.
// The kinds' own members read: a universe's core universes SI_CORE_UNIVERSE, the universes a
// document references SI_UNIVERSE, a category's documents SI_DOCUMENTS, a shortcut's target
// SI_TARGETID, a server SI_SERVER_KIND, SI_SERVER_NAME, SI_FRIENDLY_NAME, SI_PROTOCOL, SI_ALIVE,
// SI_DISABLED, SI_COMMAND_LINE. The file attribute is the object's file (getFile(0)), relative to
// the folder; the report engine stand-in opens a Web Intelligence document's description from it, the
// report factory a Crystal report's (kind CrystalReport, the form of ReportClientDocument's top comment), the
// Semantic Layer's CMS services (LocalServices) an information design tool universe's .unx (kind DSL.MetaDataFile).
package com.crystaldecisions.sdk.occa.infostore;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.properties.IProperties;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

import MITI.util.XmlUtil;

public class LocalInfoStore implements IInfoStore {
    private static final String[][] TABLES = { { "InfoObjects", "CI_INFOOBJECTS" }, { "AppObjects", "CI_APPOBJECTS" }, { "SystemObjects", "CI_SYSTEMOBJECTS" } };
    private final File folder;
    private final Element root;
    private final List<LocalInfoObject> objects = new ArrayList<LocalInfoObject>();
    private final Map<Integer, LocalInfoObject> byId = new HashMap<Integer, LocalInfoObject>();

    private LocalInfoStore(File folder, Element root) {
        this.folder = folder;
        this.root = root;
        for (String[] table : TABLES)
            for (Element section : XmlUtil.getChildElements(root, table[0]))
                for (Element e : XmlUtil.getChildElements(section, "Object"))
                    add(new LocalInfoObject(this, e, table[1], null));
    }

    void add(LocalInfoObject object) {
        objects.add(object);
        byId.put(object.getID(), object);
    }

    File folder() {
        return folder;
    }

    /** Reads the repository of the folder the CMS name gives. */
    public static LocalInfoStore open(String cms) throws SDKException {
        File folder = new File(cms == null ? "" : cms);
        File file = new File(folder, "repository.xml");
        if (!file.isFile())
            throw new SDKException("The CMS '" + cms + "' cannot be reached: " + file.getAbsolutePath() + " does not exist");
        try {
            return new LocalInfoStore(folder, XmlUtil.getDocumentBuilder().parse(file).getDocumentElement());
        } catch (Exception e) {
            throw new SDKException("The repository " + file.getAbsolutePath() + " cannot be read: " + e.getMessage());
        }
    }

    /** Checks a logon against the repository's users; returns the user's password expiry. */
    public int logon(String user, String password, String authentication) throws SDKException {
        for (Element u : XmlUtil.getChildElements(root, "User")) {
            String auth = u.getAttribute("authentication");
            if (u.getAttribute("name").equalsIgnoreCase(user) && u.getAttribute("password").equals(password == null ? "" : password)
                    && (auth.isEmpty() ? "secEnterprise" : auth).equalsIgnoreCase(authentication)) {
                String expiry = u.getAttribute("passwordExpiry");
                return expiry.isEmpty() ? -1 : Integer.parseInt(expiry);
            }
        }
        throw new SDKException("Logon failed for user '" + user + "' (" + authentication + "): the user name or the password is wrong");
    }

    public String getName() { return root.getAttribute("name"); }
    public int getVersion() { return Integer.parseInt(root.getAttribute("version")); }
    public String getProductVersion() { return root.getAttribute("productVersion"); }
    public IProperties getSystemProperties() { return LocalInfoObject.properties(root); }

    /** The file of an object, or null when the object or its file does not exist. */
    public File getFile(int id) {
        LocalInfoObject object = byId.get(id);
        return object == null ? null : object.file();
    }

    public IInfoObjects query(String query) throws SDKException {
        InfoStoreQuery q = new InfoStoreQuery(query);
        LocalInfoObject.Objects result = new LocalInfoObject.Objects();
        for (LocalInfoObject object : objects)
            if (object.table().equalsIgnoreCase(q.table) && q.where.test(object))
                result.add(object);
        return result;
    }
}
