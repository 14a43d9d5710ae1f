/*
 * Imports metadata from a BusinessObjects Enterprise repository into a directory structure model,
 * or only browses it so a tree of selectable objects can be offered. After logging on through the
 * Enterprise SDK session, it walks universes, connections, categories, folders, inboxes,
 * favorites, object packages, documents, dashboards and shortcuts, and registers each one in
 * shared id-keyed maps that later steps look up, so the browse order matters. In import mode it
 * then resolves the user's selection plus any dependent objects and runs child bridge tasks to
 * produce each model, using model files cached by native id and modification time. It then links
 * documents to the universes and connections they use. Objects that are not selected, or whose
 * import failed, are deleted before the structure is summarized and returned, and the session and
 * temporary files are released in a finally block.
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
import com.businessobjects.sdk.plugin.desktop.fullclient.IFullClient;
import com.businessobjects.sdk.plugin.desktop.fullclient.IFullClientDataProvider;
import com.businessobjects.sdk.plugin.desktop.fullclient.IFullClientDataProviders;
import com.businessobjects.sdk.plugin.desktop.universe.IUniverse;
import com.businessobjects.sdk.plugin.desktop.webi.IWebi;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.exception.SDKRuntimeException;
import com.crystaldecisions.sdk.framework.CrystalEnterprise;
import com.crystaldecisions.sdk.framework.IEnterpriseSession;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.occa.infostore.IProcessingInfo;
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

/*
 * BusinessObjects Bridge
 */

public class MIRBoRepositoryImport extends JavaBridge implements Browse, ModelTest, MultiModelImport {
    // Class fields

    private IEnterpriseSession enterpriseSession = null;
    /**
     * InfoStore service taken from the session at login. It is handed to BoUtil, which runs every
     * repository query, and logout clears it again.
     */
    private IInfoStore iStore = null;
    /**
     * Only read during login, where a password expiry of zero makes the login fail.
     */
    private IUserInfo userInfo = null;
    /**
     * Version number reported by the session. checkVersion accepts only 1150 up to but not
     * including 1200, and prepareStitching compares it with 1410 to choose a matching rule.
     */
    private Integer boEnterpriseVersion;

    private String sessionCUID = "";

    /**
     * Model built by browseRepositoryStructure and returned by run. If login fails it stays null,
     * and run raises an import error after cleanup.
     */
    private MIRDirectoryStructureModel directoryStructure = null;

    /**
     * Roots created by browseUniverses and browseConnections. browseFolder gives children of these
     * roots the same native type, and browseUniverse falls back to rootUniverseFolder when a
     * universe's parent folder is unknown.
     */
    private MIRFolder rootUniverseFolder = null;
    private MIRFolder rootConnectionFolder = null;

    /**
     * Per-object side data (path and flag) kept outside the SDK objects. getObjectUserData creates
     * entries on first access, so a lookup through it never returns null.
     */
    private HashMap<MIRFolderContent, ObjectUserData> ObjectUserDatas = new HashMap<MIRFolderContent, ObjectUserData>();

    /**
     * Maps the repository id, as a string, to the browsed folder or store content. importMetadata
     * resolves each selection-list entry through it, so only ids registered here can be selected.
     */
    private HashMap<String, MIRFolderContent> objectsByNativeId = new HashMap<String, MIRFolderContent>();

    // Contains all the documents included in the repository subset:
    private Collection<MIRStoreContent> availableDocuments = new HashSet<MIRStoreContent>();

    /**
     * Every universe found while browsing. All of them are selected when the selection list is
     * empty.
     */
    private Collection<MIRStoreContent> availableUniverses = new HashSet<MIRStoreContent>();
    /**
     * Lookup keys (id, CUID or name) already reported as not found, so each missing universe is
     * logged only once per run.
     */
    private Collection<String> unknownUniverses = new HashSet<String>();

    /**
     * Links each browsed document or universe back to its repository object. It is used to start
     * native downloads and to read a universe's CUID when matching stitchings.
     */
    private HashMap<MIRStoreContent, IInfoObject> iInfoObjectByModelVersion = new HashMap<MIRStoreContent, IInfoObject>();

    /**
     * Filled by browseDocument only in import mode. It holds the universes a document references
     * and drives both dependent-object selection and universe matching in findUniverseDependency.
     */
    private Map<MIRStoreContent, Collection<MIRStoreContent>> documentToUniverseDependencies = new HashMap<MIRStoreContent, Collection<MIRStoreContent>>();

    /**
     * Connections a document references by integer id, resolved through connectionsById. Filled
     * only in import mode.
     */
    private Map<MIRStoreContent, Collection<MIRStoreContent>> documentToConnectionDependencies = new HashMap<MIRStoreContent, Collection<MIRStoreContent>>();

    /**
     * Models whose import or load failed. prepareStitching skips any pair that involves one, and
     * importMetadata deletes them from the final structure even when they are selected.
     */
    private HashSet<MIRStoreContent> failedModels = new HashSet<MIRStoreContent>();

    /**
     * Repository id to folder for every container created while browsing: the fixed roots,
     * folders, inboxes, object packages, dashboards and categories. A parent must be registered
     * here before its children can attach, which is why the folder walks repeat their passes.
     */
    private HashMap<Integer, MIRFolder> folders = new HashMap<Integer, MIRFolder>();

    /**
     * Documents keyed by repository id, used for shortcuts and category content.
     */
    private HashMap<Integer, MIRStoreContent> documentsById = new HashMap<Integer, MIRStoreContent>();
    /**
     * Documents keyed by CUID, used for dashboard XML references.
     */
    private HashMap<String, MIRStoreContent> documentsByUId = new HashMap<String, MIRStoreContent>();

    /**
     * Universe indexes: by id for references that arrive as integers, by CUID for string
     * references, and by name as a last resort, where several universes may share one name.
     */
    private HashMap<Integer, MIRStoreContent> universesById = new HashMap<Integer, MIRStoreContent>();
    private HashMap<String, MIRStoreContent> universesByUId = new HashMap<String, MIRStoreContent>();
    private HashMap<String, Collection<MIRStoreContent>> universesByName = new HashMap<String, Collection<MIRStoreContent>>();

    /**
     * Connections keyed by title. prepareStitchingsToConnections tries this map first with the
     * store connection's connection string, then tries connectionsByUId with the same string.
     */
    private HashMap<String, MIRStoreContent> connections = new HashMap<String, MIRStoreContent>();
    private HashMap<String, MIRStoreContent> connectionsByUId = new HashMap<String, MIRStoreContent>();
    private HashMap<Integer, MIRStoreContent> connectionsById = new HashMap<Integer, MIRStoreContent>();
    /**
     * Database mapping detected for each connection. generateConnectionModel reads it when it
     * builds the connection's store model.
     */
    private HashMap<MIRStoreContent, DatabaseMapping> connectionTypes = new HashMap<MIRStoreContent, DatabaseMapping>();

    /**
     * CUID to data store type for every browsed connection. importDocuments writes it to
     * connectionListFile, each child bridge task receives that file's path, and run deletes the
     * file at the end.
     */
    private ConnectionList connectionList = new ConnectionList();
    private File connectionListFile;

    /**
     * Login values decoded from the bridge options. loginServer and loginCluster both come from
     * the single server option, which decodeOptions splits.
     */
    private String loginServer = "";
    private String loginCluster = "";
    private String loginUser = "";
    private String loginPassword = "";
    private String loginAuthentication = "";

    /**
     * Raw subset text, which parseSelectionList splits on semicolons. bo_RepositoryBrowsing picks
     * which parts are browsed in browse-only mode.
     */
    private String bo_RepositorySubset = "";
    private String bo_RepositoryBrowsing = "";

    /**
     * Options set by decodeOptions. The incremental and cache-clear flags control the cache reset,
     * and the two import flags drive the extra selection in importMetadata. Joins and hierarchies
     * go to every child task and into the cache key string.
     */
    private boolean bo_incrementalImport = true;
    private boolean bo_clearCache = false;
    private boolean bo_importDependentObjects = false;
    private boolean bo_importStandaloneDocuments = false;
    private boolean bo_joins = false;
    private boolean bo_hierarchies = false;

    /**
     * Trimmed, non-empty ids from the subset option. An empty set means everything available is
     * imported.
     */
    private HashSet<String> selectionList = new HashSet<String>();

    /**
     * Every object chosen for import, including ancestor folders and folders that reference the
     * object. importMetadata deletes any store content that is not in this set at the end.
     */
    private Collection<MIRFolderContent> selectedObjects = new HashSet<MIRFolderContent>();
    /**
     * Subsets of selectedObjects split by native type. Their sizes give the count estimates logged
     * before import.
     */
    private Collection<MIRStoreContent> selectedDocuments = new HashSet<MIRStoreContent>();
    private Collection<MIRStoreContent> selectedUniverses = new HashSet<MIRStoreContent>();
    /**
     * Objects found during selection expansion or stitching (dependent documents and universes,
     * stitched connections) that still have to be selected. importMetadata selects them and clears
     * the set after each phase.
     */
    private Collection<MIRFolderContent> extraObjects = new HashSet<MIRFolderContent>();

    /**
     * Per-run memo of cache files, so each content asks the cache only once. The xmi map covers
     * universes and documents, the native map only downloaded documents.
     */
    private HashMap<MIRStoreContent, MIMBCacheResourceFile> xmiResources = new HashMap<MIRStoreContent, MIMBCacheResourceFile>();
    private HashMap<MIRStoreContent, MIMBCacheResourceFile> nativeResources = new HashMap<MIRStoreContent, MIMBCacheResourceFile>();

    /**
     * True when run is called with the browse subset id. That mode skips the cache, dependency
     * collection and all model import, and leaves connection native ids unset.
     */
    private boolean browseOnly = false;

    /**
     * Query helper built after the login, version and child bridge checks. Every browse method
     * depends on it, so none of them may run before it exists.
     */
    private BoUtil util = null;

    /**
     * Options passed to the child tasks. bo_idtmisc is bo_misc as rewritten by decodeOptions, with
     * the executable and memory values for the information design tool.
     */
    private String bo_version = null;
    private String bo_classRepresentation = null;
    private String bo_javaApiPath = null;
    private Integer bo_crystalCorbaPort = null;
    private String bo_webiLocale = null;
    private String bo_misc = null;
    private String bo_idtmisc = null;
    private int bo_worker_threads = 0;

    private MIRLogger logger = MIRLogger.getLogger();

    /**
     * Receives every imported model and every generated connection model. It is null in
     * browse-only mode, where no model is imported.
     */
    private MIRMixManager xmiManager = null;

    /**
     * Temporary directory that run creates in import mode. importUniverse copies each universe's
     * model file into it, and its path is passed to every child task. The finally block in run
     * empties and removes it.
     */
    private File universeDirectory = null;

    /**
     * Sizes of selectedUniverses and selectedDocuments taken just before import, used only in
     * progress messages.
     */
    private Integer estimateUniverseCount = new Integer(0);
    private Integer estimateDocumentCount = new Integer(0);

    private long mimbExecutionTime = 0;

    /**
     * Successful imports by kind. If all six stay zero, importMetadata fails with a no-universe
     * error.
     */
    private Integer unvUniverseSuccessCount = 0;
    private Integer unxUniverseSuccessCount = 0;
    private Integer anaDocumentSuccessCount = 0;
    private Integer crystDocumentSuccessCount = 0;
    private Integer webiDocumentSuccessCount = 0;
    private Integer deskiDocumentSuccessCount = 0;

    /**
     * Model file cache, created by initializeCache in import mode only.
     */
    private MIMBCache cache = null;

    /**
     * Side data for one browsed object. path is the folder path ending in a separator, or the
     * designer path for a universe. hasSpecialCharacter marks folders at or below one whose name
     * contains the character checked in browseFolder.
     */
    private class ObjectUserData {
        public String path = "";
        public boolean hasSpecialCharacter = false;
    }

    /**
     * Get-or-create lookup: the first call for an object stores a fresh entry with an empty path,
     * so callers can assign its fields directly.
     */
    private ObjectUserData getObjectUserData(MIRFolderContent mirObject) {
        ObjectUserData objectUserData = (ObjectUserData) ObjectUserDatas.get(mirObject);
        if (objectUserData == null) {
            objectUserData = new ObjectUserData();
            ObjectUserDatas.put(mirObject, objectUserData);
        }
        return objectUserData;
    }

    /**
     * Opens an SDK session and keeps the user info and the InfoStore. It logs and returns false on
     * an unknown authentication id, a failed or null logon, a password expiry of zero, or an SDK
     * error. The enterprise version is set only on success, so callers must not read it after a
     * false result.
     */
    private boolean login(String server, String user, String password, String auth) {
        String authType;
        // Maps the option's enumeration id to the SDK's authentication type name. Only these three
        // modes are accepted.
        if (auth.equals(MBI_BOREP.BP_REPOSITORY_AUTHENTICATION_MODE_ENUM_ENTERPRISE.getId())) {
            authType = "secEnterprise";
        } else if (auth.equals(MBI_BOREP.BP_REPOSITORY_AUTHENTICATION_MODE_ENUM_LDAP.getId())) {
            authType = "secLDAP";
        } else if (auth.equals(MBI_BOREP.BP_REPOSITORY_AUTHENTICATION_MODE_ENUM_WINDOWS_AD.getId())) {
            authType = "secWinAD";
        } else {
            MBI_BOREP.ERR_WRONG_AUTH_METHOD.log(logger, new Object[] {
                    auth
            });
            return false;
        }
        try {
            enterpriseSession = CrystalEnterprise.getSessionMgr().logon(user, password, server, authType);
            if (enterpriseSession == null) {
                return false;
            }
            userInfo = enterpriseSession.getUserInfo();
            iStore = (IInfoStore) enterpriseSession.getService("InfoStore");
            // An expiry of zero is treated as an expired password. The session stays open here and
            // is closed later by logout.
            if (userInfo.getPasswordExpiry() == 0L) {
                MBI_BOREP.ERR_EXPIRED_PASSWORD.log(logger, new Object[] {});
                return false;
            }
            boEnterpriseVersion = new Integer(enterpriseSession.getEnterpriseVersion());
            return true;
        } catch (SDKException exc) {
            MBI_BOREP.ERR_LOGIN_ERROR.log(logger, exc, new Object[] {
                    exc.toString()
            });
            return false;
        }
    }

    /**
     * Logs the session's system information properties at debug level. Any failure to read them is
     * ignored and the run continues.
     */
    private void checkSystemInfoProperties() {
        try {
            IProperties p = enterpriseSession.getSystemInfoProperties();
            BLIB.DBG_DEBUG.log(logger, new Object[] {
                    "SystemInfoProperties: " + p.toString()
            });
        } catch (SDKRuntimeException e) {
        } catch (SDKException e) {
        }
    }

    /**
     * Clears the session fields and logs off, discarding any error. This lets it run from the
     * finally blocks in run and test without replacing an exception already in flight. Always
     * returns true.
     */
    private boolean logout() {
        iStore = null;
        userInfo = null;
        if (enterpriseSession != null) {
            try {
                enterpriseSession.logoff();
            } catch (Throwable e) {
            }
            enterpriseSession = null;
        }
        return true;
    }

    /**
     * Walks up parent ids through objectMap until the object or its parent is a root. Example:
     * root 10, folder 11 with parent 10, folder 12 with parent 11. Folder 12 fails the direct
     * test, but its parent 11 has parent 10, so 12 is kept. A folder whose chain reaches an id
     * absent from the map is dropped.
     */
    private boolean isDerivedFromRootObject(IInfoObject object, HashMap<Integer, IInfoObject> objectMap, HashSet<Integer> rootIds) {
        if ((!rootIds.contains(object.getID())) && (!rootIds.contains(object.getParentID()))) {
            IInfoObject parentObject = (IInfoObject) objectMap.get(object.getParentID());
            if (parentObject == null) {
                return false;
            }
            return isDerivedFromRootObject(parentObject, objectMap, rootIds);
        }
        return true;
    }

