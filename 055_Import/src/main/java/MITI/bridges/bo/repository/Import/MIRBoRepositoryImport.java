/*
 * Connects to a BusinessObjects enterprise repository through the Crystal Enterprise SDK, mirrors
 * its folders, categories, inboxes, universes, connections and documents into a
 * MIRDirectoryStructureModel, and in import mode turns the selected universes and documents into
 * models through child bridge tasks. The entry points (run, browse, test) first decode options
 * into fields and log on; browsing then fills shared lookup maps keyed by SDK ID, CUID and name.
 * Import reads those maps to choose objects, fetch or build cached XMI files, and link documents
 * to the universes and connections they use. Browsing order is fixed: universes, then connections,
 * then documents, because later steps look up what earlier steps stored. Logoff and temporary file
 * cleanup run in finally blocks whatever the outcome.
 */
package MITI.bridges.bo.repository.Import;

import MITI.BiBridgeLib.MIRBiSummarizer;
import MITI.MIRException;
import MITI.bridges.bo.analytic.Import.AnalyticXmlUtil;
import MITI.bridges.bo.common.ConnectionList;
import MITI.bridges.bo.common.DatabaseMapping;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.cache.MIMBCache;
import MITI.bridges.cache.MIMBCacheResourceFile;
import MITI.bridges.concurrent.DownloadTask;
import MITI.bridges.concurrent.MIMBTask;
import MITI.bridges.concurrent.MIRThreadPoolManager;
import MITI.bridges.datatypelib.MIRDataTypeLib;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.Browse;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelTest;
import MITI.bridges.javabridge.MultiModelImport;
import MITI.bridges.mimb.MIRSetup;
import MITI.bridges.profiles.ProfileIds;
import MITI.messages.MIR.MIRSDK;
import MITI.messages.MIRBoCommon.MBI_BOCOM;
import MITI.messages.MIRBoCrystalReportCommon.MBI_BOCRST;
import MITI.messages.MIRBoDesigner.MBI_BODSR;
import MITI.messages.MIRBoRepositoryCommon.MBI_BOREP;
import MITI.messages.MIRBoWebIntelligenceCommon.MBI_BOWEB;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRModelBridge.MBCM;
import MITI.sdk.MIRConnection;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRFolderContent;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIR_Object;
import MITI.sdk.mix.MIRMIXImport;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.MiscParams;
import MITI.util.XmlUtil;
import MITI.util.log.MIRLogger;
import MITI.util.thread.SimpleThreadLogger;

import com.businessobjects.sdk.plugin.desktop.category.ICategory;
import com.businessobjects.sdk.plugin.desktop.universe.IUniverse;
import com.businessobjects.sdk.plugin.desktop.webi.IWebi;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.exception.SDKRuntimeException;
import com.crystaldecisions.sdk.framework.CrystalEnterprise;
import com.crystaldecisions.sdk.framework.IEnterpriseSession;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.occa.security.IUserInfo;
import com.crystaldecisions.sdk.plugin.desktop.folder.IFolder;
import com.crystaldecisions.sdk.plugin.desktop.objectpackage.IObjectPackage;
import com.crystaldecisions.sdk.plugin.desktop.report.IReport;
import com.crystaldecisions.sdk.plugin.desktop.shortcut.IShortcut;
import com.crystaldecisions.sdk.properties.IProperties;
import com.crystaldecisions.sdk.properties.IProperty;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Holds the state of one run in instance fields. The shown code only ever clears extraObjects, so
 * the maps and sets keep their entries after a run, and a second run on the same instance starts
 * with them already filled.
 */
public class MIRBoRepositoryImport extends JavaBridge implements Browse, ModelTest, MultiModelImport
{
    // SDK variables
    private IEnterpriseSession      enterpriseSession        = null;
    /**
     * InfoStore service taken from the session at login; it is handed to every BoUtil the class
     * creates, and all repository queries go through BoUtil.
     */
    private IInfoStore              iStore                   = null;
    private IUserInfo               userInfo                 = null;
    /**
     * Server version read at login; checkVersion requires it to be in [1100, 1150), and
     * prepareStitching compares it against 1410 to choose the Webi matching rule.
     */
    private Integer boEnterpriseVersion;
    private String sessionCUID = "";

    // Model variables
    private MIRDirectoryStructureModel directoryStructure = null;
    /**
     * Root for universe folders; browseUniverse also uses it as the parent of any universe whose
     * parent folder was not browsed.
     */
    private MIRFolder               rootUniverseFolder       = null;
    private MIRFolder               rootConnectionFolder       = null;
    /**
     * Extra data for a folder or universe that is kept outside the model: its slash-separated
     * folder path and whether that path contains a name with '/'.
     */
    private class ObjectUserData
    {
        public String path = "";
        public boolean hasSpecialCharacter = false;
    }
    /**
     * Filled lazily by getObjectUserData, so any content passed there gets an entry with an empty
     * path and the flag set to false.
     */
    private HashMap<MIRFolderContent,ObjectUserData> ObjectUserDatas = new HashMap<MIRFolderContent,ObjectUserData>();
    /**
     * Keys are SDK numeric IDs written as strings, the same form used in the subset option, so
     * importMetadata resolves selection entries through this map.
     */
    private HashMap<String, MIRFolderContent> objectsByNativeId = new HashMap<String, MIRFolderContent>();

    // Metadata variables
    private Collection<MIRStoreContent> availableDocuments = new HashSet<MIRStoreContent>();
    private Collection<MIRStoreContent> availableUniverses  = new HashSet<MIRStoreContent>();
    private Collection<String> unknownUniverses            = new HashSet<String>();
    /**
     * Links each model content back to its SDK object; document downloads and CUID matching in
     * findUniverseDependency read it.
     */
    private HashMap<MIRStoreContent, IInfoObject> iInfoObjectByModelVersion = new HashMap<MIRStoreContent, IInfoObject>();
    /**
     * Filled by browseDocument only in import mode; findUniverseDependency searches it first, and
     * importMetadata uses it to find standalone documents (no universes) and dependents.
     */
    private Map<MIRStoreContent, Collection<MIRStoreContent>> documentToUniverseDependencies = new HashMap<MIRStoreContent, Collection<MIRStoreContent>>();
    private Map<MIRStoreContent, Collection<MIRStoreContent>> documentToConnectionDependencies = new HashMap<MIRStoreContent, Collection<MIRStoreContent>>();
    /**
     * Contents whose import failed; prepareStitching skips them, and importMetadata deletes them
     * at the end even when they were selected.
     */
    private HashSet<MIRStoreContent> failedModels         = new HashSet<MIRStoreContent>();
    /**
     * SDK ID to folder-like content, including categories, inboxes, packages and dashboards; a
     * child can only be browsed once its parent ID is present here.
     */
    private HashMap<Integer, MIRFolder> folders              = new HashMap<Integer, MIRFolder>();
    private HashMap<Integer, MIRStoreContent> documentsById    = new HashMap<Integer, MIRStoreContent>();
    private HashMap<String, MIRStoreContent> documentsByUId    = new HashMap<String, MIRStoreContent>();
    private HashMap<Integer, MIRStoreContent> universesById    = new HashMap<Integer, MIRStoreContent>();
    private HashMap<String, MIRStoreContent> universesByUId    = new HashMap<String, MIRStoreContent>();
    /**
     * Universe names need not be unique, so each name maps to a set; lookupUniverseByName picks
     * one member and warns when there are several.
     */
    private HashMap<String, Collection<MIRStoreContent>> universesByName  = new HashMap<String, Collection<MIRStoreContent>>();
    /**
     * Connections keyed by title; a later connection with the same title replaces the earlier one
     * here, while the ID and CUID maps keep both.
     */
    private HashMap<String, MIRStoreContent> connections       = new HashMap<String, MIRStoreContent>();
    private HashMap<String, MIRStoreContent> connectionsByUId  = new HashMap<String, MIRStoreContent>();
    private HashMap<Integer, MIRStoreContent> connectionsById  = new HashMap<Integer, MIRStoreContent>();
    /**
     * Database mapping found while browsing each connection; generateConnectionModel receives it
     * when a connection model is built.
     */
    private HashMap<MIRStoreContent, DatabaseMapping> connectionTypes = new HashMap<MIRStoreContent, DatabaseMapping>();
    /**
     * CUID to data store type for every browsed connection; importDocuments saves it to
     * connectionListFile for the child tasks.
     */
    private ConnectionList connectionList = new ConnectionList();
    private File connectionListFile;

    // Computed repository option values
    private String loginServer         = "";
    private String loginCluster       = "";
    private String loginUser           = "";
    private String loginPassword       = "";
    private String loginAuthentication = "";

    // Options
    private String  bo_RepositorySubset                    = "";
    private String  bo_RepositoryBrowsing                  = "";
    private boolean bo_incrementalImport                   = true;
    private boolean bo_clearCache                          = false;
    private boolean bo_importDependentObjects              = false;
    private boolean bo_importStandaloneDocuments           = false;
    private boolean bo_joins                               = false;
    private boolean bo_hierarchies                         = false;
    /**
     * Trimmed, non-empty IDs from the subset option; empty means everything is imported.
     */
    private HashSet<String> selectionList      = new HashSet<String>();
    /**
     * Objects chosen for import together with their ancestor folders and referring folders; any
     * store content left out of this set is deleted at the end of importMetadata.
     */
    private Collection<MIRFolderContent> selectedObjects          = new java.util.HashSet<MIRFolderContent>();
    private Collection<MIRStoreContent> selectedDocuments       = new java.util.HashSet<MIRStoreContent>();
    private Collection<MIRStoreContent> selectedUniverses       = new java.util.HashSet<MIRStoreContent>();
    /**
     * Objects added beyond the selection (dependent documents or universes, and connections met
     * while stitching). It also prevents a universe from being imported twice and a connection
     * model from being generated twice during one document pass.
     */
    private Collection<MIRFolderContent> extraObjects             = new java.util.HashSet<MIRFolderContent>();
    /**
     * Cache file handles memoized per content so each object's cache entry is looked up only once.
     */
    private HashMap<MIRStoreContent, MIMBCacheResourceFile> xmiResources = new HashMap<MIRStoreContent, MIMBCacheResourceFile>();
    private HashMap<MIRStoreContent, MIMBCacheResourceFile> nativeResources = new HashMap<MIRStoreContent, MIMBCacheResourceFile>();
    /**
     * True when run was called with the subset parameter ID: structure is browsed and returned,
     * nothing is imported, no cache or temporary directory is created, and document dependencies
     * are not collected.
     */
    private boolean browseOnly = false;

    // Utility classes
    private BoUtil util                    = null;

    // Configuration
    private String bo_version               = null;
    private String bo_classRepresentation   = null;
    private String bo_javaApiPath           = null;
    private Integer bo_crystalCorbaPort      = null;
    private String bo_webiLocale            = null;
    private String bo_misc                  = null;
    private String bo_idtmisc               = null;
    /**
     * Worker pool size for downloads and child tasks, taken from the worker threads option via
     * MIRThreadPoolManager.computeWorkerThreadsCount.
     */
    private int     bo_worker_threads       = 0;

    // Utilities
    private MIRLogger logger = MIRLogger.getLogger();
    private MIRMixManager xmiManager           = null;
    /**
     * Temporary directory created only in import mode; importUniverse copies universe XMI files
     * into it and run's finally block empties and deletes it.
     */
    private File universeDirectory = null;

    // Statistics counters
    private Integer estimateUniverseCount = new Integer(0);
    private Integer estimateDocumentCount = new Integer(0);
    private long mimbExecutionTime   = 0;

    /**
     * Per-kind success counters; if all six are still zero after importUniverses and
     * importDocuments, importMetadata throws.
     */
    private Integer unvUniverseSuccessCount = 0;
    private Integer unxUniverseSuccessCount = 0;
    private Integer anaDocumentSuccessCount = 0;
    private Integer crystDocumentSuccessCount = 0;
    private Integer webiDocumentSuccessCount = 0;
    private Integer deskiDocumentSuccessCount = 0;

    /**
     * XMI and native file cache, created by initializeCache in import mode only, so browse mode
     * never touches it.
     */
    private MIMBCache cache = null;

    /**
     * Maps the authentication mode option to the SDK's authentication name and logs on. It returns
     * false for an unknown mode, a null session, a password expiry value of 0, or an SDKException.
     * The session field is set before the expiry check, so logout is still needed after such a
     * failure.
     */
    private boolean login(final String BOServer, final String loginUser, final String loginPassword, final String loginAuthentication)
    {
        String authType = "";
        if (loginAuthentication.equals(MBI_BOREP.BP_REPOSITORY_AUTHENTICATION_MODE_ENUM_ENTERPRISE.getId()))
        {
            authType = "secEnterprise";
        }
        else if (loginAuthentication.equals(MBI_BOREP.BP_REPOSITORY_AUTHENTICATION_MODE_ENUM_LDAP.getId()))
        {
            authType = "secLDAP";
        }
        else if (loginAuthentication.equals(MBI_BOREP.BP_REPOSITORY_AUTHENTICATION_MODE_ENUM_WINDOWS_AD.getId()))
        {
            authType = "secWinAD";
        }
        else
        {
            MBI_BOREP.ERR_WRONG_AUTH_METHOD.log(logger, loginAuthentication);
            return false;
        }

        try {
            enterpriseSession = CrystalEnterprise.getSessionMgr().logon(loginUser, loginPassword, BOServer, authType);
            if (enterpriseSession == null)
                return(false);
            userInfo = enterpriseSession.getUserInfo();
            iStore = (IInfoStore) enterpriseSession.getService("InfoStore");

            // A password expiry value of 0 is treated as an expired password and the login fails,
            // even though the session was already opened.
            if (userInfo.getPasswordExpiry() == 0)
            {
                MBI_BOREP.ERR_EXPIRED_PASSWORD.log(logger);
                return false;
            }

            boEnterpriseVersion = enterpriseSession.getEnterpriseVersion();
        } catch (com.crystaldecisions.sdk.exception.SDKException e) {
            MBI_BOREP.ERR_LOGIN_ERROR.log(logger, e, e.toString());
            return(false);
        }
        return(true);
    }

    /**
     * Only writes the system info properties to the debug log; both SDK exception kinds are caught
     * so the import goes on without this output.
     */
    private void checkSystemInfoProperties()
    {
        try
        {
            IProperties systemInfoProperties = enterpriseSession.getSystemInfoProperties();
            BLIB.DBG_DEBUG.log(logger, "SystemInfoProperties: " + systemInfoProperties.toString());
        }
        catch(com.crystaldecisions.sdk.exception.SDKRuntimeException e) {

        }
        catch (com.crystaldecisions.sdk.exception.SDKException e) {

        }
    }