    /**
     * Keeps only the queried objects that sit below one of rootIds, which restricts the all-folder
     * queries to one tree. The map is built first so the recursive walk can find parents anywhere
     * in the list, whatever the list order.
     */
    private HashSet<IInfoObject> filterInfoObjectsByRoots(List<IInfoObject> objects, HashSet<Integer> rootIds) {
        HashMap<Integer, IInfoObject> objectMap = new HashMap<Integer, IInfoObject>();
        for (IInfoObject object : objects) {
            objectMap.put(object.getID(), object);
        }
        HashSet<IInfoObject> filteredSubset = new HashSet<IInfoObject>();
        for (IInfoObject infoObject : objects) {
            if (isDerivedFromRootObject(infoObject, objectMap, rootIds)) {
                filteredSubset.add(infoObject);
            }
        }
        return filteredSubset;
    }

    /**
     * Attaches every application folder under the given roots. The query need not return parents
     * first, so each pass skips folders already created, creates those whose parent exists, and
     * sets stop when a parent is still missing to force another pass. Filtering keeps only folders
     * whose parent is a root or another kept folder, so the method relies on every root already
     * being in folders.
     */
    private void browseUniverseFolders(HashSet<Integer> rootIds) {
        List<IInfoObject> applicationFolders = util.queryAllApplicationFolders();

        HashSet<IInfoObject> filteredFolders = filterInfoObjectsByRoots(applicationFolders, rootIds);

        boolean stop;
        do {
            stop = false;
            for (IInfoObject appFolderObj : filteredFolders) {
                if (folders.get(new Integer(appFolderObj.getID())) != null) {
                    continue;
                }
                MIRFolder parentSiFolder = (MIRFolder) folders.get(new Integer(appFolderObj.getParentID()));
                if (parentSiFolder == null) {
                    stop = true;
                } else
                    browseFolder((IFolder) appFolderObj, parentSiFolder);
            }
        } while (stop);
    }

    /**
     * Same multi-pass attachment as browseUniverseFolders, applied to favorite folders below the
     * favorites root.
     */
    private void browseFavoriteFolders(HashSet<Integer> rootIds) {
        List<IInfoObject> favoriteFolders = util.queryAllFavoriteFolders();

        HashSet<IInfoObject> filteredFolders = filterInfoObjectsByRoots(favoriteFolders, rootIds);

        boolean stop;
        do {
            stop = false;
            for (IInfoObject favoriteObj : filteredFolders) {
                if (folders.get(new Integer(favoriteObj.getID())) != null) {
                    continue;
                }
                MIRFolder parentSiFolder = (MIRFolder) folders.get(new Integer(favoriteObj
                        .getParentID()));
                if (parentSiFolder == null) {
                    stop = true;
                } else
                    browseFolder((IFolder) favoriteObj, parentSiFolder);
            }
        } while (stop);
    }

    /**
     * Each inbox becomes a child folder of the shared inboxes root.
     */
    private void browseInboxes(List<IInfoObject> inboxes, MIRFolder inboxesSiFolder) {
        for (IInfoObject inboxObj : inboxes)
            browseInbox(inboxObj, inboxesSiFolder);
    }

    /**
     * Creates a folder for one inbox and registers it by id in folders and objectsByNativeId, so
     * documents whose parent is this inbox can attach to it in browseDocument.
     */
    private void browseInbox(IInfoObject inboxObj, MIRFolder inboxesSiFolder) {
        Integer inboxId = new Integer(inboxObj.getID());
        BLIB.DBG_DEBUG.log(logger, new Object[] {
                "Browsing inbox " + inboxId.toString() + " '" + inboxObj.getTitle() + "'"
        });

        MIRFolder inboxSiFolder = new MIRFolder();
        inboxSiFolder.setName(inboxObj.getTitle());
        inboxSiFolder.setDescription(inboxObj.getDescription());
        inboxSiFolder.setNativeId(inboxId.toString());
        inboxSiFolder.setNativeType("Inbox");

        folders.put(inboxId, inboxSiFolder);
        objectsByNativeId.put(inboxId.toString(), inboxSiFolder);

        importObjectStatus(inboxObj, inboxSiFolder);

        addChildFolderContent(inboxesSiFolder, inboxSiFolder);
    }

    /**
     * Adds the shortcut's target document as referenced content of the shortcut's folder, while
     * the document stays in its own folder. If the folder or the document is missing,
     * addReferencedContent does nothing, and SDK runtime errors are only logged at debug level.
     */
    private void browseShortcut(IShortcut shortcutObj) {
        Integer shortcutId = new Integer(shortcutObj.getID());

        BLIB.DBG_DEBUG.log(logger, new Object[] {
                "Browsing shortcut " + shortcutId.toString() + " '" + shortcutObj.getTitle() + "'"
        });
        try {
            int parentId = shortcutObj.getParentID();
            int targetId = shortcutObj.getTargetID();

            MIRFolder parentSiFolder = (MIRFolder) folders.get(new Integer(parentId));
            MIRStoreContent document = (MIRStoreContent) documentsById.get(new Integer(targetId));

            addReferencedContent(parentSiFolder, document);
        } catch (SDKRuntimeException e) {
            BLIB.DBG_DEBUG.log(logger, e, new Object[] {
                    "Error processing shortcut " + shortcutId.toString() + " '"
                            + shortcutObj.getTitle() + "'"
            });
        }
    }

    /**
     * Multi-pass attachment of enterprise folders. The roots include the public root and each
     * first-level folder that browseDocuments has already created, so the existing-entry check
     * skips those folders.
     */
    private void browseEnterpriseFolders(HashSet<Integer> rootIds) {
        List<IInfoObject> enterpriseFolders = util.queryAllEnterpriseFolders();

        HashSet<IInfoObject> filteredFolders = filterInfoObjectsByRoots(enterpriseFolders, rootIds);

        boolean stop;
        do {
            stop = false;
            for (IInfoObject enterpriseFolderobj : filteredFolders) {
                if (folders.get(new Integer(enterpriseFolderobj.getID())) != null) {
                    continue;
                }
                MIRFolder parentSiFolder = (MIRFolder) folders.get(new Integer(enterpriseFolderobj
                        .getParentID()));
                if (parentSiFolder == null) {
                    stop = true;
                } else
                    browseFolder((IFolder) enterpriseFolderobj, parentSiFolder);
            }
        } while (stop);
    }

    /**
     * Converts a java.util.Date into an SDK date through a Calendar in the default time zone.
     */
    private MIRDate convertBODate(Date dt) {
        MIRDate mirDate = null;
        Calendar c = Calendar.getInstance();
        c.setTime(dt);
        mirDate = new MIRDate(c);
        return mirDate;
    }

    /**
     * Sets the last modification time from SI_UPDATE_TS, else SI_CREATION_TIME, else the current
     * date, so every browsed object gets one. The creation time is set only when present. These
     * times are later passed to the cache lookups and used to compare core and derived universes.
     */
    private void importObjectStatus(IInfoObject object, MIRFolderContent folderContent) {
        Date creationTime = (Date) util.getProperty(object, "SI_CREATION_TIME");
        Date updateTs = (Date) util.getProperty(object, "SI_UPDATE_TS");

        if (updateTs != null)
            folderContent.setLastModificationTime(convertBODate(updateTs));
        else if (creationTime != null)
            folderContent.setLastModificationTime(convertBODate(creationTime));
        else {
            folderContent.setLastModificationTime(MIRDate.getCurrentDate());
        }

        if (creationTime != null)
            folderContent.setCreationTime(convertBODate(creationTime));
    }

    /**
     * Creates a folder and registers it under parentSiFolder. The native type is inherited from a
     * universe or connection parent, otherwise it follows the SDK kind. If the kind cannot be read
     * it stays empty, which yields plain Folder. The parent's own path must already be set, since
     * computeFolderPath appends this name to it.
     */
    private MIRFolder browseFolder(IFolder folderObj, MIRFolder parentSiFolder) {
        Integer folderId = new Integer(folderObj.getID());

        String kind = "";
        try {
            kind = folderObj.getKind();
        } catch (SDKException exc1) {
        }
        BLIB.DBG_DEBUG.log(logger, new Object[] {
                "Browsing folder " + folderId.toString() + " '" + folderObj.getTitle() + "'"
        });

        MIRFolder siFolder = new MIRFolder();
        siFolder.setName(folderObj.getTitle());
        siFolder.setDescription(folderObj.getDescription());

        siFolder.setNativeId(folderId.toString());

        if (parentSiFolder.getNativeType().equals("Universe Folder"))
            siFolder.setNativeType("Universe Folder");
        else if (parentSiFolder.getNativeType().equals("Connection Folder"))
            siFolder.setNativeType("Connection Folder");
        else if (kind.equals("FavoritesFolder"))
            siFolder.setNativeType("Favorite Folder");
        else {
            siFolder.setNativeType("Folder");
        }

        folders.put(folderId, siFolder);
        objectsByNativeId.put(folderId.toString(), siFolder);

        importObjectStatus(folderObj, siFolder);

        // The folder is attached before its path is computed, because computeFolderPath finds the
        // parent through getFolder.
        addChildFolderContent(parentSiFolder, siFolder);

        // The flag propagates downward: a folder is flagged when its parent is, or when its own
        // name contains character code 47.
        if (getObjectUserData(parentSiFolder).hasSpecialCharacter) {
            getObjectUserData(siFolder).hasSpecialCharacter = true;
        }

        if (siFolder.getName().indexOf(47) != -1) {
            getObjectUserData(siFolder).hasSpecialCharacter = true;
        }

        computeFolderPath(siFolder);

        String boPath = getFolderPath(folderObj);
        String albUniverse = boPath + "";

        return siFolder;
    }

    /**
     * Looks up a mapping by database name and logs a complaint when the name is unknown. Callers
     * treat null as not detected.
     */
    private DatabaseMapping findTargetDatabase(String databaseName) {
        DatabaseMapping dbMapping = DatabaseMapping.findDatabaseMapping(databaseName);

        if (dbMapping == null) {
            DatabaseMapping.complainUnknownDatabaseType(databaseName);
        }
        return dbMapping;
    }

    /**
     * Same as findTargetDatabase, but looks up by network layer name.
     */
    private DatabaseMapping findNetworkLayer(String networkLayer) {
        DatabaseMapping dbMapping = DatabaseMapping.findNetworkLayer(networkLayer);

        if (dbMapping == null) {
            DatabaseMapping.complainUnknownNetworkLayer(networkLayer);
        }
        return dbMapping;
    }

    /**
     * Reads one named value from connection parameter XML. Two layouts are tried in turn: Property
     * children whose Name and Value children hold the pair, then Parameter children whose ID
     * attribute is the name and whose text is the value. The first match wins, and parse errors, a
     * missing root or no match give null. Example: a root holding a Parameter with ID DBMS and
     * text abc returns abc for DBMS.
     */
    private String getConnectionParameter(String parameters, String parameterName) {
        Document dom = null;
        String value = null;
        try {
            dom = MIRBridgeLib.parseXmlString(parameters, logger);
        } catch (ParserConfigurationException exc) {
            MIRSDK.XML_PARSER_INIT.log(logger, exc, new Object[] {
                    exc.getMessage()
            });
            return null;
        } catch (SAXException exc) {
            BLIB.DBG_DEBUG.log(logger, exc, new Object[] {
                    exc.getMessage()
            });
            return null;
        } catch (IOException exc) {
            BLIB.DBG_DEBUG.log(logger, exc, new Object[] {
                    exc.getMessage()
            });
            return null;
        }

        if (dom == null) {
            return null;
        }
        Element rootElement = dom.getDocumentElement();
        if (rootElement == null) {
            return null;
        }

        List<Element> properties = XmlUtil.getChildElements(rootElement, "Property");
        if (properties != null) {
            for (Element param : properties) {
                Element nameElement = XmlUtil.getFirstElement(param, "Name");
                Element valueElement = XmlUtil.getFirstElement(param, "Value");

                String name = XmlUtil.getElementValue(nameElement);
                value = XmlUtil.getElementValue(valueElement);

                if (name.equals(parameterName)) {
                    return value;
                }
            }
        }

        List<Element> paramList = XmlUtil.getChildElements(rootElement, "Parameter");
        if (paramList != null) {
            for (Element param : paramList) {
                String name = param.getAttribute("ID");
                value = XmlUtil.getElementValue(param);

                if (name.equals(parameterName)) {
                    return value;
                }
            }
        }
        return null;
    }

    private boolean isEmpty(String str) {
        return (str == null) || (str.isEmpty());
    }

    /**
     * Chooses a database mapping for a relational connection. When SI_METADATA_PROPERTIES exists,
     * only its connection attribute XML is read, preferring RdmsName over NetworkLayer. Otherwise
     * the older flat properties are read in the order database, network layer, then DBMS and
     * NETWORKLAYER from the client parameter XML. Returns null when nothing matches.
     */
    private DatabaseMapping detectRelationalConnectionType(IInfoObject connectionObj) {
        DatabaseMapping dbMapping = null;
        String networkLayer = null;

        String bvConnAttributes = null;
        String database = null;
        String clientParams = null;

        IProperties metaDataProperties = (IProperties) util.getProperty(connectionObj,
                "SI_METADATA_PROPERTIES");
        if (metaDataProperties != null) {
            bvConnAttributes = (String) util.getProperty(metaDataProperties,
                    "SI_METADATA_BVCONN_ATTRIBUTES");

            if (!isEmpty(bvConnAttributes)) {
                database = getConnectionParameter(bvConnAttributes, "RdmsName");
                networkLayer = getConnectionParameter(bvConnAttributes, "NetworkLayer");

                if (!isEmpty(database)) {
                    dbMapping = findTargetDatabase(database);
                } else if (!isEmpty(networkLayer)) {
                    dbMapping = findNetworkLayer(networkLayer);
                }
            }
        } else {
            networkLayer = (String) util.getProperty(connectionObj, "SI_CONNECTION_NETWORKLAYER");
            database = (String) util.getProperty(connectionObj, "SI_CONNECTION_DATABASE");
            clientParams = (String) util.getProperty(connectionObj, "SI_CONNECTION_CLIENTPARAMS");

            if (!isEmpty(database)) {
                dbMapping = findTargetDatabase(database);
            } else if (!isEmpty(networkLayer)) {
                dbMapping = findNetworkLayer(networkLayer);
            } else if (!isEmpty(clientParams)) {
                database = getConnectionParameter(clientParams, "DBMS");
                networkLayer = getConnectionParameter(clientParams, "NETWORKLAYER");

                if (!isEmpty(database)) {
                    dbMapping = findTargetDatabase(database);
                } else if (!isEmpty(networkLayer)) {
                    dbMapping = findNetworkLayer(networkLayer);
                }
            }
        }
        return dbMapping;
    }

    /**
     * Registers one connection under its title, id and CUID, records its database mapping and data
     * store type, and references it from its parent folder. A connection whose kind or CUID cannot
     * be read is skipped entirely.
     */
    private void browseConnection(IInfoObject connectionObj) {
        String description = connectionObj.getDescription();
        String name = connectionObj.getTitle();
        Integer connId = new Integer(connectionObj.getID());

        String cuid = "";
        String kind = "";
        try {
            cuid = connectionObj.getCUID();
            kind = connectionObj.getKind();
        } catch (SDKException exc) {
            util.debugExc(exc);
            return;
        }

        BLIB.DBG_DEBUG.log(logger, new Object[] {
                "Browsing connection " + connId.toString() + " " + cuid + " " + kind + " '" + name
                        + "'"
        });

        DatabaseMapping dbMapping = null;
        // Only this kind carries the relational properties read by detectRelationalConnectionType.
        // Every other kind, and any type that is not detected, falls back to the ODBC network
        // layer mapping.
        if (kind.equals("MetaData.DataConnection")) {
            dbMapping = detectRelationalConnectionType(connectionObj);
        }

        if (dbMapping == null) {
            dbMapping = findNetworkLayer("ODBC");
        }

        MIRStoreContent connection = new MIRStoreContent();
        // In browse-only mode the native id is left unset.
        if (!browseOnly) {
            connection.setNativeId(connId.toString());
        }
        connection.setName(name);
        connection.setDescription(description);
        connection.setNativeType("Connection");

        // Title key: a later connection with the same title replaces an earlier one in this map,
        // while the id and CUID maps keep both.
        connections.put(name, connection);
        connectionsById.put(connId, connection);
        connectionsByUId.put(cuid, connection);
        connectionTypes.put(connection, dbMapping);
        connectionList.addConnection(cuid, dbMapping.getDataStoreType());

        importObjectStatus(connectionObj, connection);

        // The connection is added as referenced content of its folder rather than as a child.
        addReferencedContent((MIRFolder) folders.get(new Integer(connectionObj.getParentID())),
                connection);

        directoryStructure.addConnectionStoreContentUniqueName(connection);
    }

    /**
     * Browses every connection stored in one folder.
     */
    private void browseConnectionFolder(IInfoObject connectionFolderObj) {
        List<IInfoObject> connectionList = util.queryConnectionsInFolder(connectionFolderObj.getID());

        for (IInfoObject connection : connectionList)
            browseConnection(connection);
    }

    /**
     * Same multi-pass attachment as browseUniverseFolders, but the kept folders are returned so
     * browseConnections can list the connections in each one.
     */
    private HashSet<IInfoObject> browseConnectionFolders(HashSet<Integer> rootIds) {
        List<IInfoObject> applicationFolders = util.queryAllApplicationFolders();

        HashSet<IInfoObject> filteredFolders = filterInfoObjectsByRoots(applicationFolders, rootIds);

        boolean stop;
        do {
            stop = false;
            for (IInfoObject appFolderObj : filteredFolders) {
                if (folders.get(new Integer(appFolderObj.getID())) != null) {
                    continue;
                }
                MIRFolder parentSiFolder = (MIRFolder) folders.get(new Integer(appFolderObj.getParentID()));
                if (parentSiFolder == null) {
                    stop = true;
                } else
                    browseFolder((IFolder) appFolderObj, parentSiFolder);
            }
        } while (stop);
        return filteredFolders;
    }

    /**
     * Builds the connection tree under a new root registered with the repository's root connection
     * folder id. A missing root is logged and connections are skipped, whereas a missing universe
     * or enterprise root makes the run throw.
     */
    private void browseConnections() {
        BLIB.DBG_DEBUG.log(logger, new Object[] {
                "****Browsing root connection folder"
        });
        IInfoObject rootConnectionFolderObj = util.queryRootConnectionFolder();
        if (rootConnectionFolderObj == null) {
            MBI_BOREP.COULD_NOT_RETRIEVE_ROOT_CONNECTION_FOLDER.log(logger, new Object[0]);
            return;
        }
        Integer rootConnectionFolderId = new Integer(rootConnectionFolderObj.getID());
        BLIB.DBG_DEBUG.log(logger, new Object[] {
                "****Browsing connection folders"
        });

        rootConnectionFolder = new MIRFolder();
        rootConnectionFolder.setName("Connections");
        rootConnectionFolder.setNativeType("Connection Folder");
        directoryStructure.addFolderContent(rootConnectionFolder);

        rootConnectionFolder.setNativeId(rootConnectionFolderId.toString());

        folders.put(rootConnectionFolderId, rootConnectionFolder);
        objectsByNativeId.put(rootConnectionFolderId.toString(), rootConnectionFolder);

        HashSet<Integer> roots = new HashSet<Integer>();
        roots.add(rootConnectionFolderId);

        HashSet<IInfoObject> filteredFolders = browseConnectionFolders(roots);

        BLIB.DBG_DEBUG.log(logger, new Object[] {
                "Browsing connections"
        });
        for (IInfoObject connectionFolderObj : filteredFolders)
            browseConnectionFolder(connectionFolderObj);
    }

    private void browseExcelSpreadsheets() {
        BLIB.DBG_DEBUG.log(logger, new Object[] {
                "****Browsing Excel spreadsheets"
        });

        List<IInfoObject> spreadsheets = util.queryAllExcel();
        for (IInfoObject spreadsheet : spreadsheets)
            ;
    }

    private void browseObjectPackages() {
        List<IInfoObject> objectPackages = util.queryAllObjectPackages();
        for (IInfoObject objectPackage : objectPackages)
            browseObjectPackage((IObjectPackage) objectPackage);
    }

    /**
     * Creates a folder for an object package and attaches it to its parent, which must already be
     * registered. If the parent is missing, the miss is logged and the package stays unattached,
     * though it is still registered by id.
     */
    private void browseObjectPackage(IObjectPackage objectPackageObj) {
        Integer pkgId = new Integer(objectPackageObj.getID());
        BLIB.DBG_DEBUG.log(logger, new Object[] {
                "Browsing object package " + pkgId.toString() + " '"
                        + objectPackageObj.getTitle() + "'"
        });

        MIRFolder siFolder = new MIRFolder();
        siFolder.setName(objectPackageObj.getTitle());
        siFolder.setDescription(objectPackageObj.getDescription());

        siFolder.setNativeId(pkgId.toString());
        siFolder.setNativeType("Object Package");

        folders.put(pkgId, siFolder);
        objectsByNativeId.put(pkgId.toString(), siFolder);

        importObjectStatus(objectPackageObj, siFolder);

        int parentId = objectPackageObj.getParentID();
        MIRFolder parentSiFolder = (MIRFolder) lookupFolderByID(new Integer(parentId), true);
        if (parentSiFolder != null) {
            addChildFolderContent(parentSiFolder, siFolder);
        }
    }

    /**
     * Works in two passes: all dashboard folders are created first, then each is attached to its
     * parent. This way a dashboard whose parent is another dashboard finds it whatever the query
     * order. It runs after documents are browsed, because importDashboardXml resolves references
     * by document CUID.
     */
    private void browseDashboards() {
        List<IInfoObject> dashboardList = util.queryAllDashboards();

        for (IInfoObject dbObj : dashboardList)
            browseDashboard(dbObj);

        for (IInfoObject dbObj : dashboardList) {
            Integer dbId = new Integer(dbObj.getID());
            MIRFolder siFolder = (MIRFolder) folders.get(dbId);

            int parentId = dbObj.getParentID();
            MIRFolder parentSiFolder = lookupFolderByID(new Integer(parentId), true);
            if (parentSiFolder != null) {
                addChildFolderContent(parentSiFolder, siFolder);
            }
        }
    }

    /**
     * Creates a folder for one dashboard and, when its SI_DATA XML is present, references the
     * documents that XML lists.
     */
    private void browseDashboard(IInfoObject dbObj) {
        Integer dbId = new Integer(dbObj.getID());

        String dataValue = (String) util.getProperty(dbObj, "SI_DATA");

        BLIB.DBG_DEBUG.log(logger, new Object[] {
                "Browsing dashboard " + dbId.toString() + " '" + dbObj.getTitle() + "'"
        });

        MIRFolder siFolder = new MIRFolder();
        siFolder.setName(dbObj.getTitle());
        siFolder.setDescription(dbObj.getDescription());

        siFolder.setNativeId(dbId.toString());
        siFolder.setNativeType("Dashboard");

        folders.put(dbId, siFolder);
        objectsByNativeId.put(dbId.toString(), siFolder);

        importObjectStatus(dbObj, siFolder);

        if (dataValue != null)
            importDashboardXml(siFolder, dataValue);
    }

    /**
     * Each DOCUMENT and VIEWER element, at any depth, names a document by CUID in its DOCID
     * attribute. Known documents become referenced content of the dashboard folder and unknown
     * ones are skipped. Parse errors are logged and leave the folder with whatever was added so
     * far.
     */
    private void importDashboardXml(MIRFolder parentFolder, String data) {
        try {
            Document dashboardDom = MIRBridgeLib.parseXmlString(data, logger);
            Element root = dashboardDom.getDocumentElement();

            NodeList docNodes = root.getElementsByTagName("DOCUMENT");
            if ((docNodes != null) && (docNodes.getLength() > 0)) {
                for (int i = 0; i < docNodes.getLength(); i++) {
                    Element docNode = (Element) docNodes.item(i);
                    String docId = docNode.getAttribute("DOCID");
                    MIRStoreContent document = (MIRStoreContent) documentsByUId.get(docId);

                    if (document != null) {
                        addReferencedContent(parentFolder, document);
                    }
                }
            }

            NodeList viewerNodes = root.getElementsByTagName("VIEWER");
            if ((viewerNodes != null) && (viewerNodes.getLength() > 0)) {
                for (int i = 0; i < viewerNodes.getLength(); i++) {
                    Element viewerNode = (Element) viewerNodes.item(i);
                    String docId = viewerNode.getAttribute("DOCID");
                    MIRStoreContent document = (MIRStoreContent) documentsByUId.get(docId);

                    if (document != null) {
                        addReferencedContent(parentFolder, document);
                    }
                }
            }
        } catch (SAXException exc) {
            BLIB.DBG_DEBUG.log(logger, exc, new Object[] {
                    exc.getMessage()
            });
        } catch (IOException exc) {
            BLIB.DBG_DEBUG.log(logger, exc, new Object[] {
                    exc.getMessage()
            });
        } catch (ParserConfigurationException exc) {
            MIRSDK.XML_PARSER_INIT.log(logger, exc, new Object[] {
                    exc.getMessage()
            });
        }
    }

    /**
     * A null parent is ignored. Children are added with the unique-name variant.
     */
    private void addChildFolderContent(MIRFolder parentSiFolder, MIRFolderContent folderContent) {
        if (parentSiFolder != null)
            parentSiFolder.addFolderContentUniqueName(folderContent);
    }

    /**
     * Adds a reference only once. Null arguments, and content the folder already references, are
     * ignored, so shortcuts, categories and dashboards that name the same document do not
     * duplicate it.
     */
    private void addReferencedContent(MIRFolder siFolder, MIRFolderContent folderContent) {
        if ((siFolder == null) || (folderContent == null))
            return;
        if (!siFolder.containsReferencedFolderContent(folderContent))
            siFolder.addReferencedFolderContent(folderContent);
    }

    /**
     * Multi-pass attachment of categories of one kind, as in browseUniverseFolders. categoryKind
     * only selects the native type.
     */
    private void browseCategories(HashSet<Integer> rootIds, String categoryKind,
            List<IInfoObject> categoryList) {
        HashSet<IInfoObject> filteredFolders = filterInfoObjectsByRoots(categoryList, rootIds);

        boolean stop;
        do {
            stop = false;
            for (IInfoObject categoryObj : filteredFolders) {
                if (folders.get(new Integer(categoryObj.getID())) != null) {
                    continue;
                }
                MIRFolder parentSiFolder = (MIRFolder) folders.get(new Integer(categoryObj
                        .getParentID()));
                if (parentSiFolder == null) {
                    stop = true;
                } else
                    browseCategory((ICategory) categoryObj, categoryKind, parentSiFolder);
            }
        } while (stop);
    }

    /**
     * Creates and registers one category folder. Personal categories get their own native type.
     */
    private MIRFolder browseCategory(ICategory categoryObj, String categoryKind,
            MIRFolder parentSiFolder) {
        Integer categoryId = new Integer(categoryObj.getID());
        BLIB.DBG_DEBUG.log(logger, new Object[] {
                "Browsing category " + categoryId.toString() + " '" + categoryObj.getTitle() + "'"
        });

        MIRFolder siFolder = new MIRFolder();
        siFolder.setName(categoryObj.getTitle());
        siFolder.setDescription(categoryObj.getDescription());

        siFolder.setNativeId(categoryId.toString());

        if (categoryKind.equals("PersonalCategory"))
            siFolder.setNativeType("Personal Category");
        else {
            siFolder.setNativeType("Category");
        }

        folders.put(categoryId, siFolder);
        objectsByNativeId.put(categoryId.toString(), siFolder);

        importObjectStatus(categoryObj, siFolder);

        if (parentSiFolder != null) {
            addChildFolderContent(parentSiFolder, siFolder);
        }
        return siFolder;
    }