    /**
     * Drops the service references first, then logs off and ignores any Throwable from logoff;
     * with no session it only clears the fields. It always returns true.
     */
    private boolean logout()
    {
        iStore = null;
        userInfo = null;
        if (enterpriseSession != null)
        {
            try {
                enterpriseSession.logoff();
            }
            catch(java.lang.Throwable e){
                // Ignore;
            }
            enterpriseSession = null;
        }
        return(true);
    }

    /**
     * Walks up parent IDs through objectsById and returns true once the object or its parent is a
     * root ID. Example: roots {23}, folder 200 with parent 100, folder 100 with parent 23: 200 is
     * not a root and neither is 100, so the call recurses on 100, whose parent 23 matches. The
     * walk ends with false when a parent is not in the map.
     */
    private boolean isDerivedFromRootObject(IInfoObject object, HashMap<Integer, IInfoObject> objectsById, HashSet<Integer> rootIds)
    {
        if (rootIds.contains(object.getID()) || rootIds.contains(object.getParentID()))
            return true;
        IInfoObject parentObject = objectsById.get(object.getParentID());
        if (parentObject != null)
            return isDerivedFromRootObject(parentObject, objectsById, rootIds);
        return false;
    }

    /**
     * The ID map is built from the given list only, so a folder counts as under a root only when
     * every folder between it and the root came back in the same query.
     */
    private HashSet<IInfoObject> filterInfoObjectsByRoots(List<IInfoObject> objects, HashSet<Integer> rootIds)
    {
        HashMap<Integer, IInfoObject> objectsById = new HashMap<Integer, IInfoObject>();
        for (IInfoObject o : objects)
        {
            objectsById.put(o.getID(), o);
        }
        HashSet<IInfoObject> result = new HashSet<IInfoObject>();
        for (IInfoObject o : objects)
        {
            if (isDerivedFromRootObject(o, objectsById, rootIds))
                result.add(o);
        }
        return result;
    }

    /**
     * Builds universe folders parent-first whatever order the query returns them in. Each pass
     * browses the folders whose parent is already in folders and marks the pass incomplete when a
     * parent is missing; passes repeat until one completes. Example: [300 (parent 200), 200
     * (parent root)]: pass one skips 300 and browses 200, pass two browses 300. The root filter
     * keeps only folders whose chain reaches a registered root.
     */
    private void browseUniverseFolders(HashSet<Integer> rootIds)
    {
        HashSet<IInfoObject> folderObjects = filterInfoObjectsByRoots(util.queryAllApplicationFolders(), rootIds);
        boolean success;
        do
        {
            success = true;
            for (IInfoObject object : folderObjects)
            {
                if (folders.get(object.getID()) != null)
                    continue;
                MIRFolder parentFolder = folders.get(object.getParentID());
                if (parentFolder != null)
                {
                    browseFolder((IFolder) object, parentFolder);
                }
                else
                {
                    success = false;
                }
            }
        }
        while(!success);
    }

    /**
     * Same parent-first passes as browseUniverseFolders, over favorite folders under the given
     * roots.
     */
    private void browseFavoriteFolders(HashSet<Integer> rootIds)
    {
        HashSet<IInfoObject> folderObjects = filterInfoObjectsByRoots(util.queryAllFavoriteFolders(), rootIds);
        boolean success;
        do
        {
            success = true;
            for (IInfoObject object : folderObjects)
            {
                if (folders.get(object.getID()) != null)
                    continue;
                MIRFolder parentFolder = folders.get(object.getParentID());
                if (parentFolder != null)
                {
                    browseFolder((IFolder) object, parentFolder);
                }
                else
                {
                    success = false;
                }
            }
        }
        while(!success);
    }

    /**
     * Each inbox goes directly under rootFolder; there is no parent lookup and no root filter.
     */
    private void browseInboxes(List<IInfoObject> objects, MIRFolder rootFolder)
    {
        for (IInfoObject object : objects)
        {
            browseInbox(object, rootFolder);
        }
    }

    /**
     * Inboxes are registered in folders and objectsByNativeId so documents stored in them find
     * their parent and can be selected by ID.
     */
    private void browseInbox(IInfoObject object, MIRFolder rootFolder)
    {
        Integer objectID = new Integer(object.getID());
        BLIB.DBG_DEBUG.log(logger, "Browsing inbox " + objectID.toString() + " '" + object.getTitle() + "'");

        MIRFolder newFolder = new MIRFolder();
        newFolder.setName(object.getTitle());
        newFolder.setDescription(object.getDescription());
        newFolder.setNativeId(objectID.toString());
        newFolder.setNativeType("Inbox");
        folders.put(objectID, newFolder);
        objectsByNativeId.put(objectID.toString(), newFolder);

        importObjectStatus(object, newFolder);

        addChildFolderContent(rootFolder, newFolder);
    }

    /**
     * A shortcut gets no content of its own. Its target document becomes referenced content of the
     * shortcut's parent folder, and nothing is added when either is unknown, because
     * addReferencedContent ignores nulls. Only targets in documentsById resolve, so this must run
     * after documents are browsed.
     */
    private void browseShortcut(IShortcut shortcut)
    {
        Integer objectID = new Integer(shortcut.getID());
        BLIB.DBG_DEBUG.log(logger, "Browsing shortcut " + objectID.toString() + " '" + shortcut.getTitle() + "'");

        try
        {
            int parentID = shortcut.getParentID();
            int targetID = shortcut.getTargetID();
            addReferencedContent(folders.get(new Integer(parentID)), documentsById.get(new Integer(targetID)));
        }
        catch(com.crystaldecisions.sdk.exception.SDKRuntimeException e)
        {
            BLIB.DBG_DEBUG.log(logger, e, "Error processing shortcut " + objectID.toString() + " '" + shortcut.getTitle() + "'");
        }
    }

    /**
     * Same parent-first passes over enterprise folders; the caller puts the already browsed
     * first-level folders into rootIds so that only deeper levels are handled here.
     */
    private void browseEnterpriseFolders(HashSet<Integer> rootIds)
    {
        HashSet<IInfoObject> folderObjects = filterInfoObjectsByRoots(util.queryAllEnterpriseFolders(), rootIds);
        boolean success;
        do
        {
            success = true;
            for (IInfoObject object : folderObjects)
            {
                if (folders.get(object.getID()) != null)
                    continue;
                MIRFolder parentFolder = folders.get(object.getParentID());
                if (parentFolder != null)
                {
                    browseFolder((IFolder) object, parentFolder);
                }
                else
                {
                    success = false;
                }
            }
        }
        while(!success);
    }

    /**
     * Goes through a Calendar in the JVM's default time zone because MIRDate is built from a
     * Calendar.
     */
    private MIRDate convertBODate(final java.util.Date date)
    {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        return new MIRDate(cal);
    }

    /**
     * Last modification uses the update timestamp, then the creation time, then the current date,
     * so it is never left unset. That value is later part of the cache lookup key and is compared
     * in checkCoreUniverseUpdateStatus. Creation time is only set when the property exists.
     */
    private void importObjectStatus(IInfoObject object, MIRFolderContent content)
    {
        Date creationTime = (Date)util.getProperty(object, "SI_CREATION_TIME");
        Date updateTime = (Date)util.getProperty(object, "SI_UPDATE_TS");

        if (updateTime != null)
            content.setLastModificationTime(convertBODate(updateTime));
        else if (creationTime != null)
            content.setLastModificationTime(convertBODate(creationTime));
        else
            content.setLastModificationTime(MIRDate.getCurrentDate());
        if (creationTime != null)
            content.setCreationTime(convertBODate(creationTime));
    }

    /**
     * Builds one folder and registers it by ID. Folders below a universe or connection folder
     * inherit that native type whatever their SDK kind; otherwise the FavoritesFolder kind gives
     * "Favorite Folder" and anything else "Folder". If the kind cannot be read it stays "", which
     * gives "Folder".
     */
    private MIRFolder browseFolder(IFolder folder, MIRFolder parentFolder)
    {
        Integer objectID = new Integer(folder.getID());
        String subKind = "";
        try
        {
            subKind = folder.getKind();
        }
        catch (com.crystaldecisions.sdk.exception.SDKException e) {
            // Ignore
        }

        BLIB.DBG_DEBUG.log(logger, "Browsing folder " + objectID.toString() + " '" + folder.getTitle() + "'");

        MIRFolder newFolder = new MIRFolder();
        newFolder.setName(folder.getTitle());
        newFolder.setDescription(folder.getDescription());
        newFolder.setNativeId(objectID.toString());
        if (parentFolder.getNativeType().equals("Universe Folder"))
            newFolder.setNativeType("Universe Folder");
        else if (parentFolder.getNativeType().equals("Connection Folder"))
            newFolder.setNativeType("Connection Folder");
        else if (subKind.equals("FavoritesFolder"))
            newFolder.setNativeType("Favorite Folder");
        else
            newFolder.setNativeType("Folder");
        folders.put(objectID, newFolder);
        objectsByNativeId.put(objectID.toString(), newFolder);

        importObjectStatus(folder, newFolder);

        // Attaching happens before the path and flag steps because computeFolderPath reads the
        // parent through folder.getFolder().
        addChildFolderContent(parentFolder, newFolder);

        // propagate special characters from parent folder path
        if (getObjectUserData(parentFolder).hasSpecialCharacter)
            getObjectUserData(newFolder).hasSpecialCharacter = true;
        if (newFolder.getName().indexOf("/")!=-1) // forbidden character in a Folder Name
            getObjectUserData(newFolder).hasSpecialCharacter = true;
        // Caches this folder's path (parent path + name + "/"); browseUniverse builds universe
        // designer paths from it.
        computeFolderPath(newFolder);

        String folderPath = getFolderPath((IInfoObject)folder);
        String strippedPath = folderPath + "";

        return newFolder;
    }

    /**
     * Logs through DatabaseMapping when the DBMS name is unknown and returns null in that case.
     */
    private DatabaseMapping findTargetDatabase(final String DBMSName)
    {
        DatabaseMapping dbm = DatabaseMapping.findDatabaseMapping(DBMSName);
        if (dbm == null)
            DatabaseMapping.complainUnknownDatabaseType(DBMSName);
        return dbm;
    }

    /**
     * Same as findTargetDatabase but keyed by network layer name; browseConnection uses it with
     * "ODBC" as the last fallback.
     */
    private DatabaseMapping findNetworkLayer(final String networkLayer)
    {
        DatabaseMapping dbm = DatabaseMapping.findNetworkLayer(networkLayer);
        if (dbm == null)
            DatabaseMapping.complainUnknownNetworkLayer(networkLayer);
        return dbm;
    }

    /**
     * Parses the XML string on each call and returns the first match. It looks first at Property
     * children with Name/Value children and then at Parameter children whose ID attribute equals
     * name. Example: a root holding a Property with Name "RdmsName" and Value "v" gives "v" for
     * "RdmsName". It returns null on a parse error or when nothing matches.
     */
    private String getConnectionParameter(final String attributes, final String name)
    {
        Document doc = null;

        try
        {
            doc = MIRBridgeLib.parseXmlString(attributes, logger);
        }
        catch(ParserConfigurationException e) {
            MIRSDK.XML_PARSER_INIT.log(logger, e , e.getMessage());
            return null;
        }
        catch (SAXException e)
        {
            BLIB.DBG_DEBUG.log(logger, e , e.getMessage());
            return null;        }
        catch (IOException e)
        {
            BLIB.DBG_DEBUG.log(logger, e , e.getMessage());
            return null;
        }

        if (doc != null)
        {
            Element elementChild = doc.getDocumentElement();
            if (elementChild != null)
            {
                // Property elements with Name and Value children
                List<Element> nodes = XmlUtil.getChildElements(elementChild, "Property");
                if (nodes != null)
                {
                    for (Element masterViewElement : nodes)
                    {
                        Element nameElement = XmlUtil.getFirstElement(masterViewElement, "Name");
                        Element valueElement = XmlUtil.getFirstElement(masterViewElement, "Value");
                        String pName = XmlUtil.getElementValue(nameElement);
                        String pValue = XmlUtil.getElementValue(valueElement);
                        if (pName.equals(name))
                            return pValue;
                    }
                }

                // Parameter elements identified by their ID attribute
                nodes = XmlUtil.getChildElements(elementChild, "Parameter");
                if (nodes != null)
                {
                    for (Element element : nodes)
                    {
                        String eID = element.getAttribute("ID");
                        String eValue = XmlUtil.getElementValue(element);
                        if (eID.equals(name))
                            return eValue;
                    }
                }
            }
        }

        return null;
    }

    private boolean isEmpty(final String value)
    {
        return (value == null || value.isEmpty());
    }

    /**
     * Uses one of two property sources. When SI_METADATA_PROPERTIES exists, only its BV connection
     * attributes are read: RdmsName before NetworkLayer. Otherwise the SI_CONNECTION_* properties
     * are tried in order: database, network layer, then DBMS and NETWORKLAYER inside the client
     * parameters XML. The result is null when no value is found or the found name has no mapping.
     */
    private DatabaseMapping detectRelationalConnectionType(IInfoObject object)
    {
        DatabaseMapping dbm = null;

        String networkLayer = null;
        String database = null;
        String clientparams = null;

        IProperties metadataProperties = null;
        metadataProperties = (IProperties)util.getProperty(object, "SI_METADATA_PROPERTIES");
        if (metadataProperties!=null)
        {
            String bvconnectionAttributes = (String)util.getProperty(metadataProperties, "SI_METADATA_BVCONN_ATTRIBUTES");
            if (!isEmpty(bvconnectionAttributes))
            {
                String RdmsName = getConnectionParameter(bvconnectionAttributes, "RdmsName");
                String NetworkLayer = getConnectionParameter(bvconnectionAttributes, "NetworkLayer");
                if (!isEmpty(RdmsName))
                    dbm = findTargetDatabase(RdmsName);
                else if (!isEmpty(NetworkLayer))
                    dbm = findNetworkLayer(NetworkLayer);
            }
        }
        else
        {
            networkLayer = (String)util.getProperty(object, "SI_CONNECTION_NETWORKLAYER");
            database = (String)util.getProperty(object, "SI_CONNECTION_DATABASE");
            clientparams = (String)util.getProperty(object, "SI_CONNECTION_CLIENTPARAMS");
            if (!isEmpty(database))
                dbm = findTargetDatabase(database);
            else if (!isEmpty(networkLayer))
                dbm = findNetworkLayer(networkLayer);
            else if (!isEmpty(clientparams))
            {
                // extract databasetype from clientparams XML
                String DBMS = getConnectionParameter(clientparams, "DBMS");
                String NETWORKLAYER = getConnectionParameter(clientparams, "NETWORKLAYER");
                if (!isEmpty(DBMS))
                    dbm = findTargetDatabase(DBMS);
                else if (!isEmpty(NETWORKLAYER))
                    dbm = findNetworkLayer(NETWORKLAYER);
            }
        }

        return dbm;
    }