    /**
     * Builds every container tree and then the documents, in a fixed order. Category folders,
     * enterprise folders, inboxes, favorites and object packages come first, because
     * browseDocument drops any document whose parent folder is not yet registered. Dashboards and
     * category contents follow, since they look documents up by CUID and by id, and shortcuts come
     * last because they reference documents by target id. Throws when the root enterprise folder
     * cannot be retrieved.
     */
    private void browseDocuments() throws MIRException {
        BLIB.DBG_DEBUG.log(logger, new Object[] {
                "****Browsing personal categories"
        });

        // Each tree root is a synthetic folder whose native id is a fixed number rather than a
        // queried id. Registering it in folders lets the filtered walks attach first-level entries
        // to it.
        MIRFolder rootPersonalCategorySiFolder = new MIRFolder();
        Integer personalCategoryId = new Integer(47);
        rootPersonalCategorySiFolder.setName("Personal Categories");
        rootPersonalCategorySiFolder.setNativeType("Personal Category");

        rootPersonalCategorySiFolder.setNativeId(personalCategoryId.toString());
        directoryStructure.addFolderContent(rootPersonalCategorySiFolder);

        objectsByNativeId.put(personalCategoryId.toString(), rootPersonalCategorySiFolder);
        folders.put(personalCategoryId, rootPersonalCategorySiFolder);

        HashSet<Integer> personalFolderIds = new HashSet<Integer>();
        personalFolderIds.add(personalCategoryId);

        // The category list is kept for the content pass near the end of this method.
        List<IInfoObject> personalCategories = util.queryAllCategories("PersonalCategory");
        browseCategories(personalFolderIds, "PersonalCategory", personalCategories);

        BLIB.DBG_DEBUG.log(logger, new Object[] {
                "****Browsing corporate categories"
        });
        MIRFolder rootCorporateCategorySiFolder = new MIRFolder();
        Integer corporateCategoryId = new Integer(45);
        rootCorporateCategorySiFolder.setName("Corporate Categories");
        rootCorporateCategorySiFolder.setNativeType("Category");

        rootCorporateCategorySiFolder.setNativeId(corporateCategoryId.toString());

        directoryStructure.addFolderContent(rootCorporateCategorySiFolder);

        objectsByNativeId.put(corporateCategoryId.toString(), rootCorporateCategorySiFolder);
        folders.put(corporateCategoryId, rootCorporateCategorySiFolder);

        HashSet<Integer> corporateFolderIds = new HashSet<Integer>();
        corporateFolderIds.add(corporateCategoryId);

        List<IInfoObject> corporateCategories = util.queryAllCategories("Category");
        browseCategories(corporateFolderIds, "Category", corporateCategories);

        BLIB.DBG_DEBUG.log(logger, new Object[] {
                "****Browsing root enterprise folder"
        });
        MIRFolder rootEnterpriseSiFolder = new MIRFolder();
        Integer publicFolderId = new Integer(23);
        rootEnterpriseSiFolder.setName("Public Folders");

        rootEnterpriseSiFolder.setNativeId(publicFolderId.toString());
        rootEnterpriseSiFolder.setNativeType("Folder");

        directoryStructure.addFolderContent(rootEnterpriseSiFolder);

        objectsByNativeId.put(publicFolderId.toString(), rootEnterpriseSiFolder);
        folders.put(publicFolderId, rootEnterpriseSiFolder);

        HashSet<Integer> roots = new HashSet<Integer>();
        roots.add(publicFolderId);

        // Only checked for existence. The public root is the synthetic folder created above.
        IInfoObject rootEnterpriseFolderObj = util.queryRootEnterpriseFolder();
        if (rootEnterpriseFolderObj == null) {
            throw new MIRException(MBI_BOREP.COULD_NOT_RETRIEVE_ROOT_ENTERPRISE_FOLDER.getMessage(new Object[0]));
        }
        BLIB.DBG_DEBUG.log(logger, new Object[] {
                "****Browsing enterprise folders"
        });
        List<IInfoObject> topLevelFolders = util.queryAllFirstLevelEnterpriseFolders();
        // First-level folders are attached directly to the public root and added to roots.
        // browseEnterpriseFolders therefore keeps their descendants and skips the folders
        // themselves as already created.
        for (IInfoObject folderObj : topLevelFolders) {
            browseFolder((IFolder) folderObj, rootEnterpriseSiFolder);

            roots.add(new Integer(folderObj.getID()));
        }

        browseEnterpriseFolders(roots);

        BLIB.DBG_DEBUG.log(logger, new Object[] {
                "****Browsing inboxes"
        });
        MIRFolder rootInboxesSiFolder = new MIRFolder();
        Integer inboxFolderId = new Integer(48);
        rootInboxesSiFolder.setName("Inboxes");

        rootInboxesSiFolder.setNativeId(inboxFolderId.toString());
        rootInboxesSiFolder.setNativeType("Inbox");

        directoryStructure.addFolderContent(rootInboxesSiFolder);

        List<IInfoObject> inboxes = util.queryInboxes();
        browseInboxes(inboxes, rootInboxesSiFolder);

        BLIB.DBG_DEBUG.log(logger, new Object[] {
                "****Browsing root favorite folder"
        });
        MIRFolder rootFavoriteSiFolder = new MIRFolder();
        Integer favoriteFolderId = new Integer(18);
        rootFavoriteSiFolder.setName("Favorite Folders");
        rootFavoriteSiFolder.setNativeType("Favorite Folder");

        rootFavoriteSiFolder.setNativeId(favoriteFolderId.toString());
        directoryStructure.addFolderContent(rootFavoriteSiFolder);

        objectsByNativeId.put(favoriteFolderId.toString(), rootFavoriteSiFolder);
        folders.put(favoriteFolderId, rootFavoriteSiFolder);

        HashSet<Integer> favFolderIds = new HashSet<Integer>();
        favFolderIds.add(favoriteFolderId);

        // A missing favorites root is only logged, and the synthetic favorites folder stays in the
        // structure without children.
        IInfoObject rootFavoriteFolderObj = util.queryRootFavoriteFolder();
        if (rootFavoriteFolderObj != null) {
            BLIB.DBG_DEBUG.log(logger, new Object[] {
                    "****Browsing favorite folders"
            });
            browseFavoriteFolders(favFolderIds);
        } else {
            MBI_BOREP.COULD_NOT_RETRIEVE_ROOT_FAVORITE_FOLDER.log(logger, new Object[0]);
        }

        BLIB.DBG_DEBUG.log(logger, new Object[] {
                "****Browsing object packages"
        });
        browseObjectPackages();

        BLIB.DBG_DEBUG.log(logger, new Object[] {
                "****Browsing documents"
        });

        BLIB.DBG_DEBUG.log(logger, new Object[] {
                "Browsing Deski documents"
        });
        // All document kinds go through browseDocument, which decides by kind what to keep.
        List<IInfoObject> deskiDocuments = util.queryAllDeskiDocuments();
        for (IInfoObject documentObj : deskiDocuments) {
            browseDocument(documentObj);
        }
        BLIB.DBG_DEBUG.log(logger, new Object[] {
                "Browsing Crystal documents"
        });
        List<IInfoObject> crystalDocuments = util.queryAllCrystalDocuments();
        for (IInfoObject documentObj : crystalDocuments) {
            browseDocument(documentObj);
        }
        BLIB.DBG_DEBUG.log(logger, new Object[] {
                "Browsing Webi documents"
        });
        List<IInfoObject> webiDocuments = util.queryAllWebiDocuments();
        for (IInfoObject documentObj : webiDocuments) {
            browseDocument(documentObj);
        }
        BLIB.DBG_DEBUG.log(logger, new Object[] {
                "Browsing Analytic documents"
        });
        List<IInfoObject> analyticDocuments = util.queryAllAnalyticDocuments();
        for (IInfoObject anaObj : analyticDocuments) {
            browseDocument(anaObj);
        }

        BLIB.DBG_DEBUG.log(logger, new Object[] {
                "****Browsing dashboards"
        });
        browseDashboards();

        BLIB.DBG_DEBUG.log(logger, new Object[] {
                "****Browsing content of personal categories"
        });
        for (IInfoObject pcObj : personalCategories) {
            browseCategoryContent((ICategory) pcObj);
        }
        BLIB.DBG_DEBUG.log(logger, new Object[] {
                "****Browsing content of corporate categories"
        });
        for (IInfoObject ccObj : corporateCategories) {
            browseCategoryContent((ICategory) ccObj);
        }
        BLIB.DBG_DEBUG.log(logger, new Object[] {
                "****Browsing shortcuts"
        });
        List<IInfoObject> shortCuts = util.queryShortcuts();
        for (IInfoObject shortCut : shortCuts)
            browseShortcut((IShortcut) shortCut);
    }

    /**
     * Rebuilds a repository path from SI_PATH, which holds SI_NUM_FOLDERS and one SI_FOLDER_NAMEn
     * per level. Names are appended from the highest index down, then the object's title. Example:
     * count 2, name2 A, name1 B, title T gives A/B/T.
     */
    private String getFolderPath(IInfoObject object) {
        String path = "";
        IProperties siProperties = object.properties();

        IProperty siPathProperty = siProperties.getProperty("SI_PATH");
        IProperties siPathProperties = (IProperties) siPathProperty.getValue();

        StringBuffer sb = new StringBuffer(1000);

        int numFolders = ((Integer) siPathProperties.getProperty("SI_NUM_FOLDERS").getValue())
                .intValue();
        for (int iFolder = numFolders; iFolder > 0; iFolder--) {
            String folderName = (String) siPathProperties.getProperty("SI_FOLDER_NAME" + iFolder)
                    .getValue();
            sb.append(folderName);
            sb.append('/');
        }
        sb.append(object.getTitle());
        return sb.toString();
    }

    /**
     * Collects connection references for Webi and Crystal documents; other kinds and SDK errors
     * yield an empty set. The set holds whatever values the properties contain, and
     * lookupConnectionReferences later keeps only integers.
     */
    private Collection<Object> getDocumentConnectionReferences(IInfoObject document) {
        Collection<Object> references = new HashSet<Object>();
        try {
            String kind = document.getKind();
            if (kind.equals("Webi"))
                getDocumentConnectionReferences((IWebi) document, references);
            else if (kind.equals("CrystalReport")) {
                getDocumentConnectionReferences((IReport) document, references);
            }
        } catch (SDKException exc) {
            util.debugExc(exc);
        }
        return references;
    }

    private void getDocumentConnectionReferences(IWebi webi, Collection<Object> references)
            throws SDKException {
        IProperties siDocCommonConnection = (IProperties) util.getProperty(webi,
                "SI_DOC_COMMON_CONNECTION");
        util.getPropertyValues(siDocCommonConnection, references);
    }

    /**
     * Crystal reports list connections under two properties, and both are merged into the same
     * set.
     */
    private void getDocumentConnectionReferences(IReport crystalReport,
            Collection<Object> references) throws SDKException {
        IProperties siRelationinalConnection = (IProperties) util.getProperty(crystalReport,
                "SI_RELATIONAL_CONNECTION");
        util.getPropertyValues(siRelationinalConnection, references);
        IProperties siDocCommonConnection = (IProperties) util.getProperty(crystalReport,
                "SI_DOC_COMMON_CONNECTION");
        util.getPropertyValues(siDocCommonConnection, references);
    }

    /**
     * Collects universe references by document kind. Depending on the kind, the values are integer
     * ids or string CUIDs, which lookupUniverseReferences resolves through different maps.
     * Unsupported kinds and SDK errors give an empty set.
     */
    private Collection<Object> getDocumentUniverseReferences(IInfoObject document) {
        Collection<Object> references = new HashSet<Object>();
        try {
            String kind = document.getKind();
            if (kind.equals("Webi"))
                getDocumentUniverseReferencesWebi((IWebi) document, references);
            else if (kind.equals("CrystalReport"))
                getDocumentUniverseReferencesCrystal((IReport) document, references);
            else if (kind.equals("FullClient"))
                getDocumentUniverseReferencesDeski((IFullClient) document, references);
            else if (kind.equals("Analytic")) {
                getDocumentUniverseReferencesAnalytic(document, references);
            }
        } catch (SDKException exc) {
            util.debugExc(exc);
        }
        return references;
    }

    private void getDocumentUniverseReferencesWebi(IWebi document, Collection<Object> references)
            throws SDKException {
        references.addAll(document.getUniverses());
    }

    /**
     * Crystal universe references live in SI_UNIVERSE_INFO of the processing info, so a report
     * without processing info has none.
     */
    private void getDocumentUniverseReferencesCrystal(IReport document, Collection<Object> references)
            throws SDKException {
        IProcessingInfo processingInfo = document.getProcessingInfo();
        if (processingInfo != null) {
            IProperties p = processingInfo.properties();
            IProperties siUniverseInfo = (IProperties) util.getProperty(p, "SI_UNIVERSE_INFO");
            util.getPropertyValues(siUniverseInfo, references);
        }
    }

    private void getDocumentUniverseReferencesDeski(IFullClient document,
            Collection<Object> references) throws SDKException {
        references.addAll(document.getUniverses());
    }

    /**
     * Parses the analytic document's SI_DATA XML and adds one universe id when the document is
     * universe based and has a universe query node. In every other case nothing is added, which
     * makes browseDocument skip the document.
     */
    private void getDocumentUniverseReferencesAnalytic(IInfoObject document,
            Collection<Object> references) {
        String analyticData = (String) util.getProperty(document, "SI_DATA");
        if (analyticData != null) {
            AnalyticXmlUtil xmlUtil = new AnalyticXmlUtil(analyticData, logger);
            if (xmlUtil.parseXmlDocument()) {
                if (xmlUtil.isUniverseBased()) {
                    Element universeQueryNode = xmlUtil.getUniverseQueryNode();
                    if (universeQueryNode != null)
                        references.add(xmlUtil.getUniverseId(universeQueryNode));
                }
            }
        }
    }

    private void checkDataProviders(IFullClient docObj) {
        try {
            IFullClientDataProviders providers = null;
            try {
                providers = docObj.getFullClientDataProviders();
            } catch (Throwable t) {
                BLIB.DBG_DEBUG.log(logger, new Object[] {
                        "Debug: caughtException: " + t.toString()
                });
            }

            if (providers != null) {
                for (int i = 0; i < providers.size(); i++) {
                    IFullClientDataProvider provider = (IFullClientDataProvider) providers.get(i);
                    String name = provider.getName();
                    String type = provider.getType();
                    String sourceName = provider.getSourceName();
                    String sourceID = provider.getSourceID();

                    BLIB.DBG_DEBUG.log(logger, new Object[] {
                            "Found data provider: " + name + " " + type + " " + sourceName + " "
                                    + sourceID
                    });
                }
            }
        } catch (SDKException exc) {
            util.debugExc(exc);
        }
    }

    /**
     * Turns one repository document into store content inside its already browsed parent folder,
     * and indexes it by id, CUID and native id. It returns early, creating nothing, in four cases:
     * the kind or CUID cannot be read; the parent folder is not registered, which leaves out
     * objects outside the browsed trees; a full client document sits in a favorite folder; or an
     * analytic document has no universe references. In import mode it also records the universes
     * and connections the document depends on.
     */
    private void browseDocument(IInfoObject documentObj) {
        String title = "";
        String description = "";
        String kind = "";
        Integer documentId = new Integer(documentObj.getID());
        String cuid = "";
        String owner = (String) util.getProperty(documentObj, "SI_OWNER");
        try {
            kind = documentObj.getKind();
            cuid = documentObj.getCUID();
            title = documentObj.getTitle();
            description = documentObj.getDescription();
        } catch (SDKException exc) {
            util.debugExc(exc);
            return;
        }

        int parentId = documentObj.getParentID();
        // No error is logged here, because parents outside the browsed trees are expected.
        MIRFolder folder = lookupFolderByID(new Integer(parentId), false);
        if (folder == null)
            return;
        if ((kind.equals("Webi")) && (isWebIntelligenceAutosave(documentObj))) {
            return;
        }
        BLIB.DBG_DEBUG.log(logger, new Object[] {
                "Browsing " + kind + " document " + documentId.toString() + " : '" + title + "'"
        });

        // Maps the SDK kind to the native type that isDocument, getNativeResource and the import
        // statistics test for. An unknown kind keeps an empty native type and id.
        String documentType = "";
        String modelId = "";
        if (kind.equals("Webi")) {
            documentType = "WebIntelligence Document";
            modelId = documentId.toString();
        } else if (kind.equals("CrystalReport")) {
            documentType = "Crystal Report";
            modelId = documentId.toString();
        } else if (kind.equals("FullClient")) {
            documentType = "Document";
            if (browseOnly) {
                modelId = documentId.toString();
            } else
                modelId = documentId.toString();
        } else if (kind.equals("Analytic")) {
            documentType = "Analytic";
            modelId = documentId.toString();
        }

        if ((kind.equals("FullClient")) && (folder.getNativeType().equals("Favorite Folder"))) {
            return;
        }

        if ((kind.equals("Analytic")) && (getDocumentUniverseReferences(documentObj).isEmpty())) {
            return;
        }
        MIRStoreContent document = new MIRStoreContent();
        document.setName(title);
        document.setDescription(description);
        addChildFolderContent(folder, document);

        document.setNativeId(modelId);
        document.setNativeType(documentType);

        // The UI id pair is the repository id followed by the CUID.
        String[] uiId = new String[] {
                documentId.toString(), cuid
        };
        MIRBridgeLib.setUiId(directoryStructure, document, uiId);

        importObjectStatus(documentObj, document);
        document.setAuthor(owner);

        documentsById.put(documentId, document);
        documentsByUId.put(cuid, document);
        objectsByNativeId.put(documentId.toString(), document);

        iInfoObjectByModelVersion.put(document, documentObj);
        availableDocuments.add(document);

        // Universes and connections are already browsed at this point, so dependencies are
        // resolved now and stored for selection expansion and stitching.
        if (!browseOnly) {
            Collection<Object> documentUniverseReferences = getDocumentUniverseReferences(documentObj);
            Collection<Object> documentConnectionReferences = getDocumentConnectionReferences(documentObj);

            BLIB.DBG_DEBUG.log(logger, new Object[] {
                    "The document " + documentId.toString() + " depends on universes: "
                            + documentUniverseReferences.toString() + " connections: "
                            + documentConnectionReferences.toString()
            });

            Collection<MIRStoreContent> depUniverseModels = lookupUniverseReferences(documentUniverseReferences);
            documentToUniverseDependencies.put(document, depUniverseModels);

            Collection<MIRStoreContent> depConnectionModels = lookupConnectionReferences(documentConnectionReferences);
            documentToConnectionDependencies.put(document, depConnectionModels);
        }
    }

    /**
     * Resolves a selection-list entry. Unknown ids are logged and return null, which
     * importMetadata skips.
     */
    private MIRFolderContent lookupObjectByNativeId(String nativeId) {
        MIRFolderContent object = (MIRFolderContent) objectsByNativeId.get(nativeId);
        if (object == null) {
            MBI_BOREP.OBJECT_NOT_FOUND.log(logger, new Object[] {
                    nativeId
            });
        }
        return object;
    }

    /**
     * Returns null for an unregistered id. errorIfNotFound decides whether that case is logged.
     */
    private MIRFolder lookupFolderByID(Integer id, boolean errorIfNotFound) {
        MIRFolder folder = (MIRFolder) folders.get(id);
        if ((folder == null) && (errorIfNotFound)) {
            MBI_BOREP.OBJECT_NOT_FOUND.log(logger, new Object[] {
                    id.toString()
            });
        }
        return folder;
    }

    // Universe objects can be retrieved via their internal id or via their UId.

    private MIRStoreContent lookupUniverseByID(Integer id) {
        MIRStoreContent universe = (MIRStoreContent) universesById.get(id);
        if (universe == null) {
            complainUniverseNotFound(id.toString());
        }
        return universe;
    }

    /**
     * complain is false when this is only a first try before a name lookup.
     */
    private MIRStoreContent lookupUniverseByUID(String uid, boolean complain) {
        MIRStoreContent universe = (MIRStoreContent) universesByUId.get(uid);
        if ((universe == null) && (complain)) {
            complainUniverseNotFound(uid);
        }
        return universe;
    }

    /**
     * Name lookup for universes. Several universes with the same name cannot be told apart, so the
     * first one the set iterator yields is returned and a warning is logged. A missing or empty
     * name entry is reported and returns null.
     */
    private MIRStoreContent lookupUniverseByName(String name) {
        Collection<MIRStoreContent> universes = (Collection) universesByName.get(name);
        if ((universes == null) || (universes.isEmpty())) {
            complainUniverseNotFound(name);
            return null;
        }
        MIRStoreContent universe = universes.iterator().next();
        if (universes.size() > 1) {
            MBI_BOREP.MANY_UNIVERSES_WITH_NAME.log(logger, new Object[] {
                    name
            });
        }
        return universe;
    }

    /**
     * Logs a missing universe only the first time a given key is seen in this run.
     */
    private void complainUniverseNotFound(String subjectToLookup) {
        if (!unknownUniverses.contains(subjectToLookup)) {
            MBI_BOREP.BOREPO_I_UNIVERSE_NOT_FOUND.log(logger, new Object[] {
                    subjectToLookup
            });
            unknownUniverses.add(subjectToLookup);
        }
    }

    /**
     * Resolves references by type: an Integer through universesById, a String through
     * universesByUId. Other types and misses are dropped, so the result contains only known
     * universes.
     */
    private Collection<MIRStoreContent> lookupUniverseReferences(Collection<Object> references) {
        Collection<MIRStoreContent> universes = new HashSet<MIRStoreContent>();
        for (Object reference : references) {
            MIRStoreContent universe = null;
            if ((reference instanceof Integer))
                universe = lookupUniverseByID((Integer) reference);
            else if ((reference instanceof String)) {
                universe = lookupUniverseByUID((String) reference, true);
            }
            if (universe != null) {
                universes.add(universe);
            }
        }
        return universes;
    }

    /**
     * Only integer references are resolved, through connectionsById; anything else is ignored.
     */
    private Collection<MIRStoreContent> lookupConnectionReferences(Collection<Object> references) {
        Collection<MIRStoreContent> connections = new HashSet<MIRStoreContent>();
        for (Object reference : references) {
            MIRStoreContent connection = null;
            if ((reference instanceof Integer)) {
                connection = (MIRStoreContent) connectionsById.get(reference);
            }
            if (connection != null) {
                connections.add(connection);
            }
        }
        return connections;
    }

    /**
     * Builds the universe tree: a root registered under the repository's root universe folder id,
     * the folders beneath it, then every universe. Dependencies run in a second loop because a
     * derived universe may be listed before its core universes, which must already be in
     * universesById. Throws when the root cannot be retrieved.
     */
    private void browseUniverses() throws MIRException {
        BLIB.DBG_DEBUG.log(logger, new Object[] {
                "****Browsing root universe folder"
        });
        IInfoObject rootUniverseFolderObj = util.queryRootUniverseFolder();
        if (rootUniverseFolderObj == null) {
            throw new MIRException(MBI_BOREP.COULD_NOT_RETRIEVE_ROOT_UNIVERSE_FOLDER.getMessage(new Object[0]));
        }

        Integer rootUniverseFolderId = new Integer(rootUniverseFolderObj.getID());
        BLIB.DBG_DEBUG.log(logger, new Object[] {
                "****Browsing universe folders"
        });

        rootUniverseFolder = new MIRFolder();
        rootUniverseFolder.setName("Universe Folders");
        rootUniverseFolder.setNativeType("Universe Folder");

        directoryStructure.addFolderContent(rootUniverseFolder);

        rootUniverseFolder.setNativeId(rootUniverseFolderId.toString());

        folders.put(rootUniverseFolderId, rootUniverseFolder);
        objectsByNativeId.put(rootUniverseFolderId.toString(), rootUniverseFolder);

        HashSet<Integer> universeRoots = new HashSet<Integer>();
        universeRoots.add(rootUniverseFolderId);

        browseUniverseFolders(universeRoots);

        BLIB.DBG_DEBUG.log(logger, new Object[] {
                "****Browsing universes"
        });
        List<IInfoObject> universes = util.queryAllUniverses();

        for (IInfoObject universeObj : universes)
            browseUniverse((IUniverse) universeObj);

        for (IInfoObject universeObj : universes)
            browseUniverseDependencies((IUniverse) universeObj);
    }

    /**
     * Creates store content for one universe, indexes it by id, CUID, name and native id, and
     * stores its designer path for the child task. If the parent folder is unknown, that is logged
     * and the universe goes under the root universe folder.
     */
    private void browseUniverse(IUniverse universeObj) {
        String name = universeObj.getTitle();
        String description = universeObj.getDescription();
        Integer universeId = new Integer(universeObj.getID());
        int parentId = universeObj.getParentID();

        MIRFolder folder = lookupFolderByID(new Integer(parentId), true);
        if (folder == null) {
            folder = rootUniverseFolder;
        }
        String cuid = null;
        try {
            cuid = universeObj.getCUID();
        } catch (SDKException exc1) {
        }
        BLIB.DBG_DEBUG.log(logger, new Object[] {
                "Browsing universe " + universeId.toString() + " " + cuid + " '" + name + "'"
        });

        MIRStoreContent universe = new MIRStoreContent();
        universe.setName(name);
        universe.setDescription(description);

        // This path is passed to the universe child task in place of the repository id; see
        // prepareMIMBTask.
        String universePath = computeDesignerPath(folder, name);
        getObjectUserData(universe).path = universePath;

        universe.setNativeId(universeId.toString());
        universe.setNativeType("Universe");

        addChildFolderContent(folder, universe);
        importObjectStatus(universeObj, universe);

        universesById.put(universeId, universe);
        universesByUId.put(cuid, universe);
        // Universes with the same name are kept together as a set under that name for
        // lookupUniverseByName.
        if (universesByName.containsKey(name)) {
            ((Collection<MIRStoreContent>) universesByName.get(name)).add(universe);
        } else {
            Collection<MIRStoreContent> al = new HashSet<MIRStoreContent>();
            al.add(universe);
            universesByName.put(name, al);
        }

        availableUniverses.add(universe);

        objectsByNativeId.put(universeId.toString(), universe);
        iInfoObjectByModelVersion.put(universe, universeObj);
    }

    /**
     * Logs each core universe of a derived universe and warns when the derived one is older. Core
     * ids that are not among the browsed universes are ignored, and so is a failure to read them.
     */
    private void browseUniverseDependencies(IUniverse universeObj) {
        String universeName = universeObj.getTitle();
        MIRStoreContent universe = (MIRStoreContent) universesById.get(universeObj.getID());
        Set<Integer> coreUniverseIDs = null;
        try {
            coreUniverseIDs = universeObj.getCoreUniverses();
        } catch (SDKException exc) {
            BLIB.DBG_DEBUG.log(logger, new Object[] {
                    "Could not retrieve '" + universeName + "' core universes " + exc.toString()
            });
        }
        if ((coreUniverseIDs == null) || (coreUniverseIDs.isEmpty())) {
            return;
        }
        BLIB.DBG_DEBUG.log(logger, new Object[] {
                "Universe '" + universeName + "' depends on: "
        });
        for (Integer coreId : coreUniverseIDs) {
            MIRStoreContent coreUniverse = (MIRStoreContent) universesById.get(coreId);
            if (coreUniverse != null) {
                String coreUniverseName = coreUniverse.getName();
                BLIB.DBG_DEBUG.log(logger, new Object[] {
                        "core universe: " + coreId + " '" + coreUniverseName + "'"
                });
                checkCoreUniverseUpdateStatus(universe, coreUniverse);
            }
        }
    }

    /**
     * Warns only when the derived universe's last modification time is strictly before the core
     * universe's; equal times pass.
     */
    private void checkCoreUniverseUpdateStatus(MIRStoreContent universe,
            MIRStoreContent coreUniverse) {
        if (universe.getLastModificationTime().compareTo(coreUniverse.getLastModificationTime()) >= 0)
            return;
        MBI_BOREP.DERIVED_UNIVERSE_OLDER_THAN_CORE_UNIVERSE.log(logger, new Object[] {
                universe.getName(), coreUniverse.getName()
        });
    }

    /**
     * Adds every browsed document that a category lists as referenced content of that category's
     * folder. Documents that were not browsed, or an SDK error, add nothing.
     */
    private void browseCategoryContent(ICategory categoryObj) {
        MIRFolder folder = lookupFolderByID(categoryObj.getID(), true);
        if (folder == null) {
            return;
        }
        Set<Integer> docIdSet = null;
        try {
            docIdSet = categoryObj.getDocuments();
        } catch (SDKException exc) {
            return;
        }
        if (docIdSet == null) {
            return;
        }
        for (Integer documentId : docIdSet) {
            MIRStoreContent siDocument = (MIRStoreContent) documentsById.get(documentId);
            if (siDocument != null)
                addReferencedContent(folder, siDocument);
        }
    }

    /**
     * Creates the directory structure and fills it. In browse-only mode the browsing option
     * chooses connections, universes, or universes and documents. Import mode browses universes,
     * then connections, then documents, because browseDocument resolves each document's references
     * against the maps the first two steps fill.
     */
    private void browseRepositoryStructure() throws MIRException {
        directoryStructure = new MIRDirectoryStructureModel();

        // The structure is named after the cluster name without its first character.
        directoryStructure.setName(enterpriseSession.getClusterName().substring(1));

        directoryStructure.setNativeType("Repository");

        directoryStructure.setImportDate(MIRDate.getCurrentDate());
        directoryStructure.setType((byte) 1);
        MIRMetadataOrigin metadataOrigin = generateMetadataOrigin();
        metadataOrigin.setProfileId(ProfileIds.SAP_BUSINESSOBJECTS__REPOSITORY);
        directoryStructure.addMetadataOrigin(metadataOrigin);

        MBI_BOREP.BOREPO_I_BROWSING.log(logger, new Object[0]);

        if (browseOnly) {
            if (bo_RepositoryBrowsing.equals(MBI_BOREP.BP_REPOSITORY_BROWSING_MODE_ENUM_CONNECTIONS.getId().toString()))
                browseConnections();
            else if (bo_RepositoryBrowsing.equals(MBI_BOREP.BP_REPOSITORY_BROWSING_MODE_ENUM_UNIVERSES.getId().toString()))
                browseUniverses();
            else {
                browseUniverses();

                browseDocuments();
            }
        } else {
            browseUniverses();
            browseConnections();

            browseDocuments();
        }
    }

    /**
     * Drives one run after login. It browses first; in import mode it then selects objects,
     * imports universes and documents, fails if nothing was imported, deletes store content that
     * is not selected or has failed, and summarizes the result. Unused folders are stripped in
     * both modes, and timings are logged at the end.
     */
    private void importMetadata() throws IOException, MIRException {
        long startTime = System.currentTimeMillis();

        browseRepositoryStructure();

        if (!browseOnly) {
            Collection<MIRStoreContent> documentsToImport;
            // No selection means everything browsed is selected, and dependency expansion is
            // skipped because all objects are already selected.
            if (selectionList.isEmpty()) {
                selectObjects(availableUniverses, false);
                selectObjects(availableDocuments, false);
            } else {
                // With an explicit selection, each listed id is selected together with its whole
                // subtree.
                for (String nativeId : selectionList) {
                    MIRFolderContent object = lookupObjectByNativeId(nativeId);
                    if (object != null) {
                        selectObject(object, true);
                    }
                }
                documentsToImport = null;
                // Documents to scan for expansion: all available documents when universes were
                // picked with the dependent option or when standalone documents are wanted;
                // otherwise only the selected documents.
                if (((selectedUniverses.size() > 0) && (bo_importDependentObjects))
                        || (bo_importStandaloneDocuments))
                    documentsToImport = availableDocuments;
                else {
                    documentsToImport = selectedDocuments;
                }
                if ((bo_importStandaloneDocuments) || (bo_importDependentObjects)) {
                    // A scanned document with no universe dependency is added when standalone
                    // documents are wanted. Otherwise, with the dependent option, a selected
                    // document pulls in all its universes, and an unselected document is pulled in
                    // when any of its universes is selected. Example: selecting universe U alone
                    // with the dependent option adds every document that references U.
                    for (MIRStoreContent document : documentsToImport) {
                        Collection<MIRStoreContent> depUniverses = (Collection) documentToUniverseDependencies
                                .get(document);

                        if ((depUniverses == null) || (depUniverses.isEmpty())) {
                            if (bo_importStandaloneDocuments) {
                                extraObjects.add(document);
                            }
                        } else if (bo_importDependentObjects) {
                            if (selectedObjects.contains(document)) {
                                extraObjects.addAll(depUniverses);
                            } else
                                for (MIRStoreContent universe : depUniverses) {
                                    if (!selectedObjects.contains(universe))
                                        continue;
                                    extraObjects.add(document);
                                }
                        }
                    }
                }
                // Extra objects are selected without their children, and the staging set is
                // cleared for reuse during stitching.
                selectObjects(extraObjects, false);
                extraObjects.clear();
            }

            // These counts are taken before stitching, which may import further universes.
            estimateUniverseCount = new Integer(selectedUniverses.size());
            estimateDocumentCount = new Integer(selectedDocuments.size());

            MBI_BOREP.BOREPO_I_IMPORTING_UNIVERSES.log(logger, new Object[] {
                    estimateUniverseCount.toString()
            });
            importUniverses();
            importDocuments();

            // Universes imported on demand and connections stitched during import are selected
            // now, so the deletion pass below keeps them.
            selectObjects(extraObjects, false);
            extraObjects.clear();

            if ((unvUniverseSuccessCount.intValue() == 0) && (unxUniverseSuccessCount.intValue() == 0)
                    && (crystDocumentSuccessCount.intValue() == 0)
                    && (webiDocumentSuccessCount.intValue() == 0)
                    && (deskiDocumentSuccessCount.intValue() == 0)
                    && (anaDocumentSuccessCount.intValue() == 0)) {
                throw new MIRException(MBI_BOREP.NO_UNIVERSE.getMessage(new Object[] {
                        bo_RepositorySubset
                }));
            }

            Collection<MIRStoreContent> objectsToBeDeleted = new HashSet<MIRStoreContent>();
            // Anything not selected, or selected but failed, is deleted from the structure.
            for (MIRStoreContent obj : (Set<MIRStoreContent>) (Set) MIRBridgeLib.getDirectoryStoreContents(directoryStructure)) {
                if ((selectedObjects.contains(obj)) && (!failedModels.contains(obj)))
                    continue;
                objectsToBeDeleted.add(obj);
            }

            for (MIRStoreContent deletable : objectsToBeDeleted) {
                deletable.delete();
            }

            MIRBiSummarizer biSummarizer = new MIRBiSummarizer();
            biSummarizer.run(directoryStructure, xmiManager);
        }

        MIRBridgeLib.stripUnusedFolders(directoryStructure);

        // The percentages below are computed against the duration of the whole run.
        long executionTime = System.currentTimeMillis() - startTime;
        MBI_BOREP.TOTAL_EXECUTION_TIME.log(logger, new Object[] {
                formatTime(executionTime)
        });
        MBI_BOREP.QUERY_EXECUTION_TIME.log(logger, new Object[] {
                formatTime(util.totalQueryTime),
                Integer.valueOf((int) (util.totalQueryTime * 100L / executionTime))
        });
        MBI_BOREP.MIMB_EXECUTION_TIME.log(logger, new Object[] {
                formatTime(mimbExecutionTime),
                Integer.valueOf((int) (mimbExecutionTime * 100L / executionTime))
        });
    }