    /**
     * Turns one SDK connection into a "Connection" store content. Its name is the SDK title and
     * its description the SDK description. The native ID is set only in import mode. The content
     * is registered under title, ID and CUID, recorded with its detected type in connectionList,
     * and linked to its parent folder as referenced (not child) content.
     */
    private void browseConnection(IInfoObject object)
    {
        String title = object.getDescription();
        String objectName = object.getTitle();
        Integer objectID = new Integer(object.getID());
        String networkLayer = "";
        String connectionType = "";
        String cuid;
        String kind;
        try {
            cuid = object.getCUID();
            kind = object.getKind();
        } catch (com.crystaldecisions.sdk.exception.SDKException e) {
            util.debugExc(e);
            return;
        }

        BLIB.DBG_DEBUG.log(logger, "Browsing connection " + objectID.toString() + " " + cuid + " " + kind + " '" + objectName + "'");

        DatabaseMapping dbm = null;

        if (kind.equals("MetaData.DataConnection"))
        {
            dbm = detectRelationalConnectionType(object);
        }

        // The ODBC mapping is the fallback when the kind is not MetaData.DataConnection or
        // detection found nothing, so every connection gets a type before
        // connectionList.addConnection reads it.
        if (dbm == null)
            dbm = findNetworkLayer("ODBC");

        MIRStoreContent content = new MIRStoreContent();
        if (!browseOnly)
            content.setNativeId(objectID.toString());
        content.setName(objectName);
        content.setDescription(title);
        content.setNativeType("Connection");

        connections.put(objectName, content);

        // Store the connection content for later reference from Universes
        connectionsById.put(objectID, content);
        connectionsByUId.put(cuid, content);
        connectionTypes.put(content, dbm);

        connectionList.addConnection(cuid, dbm.getDataStoreType());

        importObjectStatus(object, content);

        // Add hierarchy
        addReferencedContent(folders.get(object.getParentID()), content);

        // Also registered in the directory's connection store list; prepareStitchingsToConnections
        // looks connections up there by name.
        directoryStructure.addConnectionStoreContentUniqueName(content);
    }

    /**
     * Queries the connections stored directly in one folder and browses each one.
     */
    private void browseConnectionFolder(IInfoObject object)
    {
        List<IInfoObject> queryConnections = util.queryConnectionsInFolder(object.getID());
        for (IInfoObject connection : queryConnections)
        {
            browseConnection(connection);
        }
    }

    /**
     * Same parent-first passes as the other folder walkers over application folders under the
     * connection root, but it returns the filtered set so browseConnections can list connections
     * folder by folder.
     */
    private HashSet<IInfoObject> browseConnectionFolders(HashSet<Integer> rootIds)
    {
        HashSet<IInfoObject> folderObjects = filterInfoObjectsByRoots(util.queryAllApplicationFolders(), rootIds);

        boolean success;
        do
        {
            success = true;
            for (IInfoObject object : folderObjects)
            {
                if (folders.get(object.getID()) != null)
                    continue;
                MIRFolder parentFolder = folders.get(object.getParentID());
                if (parentFolder != null)
                {
                    browseFolder((IFolder) object, parentFolder);
                }
                else
                {
                    success = false;
                }
            }
        }
        while(!success);

        return folderObjects;
    }

    /**
     * Unlike browseUniverses, a missing root connection folder is only logged and the rest of the
     * import goes on without connections. The root is registered in folders before the folder walk
     * so its direct children find their parent.
     */
    private void browseConnections()
    {
        BLIB.DBG_DEBUG.log(logger, "****Browsing root connection folder");

        IInfoObject rootConnectionFolderObject = util.queryRootConnectionFolder();
        if (rootConnectionFolderObject == null)
        {
            MBI_BOREP.COULD_NOT_RETRIEVE_ROOT_CONNECTION_FOLDER.log(logger);
            return;
        }
        Integer rootConnectionFolderId = rootConnectionFolderObject.getID();

        BLIB.DBG_DEBUG.log(logger, "****Browsing connection folders");

        rootConnectionFolder = new MIRFolder();
        rootConnectionFolder.setName("Connections");
        rootConnectionFolder.setNativeType("Connection Folder");
        directoryStructure.addFolderContent(rootConnectionFolder);

        rootConnectionFolder.setNativeId(rootConnectionFolderId.toString());
        folders.put(rootConnectionFolderId, rootConnectionFolder);
        objectsByNativeId.put(rootConnectionFolderId.toString(), rootConnectionFolder);

        // Browse folders
        HashSet<Integer> rootIds = new HashSet<Integer>();
        rootIds.add(rootConnectionFolderId);
        HashSet<IInfoObject> folderObjects = browseConnectionFolders(rootIds);

        BLIB.DBG_DEBUG.log(logger, "Browsing connections");

        for (IInfoObject folderObject : folderObjects)
        {
            browseConnectionFolder(folderObject);
        }
    }

    private void browseExcelSpreadsheets()
    {
        BLIB.DBG_DEBUG.log(logger, "****Browsing Excel spreadsheets");

        List<IInfoObject> queryExcel = util.queryAllExcel();
        for (IInfoObject object : queryExcel)
        {
        }
    }

    /**
     * Each object package becomes a folder; see browseObjectPackage for how it is attached.
     */
    private void browseObjectPackages()
    {
        List<IInfoObject> queryObjectPackage = util.queryAllObjectPackages();
        for (IInfoObject object : queryObjectPackage)
        {
            browseObjectPackage((IObjectPackage)object);
        }
    }

    /**
     * The package is registered in folders even when its parent is unknown (logged), so documents
     * inside it still find it as a parent; it is then simply not attached to the tree.
     */
    private void browseObjectPackage(IObjectPackage objectPackage)
    {
        Integer objectID = new Integer(objectPackage.getID());
        BLIB.DBG_DEBUG.log(logger, "Browsing object package " + objectID.toString() + " '" + objectPackage.getTitle() + "'");

        MIRFolder newFolder = new MIRFolder();
        newFolder.setName(objectPackage.getTitle());
        newFolder.setDescription(objectPackage.getDescription());
        newFolder.setNativeId(objectID.toString());
        newFolder.setNativeType("Object Package");
        folders.put(objectID, newFolder);
        objectsByNativeId.put(objectID.toString(), newFolder);

        importObjectStatus(objectPackage, newFolder);

        int parentId = objectPackage.getParentID();
        MIRFolder parentFolder = lookupFolderByID(new Integer(parentId), true);
        if (parentFolder != null)
        {
            addChildFolderContent(parentFolder, newFolder);
        }
    }

    /**
     * Two loops: all dashboard folders are created and registered first, then each is attached to
     * its parent, so a dashboard whose parent is another dashboard finds it whatever the query
     * order.
     */
    private void browseDashboards()
    {
        List<IInfoObject> objects = util.queryAllDashboards();
        for (IInfoObject object : objects)
        {
            browseDashboard(object);
        }
        for (IInfoObject object : objects)
        {
        	Integer objectID = new Integer(object.getID());
        	MIRFolder folder = folders.get(objectID);
        	int parentId = object.getParentID();
            MIRFolder parentFolder = lookupFolderByID(new Integer(parentId), true);
            if (parentFolder != null)
            {
                addChildFolderContent(parentFolder, folder);
            }
        }
    }

    /**
     * Creates a "Dashboard" folder; documents named in its SI_DATA XML become its referenced
     * content, and it is attached to a parent later by browseDashboards.
     */
    private void browseDashboard(IInfoObject object)
    {
        Integer objectID = new Integer(object.getID());
        String data = (String)util.getProperty(object, "SI_DATA");
        BLIB.DBG_DEBUG.log(logger, "Browsing dashboard " + objectID.toString() + " '" + object.getTitle() + "'");
        MIRFolder newFolder = new MIRFolder();
        newFolder.setName(object.getTitle());
        newFolder.setDescription(object.getDescription());
        newFolder.setNativeId(objectID.toString());
        newFolder.setNativeType("Dashboard");
        folders.put(objectID, newFolder);
        objectsByNativeId.put(objectID.toString(), newFolder);

        importObjectStatus(object, newFolder);

        if (data != null)
        	importDashboardXml(newFolder, data);;
    }

    /**
     * Reads the DOCID attribute of every DOCUMENT and VIEWER element, looks it up as a CUID in
     * documentsByUId, and adds matches as referenced content. Documents must therefore be browsed
     * first. A parse failure is logged and adds nothing.
     */
    private void importDashboardXml(MIRFolder folder, String data)
    {
        Document doc;
        try
        {
            doc = MIRBridgeLib.parseXmlString(data, logger);
            Element element = doc.getDocumentElement();
            NodeList docids = element.getElementsByTagName("DOCUMENT");
            if (docids != null && docids.getLength() > 0)
            {
                for(int i=0; i<docids.getLength(); i++)
                {
                    Element DocumentElement = (Element) docids.item(i);
                    String DOCID = DocumentElement.getAttribute("DOCID");
                    MIRStoreContent doc2 = documentsByUId.get(DOCID);
                    if (doc2 != null)
                    {
                        addReferencedContent(folder, doc2);
                    }
                }
            }
            docids = element.getElementsByTagName("VIEWER");
            if (docids != null && docids.getLength() > 0)
            {
                for(int i=0; i<docids.getLength(); i++)
                {
                    Element DocumentElement = (Element) docids.item(i);
                    String DOCID = DocumentElement.getAttribute("DOCID");
                    MIRStoreContent doc2 = documentsByUId.get(DOCID);
                    if (doc2 != null)
                    {
                        addReferencedContent(folder, doc2);
                    }
                }
            }
        }
        catch(SAXException e)
        {
           BLIB.DBG_DEBUG.log(logger, e, e.getMessage());
        }
        catch (IOException e)
        {
            BLIB.DBG_DEBUG.log(logger, e, e.getMessage());
        }
        catch (ParserConfigurationException e)
        {
            MIRSDK.XML_PARSER_INIT.log(logger, e,  e.getMessage());
        }
    }

    /**
     * A null folder leaves the content unattached rather than failing; browseDocument returns
     * before this point when its parent is unknown.
     */
    private void addChildFolderContent(MIRFolder folder, MIRFolderContent fc)
    {
        if (folder != null)
        {
            folder.addFolderContentUniqueName(fc);
        }
    }

    /**
     * Ignores nulls and references that already exist, so a document reached through a category, a
     * shortcut and a dashboard in the same folder is referenced once.
     */
    private void addReferencedContent(MIRFolder folder, MIRFolderContent fc)
    {
        if (folder != null && fc != null)
        {
            if (!folder.containsReferencedFolderContent(fc))
                folder.addReferencedFolderContent(fc);
        }
    }

    /**
     * Same parent-first passes as the folder walkers, applied to categories of the given kind
     * under the given root.
     */
    private void browseCategories(HashSet<Integer> rootIds, final String kind, List<IInfoObject> categoryObjects)
    {
        HashSet<IInfoObject> categories = filterInfoObjectsByRoots(categoryObjects, rootIds);

            boolean success;
            do
            {
                success = true;
                for (IInfoObject object : categories)
                {
                    if (folders.get(object.getID()) != null)
                        continue;
                    MIRFolder parentFolder = folders.get(object.getParentID());
                    if (parentFolder != null)
                    {
                        browseCategory((ICategory) object, kind, parentFolder);
                    }
                    else
                    {
                        success = false;
                    }
                }
            }
            while(!success);
    }

    /**
     * Personal categories get native type "Personal Category" and all others "Category"; the new
     * folder is registered by ID so subcategories and browseCategoryContent can find it.
     */
    private MIRFolder browseCategory(ICategory category, final String kind, MIRFolder parentFolder)
    {
        Integer objectID = new Integer(category.getID());
        BLIB.DBG_DEBUG.log(logger, "Browsing category " + objectID.toString() + " '" + category.getTitle() + "'");

        MIRFolder newFolder = new MIRFolder();
        newFolder.setName(category.getTitle());
        newFolder.setDescription(category.getDescription());
        newFolder.setNativeId(objectID.toString());
        if (kind.equals("PersonalCategory"))
            newFolder.setNativeType("Personal Category");
        else
            newFolder.setNativeType("Category");
        folders.put(objectID, newFolder);
        objectsByNativeId.put(objectID.toString(), newFolder);

        importObjectStatus(category, newFolder);

        if (parentFolder != null)
        {
            addChildFolderContent(parentFolder, newFolder);
        }

        return newFolder;
    }

    /**
     * Builds every document container before any document, then documents, then what refers to
     * documents. Documents look up their parent folder by ID, while dashboards, category content
     * and shortcuts resolve documents by ID or CUID, so this order must be kept. A missing root
     * enterprise folder throws; a missing root favorite folder is only logged.
     */
    private void browseDocuments() throws MIRException
    {
        //
        // Browse personal categories
        //
        BLIB.DBG_DEBUG.log(logger, "****Browsing personal categories");

        MIRFolder rootPersonalCategoryFolder = new MIRFolder();
        // This fixed ID serves as both native ID and folders key, so top-level personal categories
        // whose parent ID equals it are attached here.
        Integer rootPersonalCategoryFolderId = new Integer(47);
        rootPersonalCategoryFolder.setName("Personal Categories");
        rootPersonalCategoryFolder.setNativeType("Personal Category");
        rootPersonalCategoryFolder.setNativeId(rootPersonalCategoryFolderId.toString());
        directoryStructure.addFolderContent(rootPersonalCategoryFolder);
        objectsByNativeId.put(rootPersonalCategoryFolderId.toString(), rootPersonalCategoryFolder);
        folders.put(rootPersonalCategoryFolderId, rootPersonalCategoryFolder);

        HashSet<Integer> rootIds = new HashSet<Integer>();
        rootIds.add(rootPersonalCategoryFolderId);

        List<IInfoObject> categories = util.queryAllCategories("PersonalCategory");
        browseCategories(rootIds, "PersonalCategory", categories);

        //
        // Browse corporate categories
        //
        BLIB.DBG_DEBUG.log(logger, "****Browsing corporate categories");

        MIRFolder rootCategoryFolder = new MIRFolder();
        Integer rootCategoryFolderId = new Integer(45);
        rootCategoryFolder.setName("Corporate Categories");
        rootCategoryFolder.setNativeType("Category");
        rootCategoryFolder.setNativeId(rootCategoryFolderId.toString());
        directoryStructure.addFolderContent(rootCategoryFolder);
        objectsByNativeId.put(rootCategoryFolderId.toString(), rootCategoryFolder);
        folders.put(rootCategoryFolderId, rootCategoryFolder);

        rootIds = new HashSet<Integer>();
        rootIds.add(rootCategoryFolderId);

        List<IInfoObject> categories2 = util.queryAllCategories("Category");
        browseCategories(rootIds, "Category", categories2);

        //
        // Browse enterprise folders
        //
        BLIB.DBG_DEBUG.log(logger, "****Browsing root enterprise folder");

        MIRFolder rootEnterpriseFolder = new MIRFolder();
        Integer rootEnterpriseFolderId = new Integer(23);
        rootEnterpriseFolder.setName("Public Folders");
        rootEnterpriseFolder.setNativeId(rootEnterpriseFolderId.toString());
        rootEnterpriseFolder.setNativeType("Folder");
        directoryStructure.addFolderContent(rootEnterpriseFolder);
        objectsByNativeId.put(rootEnterpriseFolderId.toString(), rootEnterpriseFolder);
        folders.put(rootEnterpriseFolderId, rootEnterpriseFolder);

        rootIds = new HashSet<Integer>();
        rootIds.add(rootEnterpriseFolderId);

        if (util.queryRootEnterpriseFolder() != null)
        {
            BLIB.DBG_DEBUG.log(logger, "****Browsing enterprise folders");
            // Browsing first level enterprise folders
            List<IInfoObject>queryAllEnterpriseFolders = util.queryAllFirstLevelEnterpriseFolders();
            for (IInfoObject object : queryAllEnterpriseFolders)
            {
                browseFolder((IFolder) object, rootEnterpriseFolder);
                rootIds.add(object.getID());
            }
            // Browsing other enterprise folders
            browseEnterpriseFolders(rootIds);

            //
            // Browse Inboxes
            //
            BLIB.DBG_DEBUG.log(logger, "****Browsing inboxes");

            // The inbox root is added to the structure but not registered in folders or
            // objectsByNativeId, so it cannot be selected by ID; only the inboxes themselves are
            // parents for documents.
            MIRFolder rootFolder = new MIRFolder();
            Integer rootFolderId = new Integer(48);
            rootFolder.setName("Inboxes");
            rootFolder.setNativeId(rootFolderId.toString());
            rootFolder.setNativeType("Inbox");
            directoryStructure.addFolderContent(rootFolder);
            List<IInfoObject> queryInboxes = util.queryInboxes();
            browseInboxes(queryInboxes, rootFolder);

            //
            // Browse root favorite folder
            //
            BLIB.DBG_DEBUG.log(logger, "****Browsing root favorite folder");

            MIRFolder rootFavoriteFolder = new MIRFolder();
            Integer rootFavoriteFolderId = new Integer(18);
            rootFavoriteFolder.setName("Favorite Folders");
            rootFavoriteFolder.setNativeType("Favorite Folder");
            rootFavoriteFolder.setNativeId(rootFavoriteFolderId.toString());
            directoryStructure.addFolderContent(rootFavoriteFolder);
            objectsByNativeId.put(rootFavoriteFolderId.toString(), rootFavoriteFolder);
            folders.put(rootFavoriteFolderId, rootFavoriteFolder);

            rootIds = new HashSet<Integer>();
            rootIds.add(rootFavoriteFolderId);

            if (util.queryRootFavoriteFolder() != null)
            {
                BLIB.DBG_DEBUG.log(logger, "****Browsing favorite folders");
                browseFavoriteFolders(rootIds);
            }
            else
            {
                MBI_BOREP.COULD_NOT_RETRIEVE_ROOT_FAVORITE_FOLDER.log(logger);
            }
        }
        else
        {
            throw new MIRException(MBI_BOREP.COULD_NOT_RETRIEVE_ROOT_ENTERPRISE_FOLDER.getMessage());
        }

        BLIB.DBG_DEBUG.log(logger, "****Browsing object packages");

        browseObjectPackages();

        BLIB.DBG_DEBUG.log(logger, "****Browsing documents");

        BLIB.DBG_DEBUG.log(logger, "Browsing Crystal documents");
        // Crystal, Webi and Analytic documents use the same browseDocument path; the kind is read
        // again inside it.
        List<IInfoObject> documents = util.queryAllCrystalDocuments();
        for(IInfoObject object : documents)
        {
            browseDocument(object);
        }

        BLIB.DBG_DEBUG.log(logger, "Browsing Webi documents");
        documents = util.queryAllWebiDocuments();
        for(IInfoObject object : documents)
        {
            browseDocument(object);
        }

        BLIB.DBG_DEBUG.log(logger, "Browsing Analytic documents");
        documents = util.queryAllAnalyticDocuments();
        for(IInfoObject object : documents)
        {
            browseDocument(object);
        }

        BLIB.DBG_DEBUG.log(logger, "****Browsing dashboards");
        browseDashboards();

        //
        // Browse category content
        //
        BLIB.DBG_DEBUG.log(logger, "****Browsing content of personal categories");

        for (IInfoObject object : categories)
        {
        	browseCategoryContent((ICategory)object);
        }

        BLIB.DBG_DEBUG.log(logger, "****Browsing content of corporate categories");

        for (IInfoObject object : categories2)
        {
        	browseCategoryContent((ICategory)object);
        }

        BLIB.DBG_DEBUG.log(logger, "****Browsing shortcuts");

        List<IInfoObject> shortcuts = util.queryShortcuts();
        for (IInfoObject object : shortcuts)
        {
            browseShortcut((IShortcut)object);
        }
    }

    /**
     * Builds "ancestors/title" from SI_PATH, reading SI_FOLDER_NAME<n> from n = SI_NUM_FOLDERS
     * down to 1. Example: 2 folders with FOLDER_NAME2 "A", FOLDER_NAME1 "B" and title "C" gives
     * "A/B/C".
     */
    private String getFolderPath(IInfoObject folderObject)
    {
        String result = "";

        IProperty p = folderObject.properties().getProperty("SI_PATH");
        IProperties pp = (IProperties)p.getValue();
        StringBuffer strb = new StringBuffer(1000);

        int numfolder = (Integer)pp.getProperty("SI_NUM_FOLDERS").getValue();
        for (int l = numfolder; l > 0; l--) {
            p = pp.getProperty("SI_FOLDER_NAME" + l);
            strb.append((String)p.getValue());
            strb.append('/');
        }
        strb.append(folderObject.getTitle());
        result = strb.toString();

        return result;
    }

    /**
     * Chooses the reader by SDK kind; kinds other than Webi and CrystalReport give an empty set.
     * On an SDKException whatever was collected so far is returned, and the HashSet removes
     * duplicate references.
     */
    private Collection<Object> getDocumentConnectionReferences(IInfoObject object)
    {
        Collection<Object> refs = new HashSet<Object>();

        try {
            final String kind = object.getKind();
            if (kind.equals("Webi"))
            {
                getDocumentConnectionReferences((IWebi)object, refs);
            }
            else if (kind.equals("CrystalReport"))
            {
                getDocumentConnectionReferences((IReport)object, refs);
            }
        } catch (com.crystaldecisions.sdk.exception.SDKException e) {
            util.debugExc(e);
        }

        return(refs);
    }

    private void getDocumentConnectionReferences(IWebi document, Collection<Object> refs) throws com.crystaldecisions.sdk.exception.SDKException
    {
        IProperties properties =  (IProperties)util.getProperty(document, "SI_DOC_COMMON_CONNECTION");
        util.getPropertyValues(properties, refs);
    }

    /**
     * Crystal reports list connections under two properties and both are merged into refs.
     */
    private void getDocumentConnectionReferences(IReport document, Collection<Object> refs) throws com.crystaldecisions.sdk.exception.SDKException
    {
        IProperties properties = (IProperties)util.getProperty(document, "SI_RELATIONAL_CONNECTION");
        util.getPropertyValues(properties, refs);

        properties = (IProperties)util.getProperty(document, "SI_DOC_COMMON_CONNECTION");
        util.getPropertyValues(properties, refs);
    }

    /**
     * Entries may be numeric IDs or CUID strings; lookupUniverseReferences turns them into browsed
     * universe contents according to their type.
     */
    private Collection<Object> getDocumentUniverseReferences(IInfoObject object)
    {
        Collection<Object> refs = new HashSet<Object>();

        try {
            final String kind = object.getKind();
            if (kind.equals("Webi"))
            {
                getDocumentUniverseReferencesWebi((IWebi)object, refs);
            }
            else if (kind.equals("CrystalReport"))
            {
                getDocumentUniverseReferencesCrystal((IReport)object, refs);
            }
            else if (kind.equals("Analytic"))
            {
                getDocumentUniverseReferencesAnalytic(object, refs);
            }
        } catch (com.crystaldecisions.sdk.exception.SDKException e) {
            util.debugExc(e);
        }

        return(refs);
    }

    private void getDocumentUniverseReferencesWebi(IWebi document,  Collection<Object> refs) throws com.crystaldecisions.sdk.exception.SDKException
    {
        refs.addAll(document.getUniverses());
    }

    private void getDocumentUniverseReferencesCrystal(IReport document, Collection<Object> refs) throws com.crystaldecisions.sdk.exception.SDKException
    {
    }

    /**
     * The local AnalyticXmlUtil hides the BoUtil field of the same name inside this method. A
     * universe ID is added only when SI_DATA parses, is universe based and has a universe query
     * node.
     */
    private void getDocumentUniverseReferencesAnalytic(IInfoObject object, Collection<Object> refs)
    {
          final String data = (String)util.getProperty(object, "SI_DATA");
          if (data != null)
          {
            AnalyticXmlUtil util = new AnalyticXmlUtil(data, logger);
            if (util.parseXmlDocument() && util.isUniverseBased())
            {
              Element universeQueryElement = util.getUniverseQueryNode();
              if (universeQueryElement != null)
              {
                refs.add(util.getUniverseId(universeQueryElement));
              }
            }
          }
    }

    /**
     * Adds one document under its parent folder and registers it by ID, CUID and native ID.
     * Documents whose parent folder was not browsed are skipped without a message (alert false).
     * Analytic documents with no universe reference are also skipped. In import mode it resolves
     * the universe and connection references now, which works because browseRepositoryStructure
     * browses universes and connections first.
     */
    private void browseDocument(final IInfoObject document)
    {
        String title = document.getTitle();
        String title2 = document.getDescription();
        String actualDocumentType = "";
        Integer objectID = new Integer(document.getID());
        String author = "";
        String subKind;
        String cuid;
        author = (String)util.getProperty(document, "SI_OWNER");
        try {
            subKind = document.getKind();
            cuid = document.getCUID();
        } catch (com.crystaldecisions.sdk.exception.SDKException e) {
            util.debugExc(e);
            return;
        }

        int parentId = document.getParentID();
        MIRFolder parentFolder = lookupFolderByID(new Integer(parentId), false);
        if (parentFolder == null)
            return;

        if (subKind.equals("Webi"))
        {
            if (this.isWebIntelligenceAutosave(document))
                return;
        }

        String nativeType = "";
        String nativeLocation = "";
        BLIB.DBG_DEBUG.log(logger, "Browsing " + subKind +  " document " + objectID.toString() + " : '" + title + "'");

        if (subKind.equals("Webi"))
        {
            nativeType = "WebIntelligence Document";
            nativeLocation = objectID.toString();
        }
        else if (subKind.equals("CrystalReport"))
        {
            nativeType = "Crystal Report";
            nativeLocation = objectID.toString();
        }
        else if (subKind.equals("Analytic"))
        {
            nativeType = "Analytic";
            nativeLocation = objectID.toString();
        }

        if (subKind.equals("Analytic"))
        {
          Collection<Object> refs = getDocumentUniverseReferences(document);
          if (refs.isEmpty()) // Do not import yet standalone docs
            return;
        }

        MIRStoreContent content = new MIRStoreContent();
        content.setName(title);
        content.setDescription(title2);
        addChildFolderContent(parentFolder, content);
        content.setNativeId(nativeLocation);
        content.setNativeType(nativeType);
        // The UI ID pairs the numeric SDK ID with the CUID in that order.
        String[] uiId = new String[2];
        uiId[0] = objectID.toString();
        uiId[1] = cuid;
        MIRBridgeLib.setUiId(directoryStructure, content, uiId);

        importObjectStatus(document, content);
        content.setAuthor(author);

        // Store the document for later access by id
        documentsById.put(objectID, content);
        documentsByUId.put(cuid, content);
        objectsByNativeId.put(objectID.toString(), content);

        //
        // Add document dependencies for later use in stichings
        //

        iInfoObjectByModelVersion.put(content, document);
        availableDocuments.add(content);

        if (!browseOnly)
        {
            Collection<Object> documentUniverseReferences = getDocumentUniverseReferences(document);
            Collection<Object> documentConnectionReferences = getDocumentConnectionReferences(document);

            BLIB.DBG_DEBUG.log(logger, "The document " + objectID.toString() +
                " depends on universes: " + documentUniverseReferences.toString() +
                " connections: " + documentConnectionReferences.toString());

            Collection<MIRStoreContent> universeReferences = lookupUniverseReferences(documentUniverseReferences);
            documentToUniverseDependencies.put(content, universeReferences);
            Collection<MIRStoreContent> connectionReferences = lookupConnectionReferences(documentConnectionReferences);
            documentToConnectionDependencies.put(content, connectionReferences);
        }
    }

    /**
     * Logs OBJECT_NOT_FOUND and returns null for an unknown ID; importMetadata skips such
     * selection entries.
     */
    private MIRFolderContent lookupObjectByNativeId(String nativeId)
    {
        MIRFolderContent content = objectsByNativeId.get(nativeId);
        if (content == null)
        {
            MBI_BOREP.OBJECT_NOT_FOUND.log(logger, nativeId);
        }
        return(content);
    }

    /**
     * The alert flag lets callers such as browseDocument skip unknown parents silently.
     */
    private MIRFolder lookupFolderByID(Integer id, boolean alert)
    {
        MIRFolder folder = folders.get(id);
        if (folder == null)
        {
            if (alert)
                MBI_BOREP.OBJECT_NOT_FOUND.log(logger, id.toString());
        }
        return(folder);
    }

    private MIRStoreContent lookupUniverseByID(Integer id)
    {
        MIRStoreContent content = universesById.get(id);
        if (content == null)
        {
            complainUniverseNotFound(id.toString());
        }
        return(content);
    }

    private MIRStoreContent lookupUniverseByUID(String UID, boolean alert)
    {
        MIRStoreContent content = universesByUId.get(UID);
        if (content == null && alert)
        {
            complainUniverseNotFound(UID);
        }
        return(content);
    }