    /**
     * Formats milliseconds as hours:minutes:seconds.ms without zero padding. Example: 3723456
     * gives 1:2:3.456, and 5 gives 0:0:0.5.
     */
    private String formatTime(long time) {
        int ms = (int) time % 1000;
        int secs = (int) (time / 1000L) % 60;
        int min = (int) (time / 60000L) % 60;
        int hr = (int) (time / 3600000L);
        return hr + ":" + min + ":" + secs + "." + ms;
    }

    /**
     * Selects only the MIRFolderContent elements of a mixed collection, passing flag as
     * includeChildren.
     */
    private void selectObjects(Collection<?> folderContents, boolean flag) {
        for (Object object : folderContents)
            if ((object instanceof MIRFolderContent))
                selectObject((MIRFolderContent) object, flag);
    }

    /**
     * Adds an object to the selection together with everything it needs to be shown. An object of
     * element type 157 is handled as a folder: its parent chain is selected, and with
     * includeChildren its direct and referenced content are selected and its child entries are
     * walked recursively. Store content selects its own folder and every folder that references
     * it, and is recorded as a universe or a document by native type.
     */
    private void selectObject(MIRFolderContent object, boolean includeChildren) {
        selectedObjects.add(object);

        if (object.getElementType() == 157) {
            MIRFolder folder = (MIRFolder) object;

            MIRFolder parentFolder = folder.getFolder();
            if (parentFolder != null) {
                selectObject(parentFolder, false);
            }
            if (includeChildren) {
                // A shallow pass over direct and referenced content comes first, then a recursive
                // pass over the direct content, so nested folders bring their contents too. The
                // sets absorb the repeats.
                Iterator<MIRFolderContent> contentIterator = folder.getFolderContentIterator();
                while (contentIterator.hasNext()) {
                    selectObject((MIRFolderContent) contentIterator.next(), false);
                }
                Iterator<MIRFolderContent> refIterator = folder.getReferencedFolderContentIterator();
                while (refIterator.hasNext()) {
                    selectObject((MIRFolderContent) refIterator.next(), false);
                }
                Iterator<MIRFolderContent> childIterator = folder.getFolderContentIterator();
                while (childIterator.hasNext())
                    selectObject((MIRFolderContent) childIterator.next(), true);
            }
        }
        else if (MIR_Object.isInstanceOf(object.getElementType(), (short) 159)) {
            MIRStoreContent storeContent = (MIRStoreContent) object;
            if (storeContent.getFolder() != null) {
                selectObject(storeContent.getFolder(), false);
            }
            Iterator<MIRFolderContent> folderIterator = storeContent.getReferencedByFolderIterator();
            while (folderIterator.hasNext()) {
                selectObject((MIRFolderContent) folderIterator.next(), false);
            }
            if (isUniverse(storeContent)) {
                selectedUniverses.add(storeContent);
            } else if (isDocument(storeContent))
                selectedDocuments.add(storeContent);
        }
    }

    /**
     * Native types set by browseDocument for the four supported document kinds.
     */
    private static boolean isDocument(MIRStoreContent siStoreContent) {
        String nativeType = siStoreContent.getNativeType();
        if ((!nativeType.equals("WebIntelligence Document"))
                && (!nativeType.equals("Crystal Report")) && (!nativeType.equals("Document"))
                && (!nativeType.equals("Analytic"))) {
            return false;
        }
        return true;
    }

    /**
     * Native types treated as universes by selection, import and stitching.
     */
    private static boolean isUniverse(MIRStoreContent siStoreContent) {
        String nativeType = siStoreContent.getNativeType();
        if ((!nativeType.equals("Universe"))
                && (!nativeType.equals("Universe (information design tool)"))) {
            return false;
        }
        return true;
    }

    /**
     * Computes a folder's path once and caches it: the parent's cached path, then this name and a
     * trailing separator. Example: folder EMEA under a parent with path Sales/ gets Sales/EMEA/.
     * Under a root folder, whose path was never computed and so is empty, it would get EMEA/.
     */
    private String computeFolderPath(MIRFolder siFolder) {
        ObjectUserData folderUserData = getObjectUserData(siFolder);
        if (folderUserData.path.length() == 0) {
            MIRFolder parentFolder = siFolder.getFolder();
            if (parentFolder != null) {
                folderUserData.path = getObjectUserData(parentFolder).path;
            }
            folderUserData.path = (folderUserData.path + siFolder.getName() + "/");
        }
        return folderUserData.path;
    }

    /**
     * Builds the universe path given to the child task: a leading separator, the folder's path,
     * then the universe name. Example: folder path Sales/ and name Orders give /Sales/Orders. A
     * null folder or an empty path gives /Orders.
     */
    private String computeDesignerPath(MIRFolder folder, String universeName) {
        String path;
        if ((folder == null) || (getObjectUserData(folder).path.length() == 0)) {
            path = "/";
        } else {
            path = "/" + getObjectUserData(folder).path;
        }

        return path + universeName;
    }

    private boolean isWebIntelligenceAutosave(IInfoObject doc) {
        return false;

    }

    /**
     * Used by test to validate selection entries. It accepts the listed container and document
     * kinds, sends Webi documents through isWebIntelligenceAutosave, and counts SDK errors as
     * unsupported.
     */
    private boolean isSupported(IInfoObject object) {
        try {
            String type = object.getKind();

            if ((type.equals("Universe")) || (type.equals("CrystalReport"))
                    || (type.equals("Folder")) || (type.equals("FavoritesFolder"))
                    || (type.equals("ObjectPackage")) || (type.equals("AFDashboardPage"))
                    || (type.equals("Category")) || (type.equals("PersonalCategory"))
                    || (type.equals("Analytic")) || (type.equals("Inbox"))) {
                return true;
            }
            if (type.equals("Webi")) {
                if (isWebIntelligenceAutosave(object)) {
                    return false;
                }
                return true;
            }
            if (type.equals("FullClient")) {
                return true;
            }
            return false;
        } catch (SDKException exc) {
            util.debugExc(exc);
        }
        return false;
    }

    /**
     * Imports each selected universe synchronously and counts successes and failures separately
     * for the two universe native types. Failures are added to failedModels. When no universe
     * succeeds it logs a notice without failing; importMetadata decides later whether the run
     * fails.
     */
    private void importUniverses() throws IOException, MIRException {
        Integer unvFailedImport = Integer.valueOf(0);
        Integer unxFailedImport = Integer.valueOf(0);

        for (MIRFolderContent object : selectedObjects) {
            if (!object.isInstanceOf((short) 159))
                continue;
            MIRStoreContent storeContent = (MIRStoreContent) object;
            if (!isUniverse(storeContent)) {
                continue;
            }
            if (importUniverse(storeContent)) {
                if (object.getNativeType().equals("Universe")) {
                    unvUniverseSuccessCount = Integer.valueOf(unvUniverseSuccessCount.intValue() + 1);
                } else if (object.getNativeType().equals("Universe (information design tool)")) {
                    unxUniverseSuccessCount = Integer.valueOf(unxUniverseSuccessCount.intValue() + 1);
                }
            } else {
                if (object.getNativeType().equals("Universe")) {
                    unvFailedImport = Integer.valueOf(unvFailedImport.intValue() + 1);
                }
                else if (object.getNativeType()
                        .equals("Universe (information design tool)")) {
                    unxFailedImport = Integer.valueOf(unxFailedImport.intValue() + 1);
                }
                failedModels.add(storeContent);
            }
        }

        MBI_BOREP.UNIVERSE_STATISTICS.log(logger, new Object[] {
                unvUniverseSuccessCount.toString(), unvFailedImport.toString(), "UNV"
        });
        MBI_BOREP.UNIVERSE_STATISTICS.log(logger, new Object[] {
                unxUniverseSuccessCount.toString(), unxFailedImport.toString(), "UNX"
        });
        if ((unvUniverseSuccessCount.intValue() == 0) && (unxUniverseSuccessCount.intValue() == 0))
            MBI_BOREP.BOREPO_I_NO_UNIVERSE.log(logger, new Object[] {
                    bo_RepositorySubset
            });
    }

    /**
     * Returns the cache file for a content's model, asking the cache once per content per run with
     * its native id and last modification time. The file may not be written yet.
     */
    private MIMBCacheResourceFile getXmiResource(MIRStoreContent content)
            throws MIRException {
        MIMBCacheResourceFile xmiResource = (MIMBCacheResourceFile) xmiResources
                .get(content);
        if (xmiResource == null) {
            xmiResource = cache.getXmiFile(content.getNativeId(),
                    content.getLastModificationTime());
            xmiResources.put(content, xmiResource);
        }
        return xmiResource;
    }

    /**
     * Same memo for downloaded native files. The extension depends on the native type: rep for
     * full client documents, xml for analytic ones, none otherwise.
     */
    private MIMBCacheResourceFile getNativeResource(MIRStoreContent content)
            throws MIRException {
        MIMBCacheResourceFile nativeResource = (MIMBCacheResourceFile) nativeResources
                .get(content);
        if (nativeResource == null) {
            String extension = "";
            if (content.getNativeType().equals("Document"))
                extension = false ? "ret" : "rep";
            else if (content.getNativeType().equals("Analytic")) {
                extension = "xml";
            }
            nativeResource = cache.getNativeFile(content.getNativeId(),
                    content.getLastModificationTime(), extension);
            nativeResources.put(content, nativeResource);
        }
        return nativeResource;
    }

    /**
     * Per-document state carried across the phases of importDocuments: download, task preparation,
     * task execution and result collection.
     */
    private class BoDocumentUtil {
        public MIRStoreContent content;
        public MIMBTask mimbTask;
        public MIMBCacheResourceFile nativeResource;
        public MIMBCacheResourceFile xmiResource;
        public DownloadTask nativeDownloadTask;

        public BoDocumentUtil() {
        }
    }