    /**
     * When several universes share the name, the first one the HashSet iterator returns is used
     * (HashSet order is not defined) and a warning is logged.
     */
    private MIRStoreContent lookupUniverseByName(String name)
    {
        Collection<MIRStoreContent> universes = universesByName.get(name);
        if (universes == null || universes.isEmpty())
        {
            complainUniverseNotFound(name);

            return null;
        }
        else
        {
            MIRStoreContent result = universes.iterator().next();
            if (universes.size() > 1)
            {
                MBI_BOREP.MANY_UNIVERSES_WITH_NAME.log(logger, name);
            }
            return result;
        }
    }

    /**
     * Each key string is reported once, but a universe missing by ID and by CUID counts as two
     * keys and is reported twice.
     */
    private void complainUniverseNotFound(String key) {
        // Report only once
        if (!unknownUniverses.contains(key))
        {
            MBI_BOREP.BOREPO_I_UNIVERSE_NOT_FOUND.log(logger, key);

            unknownUniverses.add(key);
        }
    }

    /**
     * Integer references are looked up by ID and String references by CUID; other types and
     * unresolved references are dropped without failing the document.
     */
    private Collection<MIRStoreContent> lookupUniverseReferences(Collection<Object> refs)
    {
        Collection<MIRStoreContent> universes = new HashSet<MIRStoreContent>();

        for (Object udr : refs)
        {
            MIRStoreContent universeContent = null;
            if (udr instanceof Integer)
                universeContent = lookupUniverseByID((Integer)udr);
            else if (udr instanceof String)
                universeContent = lookupUniverseByUID((String)udr, true);
            if (universeContent != null)
                universes.add(universeContent);
        }

        return universes;
    }

    /**
     * Only Integer references resolve, through connectionsById; any other entry is dropped.
     */
    private Collection<MIRStoreContent> lookupConnectionReferences(Collection<Object> refs)
    {
        Collection<MIRStoreContent> connections = new HashSet<MIRStoreContent>();

        for (Object udr : refs)
        {
            MIRStoreContent connectionContent = null;
            if (udr instanceof Integer)
                connectionContent = connectionsById.get(udr);
            if (connectionContent != null)
                connections.add(connectionContent);
        }

        return connections;
    }

    /**
     * Throws when the root universe folder is missing, since documents and stitchings depend on
     * universes. Universes are browsed in two loops so that all are registered before core
     * universe IDs are resolved in the second loop.
     */
    private void browseUniverses() throws MIRException
    {
        //
        // Browse universe folders
        //
        BLIB.DBG_DEBUG.log(logger, "****Browsing root universe folder");

        IInfoObject rootUniverseFolderObject = util.queryRootUniverseFolder();
        if (rootUniverseFolderObject == null)
        {
            throw new MIRException(MBI_BOREP.COULD_NOT_RETRIEVE_ROOT_UNIVERSE_FOLDER.getMessage());
        }
        Integer rootUniverseFolderId = rootUniverseFolderObject.getID();

        BLIB.DBG_DEBUG.log(logger, "****Browsing universe folders");

        rootUniverseFolder = new MIRFolder();
        rootUniverseFolder.setName("Universe Folders");
        rootUniverseFolder.setNativeType("Universe Folder");
        directoryStructure.addFolderContent(rootUniverseFolder);

        rootUniverseFolder.setNativeId(rootUniverseFolderId.toString());
        folders.put(rootUniverseFolderId, rootUniverseFolder);
        objectsByNativeId.put(rootUniverseFolderId.toString(), rootUniverseFolder);

        // Browse folders
        HashSet<Integer> rootIds = new HashSet<Integer>();
        rootIds.add(rootUniverseFolderId);
        browseUniverseFolders(rootIds);

        BLIB.DBG_DEBUG.log(logger, "****Browsing universes");

        List<IInfoObject> queryUniverse = util.queryAllUniverses();
        for (IInfoObject universe : queryUniverse)
        {
            browseUniverse((IUniverse)universe);
        }

        // Delayed browse to find core universes
        for (IInfoObject universe : queryUniverse)
        {
            browseUniverseDependencies((IUniverse)universe);
        }
    }

    /**
     * Adds one universe under its parent folder, or under rootUniverseFolder when the parent is
     * unknown, and registers it by ID, CUID and name. If the CUID cannot be read it stays null and
     * is stored under the null key in universesByUId. The designer path stored here becomes the
     * file name of the child task for "Universe" contents.
     */
    private void browseUniverse(IUniverse universe)
    {
        String title = universe.getDescription();
        String objectName = universe.getTitle();
        Integer objectID = new Integer(universe.getID());
        int parentId = universe.getParentID();
        MIRFolder parentFolder = lookupFolderByID(new Integer(parentId), true);
        if (parentFolder==null)
        {
            parentFolder = rootUniverseFolder;
        }
        String cuid = null;
        try {
            cuid = universe.getCUID();
        }
        catch(SDKException e) {
            // Ignore
        }

        BLIB.DBG_DEBUG.log(logger, "Browsing universe " + objectID.toString() + " " + cuid + " '" + objectName + "'");

        MIRStoreContent newUniverse = new MIRStoreContent();
        newUniverse.setName(objectName);
        newUniverse.setDescription(title);

        // Example: root path is "", folder "Sales" has path "Sales/", so universe "U" in Sales
        // gets "/Sales/U", and "U" directly under the root gets "/U".
        String universePath = computeDesignerPath(parentFolder, objectName);
        getObjectUserData(newUniverse).path = universePath;

        newUniverse.setNativeId(objectID.toString());
        newUniverse.setNativeType("Universe");
        addChildFolderContent(parentFolder, newUniverse);

        importObjectStatus(universe, newUniverse);

        universesById.put(objectID, newUniverse);
        universesByUId.put(cuid, newUniverse);
        if (universesByName.containsKey(objectName))
        {
            universesByName.get(objectName).add(newUniverse);
        }
        else
        {
            Collection<MIRStoreContent> newCollection = new HashSet<MIRStoreContent>();
            newCollection.add(newUniverse);
            universesByName.put(objectName, newCollection);
        }

        availableUniverses.add(newUniverse);
        objectsByNativeId.put(objectID.toString(), newUniverse);

        iInfoObjectByModelVersion.put(newUniverse, universe);
    }

    /**
     * Core universes that were not browsed are skipped; for the rest, only the relative
     * modification times are checked and logged, and nothing is linked or changed.
     */
    private void browseUniverseDependencies(IUniverse universe)
    {
        String objectName = universe.getTitle();
        Integer objectID = new Integer(universe.getID());
        MIRStoreContent universeContent = universesById.get(objectID);

        Set<Integer> coreUniverseIDs = null;
        try
        {
            coreUniverseIDs = universe.getCoreUniverses();
        }
        catch (SDKException e) {
            BLIB.DBG_DEBUG.log(logger, "Could not retrieve '" + objectName + "' core universes " + e.toString());
        }

        if (coreUniverseIDs != null)
        {
            if (!coreUniverseIDs.isEmpty())
            {
                BLIB.DBG_DEBUG.log(logger, "Universe '" + objectName + "' depends on: ");
                for (Integer id : coreUniverseIDs)
                {
                    MIRStoreContent coreUniverse = universesById.get(id);
                    if (coreUniverse != null)
                    {
                        String name = coreUniverse.getName();
                        BLIB.DBG_DEBUG.log(logger, "core universe: " + id + " '" + name + "'");

                        // Universe should be 'younger' than its core universes
                        checkCoreUniverseUpdateStatus(universeContent, coreUniverse);
                    }
                }
            }
        }
    }

    /**
     * A negative compare result means the derived universe was last modified before its core
     * universe, which is logged as a warning.
     */
    private void checkCoreUniverseUpdateStatus(MIRStoreContent universe, MIRStoreContent coreUniverse)
    {
        if (universe.getLastModificationTime().compareTo(coreUniverse.getLastModificationTime()) < 0)
        {
            MBI_BOREP.DERIVED_UNIVERSE_OLDER_THAN_CORE_UNIVERSE.log(logger, universe.getName(), coreUniverse.getName());
        }
    }

    /**
     * Category membership is modeled as references to documents, so categories must be browsed as
     * folders and documents loaded before this runs. An SDK error leaves the category empty.
     */
    private void browseCategoryContent(ICategory category)
    {
        MIRFolder folder = lookupFolderByID(category.getID(), true);
        if (folder==null)
        {
            return;
        }

        Set<Integer> contentIDs = null;
        try
        {
            contentIDs = category.getDocuments();
        }
        catch (SDKException e) {

        }

        if (contentIDs!=null)
        {
            for(Integer id : contentIDs)
            {
                MIRStoreContent content = documentsById.get(id);
                if (content!=null)
                {
                    addReferencedContent(folder, content);
                }
            }
        }
    }

    /**
     * The structure is named after the session cluster name with its first character dropped. In
     * browse mode the browsing option limits the walk to connections or universes, or covers
     * universes and documents. Import always walks universes, connections and documents in that
     * order because browseDocument resolves references to both.
     */
    private void browseRepositoryStructure() throws MIRException
    {
        directoryStructure = new MIRDirectoryStructureModel();
        directoryStructure.setName(enterpriseSession.getClusterName().substring(1));
        directoryStructure.setNativeType("Repository");
        directoryStructure.setImportDate(MIRDate.getCurrentDate());
        directoryStructure.setType((byte) 1);

        MIRMetadataOrigin mo = generateMetadataOrigin();
        mo.setProfileId(ProfileIds.SAP_BUSINESSOBJECTS__REPOSITORY);
        directoryStructure.addMetadataOrigin(mo);

        MBI_BOREP.BOREPO_I_BROWSING.log(logger);
        if (browseOnly)
        {
            /* If bo_RepositoryBrowsing is set to Connections
             * only the connection folders and connections are browsed.
             * If bo_RepositoryBrowsing is set to Universes
             * only the universe folders and universes are browsed.
             * Otherwise both universes and documents are browsed.
             */
            if (bo_RepositoryBrowsing.equals(MBI_BOREP.BP_REPOSITORY_BROWSING_MODE_ENUM_CONNECTIONS.getId()))
            {
                browseConnections();
            }
            else if (bo_RepositoryBrowsing.equals(MBI_BOREP.BP_REPOSITORY_BROWSING_MODE_ENUM_UNIVERSES.getId()))
            {
                browseUniverses();
            }
            else
            {
                browseUniverses();
                browseDocuments();
            }
        }
        else
        {
            browseUniverses();
            browseConnections();
            browseDocuments();
        }
    }

    /**
     * Retrieves the SAP BusinessObjects Repository contents.
     *
     * @throws IOException, MIRException If an error occurs during the data retrieval
     */
    private void importMetadata() throws IOException, MIRException
    {
        // Browses, then in import mode resolves the selection, imports universes before documents,
        // and removes unselected or failed contents. The statistics logged at the end divide by
        // the total elapsed time in milliseconds.
        long startTime = System.currentTimeMillis();

        browseRepositoryStructure();

        if (!browseOnly)
        {
            // Default: import all browsed models
            if (selectionList.isEmpty())
            {
                // With no selection list every universe and document is selected, with
                // selectParent false, so only their folders (not sibling content) are added.
                selectObjects(availableUniverses, false);
                selectObjects(availableDocuments, false);
            }
            else // Import only selected models
            {
                for (String objectNativeId : selectionList)
                {
                    MIRFolderContent content = lookupObjectByNativeId(objectNativeId);
                    // Selection entries are selected with selectParent true, so a selected folder
                    // brings in its whole subtree.
                    if (content != null)
                        selectObject(content, true);
                }

                // All documents are scanned when standalone documents are wanted, or when
                // dependents are wanted and a universe is selected (a selected universe can pull
                // in unselected documents). Otherwise only the selected documents are scanned.
                Collection<MIRStoreContent> additionalDocistsToImport2 = null;

                // Consider all documents when standalone docs are requested or when
                // universe dependents are requested and universes have been selected
                boolean NeedAdditionalDocs = selectedUniverses.size() > 0 && bo_importDependentObjects
                    || bo_importStandaloneDocuments;
                if (NeedAdditionalDocs)
                    additionalDocistsToImport2 = availableDocuments;
                else
                    additionalDocistsToImport2 = selectedDocuments;

                // Add standalone documents and the universes / documents depending on the selection
                if (bo_importStandaloneDocuments || bo_importDependentObjects)
                {
                    // Example: universe U is selected and dependents are on; document D depends on
                    // U but is not selected, so D is added. A selected document E instead adds all
                    // its universes. A document with no universes is added only in standalone
                    // mode.
                    for (MIRStoreContent document : additionalDocistsToImport2)
                    {
                        Collection<MIRStoreContent> universes = documentToUniverseDependencies.get(document);
                        if (universes == null || universes.isEmpty())
                        {
                            if (bo_importStandaloneDocuments)
                            {
                                extraObjects.add(document);
                            }
                        }
                        else if (bo_importDependentObjects)
                        {
                            if (selectedObjects.contains(document))
                            {
                                extraObjects.addAll(universes);
                            }
                            else
                            {
                                for (MIRStoreContent thisUniverse : universes)
                                {
                                    if (selectedObjects.contains(thisUniverse))
                                    {
                                        extraObjects.add(document);
                                    }
                                }
                            }
                        }
                    }
                }

                selectObjects(extraObjects, false);
                extraObjects.clear();
            }

            // Estimates are taken after the extra objects were selected, so they include
            // dependents.
            estimateUniverseCount = selectedUniverses.size();
            estimateDocumentCount = selectedDocuments.size();

            MBI_BOREP.BOREPO_I_IMPORTING_UNIVERSES.log(logger, estimateUniverseCount.toString());

            importUniverses();
            importDocuments();

            // Universes and connections added while stitching documents are selected here so that
            // the cleanup below keeps them.
            selectObjects(extraObjects, false);
            extraObjects.clear();

            // If no universe or document of any kind imported, the run fails even though some
            // models may have partially loaded.
            if (unvUniverseSuccessCount == 0 && unxUniverseSuccessCount == 0 && 
				crystDocumentSuccessCount == 0 && webiDocumentSuccessCount == 0 && 
				deskiDocumentSuccessCount == 0 && anaDocumentSuccessCount == 0)
            {
                throw new MIRException(MBI_BOREP.NO_UNIVERSE.getMessage(this.bo_RepositorySubset));
            }

            // Delete all model containing files not used for storing metadata
            Collection<MIRStoreContent> storeContents = (Set<MIRStoreContent>) (Set) MIRBridgeLib.getDirectoryStoreContents(directoryStructure);
            Collection<MIRStoreContent> cleanUpObjects = new HashSet<MIRStoreContent>();
            for (MIRStoreContent content : storeContents)
            {
                // Store content is deleted when it was never selected or failed to import;
                // browsing created it only to resolve references.
                if (!selectedObjects.contains(content) || failedModels.contains(content))
                {
                    cleanUpObjects.add(content);
                }
            }
            for (MIRStoreContent content : cleanUpObjects)
            {
                content.delete();
            }

            // Generate universe Summary
            MIRBiSummarizer summarizer = new MIRBiSummarizer();
            summarizer.run(directoryStructure, xmiManager);
        }

        MIRBridgeLib.stripUnusedFolders(directoryStructure);

        long totalExecutionTime = (System.currentTimeMillis() - startTime);
        MBI_BOREP.TOTAL_EXECUTION_TIME.log(logger, formatTime(totalExecutionTime));
        MBI_BOREP.QUERY_EXECUTION_TIME.log(logger, formatTime(util.totalQueryTime), (int) (100 * util.totalQueryTime / totalExecutionTime));
        MBI_BOREP.MIMB_EXECUTION_TIME.log(logger, formatTime(mimbExecutionTime), (int) (100 * mimbExecutionTime / totalExecutionTime));
    }

    /**
     * No zero padding: 3,723,004 ms gives hours 1, minutes 2, seconds 3, milliseconds 4, so
     * "1:2:3.4".
     */
    private String formatTime(final long time)
    {
        int mseconds = ((int) time) % 1000;
        int seconds = ((int) (time / 1000L)) % 60;
        int minutes = ((int) (time / 60000L)) % 60;
        int hours = ((int) (time / 3600000L));
        return hours + ":" + minutes + ":" + seconds + "." + mseconds;
    }

    /**
     * Elements that are not MIRFolderContent are skipped.
     */
    private void selectObjects(Collection<?> objects, boolean selectParent)
    {
        for(Object o : objects)
        {
            if (o instanceof MIRFolderContent)
            {
                selectObject((MIRFolderContent)o, selectParent);
            }
        }
    }

    /**
     * Adds content and, recursively, what it needs. The element type 157 branch handles folders:
     * it selects every ancestor, and with selectParent it selects direct children and referenced
     * contents and then repeats with selectParent true on each child, covering the subtree. Store
     * content selects its folder, every folder that references it, and is sorted into
     * selectedUniverses or selectedDocuments by native type. Re-selecting is harmless because all
     * targets are sets.
     */
    private void selectObject(MIRFolderContent content, boolean selectParent)
    {
        selectedObjects.add(content);
        if (content.getElementType() == 157)
        {
            MIRFolder folder = (MIRFolder)content;
            MIRFolder parentFolder = folder.getFolder();
            if (parentFolder != null)
            {
                selectObject(parentFolder, false);
            }
            if (selectParent)
            {
                Iterator<MIRFolderContent> childFolderContent = folder.getFolderContentIterator();
                while(childFolderContent.hasNext())
                {
                    MIRFolderContent content2 = childFolderContent.next();
                    selectObject(content2, false);
                }
                Iterator<MIRFolderContent> referencedFolderContent = folder.getReferencedFolderContentIterator();
                while(referencedFolderContent.hasNext())
                {
                    MIRFolderContent content2 = referencedFolderContent.next();
                    selectObject(content2, false);
                }
                Iterator<MIRFolderContent> childFolderContent2 = folder.getFolderContentIterator();
                while(childFolderContent2.hasNext())
                {
                    MIRFolderContent content2 = childFolderContent2.next();
                    selectObject(content2, true);
                }
            }
        }
        else if (MIR_Object.isInstanceOf(content.getElementType(), (short) 159))
        {
            MIRStoreContent storeContent = (MIRStoreContent)content;
            if (storeContent.getFolder() != null)
                selectObject(storeContent.getFolder(), false);

            Iterator<MIRFolder> referringFolders = storeContent.getReferencedByFolderIterator();
            while(referringFolders.hasNext())
            {
                MIRFolderContent content2 = referringFolders.next();
                selectObject(content2, false);
            }

            if (isUniverse(storeContent))
                selectedUniverses.add(storeContent);
            else if (isDocument(storeContent))
                selectedDocuments.add(storeContent);
        }
    }

    /**
     * Native types counted as documents by import and selection.
     */
    private static boolean isDocument(MIRStoreContent content)
    {
        final String nativeType = content.getNativeType();
        if (!nativeType.equals("WebIntelligence Document") &&
            !nativeType.equals("Crystal Report") &&
            !nativeType.equals("Document") &&
            !nativeType.equals("Analytic"))
            return false;
        return true;
    }

    /**
     * Native types counted as universes; importUniverses and prepareStitching depend on this list.
     */
    private static boolean isUniverse(MIRStoreContent content)
    {
        final String nativeType = content.getNativeType();
        if (!nativeType.equals("Universe") &&
                !nativeType.equals("Universe (information design tool)"))
            return false;
        return true;
    }

    /**
     * Creates and stores an empty entry on first access, so callers never get null.
     */
    private ObjectUserData getObjectUserData(MIRFolderContent fc)
    {
        ObjectUserData ou = ObjectUserDatas.get(fc);
        if (ou == null)
        {
            ou = new ObjectUserData();
            ObjectUserDatas.put(fc, ou);
        }
        return ou;
    }

    /**
     * Computed once and cached. An empty stored path means not yet computed, so a folder with no
     * parent gets "name/". The root folders never pass through here, so their path stays "", and a
     * first-level folder "A" gets "A/".
     */
    private String computeFolderPath(MIRFolder folder)
    {
        ObjectUserData ou = getObjectUserData(folder);
        if (ou.path.length() == 0)
        {
            MIRFolder parentFolder = folder.getFolder();
            if (parentFolder != null)
            {
                ou.path = getObjectUserData(parentFolder).path;
            }
            ou.path = ou.path + folder.getName() + "/";
        }
        return ou.path;
    }

    /**
     * A null folder or one with an empty path gives "/" + name; otherwise "/" + folder path +
     * name.
     */
    private String computeDesignerPath(MIRFolder enclosingFolder, String name)
    {
        String result = "";

        if (enclosingFolder != null)
        {
            String path = getObjectUserData(enclosingFolder).path;
            if (path.length() != 0)
                result = "/" + getObjectUserData(enclosingFolder).path;
            else
                result = "/";
        }
        else
        {
            result = "/";
        }

        return result + name;
    }

    private boolean isWebIntelligenceAutosave(IInfoObject object)
    {
        // Autosaved documents are not detected
        return(false);
    }

    /**
     * Used by test to check that a selection entry has a kind this bridge handles; any other kind,
     * or an SDK error reading the kind, gives false.
     */
    private boolean isSupported(IInfoObject object)
    {
        try
        {
            String subKind = object.getKind();
            if (subKind.equals("Universe"))
                return(true);

            // Crystal Reports
            if (subKind.equals("CrystalReport"))
                return(true);

            if (subKind.equals("Folder"))
                return(true);

            if (subKind.equals("FavoritesFolder"))
                return(true);

            if (subKind.equals("ObjectPackage"))
                return(true);

            if (subKind.equals("AFDashboardPage"))
            {
                return(true);
            }

            if (subKind.equals("Category"))
                return(true);

            if (subKind.equals("PersonalCategory"))
                return(true);

            if (subKind.equals("Analytic"))
            {
              return(true);
            }

            if (subKind.equals("Inbox"))
                return(true);

            if (subKind.equals("Webi"))
            {
                if (this.isWebIntelligenceAutosave(object))
                    return(false);
                return(true);
            }
        }
        catch (com.crystaldecisions.sdk.exception.SDKException e)
        {
            util.debugExc(e);
            return(false);
        }

        return(false);
    }

    /**
     * Imports each selected universe one at a time on this thread and counts results by native
     * type; failures go to failedModels so no stitching or later use touches them. Universes
     * imported later during document stitching do not change these counters. Having no successful
     * universe is only logged here; importMetadata decides whether to fail.
     */
    private void importUniverses() throws IOException, MIRException
    {
        Integer unvFailure = 0;
        Integer unxFailure = 0;

        for (MIRFolderContent content : selectedObjects)
        {
            if (!content.isInstanceOf((short) 159))
                continue;
            MIRStoreContent ret = (MIRStoreContent)content;
            if (!isUniverse(ret))
                continue; // Ignore non universe content

            if (importUniverse(ret))
            {
                if (content.getNativeType().equals("Universe"))
                {
                    unvUniverseSuccessCount++;
                }
                else if (content.getNativeType().equals("Universe (information design tool)"))
                {
                    unxUniverseSuccessCount++;
                }
            }
            else
            {
                if (content.getNativeType().equals("Universe"))
                {
                    unvFailure++;
                }
                else if (content.getNativeType().equals("Universe (information design tool)"))
                {
                    unxFailure++;
                }

                failedModels.add(ret);
            }
        }

        MBI_BOREP.UNIVERSE_STATISTICS.log(logger, unvUniverseSuccessCount.toString(), unvFailure.toString(), "UNV");
        MBI_BOREP.UNIVERSE_STATISTICS.log(logger, unxUniverseSuccessCount.toString(), unxFailure.toString(), "UNX");

        if (unvUniverseSuccessCount == 0 && unxUniverseSuccessCount == 0)
            MBI_BOREP.BOREPO_I_NO_UNIVERSE.log(logger, this.bo_RepositorySubset);
    }

    /**
     * Looks up the cache by native ID and last modification time, so it must run after
     * importObjectStatus set that time.
     */
    private MIMBCacheResourceFile getXmiResource(MIRStoreContent content) throws MIRException
    {
        MIMBCacheResourceFile i = xmiResources.get(content);
        if (i == null)
        {
            i = cache.getXmiFile(content.getNativeId(), content.getLastModificationTime());
            xmiResources.put(content, i);
        }
        return i;
    }

    /**
     * The extension is "rep" for "Document", "xml" for "Analytic" and empty for other types.
     */
    private MIMBCacheResourceFile getNativeResource(MIRStoreContent content) throws MIRException
    {
        MIMBCacheResourceFile i = nativeResources.get(content);
        if (i == null)
        {
            String extension = "";
            if (content.getNativeType().equals("Document"))
            {
                extension = "rep";
            }
            else if (content.getNativeType().equals("Analytic"))
            {
              extension = "xml";
            }
            i = cache.getNativeFile(content.getNativeId(), content.getLastModificationTime(), extension);
            nativeResources.put(content, i);
        }
        return i;
    }

    /**
     * Per-document record that carries the cache handles and tasks from the download phase to the
     * conversion phase and then to the load phase of importDocuments.
     */
    private class BoDocumentUtil
    {
        public MIRStoreContent content;
        public MIMBTask mimbTask;
        public MIMBCacheResourceFile nativeResource;
        public MIMBCacheResourceFile xmiResource;
        public DownloadTask nativeDownloadTask;
    }