    /**
     * Imports the selected documents in four phases. First, native files for full client and
     * analytic documents are downloaded in parallel when not already cached, and the connection
     * list is written for the child tasks. Next, a child task is prepared for each document whose
     * model file is not cached; full client tasks run on a single worker and all others on the
     * shared pool. Finally, each result is loaded, counted and stitched, and a document fails when
     * its task failed or no model file was written.
     */
    private void importDocuments() throws IOException, MIRException {
        MBI_BOREP.RETRIEVING_FILES.log(logger, new Object[0]);

        Collection<BoDocumentUtil> utilList = new ArrayList<BoDocumentUtil>();
        Collection<DownloadTask> downloadTasks = new ArrayList<DownloadTask>();
        for (MIRFolderContent object : selectedObjects) {
            if (!object.isInstanceOf((short) 159))
                continue;
            MIRStoreContent content = (MIRStoreContent) object;
            if (!isDocument(content)) {
                continue;
            }
            BoDocumentUtil utilObject = new BoDocumentUtil();
            utilObject.content = content;
            utilList.add(utilObject);

            String modelType = content.getNativeType();
            // Only these types need a native file; the child tasks for the other types work
            // without one.
            if ((modelType.equals("Document")) || (modelType.equals("Analytic")))
            {
                MIMBCacheResourceFile nativeResource = getNativeResource(content);
                utilObject.nativeResource = nativeResource;
                if (!nativeResource.isWritten()) {
                    IInfoObject docInfoObj = (IInfoObject) iInfoObjectByModelVersion
                            .get(content);
                    utilObject.nativeDownloadTask = new BoDownloadTask(nativeResource,
                            docInfoObj, content);
                    downloadTasks.add(utilObject.nativeDownloadTask);
                }
            }
        }

        MIRThreadPoolManager downloadPool = new MIRThreadPoolManager("download",
                bo_worker_threads, logger);
        downloadPool.invokeTasks(downloadTasks);

        downloadTasks = null;

        // Must be written before the tasks are prepared, because each task gets this file's path.
        connectionListFile = MIRBridgeLib.makeTempFile("BoConnections", ".xml");
        connectionList.saveToFile(connectionListFile);

        MBI_BOREP.BOREPO_I_IMPORTING_DOCUMENTS.log(logger, new Object[] {
                estimateDocumentCount.toString()
        });
        Collection<MIMBTask> singleTasks = new ArrayList<MIMBTask>();
        Collection<MIMBTask> multipleTasks = new ArrayList<MIMBTask>();

        for (BoDocumentUtil utilObject : utilList) {
            String documentType = utilObject.content.getNativeType();

            MIMBCacheResourceFile xmiResource = getXmiResource(utilObject.content);
            utilObject.xmiResource = xmiResource;

            File nativeFile = null;
            if ((utilObject.nativeResource != null) && (utilObject.nativeResource.isWritten())) {
                nativeFile = utilObject.nativeResource.getFile();
            }
            // A cached model file means no child task. A full client document without a downloaded
            // native file also gets no task and therefore fails below.
            if (!utilObject.xmiResource.isWritten()) {
                if (documentType.equals("Document")) {
                    if (nativeFile != null)
                        utilObject.mimbTask = prepareMIMBTask(utilObject.content, xmiResource,
                                nativeFile);
                } else {
                    utilObject.mimbTask = prepareMIMBTask(utilObject.content, xmiResource, null);
                }
            }

            if (utilObject.mimbTask != null) {
                if (documentType.equals("WebIntelligence Document")) {
                    multipleTasks.add(utilObject.mimbTask);
                } else if (documentType.equals("Crystal Report")) {
                    multipleTasks.add(utilObject.mimbTask);
                } else if (documentType.equals("Document")) {
                    singleTasks.add(utilObject.mimbTask);
                } else if (documentType.equals("Analytic")) {
                    multipleTasks.add(utilObject.mimbTask);
                }
            }
        }

        // Full client tasks run one at a time on their own pool; the rest share bo_worker_threads
        // workers.
        MIRThreadPoolManager sidocPool = new MIRThreadPoolManager("deski", 1, logger);
        MIRThreadPoolManager mimbPool = new MIRThreadPoolManager("mimb", bo_worker_threads, logger);

        sidocPool.invokeTasks(singleTasks);
        mimbPool.invokeTasks(multipleTasks);

        Integer anaFailedImport = Integer.valueOf(0);
        Integer webiFailedImport = Integer.valueOf(0);
        Integer sidocFailedImport = Integer.valueOf(0);
        Integer crystalFailedImport = Integer.valueOf(0);

        for (BoDocumentUtil utilObject : utilList) {
            MIRStoreContent content = utilObject.content;

            String documentType = content.getNativeType();
            String documentId = content.getNativeId();

            // Success needs either no task (a cached model) or a successful task, and in both
            // cases a written model file.
            if (((utilObject.mimbTask == null) || (utilObject.mimbTask.isSuccessful()))
                    && (utilObject.xmiResource.isWritten()))
            {
                File xmiFile = utilObject.xmiResource.getFile();

                // The model key is the model file's last modification time.
                content.setModelKey(MIRBridgeLib.getLastModificationTime(xmiFile));

                xmiManager.copyModel(content, xmiFile);

                MIRStoreModel model = null;
                try {
                    // Sparse load of only the listed element types, enough to walk the model's
                    // store connections for stitching.
                    model = (MIRStoreModel) MIRMIXImport.sparseLoad(xmiFile, new short[] {
                            (short) 2, (short) 216
                    });
                } catch (MIRException exc) {
                    // A load failure is logged by document kind and marks the document failed,
                    // even though its model file exists.
                    if (documentType.equals("WebIntelligence Document")) {
                        MBI_BOREP.BOREPO_I_WEBI_IMPORT_ERROR.log(logger, new Object[] {
                                content.getName(), documentId
                        });
                        webiFailedImport = Integer.valueOf(webiFailedImport.intValue() + 1);
                    } else if (documentType.equals("Crystal Report")) {
                        MBI_BOREP.BOREPO_I_CRYSTAL_IMPORT_ERROR.log(logger, new Object[] {
                                content.getName(), documentId
                        });
                        crystalFailedImport = Integer.valueOf(crystalFailedImport.intValue() + 1);
                    } else if (documentType.equals("Document")) {
                        MBI_BOREP.BOREPO_I_REPORTER_IMPORT_ERROR.log(logger, new Object[] {
                                content.getName(), documentId
                        });
                        sidocFailedImport = Integer.valueOf(sidocFailedImport.intValue() + 1);
                    } else if (documentType.equals("Analytic")) {
                        MBI_BOREP.BOREPO_I_ANALYTIC_IMPORT_ERROR.log(logger, new Object[] {
                                content.getName(), documentId
                        });
                        anaFailedImport = Integer.valueOf(anaFailedImport.intValue() + 1);
                    }
                    failedModels.add(content);
                    continue;
                }
                if (documentType.equals("WebIntelligence Document")) {
                    webiDocumentSuccessCount = Integer.valueOf(webiDocumentSuccessCount
                            .intValue() + 1);
                } else if (documentType.equals("Crystal Report")) {
                    crystDocumentSuccessCount = Integer.valueOf(crystDocumentSuccessCount
                            .intValue() + 1);
                } else if (documentType.equals("Document")) {
                    deskiDocumentSuccessCount = Integer.valueOf(deskiDocumentSuccessCount
                            .intValue() + 1);
                } else if (documentType.equals("Analytic")) {
                    anaDocumentSuccessCount = Integer.valueOf(anaDocumentSuccessCount
                            .intValue() + 1);
                }
                // Universes are stitched first; prepareStitchingsToUniverses may import a missing
                // universe on demand and add it to extraObjects.
                prepareStitchingsToUniverses(content, model);

                prepareStitchingsToConnections(content, model);
            } else {
                if (documentType.equals("WebIntelligence Document")) {
                    webiFailedImport = Integer.valueOf(webiFailedImport.intValue() + 1);
                } else if (documentType.equals("Crystal Report")) {
                    crystalFailedImport = Integer.valueOf(crystalFailedImport.intValue() + 1);
                } else if (documentType.equals("Document")) {
                    sidocFailedImport = Integer.valueOf(sidocFailedImport.intValue() + 1);
                } else if (documentType.equals("Analytic")) {
                    anaFailedImport = Integer.valueOf(anaFailedImport.intValue() + 1);
                }
                failedModels.add(content);
            }
        }

        MBI_BOREP.DOCUMENT_STATISTICS.log(logger, new Object[] {
                deskiDocumentSuccessCount.toString(), sidocFailedImport.toString(),
                "Desktop Intelligence"
        });
        MBI_BOREP.DOCUMENT_STATISTICS.log(logger, new Object[] {
                webiDocumentSuccessCount.toString(), webiFailedImport.toString(),
                "Web Intelligence"
        });
        MBI_BOREP.DOCUMENT_STATISTICS.log(logger, new Object[] {
                crystDocumentSuccessCount.toString(), crystalFailedImport.toString(),
                "Crystal Reports"
        });
        MBI_BOREP.DOCUMENT_STATISTICS.log(logger, new Object[] {
                anaDocumentSuccessCount.toString(), anaFailedImport.toString(), "Analytic"
        });
    }

    /**
     * Builds the child task with all login and option values. For native type Universe the
     * designer path replaces the repository id, e.g. /Sales/Orders, while documents keep their
     * repository id. nativeFile is null except for downloaded full client documents. It reads
     * universeDirectory, so it is only valid in import mode.
     */
    private MIMBTask prepareMIMBTask(MIRStoreContent content,
            MIMBCacheResourceFile xmiResource, File nativeFile)
            throws IOException {
        String nativeId = content.getNativeId();

        if (content.getNativeType().equals("Universe")) {
            nativeId = getObjectUserData(content).path;
        }
        MIMBTask mimbTask = new BoMIMBTask(content, nativeFile, xmiResource, nativeId,
                bo_version, loginServer, directoryStructure.getName(), loginAuthentication,
                loginUser, loginPassword, bo_javaApiPath, bo_classRepresentation,
                universeDirectory.getAbsolutePath(), bo_crystalCorbaPort,
                bo_webiLocale, bo_misc, bo_idtmisc, bo_joins, bo_hierarchies,
                connectionListFile);

        return mimbTask;
    }

    /**
     * Imports one universe on the calling thread when its model file is not cached, then loads it.
     * The model file is copied into universeDirectory, named with the model's native id plus .xml,
     * and the universe's connections are stitched. Returns false when the task fails or the model
     * cannot be loaded; a failed copy throws.
     */
    private boolean importUniverse(MIRStoreContent content)
            throws IOException, MIRException {
        MIMBCacheResourceFile xmiResource = getXmiResource(content);
        if (!xmiResource.isWritten()) {
            MIMBTask mimbTask = prepareMIMBTask(content, xmiResource, null);

            if (!mimbTask.call()) {
                return false;
            }
            // Marked written only after the task succeeds.
            xmiResource.setWritten();
        }

        File xmiFile = xmiResource.getFile();
        content.setModelKey(MIRBridgeLib.getLastModificationTime(xmiFile));

        xmiManager.copyModel(content, xmiFile);

        MIRStoreModel model = null;
        try {
            model = (MIRStoreModel) MIRMIXImport.sparseLoad(xmiFile, new short[] {
                    (short) 2, (short) 216
            });
        } catch (MIRException exc) {
            MBI_BOREP.EXCEPTION.log(logger, new Object[] {
                    exc.toString()
            });
            return false;
        }
        if (isUniverse(content)) {
            File universeFile = new File(universeDirectory, model.getNativeId() + ".xml");
            if (!MIRBridgeLib.copyFile(xmiFile, universeFile)) {
                throw new IOException(BLIB.DBG_ERROR_COPYING_FILE.getMessage(new Object[] {
                        xmiFile.getAbsolutePath(), universeFile.getAbsolutePath()
                }));
            }
            universeFile.deleteOnExit();

            prepareStitchingsToConnections(content, model);
        }
        return true;
    }

    /**
     * Links a document to the universes its model refers to. Only store connections with store
     * type 1, native type Universe and a name other than UNKNOWN are considered. A matched
     * universe that is selected or already extra is linked. Otherwise, with the dependent option,
     * it is added to extraObjects, imported now and linked if that works, or recorded as failed.
     * Without the option, or with no match, a stitching failure is logged.
     */
    private void prepareStitchingsToUniverses(MIRStoreContent document, MIRStoreModel model)
            throws IOException, MIRException {
        Iterator<MIRStoreConnection> storeConnectionIterator = model.getStoreConnectionIterator();
        while (storeConnectionIterator.hasNext()) {
            MIRStoreConnection connection = (MIRStoreConnection) storeConnectionIterator.next();
            if (connection.getStoreType() != 1)
                continue;
            if (!connection.getNativeType().equals("Universe")) {
                continue;
            }
            if (connection.getName().equals("UNKNOWN")) {
                continue;
            }
            MIRStoreContent universe = findUniverseDependency(document, connection);

            if (universe == null) {
                MBI_BOREP.BOREPO_I_STITCHING_FAILED.log(logger, new Object[] {
                        model.getName(), document.getNativeId(), connection.getName()
                });
                continue;
            }
            if ((selectedObjects.contains(universe)) || (extraObjects.contains(universe))) {
                prepareStitching(document, connection, universe);
            }
            else if (bo_importDependentObjects) {
                // Added before importing, so a later document referring to the same universe finds
                // it in extraObjects and does not import it again.
                extraObjects.add(universe);
                if (importUniverse(universe))
                    prepareStitching(document, connection, universe);
                else
                    failedModels.add(universe);
            }
            else {
                MBI_BOREP.BOREPO_I_STITCHING_FAILED.log(logger, new Object[] {
                        model.getName(), document.getNativeId(), connection.getName()
                });
            }
        }
    }

    /**
     * Links a universe or document model to repository connections, looking up each store
     * connection's connection string by connection title and then by CUID. For store type 0, a
     * miss, or a connection already linked for this model, falls back to the structure's
     * connection with the store connection's name, and a placeholder Connection is created when
     * none exists. Store type 1 has no fallback. The first time a connection is used in the run,
     * it is added to extraObjects and a connection model is generated for it.
     */
    private void prepareStitchingsToConnections(MIRStoreContent model, MIRStoreModel mirModel)
            throws MIRException {
        Set<MIRStoreContent> stitchedConnections = new HashSet<MIRStoreContent>();
        Iterator<MIRStoreConnection> storeConnectionIterator = mirModel.getStoreConnectionIterator();
        while (storeConnectionIterator.hasNext()) {
            MIRStoreConnection connection = (MIRStoreConnection) storeConnectionIterator.next();
            MIRStoreContent boConnection;
            if (connection.getStoreType() == 0) {
                String connectionUId = connection.getConnection();
                boConnection = (MIRStoreContent) connections.get(connectionUId);
                if (boConnection == null) {
                    boConnection = (MIRStoreContent) connectionsByUId.get(connectionUId);
                }
                // Example: two store connections of one model both name connection C. The first
                // links to C; the second finds C in stitchedConnections and links to the
                // structure's connection named after itself instead.
                if ((boConnection == null) || (stitchedConnections.contains(boConnection))) {
                    boConnection = directoryStructure.getConnectionStoreContent(connection.getName());
                    if (boConnection == null) {
                        boConnection = new MIRStoreContent();
                        boConnection.setName(connection.getName());
                        boConnection.setNativeType("Connection");

                        directoryStructure.addConnectionStoreContent(boConnection);
                    }
                }

                if (boConnection != null) {
                    if (!extraObjects.contains(boConnection)) {
                        extraObjects.add(boConnection);
                        // A placeholder has no entry in connectionTypes, so its mapping is null.
                        DatabaseMapping dbMapping = (DatabaseMapping) connectionTypes.get(boConnection);
                        generateConnectionModel(boConnection, dbMapping, (byte) 0);
                    }
                    prepareStitching(model, connection, boConnection);
                    stitchedConnections.add(boConnection);
                }
            } else if (connection.getStoreType() == 1) {
                String connectionUId = connection.getConnection();
                boConnection = (MIRStoreContent) connections.get(connectionUId);
                if (boConnection == null) {
                    boConnection = (MIRStoreContent) connectionsByUId.get(connectionUId);
                }
                if (boConnection != null) {
                    if (!extraObjects.contains(boConnection)) {
                        extraObjects.add(boConnection);
                        DatabaseMapping dbMapping = (DatabaseMapping) connectionTypes.get(boConnection);
                        generateConnectionModel(boConnection, dbMapping, (byte) 1);
                    }
                    prepareStitching(model, connection, boConnection);
                    stitchedConnections.add(boConnection);
                }
            }
        }
    }

    /**
     * Finds the universe behind a document's store connection. Among the document's recorded
     * dependencies, a store connection with a non-empty connection string is matched only against
     * each candidate's CUID; otherwise the candidate's name is compared with the connection's
     * physical name. Without a match it falls back to a quiet global CUID lookup and then a name
     * lookup, which logs when nothing is found.
     */
    private MIRStoreContent findUniverseDependency(MIRStoreContent document,
            MIRStoreConnection connection) {
        MIRStoreContent universe = null;

        String universeName = MIRBridgeLib.getPhysicalName(connection);
        String connectionUid = connection.getConnection();

        Collection<MIRStoreContent> depUniverses = (Collection) documentToUniverseDependencies
                .get(document);
        if ((depUniverses != null) && (!depUniverses.isEmpty())) {
            for (MIRStoreContent candidateUniverse : depUniverses) {
                if ((connectionUid != null) && (connectionUid.length() > 0)) {
                    IInfoObject iInfoObject = (IInfoObject) iInfoObjectByModelVersion
                            .get(candidateUniverse);
                    String cuid = null;
                    try {
                        cuid = iInfoObject.getCUID();
                    } catch (SDKException e) {
                    }
                    if ((cuid != null) && (cuid.equals(connectionUid))) {
                        universe = candidateUniverse;
                        break;
                    }continue;
                }
                if (candidateUniverse.getName().equals(universeName)) {
                    universe = candidateUniverse;
                    break;
                }
            }

        }

        if (universe == null) {
            if ((connectionUid != null) && (connectionUid.length() > 0)) {
                universe = lookupUniverseByUID(connectionUid, false);
            }
            if (universe == null)
                universe = lookupUniverseByName(universeName);
        }
        return universe;
    }

    /**
     * Creates a link named after the store connection's physical name, with the universe or
     * connection as supplier and the document or universe as client, unless either side has
     * failed. Web Intelligence documents get a matching rule: 6 for universes when the enterprise
     * version is 1410 or higher, 0 for connections.
     */
    private void prepareStitching(MIRStoreContent doc, MIRStoreConnection docConn,
            MIRStoreContent universe) throws MIRException {
        if ((failedModels.contains(doc)) || (failedModels.contains(universe))) {
            return;
        }
        String linkName = MIRBridgeLib.getPhysicalName(docConn);
        MIRConnection link = new MIRConnection();
        link.setName(linkName);
        link.setUsage((byte) 0);
        link.addSupplierStoreContent(universe);
        link.addClientContent(doc);

        if (doc.getNativeType().equals("WebIntelligence Document")) {
            if ((universe.getNativeType().equals("Universe"))
                    || (universe.getNativeType().equals("Universe (information design tool)"))) {
                if (boEnterpriseVersion.intValue() >= 1410) {
                    link.setMatchingRule((short) 6);
                }
            } else if (universe.getNativeType().equals("Connection")) {
                link.setMatchingRule((short) 0);
            }
        }
    }

    /**
     * Generates and saves a model for a repository connection. It is a store model with the given
     * store type and a data store taken from the mapping, and it carries a copy of the root
     * model's metadata origin under the connection profile. After the partial save through the xmi
     * manager, the model is deleted again.
     */
    private void generateConnectionModel(MIRStoreContent adaptedModel, DatabaseMapping dbMapping, byte storeType)
    {
        MIRStoreModel model = new MIRStoreModel();
        model.setName(adaptedModel.getName());
        model.setStoreType(storeType);
        MIRDataTypeLib.setDataStore(model, dbMapping);
        adaptedModel.addModel(model);

        MIRMetadataOrigin metadataOrigin = adaptedModel.getRootModel().getMetadataOrigin();
        if (metadataOrigin != null) {
            MIRMetadataOrigin siMetadataOrigin = new MIRMetadataOrigin();
            siMetadataOrigin.setFrom(metadataOrigin);
            siMetadataOrigin.setProfileId(ProfileIds.SAP_BUSINESSOBJECTS__CONNECTION);

            model.addMetadataOrigin(siMetadataOrigin);
        }
        try {
            xmiManager.savePartialModel(adaptedModel);
        } catch (MIRException e) {
        }
        model.recursiveDelete();
    }