    /**
     * Three phases. First, native files of "Document" and "Analytic" contents missing from the
     * cache are downloaded in parallel. Next, a child task is built for every document without a
     * cached XMI, and the tasks run on pools. Last, results are loaded and stitched on the calling
     * thread. A "Document" whose native file could not be written gets no task, so its XMI stays
     * unwritten and it is counted as failed.
     */
    private void importDocuments() throws IOException, MIRException
{
        MBI_BOREP.RETRIEVING_FILES.log(logger);

        Collection<BoDocumentUtil> bdus = new ArrayList<BoDocumentUtil>();
        Collection<DownloadTask> downloadTasks = new ArrayList<DownloadTask>();

        for (MIRFolderContent fc : selectedObjects)
        {
            if (!fc.isInstanceOf((short) 159))
                continue;
            MIRStoreContent content = (MIRStoreContent)fc;
            if (!isDocument(content))
                continue;

            BoDocumentUtil bdu = new BoDocumentUtil();
            bdu.content = content;
            bdus.add(bdu);

            final String nativeType = content.getNativeType();
            if (nativeType.equals("Document") || nativeType.equals("Analytic"))
            {
                MIMBCacheResourceFile nativeResource = getNativeResource(content);
                bdu.nativeResource = nativeResource;
                if (!nativeResource.isWritten())
                {
                    IInfoObject document = iInfoObjectByModelVersion.get(content);
                    bdu.nativeDownloadTask = new BoDownloadTask(nativeResource, document, content);
                    downloadTasks.add(bdu.nativeDownloadTask);
                }
            }
        }

        MIRThreadPoolManager tpm = new MIRThreadPoolManager("download", bo_worker_threads, logger);
        tpm.invokeTasks(downloadTasks);

        // Save the connection list for the child bridges
        connectionListFile = MIRBridgeLib.makeTempFile("BoConnections", ".xml");
        connectionList.saveToFile(connectionListFile);

        MBI_BOREP.BOREPO_I_IMPORTING_DOCUMENTS.log(logger, this.estimateDocumentCount.toString());

        // Run all imports
        //
        Collection<MIMBTask> deskiTasks = new ArrayList<MIMBTask>();
        Collection<MIMBTask> mimbTasks = new ArrayList<MIMBTask>();

        for (BoDocumentUtil bdu : bdus)
        {
            final String nativeType = bdu.content.getNativeType();
            bdu.xmiResource = getXmiResource(bdu.content);
            File bi = null;
            if (bdu.nativeResource != null && bdu.nativeResource.isWritten())
                bi = bdu.nativeResource.getFile();
            if (!bdu.xmiResource.isWritten())
            {
                if (nativeType.equals("Document"))
                {
                    if (bi != null)
                    {
                        bdu.mimbTask = prepareMIMBTask(bdu.content, bdu.xmiResource, bi);
                    }
                }
                else
                {
                    bdu.mimbTask = prepareMIMBTask(bdu.content, bdu.xmiResource, null);
                }
            }

            if (bdu.mimbTask != null)
            {
                if (nativeType.equals("WebIntelligence Document"))
                {
                    mimbTasks.add(bdu.mimbTask);
                }
                else if (nativeType.equals("Crystal Report"))
                {
                    mimbTasks.add(bdu.mimbTask);
                }
                else if (nativeType.equals("Document"))
                {
                    deskiTasks.add(bdu.mimbTask); 
                }
                else if (nativeType.equals("Analytic"))
                {
                  mimbTasks.add(bdu.mimbTask);
                }
            }
        }

        // "Document" tasks run on a single-thread pool, the other kinds on bo_worker_threads
        // threads; the deski pool is started first and both calls finish before results are read.
        MIRThreadPoolManager deskthrdpool = new MIRThreadPoolManager("deski", 1, logger);
        MIRThreadPoolManager mimbthrdpool = new MIRThreadPoolManager("mimb", bo_worker_threads, logger);

        deskthrdpool.invokeTasks(deskiTasks);
        mimbthrdpool.invokeTasks(mimbTasks);

        // Load model and schedule stitchings in main thread
        //
        Integer anaFailure = 0;
        Integer webiFailure = 0;
        Integer deskiFailure = 0;
        Integer crystFailure = 0;
        for (BoDocumentUtil bdu : bdus)
        {
            MIRStoreContent content = bdu.content;
            String nativeType = content.getNativeType();
            String nativeLocation = content.getNativeId();
            // Grouped as (task exists and failed) or XMI not written, so a document served from
            // the cache with no task counts as failed only when its cached XMI is missing.
            if (bdu.mimbTask != null && !bdu.mimbTask.isSuccessful() || !bdu.xmiResource.isWritten())
            {
                if (nativeType.equals("WebIntelligence Document"))
                {
                    webiFailure++;
                }
                else if (nativeType.equals("Crystal Report"))
                {
                    crystFailure++;
                }
                else if (nativeType.equals("Document"))
                {
                    deskiFailure++;
                }
                else if (nativeType.equals("Analytic"))
                {
                    anaFailure++;
                }

                failedModels.add(content);

                continue;
            }

            File xmi = bdu.xmiResource.getFile();

            // The model key is the XMI file's modification time, and the file is copied into the
            // multi-model manager before the sparse load.
            content.setModelKey(MIRBridgeLib.getLastModificationTime(xmi));
            xmiManager.copyModel(content, xmi);

            MIRStoreModel store_model = null;
            try
            {
                // Only a partial, type-filtered load is done here; it is enough to read the
                // model's store connections for stitching.
                store_model = (MIRStoreModel) MIRMIXImport.sparseLoad(xmi, new short[] {2, 216});
            }
            catch(MIRException e)
            {
                if (nativeType.equals("WebIntelligence Document"))
                {
                    MBI_BOREP.BOREPO_I_WEBI_IMPORT_ERROR.log(logger, content.getName(), nativeLocation);
                    webiFailure++;
                }
                else if (nativeType.equals("Crystal Report"))
                {
                    MBI_BOREP.BOREPO_I_CRYSTAL_IMPORT_ERROR.log(logger, content.getName(), nativeLocation);
                    crystFailure++;
                }
                else if (nativeType.equals("Document"))
                {
                    MBI_BOREP.BOREPO_I_REPORTER_IMPORT_ERROR.log(logger, content.getName(), nativeLocation);
                    deskiFailure++;
                }
                else if (nativeType.equals("Analytic"))
                {
                    MBI_BOREP.BOREPO_I_ANALYTIC_IMPORT_ERROR.log(logger, content.getName(), nativeLocation);
                    anaFailure++;
                }
                failedModels.add(content);
                continue;
            }

            if (nativeType.equals("WebIntelligence Document"))
            {
                webiDocumentSuccessCount++;
            }
            else if (nativeType.equals("Crystal Report"))
            {
                crystDocumentSuccessCount++;
            }
            else if (nativeType.equals("Document"))
            {
                deskiDocumentSuccessCount++;
            }
            else if (nativeType.equals("Analytic"))
            {
                anaDocumentSuccessCount++;
            }

            // Runs after the success count so that a document whose stitching fails is still
            // counted as imported.
            prepareStitchingsToUniverses(content, store_model);
            prepareStitchingsToConnections(content, store_model);
        }

        MBI_BOREP.DOCUMENT_STATISTICS.log(logger, deskiDocumentSuccessCount.toString(), deskiFailure.toString(), "Desktop Intelligence");
        MBI_BOREP.DOCUMENT_STATISTICS.log(logger, webiDocumentSuccessCount.toString(), webiFailure.toString(), "Web Intelligence");
        MBI_BOREP.DOCUMENT_STATISTICS.log(logger, crystDocumentSuccessCount.toString(), crystFailure.toString(), "Crystal Reports");
        MBI_BOREP.DOCUMENT_STATISTICS.log(logger, anaDocumentSuccessCount.toString(), anaFailure.toString(), "Analytic");
    }

    /**
     * The file name passed to the task is the native ID, except for "Universe" contents, which use
     * their designer path. universeDirectory is dereferenced, so this only works in import mode.
     */
    private MIMBTask prepareMIMBTask(final MIRStoreContent content, final MIMBCacheResourceFile i, File document) throws IOException
    {
        String fn = content.getNativeId();
        if (content.getNativeType().equals("Universe"))
            fn = getObjectUserData(content).path;

        return new BoMIMBTask (
            content, document, i, fn, bo_version,
            this.loginServer, this.directoryStructure.getName(),
            this.loginAuthentication, this.loginUser, this.loginPassword,
            this.bo_javaApiPath, this.bo_classRepresentation,
            this.universeDirectory.getAbsolutePath(), this.bo_crystalCorbaPort,
            this.bo_webiLocale, bo_misc, bo_idtmisc,
            this.bo_joins, this.bo_hierarchies,
            connectionListFile
        );
    }

    /**
     * Runs the child task on the calling thread when no XMI is cached and marks the cache entry
     * written only after the task succeeds, so a failed run is retried next time. A universe XMI
     * is also copied to universeDirectory as <model native ID>.xml. It returns false on a task or
     * load failure and throws IOException when the copy fails.
     */
    private boolean importUniverse(final MIRStoreContent universe) throws IOException, MIRException
    {
        MIMBCacheResourceFile i = getXmiResource(universe);
        if (!i.isWritten())
        {
            MIMBTask mimbTask = prepareMIMBTask(universe, i, null);
            if (!mimbTask.call())
            {
                return false;
            }
            i.setWritten();
        }
        File xmi = i.getFile();

        universe.setModelKey(MIRBridgeLib.getLastModificationTime(xmi));
        xmiManager.copyModel(universe, xmi);

        MIRStoreModel universe_summary = null;
        try
        {
            universe_summary = (MIRStoreModel) MIRMIXImport.sparseLoad(xmi, new short[] {2, 216});
        }
        catch(MIRException e)
        {
            MBI_BOREP.EXCEPTION.log(logger, e.toString());
            return(false);
        }

        if (isUniverse(universe))
        {
            File savedUniverse = new File(this.universeDirectory, universe_summary.getNativeId()+".xml");
            if (!MIRBridgeLib.copyFile(xmi, savedUniverse))
                throw new IOException(BLIB.DBG_ERROR_COPYING_FILE.getMessage(xmi.getAbsolutePath(), savedUniverse.getAbsolutePath()));
            savedUniverse.deleteOnExit();

            prepareStitchingsToConnections(universe, universe_summary);
        }

        return(true);
    }

    /**
     * For each universe store connection (store type 1, native type "Universe", name not
     * "UNKNOWN") the universe is found and linked. A universe outside the selection is imported on
     * demand only when dependent objects are enabled. Otherwise the link is logged as failed.
     */
    private void prepareStitchingsToUniverses(MIRStoreContent document, MIRStoreModel sourceModel) throws IOException, MIRException
    {
        Iterator<MIRStoreConnection> storeConnections = sourceModel.getStoreConnectionIterator();
        while(storeConnections.hasNext())
        {
            MIRStoreConnection sourceConnection = storeConnections.next();
            if (     sourceConnection.getStoreType() == 1
                  && sourceConnection.getNativeType().equals("Universe")
                  && !sourceConnection.getName().equals("UNKNOWN") )
            {
                MIRStoreContent universe = findUniverseDependency(document, sourceConnection);
                if (universe == null)
                {
                    MBI_BOREP.BOREPO_I_STITCHING_FAILED.log(logger, sourceModel.getName(), document.getNativeId(), sourceConnection.getName());
                    continue;
                }

                if (!selectedObjects.contains(universe) && !extraObjects.contains(universe))
                {
                    if (bo_importDependentObjects)
                    {
                        // Added to extraObjects before importing, so a later document using the
                        // same universe takes the else branch instead of importing it again; if
                        // the import failed, failedModels makes prepareStitching skip it.
                        extraObjects.add(universe);
                        if (importUniverse(universe))
                        {
                            prepareStitching(document, sourceConnection, universe);
                        }
                        else
                        {
                            failedModels.add(universe);
                        }
                    }
                    else
                    {
                        MBI_BOREP.BOREPO_I_STITCHING_FAILED.log(logger, sourceModel.getName(), document.getNativeId(), sourceConnection.getName());
                    }
                }
                else
                {
                    prepareStitching(document, sourceConnection, universe);
                }
            }
        }
    }

    /**
     * Links a model's store connections to repository connections, looked up by name and then by
     * CUID. For store type 0, an unknown connection, or one already linked for this model, is
     * replaced by the directory's connection with the source connection's name, which is created
     * when missing; two store connections resolving to the same repository connection thus get
     * separate targets. Store type 1 links only known repository connections. Each connection
     * model is generated once per run because extraObjects is checked first.
     */
    private void prepareStitchingsToConnections(MIRStoreContent document, MIRStoreModel sourceModel) throws MIRException
    {
        Set<MIRStoreContent> addedConnections = new HashSet<MIRStoreContent>();
        Iterator<MIRStoreConnection> storeConnections = sourceModel.getStoreConnectionIterator();
        while(storeConnections.hasNext())
        {
            MIRStoreConnection sourceConnection = storeConnections.next();
            if (sourceConnection.getStoreType() == 0)
            {
                String connectionRef = sourceConnection.getConnection();
                MIRStoreContent connection = connections.get(connectionRef);
                if (connection == null)
                {
                    // Fall back to lookup by CUID
                    connection = connectionsByUId.get(connectionRef);
                }
                if (connection == null || addedConnections.contains(connection))
                {
                    connection = directoryStructure.getConnectionStoreContent(sourceConnection.getName());
                    if (connection == null)
                    {
                        connection = new MIRStoreContent();
                        connection.setName(sourceConnection.getName());
                        connection.setNativeType("Connection");
                        directoryStructure.addConnectionStoreContent(connection);
                    }
                }
                if (connection != null)
                {
                    if (!extraObjects.contains(connection))
                    {
                        extraObjects.add(connection);
                        generateConnectionModel(connection, connectionTypes.get(connection), (byte) 0);
                    }
                    prepareStitching(document, sourceConnection, connection);
                    addedConnections.add(connection);
                }
            }
            else if (sourceConnection.getStoreType() == 1)
            {
                String connectionRef = sourceConnection.getConnection();

                MIRStoreContent connection = connections.get(connectionRef);
                if (connection == null)
                {
                    // Fall back to lookup by CUID
                    connection = connectionsByUId.get(connectionRef);
                }
                if (connection != null)
                {
                    if (!extraObjects.contains(connection))
                    {
                        extraObjects.add(connection);
                        generateConnectionModel(connection, connectionTypes.get(connection), (byte) 1);
                    }
                    prepareStitching(document, sourceConnection, connection);
                    addedConnections.add(connection);
                }
            }
        }
    }

    /**
     * Looks first among the document's browse-time universes, matching by CUID when the store
     * connection has one and by name otherwise. It then falls back to all universes: by CUID
     * without a warning, then by name with one. Example: a connection with an empty CUID and
     * physical name "U" matches the first dependency named "U", or otherwise the name map.
     */
    private MIRStoreContent findUniverseDependency(MIRStoreContent document, MIRStoreConnection sourceConnection)
    {
        MIRStoreContent universe = null;
        String uniName = MIRBridgeLib.getPhysicalName(sourceConnection);
        String uniCuid = sourceConnection.getConnection();

        // Direct lookup in document<->universe dependency maps (Direct universe imports)
        //
        Collection<MIRStoreContent> refs = documentToUniverseDependencies.get(document);
        if (refs != null && !refs.isEmpty())
        {
            for (MIRStoreContent s : refs)
            {
                if (uniCuid != null && uniCuid.length() > 0)
                {
                    // Every dependency came from universesById, universesByUId or universesByName,
                    // and browseUniverse stored each of those in this map, so the lookup finds the
                    // SDK object.
                    IInfoObject universeInfoObject = iInfoObjectByModelVersion.get(s);
                    String cuid = null;
                    try {
                        cuid = universeInfoObject.getCUID();
                    }
                    catch(SDKException e) {
                        // Ignore
                    }
                    if (cuid != null && cuid.equals(uniCuid))
                    {
                        universe = s;
                        break;
                    }
                }
                else
                {
                    if (s.getName().equals(uniName))
                    {
                        universe = s;
                        break;
                    }
                }
            }
        }

        if (universe == null)
        {
            // Direct lookup in global universe lists (Only perform this lookup when really needed)
            //
            if (uniCuid != null && uniCuid.length() > 0)
            {
                universe = lookupUniverseByUID(uniCuid, false);
            }
            if (universe == null)
            {
                universe = lookupUniverseByName(uniName);
            }
        }

        return universe;
    }

    /**
     * Does nothing when either side failed to import. Otherwise it builds a connection named after
     * the document connection's physical name, with the universe or connection as supplier and the
     * document as client. Only Webi clients get a matching rule, and the rule depends on the
     * supplier's native type and, for universes, the server version.
     */
    private void prepareStitching(MIRStoreContent document, MIRStoreConnection documentConnection, MIRStoreContent universe) throws MIRException
    {
        if (failedModels.contains(document) || failedModels.contains(universe))
            return;

        String connectionPhysicalName = MIRBridgeLib.getPhysicalName(documentConnection);

        MIRConnection stitching = new MIRConnection();
        stitching.setName(connectionPhysicalName);
        stitching.setUsage((byte) 0);
        stitching.addSupplierStoreContent(universe);
        stitching.addClientContent(document);

        // Prepare Webi stitching
        if (document.getNativeType().equals("WebIntelligence Document"))
        {
            if (     universe.getNativeType().equals("Universe") ||
                     universe.getNativeType().equals("Universe (information design tool)"))
            {
                if (this.boEnterpriseVersion >= 1410)
                {
                    stitching.setMatchingRule((short) 6);
                }
            }
            else if (universe.getNativeType().equals("Connection"))
            {
                stitching.setMatchingRule((short) 0);
            }
        }
    }

    /**
     * Builds a temporary store model of the given store type and data store mapping, adds a
     * metadata origin copied from the content's root model with the connection profile, saves it
     * through the manager, and then deletes it in memory. A save error is ignored, and the model
     * is deleted in either case.
     */
    private void generateConnectionModel(MIRStoreContent connectionContent, DatabaseMapping dbm, byte storeType)
    {
        MIRStoreModel storeModel = new MIRStoreModel();
        storeModel.setName(connectionContent.getName());
        storeModel.setStoreType(storeType);
        MIRDataTypeLib.setDataStore(storeModel, dbm);
        connectionContent.addModel(storeModel);

        MIRMetadataOrigin mo = connectionContent.getRootModel().getMetadataOrigin();
        if (mo != null)
        {
            MIRMetadataOrigin mo2 = new MIRMetadataOrigin();
            mo2.setFrom(mo);
            mo2.setProfileId(ProfileIds.SAP_BUSINESSOBJECTS__CONNECTION);
            storeModel.addMetadataOrigin(mo2);
        }

        try {
            xmiManager.savePartialModel(connectionContent);
        } catch (MIRException e) {
            // Ignore
        }
        storeModel.recursiveDelete();
    }

    /**
     * The cache section name joins the version, server, class representation and the join and
     * hierarchy flags with ';' (e.g. "v;srv;cr;true;false"), so changing any of them uses a
     * different section. The cache is reset when incremental import is off or -cache.clear was
     * passed.
     */
    private void initializeCache() throws MIRException
    {
        if (bo_incrementalImport==false || this.bo_clearCache)
            MIMBCache.setResetXmiCache(true);

        // Build cache section name
        //
        String tmp = "";
        tmp = tmp + this.bo_version + ";";
        tmp = tmp + loginServer;
        tmp = tmp + ";" + bo_classRepresentation;
        tmp = tmp + ";" + bo_joins;
        tmp = tmp + ";" + bo_hierarchies;

        cache = new MIMBCache("BoRepository11Import", tmp, 4, 0);
    }

    /**
     * Splits on ';' or NUL, trims each piece and drops empty ones; duplicates collapse in the set.
     * Example: "12; ;34" gives {"12", "34"}.
     */
    private void parseSelectionList()
    {
        String object = "";
        for(int i=0; i<bo_RepositorySubset.length(); i++)
        {
            char c = bo_RepositorySubset.charAt(i);
            if (c == ';' || c == '\0')
            {
                if (object.trim().length() > 0)
                {
                    selectionList.add(object.trim());
                }
                object = "";
            }
            else
            {
                object += c;
            }
        }
        if (object.trim().length() > 0)
        {
            selectionList.add(object.trim());
        }
    }

    /**
     * Copies options into fields; it must run before login or anything that reads them. A CORBA
     * port option equal to 0 is rejected. Incremental import stays on unless the option is exactly
     * the false value. bo_misc keeps the raw text, while bo_idtmisc is rebuilt below from the
     * parsed parameters.
     */
    private void decodeOptions(final BridgeOptions options) throws MIRException
    {
        String BOServer       = options.getValue(MBI_BOREP.BP_REPOSITORY11_NAME);
        loginAuthentication = options.getValue(MBI_BOREP.BP_REPOSITORY_AUTHENTICATION_MODE);
        loginUser           = options.getValue(MBI_BOREP.BP_REPOSITORY11_USER_NAME);
        loginPassword       = options.getValue(MBI_BOREP.BP_REPOSITORY11_USER_PASSWORD);

        bo_RepositoryBrowsing                   = options.getValue(MBI_BOREP.BP_REPOSITORY_BROWSING_MODE);
        bo_RepositorySubset                     = options.getValue(MBI_BOREP.BP_REPOSITORY_SUBSET11);
        bo_importDependentObjects               = options.getBooleanValue(MBI_BOREP.BP_ADD_DEPENDENT_OBJECTS);
        bo_importStandaloneDocuments            = options.getValue(MBI_BOREP.BP_ADD_SPECIFIC_OBJECTS).equals(MBI_BOREP.BP_ADD_SPECIFIC_OBJECTS_ENUM_UNIVERSE_INDEPENDENT_DOCUMENTS.getId());
        bo_version                              = options.getValue(MBI_BOREP.BP_VERSION11);
        bo_classRepresentation                  = options.getValue(MBI_BODSR.BP_CLASS_REPRESENTATION);
        bo_javaApiPath                          = options.getValue(MBI_BOREP.BP_JAVA_API_PATH);
        if (options.hasValue(MBI_BOCRST.BP_CRYSTAL_CORBA_PORT))
        {
            bo_crystalCorbaPort = options.getIntValue(MBI_BOCRST.BP_CRYSTAL_CORBA_PORT);
            if (bo_crystalCorbaPort == 0)
                throw new MIRException(MBI_BOREP.INVALID_PORT_NUMBER.getMessage(options.getValue(MBI_BOCRST.BP_CRYSTAL_CORBA_PORT)));
        }
        bo_webiLocale                           = options.getValue(MBI_BOWEB.BP_WEBINTELLIGENCE_LOCALE);
        bo_incrementalImport                    = !options.getValue(BLIB.BP_INCREMENTAL_IMPORT).equals(MBCM.BOOLEAN_ENUM_VALUE_FALSE.getId());
        bo_worker_threads                       = MIRThreadPoolManager.computeWorkerThreadsCount(options.getValue(BLIB.BP_WORKER_THREADS), false);
        bo_misc                                 = options.getValue(MBI_BOCOM.BP_MISCELLANEOUS);

        bo_joins                                = options.getBooleanValue(MBI_BODSR.BP_IMPORT_JOINS);
        bo_hierarchies                          = options.getBooleanValue(MBI_BODSR.BP_IMPORT_HIERARCHIES);

        MiscParams params = MiscParams.parse(bo_misc);
        if (params.contains("-cache.clear"))
            bo_clearCache = true;

        // "host@cluster" splits into server "host" and cluster "cluster". Without '@' the server
        // is the whole value and the cluster is the part before ':', so "host:6400" gives server
        // "host:6400" and cluster "host".
        int i = BOServer.indexOf('@');
        if (i != -1)
        {
            this.loginServer = BOServer.substring(0, i);
            this.loginCluster = BOServer.substring(i + 1);
        }
        else
        {
            this.loginServer = BOServer;
            this.loginCluster = BOServer;
            i = BOServer.indexOf(':');
            if (i != -1)
                this.loginCluster = BOServer.substring(0, i);
        }

        // IDT options
        //

        String bi_javaExecutable = params.getValue("-java.executable");
        String idt_javaExecutable = params.getValue("-businessobjects.idt.java32.executable");
        if (idt_javaExecutable == null)
            idt_javaExecutable = params.getValue("-idtJre32");
        String idt_javaMemory = params.getValue("-businessobjects.idt.java32.memory");
        if (idt_javaMemory == null)
            idt_javaMemory = params.getValue("-idtJre32m");

        params.removeValue("-java.executable");
        params.removeValue("-java.memory");
        params.removeValue("-idtJre32");
        params.removeValue("-businessobjects.idt.java32.executable");
        params.removeValue("-idtJre32m");
        params.removeValue("-businessobjects.idt.java32.memory");

        if (idt_javaExecutable==null || idt_javaExecutable.isEmpty())
            params.addValue("-java.executable", bi_javaExecutable);
        else
            params.addValue("-java.executable", idt_javaExecutable);

        if (idt_javaMemory==null || idt_javaMemory.isEmpty())
            params.addValue("-java.memory","1024m");
        else
            params.addValue("-java.memory", idt_javaMemory);

        bo_idtmisc = params.toString();
    }

    /**
     * Import or browse depending on modelVersion: the subset parameter ID means browse only, and
     * anything else sets up selection, cache, manager and temporary directory for import. A failed
     * login is only logged, which leaves directoryStructure null and ends in ERR_IMPORT_ERROR. A
     * MIRException is rethrown as is; any other Throwable is logged and wrapped.
     */
    private MIRDirectoryStructureModel run(final String modelVersion, final BridgeOptions options, final MIRMixManager universeManager) throws MIRException
    {
        decodeOptions(options);

        try
        {
            if (modelVersion != null && modelVersion.equals(MBI_BOREP.BP_REPOSITORY_SUBSET11.getParameterId()))
            {
                browseOnly = true;
            }
            else
            {
                parseSelectionList();
                browseOnly = false;
                initializeCache();
                this.xmiManager = universeManager;

                universeDirectory = MIRBridgeLib.makeTempDir("BOREP");
                BLIB.DBG_DEBUG.log(logger, "Using temporary directory: " + universeDirectory.getPath());
            }

            MBI_BOREP.BOREPO_I_INITIALIZATION.log(logger, loginServer);
            if (!login(loginServer, loginUser, loginPassword, loginAuthentication))
            {
                MBI_BOREP.ERR_LOGIN_FAILED.log(logger, loginUser, loginServer);
            }
            else
            {
                MBI_BOREP.STS_LOGIN_SUCCESS.log(logger, loginUser, loginServer, this.boEnterpriseVersion.toString());
                BLIB.DBG_DEBUG.log(new Object[] { "Session ID: " + this.sessionCUID});

                if (!checkVersion())
                {
                    throw new MIRException(MBI_BOREP.SERVER_VERSION_CONFLICT.getMessage(this.boEnterpriseVersion.toString(), this.bo_version));
                }

                checkSystemInfoProperties();

                if (!testChildBridges(MIRSetup.getDefault()))
                {
                    throw new MIRException(MBI_BOREP.BOREPO_I_FAILED_INITIALIZATION.getMessage());
                }

                util = new BoUtil(this.iStore, logger);

                importMetadata();
            }

            // Old cache files are collected only when no exception was thrown.
            if (cache != null)
                cache.garbageCollectOldFiles();
        }
        catch(MIRException e)
        {
            throw e;
        }
        catch(Throwable e)
        {
            MBI_BOREP.EXCEPTION.log(logger, e, e.toString());
            throw new MIRException(MBI_BOREP.EXCEPTION.getMessage(e.toString()));
        }
        finally
        {
            // Cleanup runs on every path: logoff, the connection list file, and the temporary
            // universe directory. Only the directory's top-level files are deleted before the
            // directory itself.
            logout();

            if (connectionListFile != null && connectionListFile.exists())
            {
                connectionListFile.delete();
            }

            if (universeDirectory != null && universeDirectory.exists())
            {
                File[] files = universeDirectory.listFiles();
                if (files!=null)
                {
           		    for (File f : files)
           		    {
           		    	f.delete();
           		    }
                }
                universeDirectory.delete();
            }
        }

        if (directoryStructure == null)
        {
            throw new MIRException( MBCM.ERR_IMPORT_ERROR.getMessage());
        }

        return directoryStructure;
    }

    /**
     * An empty model version always selects import mode.
     */
    public MIRDirectoryStructureModel run(final BridgeOptions options, final MIRMixManager universeManager) throws MIRException
    {
        return(run("", options, universeManager));
    }

    /**
     * Passes no model manager; the mode is still decided by modelVersion in run.
     */
    public MIRDirectoryStructureModel browse(final String modelVersion, final BridgeOptions options) throws MIRException
    {
        return(run(modelVersion, options, null));
    }

    /**
     * Accepts [1100, 1150): 1140 passes, 1099 and 1150 fail.
     */
    private boolean checkVersion()
    {
        if (this.boEnterpriseVersion < 1100 || this.boEnterpriseVersion >= 1150)
            return false;
        return true;
    }

    /**
     * Routes child bridge test output through a thread logger that reports status as info and
     * unwraps it afterwards even if a test throws. The Reporter test runs only for version option
     * IDs from 11.5 up to but not including 14.0, compared as strings.
     */
    private boolean testChildBridges(final MIRSetup setup)
    {
        SimpleThreadLogger tflogger = SimpleThreadLogger.wrap(logger);
        tflogger.setUseInfoForStatus(true);
        try
        {
            BoMIMBTestTask mimbTestTask = new BoMIMBTestTask (tflogger, setup,
                this.bo_version, this.loginServer, this.loginCluster, this.loginAuthentication,
                this.loginUser,this.loginPassword,this.bo_javaApiPath,
                this.bo_crystalCorbaPort, bo_misc, bo_idtmisc);

            // Test results are not used to reject the configuration
            mimbTestTask.testDesigner();
            if (bo_version.compareTo(MBI_BOREP.BP_VERSION_ENUM_11_5.getId()) >= 0 && bo_version.compareTo(MBI_BOREP.BP_VERSION_ENUM_14_0.getId()) < 0)
            {
                mimbTestTask.testReporter();
            }
            mimbTestTask.testWebi();
            mimbTestTask.testCrystal();

            return true;
        }
        finally
        {
            SimpleThreadLogger.unwrap(tflogger);
        }
    }

    /**
     * Checks login, server version and child bridges, then checks that each selection entry is an
     * integer ID that resolves through the info object or application object query and has a
     * supported kind. Bad entries are logged and turn the result false without stopping the loop.
     * A failed login returns false without throwing.
     */
    public boolean test(final BridgeOptions options) throws MIRException
    {
        decodeOptions(options);

        boolean success = true;

        MBI_BOREP.BOREPO_I_INITIALIZATION.log(logger, loginServer);
        if (!login(loginServer, loginUser, loginPassword, loginAuthentication))
        {
            MBI_BOREP.ERR_LOGIN_FAILED.log(logger, loginUser, loginServer);
            return false;
        }
        else
        {
            MBI_BOREP.STS_LOGIN_SUCCESS.log(logger, loginUser, loginServer, this.boEnterpriseVersion.toString());
            BLIB.DBG_DEBUG.log(new Object[] { "Session ID: " + this.sessionCUID});

            try
            {
                if (!checkVersion())
                {
                    throw new MIRException(MBI_BOREP.SERVER_VERSION_CONFLICT.getMessage(this.boEnterpriseVersion.toString(), this.bo_version));
                }

                checkSystemInfoProperties();

                if (!testChildBridges(MIRSetup.getDefault()))
                {
                    throw new MIRException(MBI_BOREP.BOREPO_I_FAILED_INITIALIZATION.getMessage());
                }

                parseSelectionList();
                if (!selectionList.isEmpty())
                {
                    util = new BoUtil(this.iStore, logger);
                    for(String objName : selectionList)
                    {
                        Integer id = null;
                        try
                        {
                            // Integer.parseInt rejects non-numeric entries; the
                            // NumberFormatException handler reports them as not found.
                            id = Integer.parseInt(objName);
                            IInfoObject infoObject = util.queryInfoObjectById(id);
                            if (infoObject == null)
                            {
                                infoObject = util.queryAppObjectById(id);
                            }
                            if (infoObject==null)
                            {
                                MBI_BOREP.OBJECT_NOT_FOUND.log(logger, objName);
                                success = false;
                            }
                            else
                            {
                                if (!isSupported(infoObject))
                                {
                                    MBI_BOREP.OBJECT_NOT_SUPPORTED.log(logger, objName);
                                    success = false;
                                }
                            }
                        }
                        catch(NumberFormatException e)
                        {
                            MBI_BOREP.OBJECT_NOT_FOUND.log(logger, objName);
                            success = false;
                        }
                    }
                }
            }
            finally
            {
                logout();
            }
        }

        return(success);
    }

}