    /**
     * Creates the model cache for import mode, resetting it first for a non-incremental run or
     * when the cache.clear misc option is set. The key string joins version, server, class
     * representation, joins and hierarchies with semicolons, e.g. v;srv;cr;true;false, so runs
     * that differ in any of these pass different keys.
     */
    private void initializeCache() throws MIRException {
        if ((!bo_incrementalImport) || (bo_clearCache)) {
            MIMBCache.setResetXmiCache(true);
        }
        String keyString = bo_version;
        keyString = keyString + ";" + loginServer;
        keyString = keyString + ";" + bo_classRepresentation;
        keyString = keyString + ";" + bo_joins;
        keyString = keyString + ";" + bo_hierarchies;

        cache = new MIMBCache("BoRepository11Import", keyString, 4, 0);
    }

    /**
     * Splits the subset option into trimmed ids at semicolons or zero characters and drops empty
     * items. Example: " 12; 34;;56 " gives 12, 34 and 56.
     */
    private void parseSelectionList() {
        String item = "";
        for (int i = 0; i < bo_RepositorySubset.length(); i++) {
            char ch = bo_RepositorySubset.charAt(i);

            if ((ch == ';') || (ch == 0)) {
                if (item.trim().length() > 0) {
                    selectionList.add(item.trim());
                }
                item = "";
            } else {
                item += ch;
            }
        }

        if (item.trim().length() > 0)
            selectionList.add(item.trim());
    }

    /**
     * Reads every option into fields and rejects a Crystal port of zero. Incremental import is on
     * unless the option equals the boolean false id. The misc options are copied into bo_idtmisc
     * with the Java executable and memory replaced: the information design tool values, under
     * either of two names, win; otherwise the plain executable and 1024m are used. The server
     * option is split into login server and cluster.
     */
    private void decodeOptions(BridgeOptions bridgeOptions) throws MIRException {
        String server = bridgeOptions.getValue(MBI_BOREP.BP_REPOSITORY11_NAME);

        loginAuthentication = bridgeOptions
                .getValue(MBI_BOREP.BP_REPOSITORY_AUTHENTICATION_MODE);
        loginUser = bridgeOptions.getValue(MBI_BOREP.BP_REPOSITORY11_USER_NAME);
        loginPassword = bridgeOptions.getValue(MBI_BOREP.BP_REPOSITORY11_USER_PASSWORD);

        bo_RepositoryBrowsing = bridgeOptions
                .getValue(MBI_BOREP.BP_REPOSITORY_BROWSING_MODE);
        bo_RepositorySubset = bridgeOptions.getValue(MBI_BOREP.BP_REPOSITORY_SUBSET11);

        bo_importDependentObjects = bridgeOptions.getBooleanValue(MBI_BOREP.BP_ADD_DEPENDENT_OBJECTS);

        String bo_importSpecificObjects = bridgeOptions
                .getValue(MBI_BOREP.BP_ADD_SPECIFIC_OBJECTS);
        // Standalone documents are wanted only when the specific-objects option equals the
        // universe-independent documents id.
        bo_importStandaloneDocuments = bo_importSpecificObjects
                .equals(MBI_BOREP.BP_ADD_SPECIFIC_OBJECTS_ENUM_UNIVERSE_INDEPENDENT_DOCUMENTS.getId());
        bo_version = bridgeOptions.getValue(MBI_BOREP.BP_VERSION11);

        bo_classRepresentation = bridgeOptions.getValue(MBI_BODSR.BP_CLASS_REPRESENTATION);

        bo_javaApiPath = bridgeOptions.getValue(MBI_BOREP.BP_JAVA_API_PATH);

        if (bridgeOptions.hasValue(MBI_BOCRST.BP_CRYSTAL_CORBA_PORT)) {
            bo_crystalCorbaPort = Integer.valueOf(bridgeOptions
                    .getIntValue(MBI_BOCRST.BP_CRYSTAL_CORBA_PORT));
            if (bo_crystalCorbaPort.intValue() == 0) {
                throw new MIRException(MBI_BOREP.INVALID_PORT_NUMBER.getMessage(new Object[] {
                        bridgeOptions.getValue(MBI_BOCRST.BP_CRYSTAL_CORBA_PORT)
                }));
            }
        }

        bo_webiLocale = bridgeOptions.getValue(MBI_BOWEB.BP_WEBINTELLIGENCE_LOCALE);

        bo_incrementalImport = !bridgeOptions.getValue(BLIB.BP_INCREMENTAL_IMPORT).equals(
                MBCM.BOOLEAN_ENUM_VALUE_FALSE.getId());

        bo_worker_threads = MIRThreadPoolManager.computeWorkerThreadsCount(bridgeOptions
                .getValue(BLIB.BP_WORKER_THREADS), false);

        bo_misc = bridgeOptions.getValue(MBI_BOCOM.BP_MISCELLANEOUS);

        bo_joins = bridgeOptions.getBooleanValue(MBI_BODSR.BP_IMPORT_JOINS);

        bo_hierarchies = bridgeOptions.getBooleanValue(MBI_BODSR.BP_IMPORT_HIERARCHIES);

        MiscParams miscParams = MiscParams.parse(bo_misc);
        if (miscParams.contains("-cache.clear")) {
            bo_clearCache = true;
        }
        String javaExecutable = miscParams.getValue("-java.executable");
        String idtExecutable = miscParams
                .getValue("-businessobjects.idt.java32.executable");
        if (idtExecutable == null) {
            idtExecutable = miscParams
                    .getValue("-idtJre32");
        }
        String idtJavaMemory = miscParams
                .getValue("-businessobjects.idt.java32.memory");
        if (idtJavaMemory == null) {
            idtJavaMemory = miscParams
                    .getValue("-idtJre32m");
        }

        // All six keys are removed first, so each key appears once after the values are added
        // back.
        miscParams.removeValue("-java.executable");
        miscParams.removeValue("-java.memory");
        miscParams.removeValue("-idtJre32");
        miscParams.removeValue("-businessobjects.idt.java32.executable");
        miscParams.removeValue("-idtJre32m");
        miscParams.removeValue("-businessobjects.idt.java32.memory");

        if ((idtExecutable != null) && (!idtExecutable.isEmpty())) {
            miscParams.addValue("-java.executable", idtExecutable);
        } else {
            miscParams.addValue("-java.executable", javaExecutable);
        }

        if ((idtJavaMemory != null) && (!idtJavaMemory.isEmpty())) {
            miscParams.addValue("-java.memory", idtJavaMemory);
        } else {
            miscParams.addValue("-java.memory", "1024m");
        }

        bo_idtmisc = miscParams.toString();

        // When character code 64 is present, the text before it is the server and the text after
        // it is the cluster. Otherwise both start as the whole value, and the cluster is cut
        // before the first character code 58.
        int index = server.indexOf(64);
        if (index != -1) {
            loginServer = server.substring(0, index);
            loginCluster = server.substring(index + 1);
        } else {
            loginServer = server;
            loginCluster = server;

            index = server.indexOf(58);
            if (index != -1)
                loginCluster = server.substring(0, index);
        }
    }

    /**
     * Shared driver for import and browse. The browse subset id selects browse-only mode; any
     * other value parses the selection and prepares the cache, the xmi manager and the temporary
     * universe directory. After login it checks the version and the child bridges, creates the
     * query helper and runs importMetadata. Errors other than MIRException are logged and wrapped,
     * and logout plus removal of temporary files always run. A failed login is only logged and
     * leaves the structure null, which ends in an import error.
     */
    private MIRDirectoryStructureModel run(String subset, BridgeOptions bridgeOptions,
            MIRMixManager xmiManager) throws MIRException {
        decodeOptions(bridgeOptions);
        try {
            if ((subset != null) && (subset.equals(MBI_BOREP.BP_REPOSITORY_SUBSET11.getParameterId()))) {
                browseOnly = true;
            } else {
                parseSelectionList();
                browseOnly = false;

                initializeCache();

                this.xmiManager = xmiManager;

                universeDirectory = MIRBridgeLib.makeTempDir("BOREP");
                BLIB.DBG_DEBUG.log(logger, new Object[] {
                        "Using temporary directory: " + universeDirectory.getPath()
                });
            }
            MBI_BOREP.BOREPO_I_INITIALIZATION.log(logger, new Object[] {
                    loginServer
            });
            boolean login = login(loginServer, loginUser, loginPassword, loginAuthentication);

            if (!login) {
                MBI_BOREP.ERR_LOGIN_FAILED.log(logger, new Object[] {
                        loginUser, loginServer
                });
            } else {
                MBI_BOREP.STS_LOGIN_SUCCESS.log(logger, new Object[] {
                        loginUser, loginServer, boEnterpriseVersion.toString()
                });
                BLIB.DBG_DEBUG.log(new Object[] {
                        "Session ID: " + sessionCUID
                });

                if (!checkVersion()) {
                    throw new MIRException(MBI_BOREP.SERVER_VERSION_CONFLICT.getMessage(new Object[] {
                            boEnterpriseVersion.toString(), bo_version
                    }));
                }
                checkSystemInfoProperties();

                if (!testChildBridges(MIRSetup.getDefault())) {
                    throw new MIRException(MBI_BOREP.BOREPO_I_FAILED_INITIALIZATION.getMessage(new Object[0]));
                }
                util = new BoUtil(iStore, logger);

                importMetadata();
            }

            // Old cache files are collected only when the run completes without an exception.
            if (cache != null)
                cache.garbageCollectOldFiles();
        } catch (MIRException exc) {
            throw exc;
        } catch (Throwable exc) {
            MBI_BOREP.EXCEPTION.log(logger, exc, new Object[] {
                    exc.toString()
            });
            throw new MIRException(MBI_BOREP.EXCEPTION.getMessage(new Object[] {
                    exc.toString()
            }));
        } finally {
            logout();
            if ((connectionListFile != null) && (connectionListFile.exists()))
                connectionListFile.delete();
            if ((universeDirectory != null) && (universeDirectory.exists())) {
                // Only files directly inside the directory are removed before the directory
                // itself.
                File[] files = universeDirectory.listFiles();
                if (files != null) {
                    for (File file : files) {
                        file.delete();
                    }
                }
                universeDirectory.delete();
            }
        }
        if (directoryStructure == null) {
            throw new MIRException(MBCM.ERR_IMPORT_ERROR.getMessage(new Object[0]));
        }
        return directoryStructure;
    }

    /**
     * Import entry point; an empty subset selects import mode.
     */
    public MIRDirectoryStructureModel run(BridgeOptions bridgeOptions, MIRMixManager mixManager)
            throws MIRException {
        return run("", bridgeOptions, mixManager);
    }

    /**
     * Browse entry point, called with no xmi manager.
     */
    public MIRDirectoryStructureModel browse(String browseSubsetId, BridgeOptions bridgeOptions)
            throws MIRException {
        return run(browseSubsetId, bridgeOptions, null);
    }

    /**
     * Accepts enterprise versions from 1150 up to but not including 1200; for example 1160 passes
     * and 1200 fails.
     */
    private boolean checkVersion() {
        return boEnterpriseVersion.intValue() >= 1150 && boEnterpriseVersion.intValue() < 1200;
    }

    /**
     * Runs the child bridge tests through a wrapped logger that logs status messages as info; the
     * wrapper is removed in finally. The reporter test runs only when the version option compares,
     * as a string, at or above the BP_VERSION_ENUM_11_5 id and below the BP_VERSION_ENUM_14_0 id.
     */
    private boolean testChildBridges(MIRSetup setup) {
        SimpleThreadLogger stl = SimpleThreadLogger.wrap(logger);
        stl.setUseInfoForStatus(true);
        try {
            BoMIMBTestTask task = new BoMIMBTestTask(stl, setup, bo_version,
                    loginServer, loginCluster, loginAuthentication, loginUser, loginPassword,
                    bo_javaApiPath, bo_crystalCorbaPort, bo_misc, bo_idtmisc);

            if (!task.testDesigner()) {
            }

            if ((bo_version.compareTo(MBI_BOREP.BP_VERSION_ENUM_11_5.getId()) >= 0)
                    && (bo_version.compareTo(MBI_BOREP.BP_VERSION_ENUM_14_0.getId()) < 0)) {
                if (!task.testReporter()) {
                }
            }
            if (!task.testWebi()) {
            }
            if (!task.testCrystal()) {
            }
            if (bo_version.compareTo(MBI_BOREP.BP_VERSION_ENUM_14_1.getId()) >= 0) {
            }
            return true;
        } finally {
            SimpleThreadLogger.unwrap(stl);
        }
    }

    /**
     * Checks the connection options without importing: login, version and child bridge tests, then
     * each selection entry. An entry must be an integer id found by the InfoStore query or the
     * application object query, and its kind must be supported. Each bad entry is logged and makes
     * the result false, but checking continues. The session is closed in finally.
     */
    public boolean test(BridgeOptions bridgeOptions) throws MIRException {
        decodeOptions(bridgeOptions);

        MBI_BOREP.BOREPO_I_INITIALIZATION.log(logger, new Object[] {
                loginServer
        });
        boolean loginResult = login(loginServer, loginUser, loginPassword,
                loginAuthentication);

        if (!loginResult) {
            MBI_BOREP.ERR_LOGIN_FAILED.log(logger, new Object[] {
                    loginUser, loginServer
            });
        } else {
            MBI_BOREP.STS_LOGIN_SUCCESS.log(logger, new Object[] {
                    loginUser, loginServer, boEnterpriseVersion.toString()
            });
            BLIB.DBG_DEBUG.log(new Object[] {
                    "Session ID: " + sessionCUID
            });
            try {
                if (!checkVersion()) {
                    throw new MIRException(MBI_BOREP.SERVER_VERSION_CONFLICT.getMessage(new Object[] {
                            boEnterpriseVersion.toString(), bo_version
                    }));
                }
                checkSystemInfoProperties();

                if (!testChildBridges(MIRSetup.getDefault())) {
                    throw new MIRException(MBI_BOREP.BOREPO_I_FAILED_INITIALIZATION.getMessage(new Object[0]));
                }
                parseSelectionList();
                if (!selectionList.isEmpty()) {
                    util = new BoUtil(iStore, logger);
                    for (String selection : selectionList) {
                        try {
                            int id = Integer.parseInt(selection);
                            IInfoObject infoObject = util.queryInfoObjectById(id);
                            if (infoObject == null) {
                                infoObject = util.queryAppObjectById(id);
                            }
                            if (infoObject == null) {
                                MBI_BOREP.OBJECT_NOT_FOUND.log(logger, new Object[] {
                                        selection
                                });
                                loginResult = false;
                            }
                            else if (!isSupported(infoObject)) {
                                MBI_BOREP.OBJECT_NOT_SUPPORTED.log(logger, new Object[] {
                                        selection
                                });
                                loginResult = false;
                            }
                        } catch (NumberFormatException e) {
                            MBI_BOREP.OBJECT_NOT_FOUND.log(logger, new Object[] {
                                    selection
                            });
                            loginResult = false;
                        }
                    }
                }
            } finally {
                logout();
            }
        }
        return loginResult;
    }

}
