/*
 * Imports the metadata of an SAP BusinessObjects repository. It logs on to an enterprise session,
 * walks the repository through BoUtil queries and builds a MIRDirectoryStructureModel of folders,
 * categories, universes, connections and documents. A browse call stops once that tree is built.
 * An import call then selects objects and runs one conversion task per universe or document, using
 * a file cache and thread pools. It loads each resulting XMI model and stitches documents to their
 * universes and connections. The browse methods fill shared lookup maps that the import methods
 * read, so universes and connections must be browsed before documents.
 */
package MITI.bridges.bo.repository.Import;

import MITI.BiBridgeLib.MIRBiSummarizer;
import MITI.MIRException;
import MITI.bridges.bo.analytic.Import.AnalyticXmlUtil;
import MITI.bridges.bo.common.ConnectionList;
import MITI.bridges.bo.common.DatabaseMapping;
import MITI.bridges.bo.common.SapCrypto;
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
import com.businessobjects.sdk.plugin.desktop.universe.IUniverseReference;
import com.businessobjects.sdk.plugin.desktop.webi.IWebi;
import com.businessobjects.sdk.plugin.desktop.webi.IWebiDocDataProvider;
import com.businessobjects.sdk.plugin.desktop.webi.IWebiDocDataProviders;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.exception.SDKRuntimeException;
import com.crystaldecisions.sdk.framework.CrystalEnterprise;
import com.crystaldecisions.sdk.framework.IEnterpriseSession;
import com.crystaldecisions.sdk.framework.ISessionMgr;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.occa.security.IEnterpriseLogonInformation;
import com.crystaldecisions.sdk.occa.security.IUserInfo;
import com.crystaldecisions.sdk.plugin.desktop.folder.IFolder;
import com.crystaldecisions.sdk.plugin.desktop.objectpackage.IObjectPackage;
import com.crystaldecisions.sdk.plugin.desktop.report.IReport;
import com.crystaldecisions.sdk.plugin.desktop.shortcut.IShortcut;
import com.crystaldecisions.sdk.properties.IProperties;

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
 * Serves three entry points. run performs a full import, browse returns only the folder tree, and
 * test checks the logon, the server version, the child bridges and the selection list. All three
 * work on the instance fields below, which the browse methods fill and the import methods read.
 */
public class MIRBoRepositoryImport extends JavaBridge implements Browse, ModelTest, MultiModelImport {
   /**
    * Session handles set by login and dropped by logout; iStore is the InfoStore service that
    * BoUtil queries.
    */
   private IEnterpriseSession enterpriseSession = null;
   private IInfoStore iStore = null;
   private IUserInfo userInfo = null;
   /**
    * Enterprise version reported at logon; checkVersion requires at least 1400 and
    * prepareStitching compares it with 1410.
    */
   private Integer boEnterpriseVersion;
   /**
    * Only written to the debug log after logon.
    */
   private String sessionCUID = "";

   /**
    * Result tree, created by browseRepositoryStructure and returned by run; when it is null at the
    * end of run, an import error is raised instead.
    */
   private MIRDirectoryStructureModel directoryStructure = null;
   /**
    * Roots of the universe and connection trees. browseFolder copies their native type to every
    * descendant folder, and universes whose parent folder is unknown fall back to
    * rootUniverseFolder.
    */
   private MIRFolder rootUniverseFolder = null;
   private MIRFolder rootConnectionFolder = null;

   /**
    * Per-content data kept outside the model. path is the slash-terminated folder path from
    * computeFolderPath, or the designer path of a universe. hasSpecialCharacter marks folders
    * whose own name, or an ancestor's name, contains a slash.
    */
   private class ObjectUserData {
      public String path = "";
      public boolean hasSpecialCharacter = false;
   }

   // holds the computed folder path of each folder content
   private HashMap<MIRFolderContent, ObjectUserData> ObjectUserDatas = new HashMap<MIRFolderContent, ObjectUserData>();

   /**
    * Creates the entry on first use, so every content reads an empty path and false until a value
    * is set.
    */
   private ObjectUserData getObjectUserData(MIRFolderContent folder) {
      ObjectUserData folderData = ObjectUserDatas.get(folder);
      if (folderData == null) {
         folderData = new ObjectUserData();
         ObjectUserDatas.put(folder, folderData);
      }
      return folderData;
   }

   /**
    * Maps native id strings to folders, documents and universes so the selection list can be
    * resolved. Connections and the Inboxes root are not entered, and a later entry with the same
    * id replaces an earlier one.
    */
   private HashMap<String, MIRFolderContent> objectsByNativeId = new HashMap<String, MIRFolderContent>();

   /**
    * Every browsed document and universe; importMetadata selects them all when no selection list
    * is given.
    */
   private Collection<MIRStoreContent> availableDocuments = new HashSet<MIRStoreContent>();
   private Collection<MIRStoreContent> availableUniverses = new HashSet<MIRStoreContent>();

   /**
    * Keys already reported as missing universes, so complainUniverseNotFound logs each key once.
    */
   private Collection<String> unknownUniverses = new HashSet<String>();

   /**
    * SDK object behind each browsed document or universe. It is used to download native files and
    * to compare CUIDs in findUniverseDependency.
    */
   private HashMap<MIRStoreContent, IInfoObject> iInfoObjectByModelVersion = new HashMap<MIRStoreContent, IInfoObject>();

   // universes referenced by each document
   private Map<MIRStoreContent, Collection<MIRStoreContent>> documentToUniverseDependencies = new HashMap<MIRStoreContent, Collection<MIRStoreContent>>();

   // connections referenced by each document
   private Map<MIRStoreContent, Collection<MIRStoreContent>> documentToConnectionDependencies = new HashMap<MIRStoreContent, Collection<MIRStoreContent>>();

   /**
    * Universes and documents whose import failed. prepareStitching skips them and importMetadata
    * deletes them from the tree.
    */
   private HashSet<MIRStoreContent> failedModels = new HashSet<MIRStoreContent>();

   // global hash tables
   private HashMap<Integer, MIRFolder> folders = new HashMap<Integer, MIRFolder>();

   /**
    * Documents by numeric id, used by categories and shortcuts, and by CUID, used by dashboards.
    */
   private HashMap<Integer, MIRStoreContent> documentsById = new HashMap<Integer, MIRStoreContent>();
   private HashMap<String, MIRStoreContent> documentsByUId = new HashMap<String, MIRStoreContent>();

   /**
    * Universe indexes used to resolve document references by id, by CUID and, as a last resort, by
    * title.
    */
   private HashMap<Integer, MIRStoreContent> universesById = new HashMap<Integer, MIRStoreContent>();
   private HashMap<String, MIRStoreContent> universesByUId = new HashMap<String, MIRStoreContent>();
   private HashMap<String, Collection<MIRStoreContent>> universesByName = new HashMap<String, Collection<MIRStoreContent>>();

   // connections by name
   private HashMap<String, MIRStoreContent> connections = new HashMap<String, MIRStoreContent>();

   /**
    * Connection indexes: by CUID and title for stitching, by id for document references.
    * connectionTypes holds the detected database mapping that types the generated connection
    * model.
    */
   private HashMap<String, MIRStoreContent> connectionsByUId = new HashMap<String, MIRStoreContent>();
   private HashMap<Integer, MIRStoreContent> connectionsById = new HashMap<Integer, MIRStoreContent>();
   private HashMap<MIRStoreContent, DatabaseMapping> connectionTypes = new HashMap<MIRStoreContent, DatabaseMapping>();

   /**
    * CUID and data store type of every browsed connection, written to connectionListFile for the
    * conversion tasks and deleted in run's finally block.
    */
   private ConnectionList connectionList = new ConnectionList();
   private File connectionListFile;

   /**
    * Logon settings from decodeOptions. loginServer is what login connects to; loginCluster only
    * goes to the child bridge tests.
    */
   private String loginServer = "";
   private String loginCluster = "";
   private String loginUser = "";
   private String loginPassword = "";
   private String loginAuthentication = "";

   /**
    * bo_RepositorySubset is the semicolon-separated selection; bo_RepositoryBrowsing chooses what
    * browse mode reads.
    */
   private String bo_RepositorySubset = "";
   private String bo_RepositoryBrowsing = "";

   /**
    * Import switches set by decodeOptions. The incremental and clear flags drive initializeCache,
    * and joins and hierarchies go to every conversion task and into the cache key.
    */
   private boolean bo_incrementalImport = true;
   private boolean bo_clearCache = false;
   private boolean bo_importDependentObjects = false;
   private boolean bo_importStandaloneDocuments = false;
   private boolean bo_joins = false;
   private boolean bo_hierarchies = false;

   /**
    * Native ids parsed from bo_RepositorySubset by parseSelectionList; entries are only ever
    * added.
    */
   private HashSet<String> selectionList = new HashSet<String>();

   // various sets of objects
   private Collection<MIRFolderContent> selectedObjects = new HashSet<MIRFolderContent>();
   /**
    * Filled by selectObject alongside selectedObjects; their sizes are the logged estimates.
    */
   private Collection<MIRStoreContent> selectedDocuments = new HashSet<MIRStoreContent>();
   private Collection<MIRStoreContent> selectedUniverses = new HashSet<MIRStoreContent>();
   /**
    * Objects to select later: documents and universes added by dependency rules, plus universes
    * and connections picked up while stitching. It also marks connections whose model was already
    * generated.
    */
   private Collection<MIRFolderContent> extraObjects = new HashSet<MIRFolderContent>();

   // universe and reports cacheable models
   private HashMap<MIRStoreContent, MIMBCacheResourceFile> xmiResources = new HashMap<MIRStoreContent, MIMBCacheResourceFile>();
   /**
    * Memoized cache entries per content, filled by getXmiResource and getNativeResource.
    */
   private HashMap<MIRStoreContent, MIMBCacheResourceFile> nativeResources = new HashMap<MIRStoreContent, MIMBCacheResourceFile>();

   /**
    * <code>true</code> : only the repository structure is browsed
    * <code>false</code> : import process
    */
   private boolean browseOnly = false;

   /**
    * Query helper over the InfoStore, created after logon; its totalQueryTime feeds the timing
    * statistics.
    */
   private BoUtil util = null;

   // -------------------------------------------------------------------------
   // up.xml properties
   // -------------------------------------------------------------------------
   private String bo_version = null;
   /**
    * Options from decodeOptions that are passed on to each conversion task; bo_crystalCorbaPort
    * stays null when that option is absent.
    */
   private String bo_classRepresentation = null;
   private String bo_javaApiPath = null;
   private Integer bo_crystalCorbaPort = null;
   private String bo_webiLocale = null;
   private String bo_misc = null;
   private String bo_idtmisc = null;
   /**
    * Thread count for the download pool and the non-Desktop Intelligence conversion pool.
    */
   private int bo_worker_threads = 0;

   private MIRLogger logger = MIRLogger.getLogger();
   /**
    * Receives the XMI models of imported contents; null in browse mode.
    */
   private MIRMixManager xmiManager = null;

   // -------------------------------------------------------------------------
   // logging import statistics
   // -------------------------------------------------------------------------
   private File universeDirectory = null;
   /**
    * Import statistics. The success counters also decide whether importMetadata reports that
    * nothing was imported.
    */
   private Integer estimateUniverseCount = new Integer(0);
   private Integer estimateDocumentCount = new Integer(0);
   private long mimbExecutionTime = 0;
   private Integer unvUniverseSuccessCount = new Integer(0);
   private Integer unxUniverseSuccessCount = new Integer(0);
   private Integer anaDocumentSuccessCount = new Integer(0);
   private Integer crystDocumentSuccessCount = new Integer(0);
   private Integer webiDocumentSuccessCount = new Integer(0);
   private Integer deskiDocumentSuccessCount = new Integer(0);

   // -------------------------------------------------------------------------
   // cache
   // -------------------------------------------------------------------------
   private MIMBCache cache = null;

   /**
    * Attempts a connection to the Business Objects XI repository.
    *
    * @param repository Name of connection to XI repository (nameserver).
    * @param uid Xi user id.
    * @param pwd Xi user password.
    * @param authentication Type of authentication. Values {Enterprise,Windows AD, LDAP }
    * @return true if the logon succeeded
    */
   @SuppressWarnings("deprecation")
   private boolean login(String repository, String uid, String pwd, String authentication) {
      // Maps the configured authentication mode id to the SDK authentication name. Any other value
      // is logged and the logon is refused without contacting the server.
      String auth = "";
      if (authentication.equals(MBI_BOREP.BP_REPOSITORY_AUTHENTICATION_MODE_ENUM_ENTERPRISE.getId()))
         auth = "secEnterprise";
      else if (authentication.equals(MBI_BOREP.BP_REPOSITORY_AUTHENTICATION_MODE_ENUM_LDAP.getId()))
         auth = "secLDAP";
      else if (authentication.equals(MBI_BOREP.BP_REPOSITORY_AUTHENTICATION_MODE_ENUM_WINDOWS_AD.getId()))
         auth = "secWinAD";
      else {
         MBI_BOREP.ERR_WRONG_AUTH_METHOD.log(logger, new Object[] { authentication });
         return false;
      }

      // Any SDKException from crypto setup, logon or the session queries is logged and turns into
      // a false result.
      try {
         // initialize the SAP crypto provider for 14.3.2 and later
         if (bo_version.compareTo(MBI_BOREP.BP_VERSION_ENUM_14_3_2.getId()) >= 0)
            SapCrypto.init();

         // A null session from logonEx means failure. After a successful logonEx the session stays
         // open even if a later check returns false, and run closes it through logout in its
         // finally block.
         ISessionMgr mgr = CrystalEnterprise.getSessionMgr();
         IEnterpriseLogonInformation ili = mgr.createLogonInfo();
         ili.setClientType("Ac7UIwmYafpFuhiiw6FRXLQ");
         enterpriseSession = mgr.logonEx(uid, pwd, repository, auth, ili);
         if (enterpriseSession == null)
            return false;
         userInfo = enterpriseSession.getUserInfo();
         iStore = (IInfoStore) enterpriseSession.getService("InfoStore");

         // A password expiry of 0 is treated as an expired password and refuses the logon.
         if (userInfo.getPasswordExpiry() == 0) {
            MBI_BOREP.ERR_EXPIRED_PASSWORD.log(logger, new Object[0]);
            return false;
         }
         boEnterpriseVersion = new Integer(enterpriseSession.getEnterpriseVersion());
         String clusterVersion = enterpriseSession.getClusterInformation().getProductVersion();
         BLIB.DBG_DEBUG.log(logger, new Object[] { "Cluster version: " + clusterVersion });
         sessionCUID = enterpriseSession.getSessionCUID();
         return true;
      } catch (SDKException e) {
         MBI_BOREP.ERR_LOGIN_ERROR.log(logger, e, new Object[] { e.toString() });
         return false;
      }
   }

   /**
    * Writes the system info properties to the debug log only; SDK errors are ignored, so this step
    * never stops an import.
    */
   private void checkSystemInfoProperties() {
      IProperties sp;
      try {
         sp = enterpriseSession.getSystemInfoProperties();
         BLIB.DBG_DEBUG.log(logger, new Object[] { "SystemInfoProperties: " + sp.toString() });
      } catch (SDKRuntimeException e) {
      } catch (SDKException e) {
      }
   }

   /**
    * Disconnects the current log-in session.
    */
   private boolean logout() {
      // References are dropped before logoff, so they are gone even if logoff throws. Any
      // Throwable from logoff is swallowed and the method always reports true.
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
    * Walks up the parent chain using only objects from the same query result. It returns true when
    * the object or its parent is a root id, and false once a parent id is missing from
    * objects_by_id. Example: with roots {23}, A has parent 23, B has parent A and C has parent 99,
    * which is not in the result; A and B are kept, C is not.
    */
   private boolean isDerivedFromRootObject(IInfoObject obj, HashMap<Integer, IInfoObject> objects_by_id,
         HashSet<Integer> root_ids) {
      if (root_ids.contains(obj.getID()) || root_ids.contains(obj.getParentID()))
         return true;
      IInfoObject parent = objects_by_id.get(obj.getParentID());
      if (parent != null)
         return isDerivedFromRootObject(parent, objects_by_id, root_ids);
      return false;
   }

   /**
    * Selects in queryResult only the objects which have a parent in roots or one of their ancestor
    * (grand parent, etc).
    */
   @SuppressWarnings("boxing")
   private HashSet<IInfoObject> filterInfoObjectsByRoots(List<IInfoObject> queryResult, HashSet<Integer> root_Ids) {
      // Indexes the result by id first, so the ancestor walk works whatever the order of the list.
      HashMap<Integer, IInfoObject> objects_by_id = new HashMap<Integer, IInfoObject>();
      for (IInfoObject obj : queryResult)
         objects_by_id.put(obj.getID(), obj);

      HashSet<IInfoObject> objects = new HashSet<IInfoObject>();
      for (IInfoObject iio : queryResult) {
         if (isDerivedFromRootObject(iio, objects_by_id, root_Ids))
            objects.add(iio);
      }
      return objects;
   }

   /**
    * Reads the hierarchy of application folders in the repository.
    */
   @SuppressWarnings("boxing")
   private void browseUniverseFolders(HashSet<Integer> rootIds) {
      // Query results come in arbitrary order, so each pass browses only folders whose parent is
      // already in folders, and repeats while any were deferred. Example: if child C is listed
      // before its parent P under root R, pass one browses P and defers C, and pass two browses C.
      // Each caller registers its root ids in folders beforehand, which lets the first pass
      // progress and the loop end.
      HashSet<IInfoObject> objects = filterInfoObjectsByRoots(util.queryAllApplicationFolders(), rootIds);
      boolean loop = false;
      do {
         loop = false;
         for (IInfoObject obj : objects) {
            if (folders.get(obj.getID()) != null)
               // object already browsed
               continue;

            // parent folder
            MIRFolder parentFolder = folders.get(obj.getParentID());
            if (parentFolder == null) {
               // we don't have the parent folder in the cache
               loop = true;
               // try again next time
               continue;
            }

            IFolder folder = (IFolder) obj;
            browseFolder(folder, parentFolder);
         }
      } while (loop);
   }

   @SuppressWarnings("boxing")
   private void browseFavoriteFolders(HashSet<Integer> rootIds) {
      // Same parent-first passes as browseUniverseFolders, over favorite folders below the
      // favorites root.
      HashSet<IInfoObject> objects = filterInfoObjectsByRoots(util.queryAllFavoriteFolders(), rootIds);
      boolean loop = false;
      do {
         loop = false;
         for (IInfoObject obj : objects) {
            if (folders.get(obj.getID()) != null)
               // object already browsed
               continue;

            // parent folder
            MIRFolder parentFolder = folders.get(obj.getParentID());
            if (parentFolder == null) {
               // we don't have the parent folder in the cache
               loop = true;
               // try again next time
               continue;
            }

            IFolder folder = (IFolder) obj;
            browseFolder(folder, parentFolder);
         }
      } while (loop);
   }

   private void browseInboxes(List<IInfoObject> inboxes, MIRFolder rootInboxFolder) {
      for (IInfoObject inbox : inboxes) {
         browseInbox(inbox, rootInboxFolder);
      }
   }

   /**
    * Each inbox becomes a folder directly under the Inboxes root. It is registered in folders by
    * id so documents whose parent id is the inbox find it in browseDocument.
    */
   private void browseInbox(IInfoObject inbox, MIRFolder rootInboxFolder) {
      Integer inboxId = new Integer(inbox.getID());
      BLIB.DBG_DEBUG.log(logger, new Object[] { "Browsing inbox " + inboxId.toString() + " '" + inbox.getTitle() + "'" });

      MIRFolder folder = new MIRFolder();
      folder.setName(inbox.getTitle());
      folder.setDescription(inbox.getDescription());
      folder.setNativeId(inboxId.toString());
      folder.setNativeType("Inbox");

      // (re-)insert item-folder mapping
      folders.put(inboxId, folder);
      objectsByNativeId.put(inboxId.toString(), folder);

      // metadata
      importObjectStatus(inbox, folder);

      addChildFolderContent(rootInboxFolder, folder);
   }

   /**
    * Adds the shortcut's target document as referenced content of the folder that holds the
    * shortcut. addReferencedContent drops the link when the folder or the target was not browsed,
    * so only targets found in documentsById are linked. This runs last in browseDocuments, once
    * documentsById is complete.
    */
   private void browseShortcut(IShortcut oShortcut) {
      Integer id = new Integer(oShortcut.getID());
      BLIB.DBG_DEBUG.log(logger, new Object[] { "Browsing shortcut " + id.toString() + " '" + oShortcut.getTitle() + "'" });

      int folder_id, content_id;
      try {
         folder_id = oShortcut.getParentID();
         content_id = oShortcut.getTargetID();
         addReferencedContent(folders.get(new Integer(folder_id)), documentsById.get(new Integer(content_id)));
      } catch (SDKRuntimeException e) {
         BLIB.DBG_DEBUG.log(logger, e,
               new Object[] { "Error processing shortcut " + id.toString() + " '" + oShortcut.getTitle() + "'" });
      }
   }

   /**
    * Reads the hierarchy of enterprise folders in the repository.
    */
   @SuppressWarnings("boxing")
   private void browseEnterpriseFolders(HashSet<Integer> rootIds) {
      // The root set also holds the first-level folders already browsed by browseDocuments, so
      // their subfolders pass the filter and find a registered parent.
      HashSet<IInfoObject> objects = filterInfoObjectsByRoots(util.queryAllEnterpriseFolders(), rootIds);
      boolean loop = false;
      do {
         loop = false;
         for (IInfoObject obj : objects) {
            if (folders.get(obj.getID()) != null)
               // object already browsed
               continue;

            // parent folder
            MIRFolder parentFolder = folders.get(obj.getParentID());
            if (parentFolder == null) {
               // we don't have the parent folder in the cache
               loop = true;
               // try again next time
               continue;
            }

            IFolder folder = (IFolder) obj;
            browseFolder(folder, parentFolder);
         }
      } while (loop);
   }

   /**
    * Converts through a Calendar in the default time zone.
    */
   private MIRDate convertBODate(java.util.Date d) {
      Calendar cal = Calendar.getInstance();
      cal.setTime(d);
      return new MIRDate(cal);
   }

   /**
    * The last modification time prefers SI_UPDATE_TS, then SI_CREATION_TIME, then the current
    * date. It keys the XMI and native cache entries and is compared in
    * checkCoreUniverseUpdateStatus. The creation time is set only when the repository supplies
    * one.
    */
   private void importObjectStatus(IInfoObject iio, MIRFolderContent folderContent) {
      Date creationDate = (Date) util.getProperty(iio, "SI_CREATION_TIME");
      Date updateDate = (Date) util.getProperty(iio, "SI_UPDATE_TS");
      MIRDate md;
      if (updateDate != null)
         md = convertBODate(updateDate);
      else if (creationDate != null)
         md = convertBODate(creationDate);
      else
         md = MIRDate.getCurrentDate();
      folderContent.setLastModificationTime(md);

      if (creationDate != null) {
         md = convertBODate(creationDate);
         folderContent.setCreationTime(md);
      }
   }

   @SuppressWarnings("boxing")
   private MIRFolder browseFolder(IFolder oFolder, MIRFolder parentFolder) {
      // Creates and registers the folder, attaches it under parentFolder and computes its path. A
      // getKind failure leaves the kind empty, so the folder falls to the plain Folder type unless
      // its parent decides otherwise.
      Integer id = new Integer(oFolder.getID());
      String kind = "";
      try {
         kind = oFolder.getKind();
      } catch (SDKException e) {
      }

      BLIB.DBG_DEBUG.log(logger, new Object[] { "Browsing folder " + id.toString() + " '" + oFolder.getTitle() + "'" });

      // Descendants of the universe and connection roots inherit the parent's native type whatever
      // their kind; this is how every folder below those roots gets typed.
      MIRFolder folder = new MIRFolder();
      folder.setName(oFolder.getTitle());
      folder.setDescription(oFolder.getDescription());
      folder.setNativeId(id.toString());

      // configuration tree type of folder
      if (parentFolder.getNativeType().equals("Universe Folder"))
         folder.setNativeType("Universe Folder");
      else if (parentFolder.getNativeType().equals("Connection Folder"))
         folder.setNativeType("Connection Folder");
      else if (kind.equals("FavoritesFolder"))
         folder.setNativeType("Favorite Folder");
      else
         folder.setNativeType("Folder");

      // (re-)insert item-folder mapping
      folders.put(id, folder);
      objectsByNativeId.put(id.toString(), folder);

      // metadata
      importObjectStatus(oFolder, folder);

      // Folder hierarchy
      addChildFolderContent(parentFolder, folder);

      // The special-character mark propagates down the tree: a folder is marked when its parent is
      // marked or its own name contains a slash.
      if (getObjectUserData(parentFolder).hasSpecialCharacter)
         getObjectUserData(folder).hasSpecialCharacter = true;
      if (folder.getName().indexOf("/") != -1) {
         // slash in the folder name
         getObjectUserData(folder).hasSpecialCharacter = true;
      }
      // Must follow addChildFolderContent, because computeFolderPath reads the parent through
      // folder.getFolder(). Example: root paths stay empty, so a first-level folder Sales gets
      // Sales/ and its child EMEA gets Sales/EMEA/.
      computeFolderPath(folder);
      String fPath = getFolderPath(oFolder);
      String temp = fPath + "";

      return folder;
   }

   /**
    * Returns null for an unknown database type after logging a complaint; callers treat null as no
    * match.
    */
   private DatabaseMapping findTargetDatabase(String connParams) {
      DatabaseMapping target = DatabaseMapping.findDatabaseMapping(connParams);
      if (target == null)
         DatabaseMapping.complainUnknownDatabaseType(connParams);
      return target;
   }

   /**
    * Same contract as findTargetDatabase, for network layer names.
    */
   private DatabaseMapping findNetworkLayer(String connParams) {
      DatabaseMapping target = DatabaseMapping.findNetworkLayer(connParams);
      if (target == null)
         DatabaseMapping.complainUnknownNetworkLayer(connParams);
      return target;
   }

   @SuppressWarnings({ "boxing", "unchecked" })
   private String getConnectionParameter(String connectionString, String propertyName) {
      // Parses connectionString as XML and returns the text of the first entry named propertyName,
      // or null when parsing fails or nothing matches. Two layouts are accepted, searched in
      // order: Property elements with Name and Value children, then Parameter elements whose ID
      // attribute is the name. Example: a root holding a Property with Name RdmsName and Value v
      // yields v for RdmsName.
      Document document;
      try {
         document = MIRBridgeLib.parseXmlString(connectionString, logger);
      } catch (ParserConfigurationException pe) {
         MIRSDK.XML_PARSER_INIT.log(logger, pe, new Object[] { pe.getMessage() });
         return null;
      } catch (SAXException saxe) {
         BLIB.DBG_DEBUG.log(logger, saxe, new Object[] { saxe.getMessage() });
         return null;
      } catch (IOException ioe) {
         BLIB.DBG_DEBUG.log(logger, ioe, new Object[] { ioe.getMessage() });
         return null;
      }

      // validate document
      if (document != null) {
         // walk the XML elements.
         Element root = document.getDocumentElement();
         if (root != null) {
            List<Element> properties = XmlUtil.getChildElements(root, "Property");
            if (properties != null) {
               for (Element property : properties) {
                  Element nameNode = XmlUtil.getFirstElement(property, "Name");
                  Element valueNode = XmlUtil.getFirstElement(property, "Value");

                  String name = XmlUtil.getElementValue(nameNode);
                  String value = XmlUtil.getElementValue(valueNode);
                  if (name.equals(propertyName))
                     return value;
               }
            }

            // case #2
            properties = XmlUtil.getChildElements(root, "Parameter");
            // Reached only when no Property entry matched the name.
            if (properties != null) {
               for (Element property : properties) {
                  String name = property.getAttribute("ID");
                  String value = XmlUtil.getElementValue(property);
                  if (name.equals(propertyName))
                     return value;
               }
            }
         }
      }
      return null;
   }

   private boolean isEmpty(String str) {
      return (str == null) || str.isEmpty();
   }

   @SuppressWarnings("null")
   private DatabaseMapping detectRelationalConnectionType(IInfoObject iio) {
      // Picks the database mapping from the SI_METADATA_BVCONN_ATTRIBUTES XML when
      // SI_METADATA_PROPERTIES exists, preferring RdmsName over NetworkLayer. Only when
      // SI_METADATA_PROPERTIES is absent does it use the plain connection properties. Their order
      // is database, network layer, then DBMS and NETWORKLAYER from the client parameters XML.
      // Null means no match, and browseConnection then uses ODBC.
      DatabaseMapping targetType = null;
      String connParams = null;

      // -------------------------------------------------------------------------
      // try using the new SI_METADATA_BVCONN_ATTRIBUTES
      // -------------------------------------------------------------------------
      String rdmsName = null;
      String netLayer = null;
      IProperties metadataProps = (IProperties) util.getProperty(iio, "SI_METADATA_PROPERTIES");
      // When metadata properties exist but carry no usable attributes, the fallback branch is not
      // tried and the result stays null.
      if (metadataProps != null) {
         connParams = (String) util.getProperty(metadataProps, "SI_METADATA_BVCONN_ATTRIBUTES");
         if (!isEmpty(connParams)) {
            rdmsName = getConnectionParameter(connParams, "RdmsName");
            netLayer = getConnectionParameter(connParams, "NetworkLayer");
            if (!isEmpty(rdmsName))
               targetType = findTargetDatabase(rdmsName);
            else if (!isEmpty(netLayer))
               targetType = findNetworkLayer(netLayer);
         }
      }

      // -------------------------------------------------------------------------
      // Fallback to standard properties
      // -------------------------------------------------------------------------
      else {
         netLayer = ((String) util.getProperty(iio, "SI_CONNECTION_NETWORKLAYER"));
         String database = (String) util.getProperty(iio, "SI_CONNECTION_DATABASE");
         String dbParameters = (String) util.getProperty(iio, "SI_CONNECTION_CLIENTPARAMS");

         if (!isEmpty(database))
            targetType = findTargetDatabase(database);
         else if (!isEmpty(netLayer))
            targetType = findNetworkLayer(netLayer);
         else if (!isEmpty(dbParameters)) {
            // get database name
            rdmsName = getConnectionParameter(dbParameters, "DBMS");
            // get network layer name
            netLayer = getConnectionParameter(dbParameters, "NETWORKLAYER");
            if (!isEmpty(rdmsName))
               targetType = findTargetDatabase(rdmsName);
            else if (!isEmpty(netLayer))
               targetType = findNetworkLayer(netLayer);
         }
      }
      return targetType;
   }

   private DatabaseMapping detectOlapConnectionType(IInfoObject iio) {

      // get database name
      String dbName = (String) util.getProperty(iio, "SI_PROVIDER_CAPTION");
      // OLAP connections are typed by their provider caption alone, looked up as a database name.
      DatabaseMapping targetType = findTargetDatabase(dbName);

      // look into parameters
      IProperties connection_prop = (IProperties) util.getProperty(iio, "SI_CONNECTION_PARAMETERS");
      if (connection_prop != null && "SAP Business Warehouse".equals(dbName)) {
      }
      return targetType;

   }

   /**
    * Import a connection to the repository tree.
    *
    * @param iio The connection node.
    */
   @SuppressWarnings("null")
   private void browseConnection(IInfoObject iio) {
      // short description of db connection
      String description = iio.getDescription();
      // short title of object
      String title = iio.getTitle();
      Integer id = new Integer(iio.getID());
      String uId = "";
      String rdmsType;

      DatabaseMapping targetType = null;

      // A connection whose CUID or kind cannot be read is skipped entirely.
      try {
         uId = iio.getCUID();
         rdmsType = iio.getKind();
      } catch (SDKException e) {
         util.debugExc(e);
         return;
      }

      BLIB.DBG_DEBUG.log(logger, new Object[] { "Browsing connection " + id.toString() + " " + uId + " " + rdmsType + " '"
            + title + "'" });
      // on kind of connection (relational or olap), retrieve the connection type
      if (rdmsType.equals("CommonConnection"))
         targetType = detectOlapConnectionType(iio);
      else if (rdmsType.equals("CCIS.DataConnection"))
         targetType = detectRelationalConnectionType(iio);
      else if (rdmsType.equals("MetaData.DataConnection"))
         targetType = detectRelationalConnectionType(iio);

      // assume "ODBC"
      if (targetType == null) {
         // Connections of any other kind, and those whose type could not be detected, are typed as
         // ODBC.
         targetType = findNetworkLayer("ODBC");
      }

      // create database connection object
      MIRStoreContent connection = new MIRStoreContent();
      // Native ids are set only in import mode; in browse mode connections carry only a name and a
      // description.
      if (!browseOnly)
         connection.setNativeId(id.toString());
      connection.setName(title);
      connection.setDescription(description);
      connection.setNativeType("Connection");

      // Add mapping to hashtable
      connections.put(title, connection);
      // Registered under id, CUID and title. lookupConnectionReferences uses the id;
      // prepareStitchingsToConnections uses the title, then the CUID. A later connection with the
      // same title replaces the earlier one in the title map.
      connectionsById.put(id, connection);
      connectionsByUId.put(uId, connection);
      connectionTypes.put(connection, targetType);

      // bind to the connection list file for JavaHelper
      connectionList.addConnection(uId, targetType.getDataStoreType());

      // metadata
      importObjectStatus(iio, connection);

      // Folder hierarchy
      MIRFolder containingFolder = folders.get(iio.getParentID());
      // The parent folder links to the connection as referenced content rather than owning it; a
      // folder that was not browsed leaves the connection unlinked.
      addReferencedContent(containingFolder, connection);

      // register the connection in the directory structure
      directoryStructure.addConnectionStoreContentUniqueName(connection);
   }

   /**
     * Import the connections of a connection folder.
     *
     * @param connFolder The connection folder node.
     */
   @SuppressWarnings("boxing")
   private void browseConnectionFolder(IInfoObject connFolder) {
      // Reads the relational connections and then the OLAP connections of one folder; both go
      // through browseConnection.
      List<IInfoObject> relationalConns = util.queryConnectionsInFolder(connFolder.getID());
      for (IInfoObject iio : relationalConns)
         browseConnection(iio);

      List<IInfoObject> olapConns = util.queryOlapConnectionsInFolder(connFolder.getID());
      for (IInfoObject iio : olapConns)
         browseConnection(iio);
   }

   @SuppressWarnings("boxing")
   private HashSet<IInfoObject> browseConnectionFolders(HashSet<Integer> rootIds) {
      // Same parent-first passes as browseUniverseFolders, filtered under the connection root. It
      // returns the filtered set so browseConnections can read the connections of each folder. If
      // the query also returns the root folder itself, the filter keeps it because its own id is a
      // root, so connections directly in the root are read too.
      HashSet<IInfoObject> objects = filterInfoObjectsByRoots(util.queryAllApplicationFolders(), rootIds);
      boolean loop = false;
      do {
         loop = false;
         for (IInfoObject obj : objects) {
            if (folders.get(obj.getID()) != null)
               // object already browsed
               continue;

            // parent folder
            MIRFolder parentFolder = folders.get(obj.getParentID());
            if (parentFolder == null) {
               // we don't have the parent folder in the cache
               loop = true;
               // try again next time
               continue;
            }

            IFolder folder = (IFolder) obj;
            browseFolder(folder, parentFolder);
         }
      } while (loop);
      return objects;
   }

   /**
    * Browses the connection folders and the connections of the repository.
    */
   private void browseConnections() {
      // Root connection folder.
      BLIB.DBG_DEBUG.log(logger, new Object[] { "****Browsing root connection folder" });
      IInfoObject connFolderObj = util.queryRootConnectionFolder();
      // Without a root connection folder the connection tree is skipped with a log message, unlike
      // browseUniverses, which throws.
      if (connFolderObj == null) {
         MBI_BOREP.COULD_NOT_RETRIEVE_ROOT_CONNECTION_FOLDER.log(logger, new Object[0]);
         return;
      }

      Integer conn_folder_id = connFolderObj.getID();

      // Starting connection folder.
      BLIB.DBG_DEBUG.log(logger, new Object[] { "****Browsing connection folders" });

      rootConnectionFolder = new MIRFolder();
      rootConnectionFolder.setName("Connections");
      rootConnectionFolder.setNativeType("Connection Folder");
      directoryStructure.addFolderContent(rootConnectionFolder);

      // store the id.
      rootConnectionFolder.setNativeId(conn_folder_id.toString());
      folders.put(conn_folder_id, rootConnectionFolder);
      objectsByNativeId.put(conn_folder_id.toString(), rootConnectionFolder);

      // Browse the folders.
      HashSet<Integer> conn_roots_ids = new HashSet<Integer>();
      conn_roots_ids.add(conn_folder_id);
      HashSet<IInfoObject> folderObjects = browseConnectionFolders(conn_roots_ids);

      // Extract connections.
      BLIB.DBG_DEBUG.log(logger, new Object[] { "Browsing connections" });
      for (IInfoObject iio : folderObjects)
         browseConnectionFolder(iio);
   }

   private void browseExcelSpreadsheets() {
      BLIB.DBG_DEBUG.log(logger, new Object[] { "****Browsing Excel spreadsheets" });

      List<IInfoObject> excel_spreadsheets = util.queryAllExcel();
      for (IInfoObject doc : excel_spreadsheets) {
      }
   }

   /* Reads Object Packages in the repository */
   private void browseObjectPackages() {
      List<IInfoObject> object_packages = util.queryAllObjectPackages();

      for (IInfoObject obj : object_packages)
         browseObjectPackage((IObjectPackage) obj);

   }

   @SuppressWarnings("boxing")
   private void browseObjectPackage(IObjectPackage iop) {
      // Object packages are registered as folders, so documents whose parent id is a package
      // attach to it in browseDocument. The package itself is attached to its parent folder, with
      // a log message when that parent was not browsed.
      Integer id = new Integer(iop.getID());
      BLIB.DBG_DEBUG.log(logger, new Object[] { "Browsing object package " + id.toString() + " '" + iop.getTitle() + "'" });

      MIRFolder folder = new MIRFolder();
      folder.setName(iop.getTitle());
      folder.setDescription(iop.getDescription());
      folder.setNativeId(id.toString());
      folder.setNativeType("Object Package");

      // (re-)insert item-folder mapping
      folders.put(id, folder);
      objectsByNativeId.put(id.toString(), folder);

      // metadata
      importObjectStatus(iop, folder);

      // link to parent folder
      int parentId = iop.getParentID();
      MIRFolder parentFolder = lookupFolderByID(new Integer(parentId), true);
      if (parentFolder != null)
         addChildFolderContent(parentFolder, folder);
   }

   @SuppressWarnings("boxing")
   private void browseDashboards() {
      // Two passes: every dashboard is registered first, so a dashboard whose parent is another
      // dashboard finds it in folders during the linking pass, whatever the query order.
      List<IInfoObject> dashboards = util.queryAllDashboards();

      // first create all dashboards
      for (IInfoObject obj : dashboards)
         browseDashboard(obj);

      // then link them to their parent folders
      for (IInfoObject obj : dashboards) {
         Integer id = new Integer(obj.getID());
         MIRFolder folder = folders.get(id);

         // link to parent folder
         int parentId = obj.getParentID();
         MIRFolder parentFolder = lookupFolderByID(new Integer(parentId), true);
         if (parentFolder != null)
            addChildFolderContent(parentFolder, folder);
      }
   }

   @SuppressWarnings("boxing")
   private void browseDashboard(IInfoObject iio) {
      // Registers the dashboard as a folder and links the documents named in its SI_DATA XML;
      // attaching it to its parent is left to browseDashboards.
      Integer id = new Integer(iio.getID());
      String xml = (String) util.getProperty(iio, "SI_DATA");
      BLIB.DBG_DEBUG.log(logger, new Object[] { "Browsing dashboard " + id.toString() + " '" + iio.getTitle() + "'" });

      MIRFolder folder = new MIRFolder();
      folder.setName(iio.getTitle());
      folder.setDescription(iio.getDescription());
      folder.setNativeId(id.toString());
      folder.setNativeType("Dashboard");

      // (re-)insert item-folder mapping
      folders.put(id, folder);
      objectsByNativeId.put(id.toString(), folder);

      // metadata
      importObjectStatus(iio, folder);

      if (xml != null)
         importDashboardXml(folder, xml);
   }

   private void importDashboardXml(MIRFolder folder, String xml) {
      // DOCUMENT and VIEWER elements name documents by their DOCID attribute, looked up as CUIDs
      // in documentsByUId. Dashboards are browsed after all documents, so that map is complete
      // here. Ids with no browsed document are skipped, and a parse failure is logged and leaves
      // the dashboard without links.
      try {
         Document document = MIRBridgeLib.parseXmlString(xml, logger);
         Element root = document.getDocumentElement();

         // add links to the documents referenced by DOCUMENT elements
         NodeList documents = root.getElementsByTagName("DOCUMENT");
         if (documents != null && documents.getLength() > 0) {
            for (int i = 0; i < documents.getLength(); i++) {
               Element documentNode = (Element) documents.item(i);
               String docId = documentNode.getAttribute("DOCID");
               MIRStoreContent document_reference = documentsByUId.get(docId);
               if (document_reference != null)
                  addReferencedContent(folder, document_reference);
            }
         }

         // add links to the documents referenced by VIEWER elements
         NodeList viewers = root.getElementsByTagName("VIEWER");
         if (viewers != null && viewers.getLength() > 0) {
            for (int i = 0; i < viewers.getLength(); i++) {
               Element viewerNode = (Element) viewers.item(i);
               String docId = viewerNode.getAttribute("DOCID");
               MIRStoreContent document_reference = documentsByUId.get(docId);
               if (document_reference != null)
                  addReferencedContent(folder, document_reference);
            }
         }
      } catch (SAXException e) {
         BLIB.DBG_DEBUG.log(logger, e, new Object[] { e.getMessage() });
      } catch (IOException e) {
         BLIB.DBG_DEBUG.log(logger, e, new Object[] { e.getMessage() });
      } catch (ParserConfigurationException pce) {
         MIRSDK.XML_PARSER_INIT.log(logger, pce, new Object[] { pce.getMessage() });
      }
   }

   /**
    * Null parents are ignored, so callers need not check folder lookups that may fail.
    */
   private void addChildFolderContent(MIRFolder folder, MIRFolderContent folderContent) {
      if (folder != null)
         folder.addFolderContentUniqueName(folderContent);
   }

   /**
    * Each referenced content is linked at most once per folder; null folders or contents are
    * ignored.
    */
   private void addReferencedContent(MIRFolder folder, MIRFolderContent referencedContent) {
      if (folder != null && referencedContent != null && !folder.containsReferencedFolderContent(referencedContent))
         folder.addReferencedFolderContent(referencedContent);
   }

   @SuppressWarnings("boxing")
   private void browseCategories(HashSet<Integer> rootIds, String queryKind, List<IInfoObject> categories) {
      // Same parent-first passes as browseUniverseFolders, over the category list passed in;
      // queryKind sets the native type of every category created.
      HashSet<IInfoObject> objects = filterInfoObjectsByRoots(categories, rootIds);
      boolean loop = false;

      do {
         loop = false;
         for (IInfoObject iio : objects) {

            // parent folder
            if (folders.get(iio.getID()) != null)
               // object already browsed
               continue;
            MIRFolder parentFolder = folders.get(iio.getParentID());
            if (parentFolder == null) {
               // we don't have the parent folder in the cache
               loop = true;
               // try again next time
               continue;
            }
            browseCategory((ICategory) iio, queryKind, parentFolder);
         }
      } while (loop);
   }

   @SuppressWarnings("boxing")
   private MIRFolder browseCategory(ICategory sdk_folder, String kind, MIRFolder parentFolder) {
      // Categories are registered as folders by id, so browseCategoryContent can find them later
      // to attach documents.
      Integer id = new Integer(sdk_folder.getID());

      BLIB.DBG_DEBUG.log(logger, new Object[] { "Browsing category " + id.toString() + " '" + sdk_folder.getTitle() + "'" });

      MIRFolder folder = new MIRFolder();
      folder.setName(sdk_folder.getTitle());
      folder.setDescription(sdk_folder.getDescription());
      folder.setNativeId(id.toString());
      if (kind.equals("PersonalCategory"))
         folder.setNativeType("Personal Category");
      else
         folder.setNativeType("Category");

      folders.put(id, folder);
      objectsByNativeId.put(id.toString(), folder);

      // metadata
      importObjectStatus(sdk_folder, folder);

      // Folder hierarchy
      if (parentFolder != null) {
         // parent is either root or another folder. Sometimes it's neither (null).
         addChildFolderContent(parentFolder, folder);
      }

      return folder;
   }

   /**
    * Browses the categories, folders, inboxes, object packages, documents, dashboards and shortcuts
    * of the repository.
    *
    * @throws MIRException
    *            Thrown if the root enterprise folder cannot be retrieved.
    */
   @SuppressWarnings("boxing")
   private void browseDocuments() throws MIRException {
      // Builds each root folder by hand under a fixed id and registers it in folders before
      // browsing, because the parent-first passes only start from registered ids. Category
      // structure comes first, then enterprise folders, inboxes, favorite folders and object
      // packages, so every folder exists before documents look up their parents. Dashboards,
      // category contents and shortcuts come after the documents because they link through
      // documentsById and documentsByUId.
      BLIB.DBG_DEBUG.log(logger, new Object[] { "****Browsing personal categories" });
      final MIRFolder personalCategoryRootFolder = new MIRFolder();
      final Integer personal_cat_id = new Integer(47);
      personalCategoryRootFolder.setName("Personal Categories");
      personalCategoryRootFolder.setNativeType("Personal Category");
      personalCategoryRootFolder.setNativeId(personal_cat_id.toString());
      directoryStructure.addFolderContent(personalCategoryRootFolder);
      objectsByNativeId.put(personal_cat_id.toString(), personalCategoryRootFolder);
      folders.put(personal_cat_id, personalCategoryRootFolder);
      HashSet<Integer> ids = new HashSet<Integer>();
      ids.add(personal_cat_id);
      // categories
      List<IInfoObject> personalCategories = util.queryAllCategories("PersonalCategory");
      browseCategories(ids, "PersonalCategory", personalCategories);

      BLIB.DBG_DEBUG.log(logger, new Object[] { "****Browsing corporate categories" });
      final MIRFolder corporateCategoryRootFolder = new MIRFolder();
      final Integer corporate_cat_id = new Integer(45);
      corporateCategoryRootFolder.setName("Corporate Categories");
      corporateCategoryRootFolder.setNativeType("Category");
      corporateCategoryRootFolder.setNativeId(corporate_cat_id.toString());
      directoryStructure.addFolderContent(corporateCategoryRootFolder);
      objectsByNativeId.put(corporate_cat_id.toString(), corporateCategoryRootFolder);
      folders.put(corporate_cat_id, corporateCategoryRootFolder);
      HashSet<Integer> corporate_ids = new HashSet<Integer>();
      corporate_ids.add(corporate_cat_id);

      // categories
      List<IInfoObject> corporateCategories = util.queryAllCategories("Category");
      browseCategories(corporate_ids, "Category", corporateCategories);

      // Find root folder and begin iteration over folders
      BLIB.DBG_DEBUG.log(logger, new Object[] { "****Browsing root enterprise folder" });
      MIRFolder rootEnterpriseFolder = new MIRFolder();
      Integer enterprise_folder_id = new Integer(23);
      rootEnterpriseFolder.setName("Public Folders");
      rootEnterpriseFolder.setNativeId(enterprise_folder_id.toString());
      rootEnterpriseFolder.setNativeType("Folder");
      directoryStructure.addFolderContent(rootEnterpriseFolder);
      objectsByNativeId.put(enterprise_folder_id.toString(), rootEnterpriseFolder);
      folders.put(enterprise_folder_id, rootEnterpriseFolder);

      // Begin over folder hierarchy
      HashSet<Integer> rootEnterpriseIds = new HashSet<Integer>();
      rootEnterpriseIds.add(enterprise_folder_id);
      IInfoObject root_folder_object = util.queryRootEnterpriseFolder();
      // Without the root enterprise folder the method throws, after the category trees were
      // already added to the structure.
      if (root_folder_object != null) {
         BLIB.DBG_DEBUG.log(logger, new Object[] { "****Browsing enterprise folders" });
         List<IInfoObject> publicFolderObjects = util.queryAllFirstLevelEnterpriseFolders();
         // First-level folders are browsed directly under the hand-made root, and their ids join
         // the root set so their descendants pass the filter.
         for (IInfoObject iio : publicFolderObjects) {
            IFolder subfolder = (IFolder) iio;
            browseFolder(subfolder, rootEnterpriseFolder);
            // save child folder; all folders might have descendant documents
            rootEnterpriseIds.add(iio.getID());
         }
         browseEnterpriseFolders(rootEnterpriseIds);

         /*
          * Create folder for 'Inboxes'
          */
         BLIB.DBG_DEBUG.log(logger, new Object[] { "****Browsing inboxes" });
         // The Inboxes root is not registered in folders or objectsByNativeId, so only the inboxes
         // themselves can be found by id.
         MIRFolder inboxFolder = new MIRFolder();
         Integer inbox_file_id = new Integer(48);
         inboxFolder.setName("Inboxes");
         inboxFolder.setNativeId(inbox_file_id.toString());
         inboxFolder.setNativeType("Inbox");
         directoryStructure.addFolderContent(inboxFolder);

         List<IInfoObject> inboxes = util.queryInboxes();
         browseInboxes(inboxes, inboxFolder);

         // Find root folder and begin iteration over favorite folders
         BLIB.DBG_DEBUG.log(logger, new Object[] { "****Browsing root favorite folder" });
         MIRFolder rootFavoriteFolder = new MIRFolder();
         Integer favorite_folder_id = new Integer(18);
         rootFavoriteFolder.setName("Favorite Folders");
         rootFavoriteFolder.setNativeType("Favorite Folder");
         rootFavoriteFolder.setNativeId(favorite_folder_id.toString());
         directoryStructure.addFolderContent(rootFavoriteFolder);
         objectsByNativeId.put(favorite_folder_id.toString(), rootFavoriteFolder);
         folders.put(favorite_folder_id, rootFavoriteFolder);

         // Begin over folder hierarchy
         HashSet<Integer> rootFavoriteIds = new HashSet<Integer>();
         rootFavoriteIds.add(favorite_folder_id);
         root_folder_object = util.queryRootFavoriteFolder();
         // A missing favorites root is only logged; the rest of the browse continues.
         if (root_folder_object != null) {
            BLIB.DBG_DEBUG.log(logger, new Object[] { "****Browsing favorite folders" });
            browseFavoriteFolders(rootFavoriteIds);

         } else
            MBI_BOREP.COULD_NOT_RETRIEVE_ROOT_FAVORITE_FOLDER.log(logger, new Object[0]);

         BLIB.DBG_DEBUG.log(logger, new Object[] { "****Browsing object packages" });
         browseObjectPackages();

         BLIB.DBG_DEBUG.log(logger, new Object[] { "****Browsing documents" });
         BLIB.DBG_DEBUG.log(logger, new Object[] { "Browsing Deski documents" });

         /* Selects all documents in the repository and creates corresponding nodes */
         // DESKTOP DOCUMENTS
         List<IInfoObject> deski_docs = util.queryAllDeskiDocuments();
         // Each document kind is queried separately; browseDocument decides for each object
         // whether it is kept.
         for (IInfoObject iio : deski_docs)
            browseDocument(iio);
         BLIB.DBG_DEBUG.log(logger, new Object[] { "Browsing Crystal documents" });
         // CRYSTAL REPORT DOCUMENTS
         List<IInfoObject> crystal_docs = util.queryAllCrystalDocuments();
         for (IInfoObject iio : crystal_docs)
            browseDocument(iio);

         BLIB.DBG_DEBUG.log(logger, new Object[] { "Browsing Webi documents" });
         // WEB INTELLIGENCE DOCUMENTS
         List<IInfoObject> webi_docs = util.queryAllWebiDocuments();
         for (IInfoObject iio : webi_docs)
            browseDocument(iio);

         BLIB.DBG_DEBUG.log(logger, new Object[] { "Browsing Analytic documents" });
         // ANALYTIC DOCUMENTS
         List<IInfoObject> analytic_docs = util.queryAllAnalyticDocuments();
         for (IInfoObject iio : analytic_docs)
            browseDocument(iio);

         // browse dashboards
         BLIB.DBG_DEBUG.log(logger, new Object[] { "****Browsing dashboards" });
         browseDashboards();

         // category contents are linked last, once all documents are known

         BLIB.DBG_DEBUG.log(logger, new Object[] { "****Browsing content of personal categories" });
         // These lists are the same ones used to build the category folders, so each category
         // looks up its own registered folder.
         for (IInfoObject iio : personalCategories)
            browseCategoryContent((ICategory) iio);

         BLIB.DBG_DEBUG.log(logger, new Object[] { "****Browsing content of corporate categories" });
         for (IInfoObject iio : corporateCategories)
            browseCategoryContent((ICategory) iio);

         BLIB.DBG_DEBUG.log(logger, new Object[] { "****Browsing shortcuts" });
         List<IInfoObject> shortcuts = util.queryShortcuts();
         for (IInfoObject iio : shortcuts)
            browseShortcut((IShortcut) iio);
      } else
         throw new MIRException(MBI_BOREP.COULD_NOT_RETRIEVE_ROOT_ENTERPRISE_FOLDER.getMessage(new Object[] {}));
   }

   /**
    * Builds a slash-separated path from SI_PATH, appending the SI_FOLDER_NAMEn entries from n
    * equal to SI_NUM_FOLDERS down to 1, then the title. Example: SI_NUM_FOLDERS 2, SI_FOLDER_NAME2
    * A, SI_FOLDER_NAME1 B and title C give A/B/C.
    */
   private String getFolderPath(IInfoObject folder) {
      String path = "";
      IProperties iirops_path = (IProperties) folder.properties().getProperty("SI_PATH").getValue();

      StringBuffer pathBuff = new StringBuffer(1000);
      int upLevels = 0;
      upLevels = ((Integer) iirops_path.getProperty("SI_NUM_FOLDERS").getValue()).intValue();

      for (int i = upLevels; i > 0; --i) {
         pathBuff.append((String) iirops_path.getProperty("SI_FOLDER_NAME" + i).getValue());
         pathBuff.append('/');
      }
      pathBuff.append(folder.getTitle());
      path = pathBuff.toString();
      return path;
   }

   /**
    * Collects the connection references of Web Intelligence and Crystal documents into a set;
    * other kinds give an empty set. On an SDK error the references gathered so far are returned.
    */
   private Collection<Object> getDocumentConnectionReferences(IInfoObject iio) {
      Collection<Object> res = new HashSet<Object>();
      try {
         final String kind = iio.getKind();
         if (kind.equals("Webi"))
            getDocumentConnectionReferences((IWebi) iio, res);
         else if (kind.equals("CrystalReport"))
            getDocumentConnectionReferences((IReport) iio, res);
         // none for Desktop Intelligence documents
      } catch (SDKException e) {
         util.debugExc(e);
      }

      return res;
   }

   private void getDocumentConnectionReferences(IWebi iio, Collection<Object> references) throws SDKException {
      IProperties p = (IProperties) util.getProperty(iio, "SI_DOC_COMMON_CONNECTION");
      util.getPropertyValues(p, references);
   }

   /**
    * Crystal reports are read for both relational and common connection properties, merged into
    * one set.
    */
   private void getDocumentConnectionReferences(IReport iio, Collection<Object> references) throws SDKException {
      IProperties p = (IProperties) util.getProperty(iio, "SI_RELATIONAL_CONNECTION");
      util.getPropertyValues(p, references);
      p = (IProperties) util.getProperty(iio, "SI_DOC_COMMON_CONNECTION");
      util.getPropertyValues(p, references);
   }

   /**
    * Collects the universes a document uses, by kind. The values may be Integer ids or String
    * CUIDs, and lookupUniverseReferences resolves both. Unknown kinds give an empty set.
    */
   private Collection<Object> getDocumentUniverseReferences(IInfoObject iio) {
      Collection<Object> res = new HashSet<Object>();
      try {
         final String kind = iio.getKind();
         if (kind.equals("Webi"))
            getDocumentUniverseReferencesWebi((IWebi) iio, res);
         else if (kind.equals("CrystalReport"))
            getDocumentUniverseReferencesCrystal((IReport) iio, res);
         else if (kind.equals("FullClient"))
            getDocumentUniverseReferencesDeski((IFullClient) iio, res);
         else if (kind.equals("Analytic"))
            getDocumentUniverseReferencesAnalytic(iio, res);
      } catch (SDKException e) {
         util.debugExc(e);
      }

      return res;
   }

   private void getDocumentUniverseReferencesWebi(IWebi iio, Collection<Object> references) throws SDKException {
      references.addAll(((IUniverseReference) iio).getReferencedUniverses());
   }

   /**
    * Crystal reports combine the DSL universes from SI_DSL_UNIVERSE with the universes the SDK
    * reports as referenced.
    */
   private void getDocumentUniverseReferencesCrystal(IReport iio, Collection<Object> references) throws SDKException {
      IProperties p = (IProperties) util.getProperty(iio, "SI_DSL_UNIVERSE");
      util.getPropertyValues(p, references);
      references.addAll(((IUniverseReference) iio).getReferencedUniverses());
   }

   private void getDocumentUniverseReferencesDeski(IFullClient iio, Collection<Object> references) throws SDKException {
      references.addAll(((IUniverseReference) iio).getReferencedUniverses());
   }

   /**
    * Analytic documents name at most one universe, taken from the universe query node of their
    * SI_DATA XML. A document that is not universe-based or cannot be parsed gives none, which
    * makes browseDocument skip it.
    */
   private void getDocumentUniverseReferencesAnalytic(IInfoObject iio, Collection<Object> references) {
      String xmlNode = (String) util.getProperty(iio, "SI_DATA");
      if (xmlNode != null) {
         AnalyticXmlUtil analyticUtil = new AnalyticXmlUtil(xmlNode, logger);
         if (analyticUtil.parseXmlDocument()) {
            if (analyticUtil.isUniverseBased()) {
               Element dataProviderNode = analyticUtil.getUniverseQueryNode();
               if (dataProviderNode != null)
                  references.add(analyticUtil.getUniverseId(dataProviderNode));
            }
         }
      }
   }

   @SuppressWarnings("unused")
   private void checkDataProviders(IWebi doc) {
      IWebiDocDataProviders dataProviders = null;
      try {
         dataProviders = doc.getDocumentDataProviders();
      } catch (Throwable e) {
         BLIB.DBG_DEBUG.log(logger, new Object[] { "Debug: caughtException: " + e.toString() });
      }

      if (dataProviders != null) {
         for (int i = 0; i < dataProviders.count(); i++) {
            IWebiDocDataProvider provider = dataProviders.item(i);
            String docName = provider.getName();
            String docId = provider.getID();
            String dataSourceName = provider.getDataSourceName();
            String dataSourceId = provider.getDataSourceID();
            BLIB.DBG_DEBUG.log(logger, new Object[] { "Found data provider: " + docName + " " + docId + " " + dataSourceName
                  + " " + dataSourceId });
         }
      }
   }

   @SuppressWarnings("unused")
   private void checkDataProviders(IFullClient doc) {
      try {
         IFullClientDataProviders dataProviders = null;
         try {
            dataProviders = doc.getFullClientDataProviders();
         } catch (Throwable e) {
            BLIB.DBG_DEBUG.log(logger, new Object[] { "Debug: caughtException: " + e.toString() });
         }

         if (dataProviders != null) {
            for (int i = 0; i < dataProviders.size(); i++) {
               IFullClientDataProvider provider = (IFullClientDataProvider) dataProviders.get(i);
               String docName = provider.getName();
               String docType = provider.getType();
               String docSourceName = provider.getSourceName();
               String docSourceId = provider.getSourceID();

               BLIB.DBG_DEBUG.log(logger, new Object[] { "Found data provider: " + docName + " " + docType + " "
                     + docSourceName + " " + docSourceId });
            }
         }
      } catch (SDKException e) {
         util.debugExc(e);
         return;
      }
   }

   @SuppressWarnings("boxing")
   private void browseDocument(IInfoObject iio) {

      /* Retrieve properties to create report content */
      String title = iio.getTitle();
      // Creates a store content for one document and records what it depends on. The document is
      // dropped in five cases: its kind or CUID cannot be read, its parent folder was not browsed,
      // or it is an autosaved Web Intelligence copy. It is also dropped if it is a Desktop
      // Intelligence document in a favorite folder, or an Analytic document with no universe
      // reference.
      String description = iio.getDescription();
      Integer id = new Integer(iio.getID());
      String userData = "";
      String reportOwner = (String) util.getProperty(iio, "SI_OWNER");

      String rdmsType = "";
      String uId = "";

      try {
         rdmsType = iio.getKind();
         uId = iio.getCUID();
      } catch (SDKException e) {
         util.debugExc(e);
         return;
      }

      // get the folder by id
      MIRFolder parentFolder = lookupFolderByID(new Integer(iio.getParentID()), false);
      if (parentFolder == null)
         // the parent folder was not browsed: ignore the document
         return;

      // skip autosaved WebI document
      if (rdmsType.equals("Webi") && isWebIntelligenceAutosave(iio))
         return;

      BLIB.DBG_DEBUG.log(logger, new Object[] { "Browsing " + rdmsType + " document " + id.toString() + " : '" + title + "'" });

      // The native type chosen here is what isDocument, getNativeResource and importDocuments
      // later switch on.
      String nativeType = "";
      String nativeId = "";
      if (rdmsType.equals("Webi")) {
         nativeType = "WebIntelligence Document";
         nativeId = id.toString();
      } else if (rdmsType.equals("CrystalReport")) {
         nativeType = "Crystal Report";
         nativeId = id.toString();
      } else if (rdmsType.equals("FullClient")) {
         nativeType = "Document";
         if (browseOnly)
            nativeId = id.toString();
         else
            nativeId = id.toString();
      } else if (rdmsType.equals("Analytic")) {
         nativeType = "Analytic";
         nativeId = id.toString();
      }

      if (rdmsType.equals("FullClient")) {
         if (parentFolder.getNativeType().equals("Favorite Folder"))
            // it is contained in the favorites folder, it means we must skip it.
            return;
      }
      // if this is an ANALYTIC document and there is no universe reference
      // then skip this document
      if (rdmsType.equals("Analytic") && getDocumentUniverseReferences(iio).isEmpty()) {
         return;
      }

      MIRStoreContent document = new MIRStoreContent();
      document.setName(title);
      document.setDescription(description);
      addChildFolderContent(parentFolder, document);

      document.setNativeId(nativeId);
      document.setNativeType(nativeType);

      // The UI ids pair the numeric id with the CUID.
      String[] uiIds = new String[2];
      uiIds[0] = id.toString();
      uiIds[1] = uId;
      MIRBridgeLib.setUiId(directoryStructure, document, uiIds);

      importObjectStatus(iio, document);

      document.setAuthor(reportOwner);

      // remember the document by id and by CUID
      documentsById.put(id, document);
      documentsByUId.put(uId, document);
      objectsByNativeId.put(id.toString(), document);

      // remember information object for later use
      iInfoObjectByModelVersion.put(document, iio);

      // add to the collection of importable objects
      availableDocuments.add(document);

      // Dependencies are resolved only in import mode. They must be recorded after universes and
      // connections were browsed, because the lookups read universesById, universesByUId and
      // connectionsById.
      if (!browseOnly) {
         Collection<Object> universeReferences = getDocumentUniverseReferences(iio);
         Collection<Object> connectionReferences = getDocumentConnectionReferences(iio);
         BLIB.DBG_DEBUG.log(logger, new Object[] { "The document " + id.toString() + " depends on universes: "
               + universeReferences.toString() + " connections: " + connectionReferences.toString() });
         Collection<MIRStoreContent> universeDeps = lookupUniverseReferences(universeReferences);
         documentToUniverseDependencies.put(document, universeDeps);
         Collection<MIRStoreContent> connectionDeps = lookupConnectionReferences(connectionReferences);
         documentToConnectionDependencies.put(document, connectionDeps);
      }
   }

   /**
    * Logs OBJECT_NOT_FOUND for an id the browse did not register and returns null.
    */
   private MIRFolderContent lookupObjectByNativeId(String nativeId) {
      MIRFolderContent obj = objectsByNativeId.get(nativeId);
      if (obj == null)
         MBI_BOREP.OBJECT_NOT_FOUND.log(logger, new Object[] { nativeId });
      return obj;
   }

   @SuppressWarnings("boxing")
   private MIRFolder lookupFolderByID(Integer id, boolean advise) {
      MIRFolder folder = folders.get(id);
      if (folder == null && advise)
         MBI_BOREP.OBJECT_NOT_FOUND.log(logger, new Object[] { id.toString() });
      return folder;
   }

   @SuppressWarnings("boxing")
   private MIRStoreContent lookupUniverseByID(Integer id) {
      MIRStoreContent universe = universesById.get(id);
      if (universe == null)
         complainUniverseNotFound(id.toString());
      return universe;
   }

   /**
    * complain is false in findUniverseDependency, where a name lookup follows a miss.
    */
   private MIRStoreContent lookupUniverseByUID(String uId, boolean complain) {
      MIRStoreContent universe = universesByUId.get(uId);
      if (universe == null && complain)
         complainUniverseNotFound(uId);
      return universe;
   }

   /**
    * Titles can repeat, so a name maps to a set. With several matches an arbitrary member of the
    * HashSet is returned and MANY_UNIVERSES_WITH_NAME is logged.
    */
   private MIRStoreContent lookupUniverseByName(String name) {
      Collection<MIRStoreContent> coll = universesByName.get(name);
      if (coll == null || coll.isEmpty()) {
         complainUniverseNotFound(name);
         return null;
      }
      MIRStoreContent res = (MIRStoreContent) coll.iterator().next();
      if (coll.size() > 1)
         MBI_BOREP.MANY_UNIVERSES_WITH_NAME.log(logger, new Object[] { name });
      return res;
   }

   /**
    * Ids, CUIDs and names share one key set, so the same text is reported once whichever lookup
    * missed it.
    */
   private void complainUniverseNotFound(String key) {
      if (!unknownUniverses.contains(key)) {
         // avoid logging an error for universes twice
         MBI_BOREP.BOREPO_I_UNIVERSE_NOT_FOUND.log(logger, new Object[] { key });
         unknownUniverses.add(key);
      }
   }

   /**
    * Integer references are looked up as ids and String references as CUIDs; other types and
    * unresolved references are left out.
    */
   private Collection<MIRStoreContent> lookupUniverseReferences(Collection<Object> refs) {
      Collection<MIRStoreContent> universes = new HashSet<MIRStoreContent>();
      for (Object obj : refs) {
         MIRStoreContent universe = null;
         if (obj instanceof Integer)
            universe = lookupUniverseByID((Integer) obj);
         else if (obj instanceof String)
            universe = lookupUniverseByUID((String) obj, true);
         if (universe != null) {
            universes.add(universe);
         }
      }

      return universes;
   }

   /**
    * Only Integer id references are resolved; others are dropped from the result.
    */
   private Collection<MIRStoreContent> lookupConnectionReferences(Collection<Object> refs) {
      Collection<MIRStoreContent> connections = new HashSet<MIRStoreContent>();
      for (Object obj : refs) {
         MIRStoreContent connection = null;
         if (obj instanceof Integer)
            connection = connectionsById.get(obj);
         // TODO handle references by CUID String values
         if (connection != null) {
            connections.add(connection);
         }
      }

      return connections;
   }

   /**
    * Browses the universe folders and the universes of the repository.
    *
    * @throws MIRException
    *            Thrown if the root universe folder cannot be retrieved.
    */
   private void browseUniverses() throws MIRException {
      // Root universes folder.
      BLIB.DBG_DEBUG.log(logger, new Object[] { "****Browsing root universe folder" });
      IInfoObject folderObj = util.queryRootUniverseFolder();
      // Unlike the connection root, a missing root universe folder aborts the browse with a
      // MIRException.
      if (folderObj == null)
         throw new MIRException(MBI_BOREP.COULD_NOT_RETRIEVE_ROOT_UNIVERSE_FOLDER.getMessage(new Object[] {}));

      Integer universe_folder_id = folderObj.getID();

      // Starting universe folder.
      BLIB.DBG_DEBUG.log(logger, new Object[] { "****Browsing universe folders" });

      rootUniverseFolder = new MIRFolder();
      rootUniverseFolder.setName("Universe Folders");
      rootUniverseFolder.setNativeType("Universe Folder");
      directoryStructure.addFolderContent(rootUniverseFolder);

      // store the id.
      rootUniverseFolder.setNativeId(universe_folder_id.toString());
      folders.put(universe_folder_id, rootUniverseFolder);
      objectsByNativeId.put(universe_folder_id.toString(), rootUniverseFolder);

      // Begin over folder hierarchy
      HashSet<Integer> rootIds = new HashSet<Integer>();
      rootIds.add(universe_folder_id);
      browseUniverseFolders(rootIds);

      // Extract universes.
      BLIB.DBG_DEBUG.log(logger, new Object[] { "****Browsing universes" });

      // Universes are browsed in two passes: all are registered first, then the core-universe
      // checks run, since a core universe may come later in the query result than the universe
      // built on it.
      List<IInfoObject> universes = util.queryAllUniverses();
      for (IInfoObject universe : universes)
         browseUniverse((IUniverse) universe);
      for (IInfoObject universe : universes)
         browseUniverseDependencies((IUniverse) universe);

      // BI4 is an exception because it supports IDT-based universes.
      if (bo_version.compareTo(MBI_BOREP.BP_VERSION_ENUM_14_1.getId()) >= 0) {

         // Information design tool universes are read only when the configured version id compares
         // at or above the 14.1 id, as strings. They follow the same two-pass order.
         List<IInfoObject> dslUniverses = util.queryAllDslUniverses();
         for (IInfoObject universe : dslUniverses)
            browseUniverseIDT(universe);
         for (IInfoObject universe : dslUniverses)
            browseUniverseIDTDependencies(universe);
      }
   }

   /**
    * Import an information design tool universe to the repository tree.
    *
    * @param iio The universe node.
    */
   @SuppressWarnings("boxing")
   private void browseUniverseIDT(IInfoObject iio) {
      // Title of universe.
      String title = iio.getTitle();
      // Short description of universe.
      String description = iio.getDescription();
      // id of universe.
      Integer id = new Integer(iio.getID());
      MIRFolder parentFolder = null;
      String uId = null;

      // Must find parent folder.
      parentFolder = lookupFolderByID(iio.getParentID(), true);
      // A universe whose parent folder was not browsed is placed under the root universe folder.
      if (parentFolder == null)
         parentFolder = rootUniverseFolder;
      // If the CUID cannot be read, uId stays null and the universe is registered under a null
      // CUID key.
      try {
         uId = iio.getCUID();
      } catch (SDKException e) {
      }

      BLIB.DBG_DEBUG.log(logger, new Object[] { "Browsing DSL universe " + id.toString() + " " + uId + " '" + title + "'" });

      // create universe object
      MIRStoreContent universe = new MIRStoreContent();
      universe.setName(title);
      universe.setDescription(description);
      // the path is set before the universe is added to its folder
      String objectPath = computeDesignerPath(parentFolder, title);
      // Example: in folder Sales/ the title U becomes /Sales/U, and directly under the root it
      // becomes /U.
      ObjectUserData udoc = getObjectUserData(universe);
      udoc.path = objectPath;
      universe.setNativeId(id.toString());

      universe.setNativeType("Universe (information design tool)");
      // Add universe to folder structure object.

      addChildFolderContent(parentFolder, universe);

      // metadata
      importObjectStatus(iio, universe);

      // Add the universe to global HashTables.
      universesById.put(id, universe);
      universesByUId.put(uId, universe);
      // Titles can repeat, so each title keeps a set of universes for lookupUniverseByName.
      if (universesByName.containsKey(title)) {
         universesByName.get(title).add(universe);
      } else {
         Collection<MIRStoreContent> coll = new HashSet<MIRStoreContent>();
         coll.add(universe);
         universesByName.put(title, coll);
      }
      availableUniverses.add(universe);
      objectsByNativeId.put(id.toString(), universe);

      // The SDK object is kept for findUniverseDependency, which compares its CUID.
      iInfoObjectByModelVersion.put(universe, iio);
   }

   /**
    * Reads the core universe ids of an IDT universe from SI_DSL_COREUNIVERSE and checks each
    * registered core universe against this one. Values that are not Integer never match, because
    * universesById is keyed by Integer.
    */
   @SuppressWarnings({ "boxing" })
   private void browseUniverseIDTDependencies(IInfoObject iio) {
      // Title of universe.
      String name = iio.getTitle();
      // Id of universe.
      Integer id = new Integer(iio.getID());
      MIRStoreContent universe = universesById.get(id);

      // core universes of this universe
      IProperties subUniverses = (IProperties) util.getProperty(iio, "SI_DSL_COREUNIVERSE");
      Set<Object> coreUniverses = new HashSet<Object>();
      util.getPropertyValues(subUniverses, coreUniverses);

      if (!coreUniverses.isEmpty()) {
         BLIB.DBG_DEBUG.log(logger, new Object[] { "Universe '" + name + "' depends on: " });

         for (Object corId : coreUniverses) {
            MIRStoreContent coreUniverse = universesById.get(corId);
            if (coreUniverse != null) {
               String corName = coreUniverse.getName();
               BLIB.DBG_DEBUG.log(logger, new Object[] { "core universe: " + corId + " '" + corName + "'" });
               checkCoreUniverseUpdateStatus(universe, coreUniverse);

            }

         }
      }

   }

   /**
    * Import a universe to the repository tree.
    *
    * @param sdk_universe The universe node.
    */
   @SuppressWarnings("boxing")
   private void browseUniverse(IUniverse sdk_universe) {
      // Title of universe.
      String title = sdk_universe.getTitle();
      // Short description of universe.
      String description = sdk_universe.getDescription();
      // id of universe.
      Integer id = new Integer(sdk_universe.getID());
      MIRFolder parentFolder = null;
      String uId = null;

      // Must find parent folder.
      parentFolder = lookupFolderByID(sdk_universe.getParentID(), true);
      // A universe whose parent folder was not browsed is placed under the root universe folder.
      if (parentFolder == null)
         parentFolder = rootUniverseFolder;
      try {
         uId = sdk_universe.getCUID();
      } catch (SDKException e) {
      }

      BLIB.DBG_DEBUG.log(logger, new Object[] { "Browsing universe " + id.toString() + " " + uId + " '" + title + "'" });

      // create universe object
      MIRStoreContent universe = new MIRStoreContent();
      universe.setName(title);
      universe.setDescription(description);
      // the path is set before the universe is added to its folder
      String objectPath = computeDesignerPath(parentFolder, title);
      // prepareMIMBTask passes this designer path, instead of the native id, to the conversion
      // task of a classic universe.
      ObjectUserData udoc = getObjectUserData(universe);
      udoc.path = objectPath;
      universe.setNativeId(id.toString());

      // The native type Universe is what isUniverse, importUniverses and prepareMIMBTask test for.
      universe.setNativeType("Universe");
      // Add universe to folder structure object.

      addChildFolderContent(parentFolder, universe);

      // metadata
      importObjectStatus(sdk_universe, universe);
      // Add the universe to global HashTables.
      universesById.put(id, universe);
      universesByUId.put(uId, universe);
      if (universesByName.containsKey(title)) {
         universesByName.get(title).add(universe);
      } else {
         Collection<MIRStoreContent> coll = new HashSet<MIRStoreContent>();
         coll.add(universe);
         universesByName.put(title, coll);
      }
      availableUniverses.add(universe);

      objectsByNativeId.put(id.toString(), universe);

      // remember information object for later use
      iInfoObjectByModelVersion.put(universe, sdk_universe);
   }

   /**
    * Checks the update time of the universe against its core universes.
    *
    * @param sdk_universe The universe node.
    */
   @SuppressWarnings("boxing")
   private void browseUniverseDependencies(IUniverse sdk_universe) {
      // Title of universe.
      String name = sdk_universe.getTitle();
      // Id of universe.
      Integer id = new Integer(sdk_universe.getID());
      // Core universes unknown to universesById are skipped; an SDK error leaves the set null and
      // the universe unchecked.
      MIRStoreContent universe = universesById.get(id);

      // Extract dependencies.
      Set<Integer> coreUniverses = null;
      try {
         coreUniverses = sdk_universe.getCoreUniverses();
      } catch (SDKException e) {
         BLIB.DBG_DEBUG.log(logger, new Object[] { "Could not retrieve '" + name + "' core universes " + e.toString() });

      }

      if (coreUniverses != null && !coreUniverses.isEmpty()) {
         BLIB.DBG_DEBUG.log(logger, new Object[] { "Universe '" + name + "' depends on: " });

         for (Integer corId : coreUniverses) {
            MIRStoreContent coreUniverse = universesById.get(corId);
            if (coreUniverse != null) {
               String corName = coreUniverse.getName();
               BLIB.DBG_DEBUG.log(logger, new Object[] { "core universe: " + corId + " '" + corName + "'" });
               checkCoreUniverseUpdateStatus(universe, coreUniverse);

            }

         }
      }

   }

   /**
    * Check the universe update time with its components
    *
    * @param universe  The universe node
    * @param coreUniverse The core universe node
    */
   private void checkCoreUniverseUpdateStatus(MIRStoreContent universe, MIRStoreContent coreUniverse) {
      // Warns only when the derived universe's last modification time is earlier than its core
      // universe's. Example: derived modified on day 1 and core on day 3 give a negative
      // compareTo, and the warning names both.
      MIRDate derivedUniverseLastModificationTime = universe.getLastModificationTime();

      MIRDate coreUniverseLastModificationTime = coreUniverse.getLastModificationTime();
      if (derivedUniverseLastModificationTime.compareTo(coreUniverseLastModificationTime) < 0)
         MBI_BOREP.DERIVED_UNIVERSE_OLDER_THAN_CORE_UNIVERSE.log(logger, new Object[] { universe.getName(),
               coreUniverse.getName() });
   }

   /**
    * Links the documents of a category to its folder.
    *
    * @param sdk_folder The category node.
    */
   @SuppressWarnings({ "boxing", "null" })
   private void browseCategoryContent(ICategory sdk_folder) {
      // Retrieve the category.
      MIRFolder folder = lookupFolderByID(sdk_folder.getID(), true);
      // Runs after all documents are browsed. Each document id in the category becomes referenced
      // content, and ids of documents that were skipped or never browsed are ignored. An SDK error
      // leaves the category without documents.
      if (folder == null)
         return;
      Set<Integer> references = null;

      try {
         references = sdk_folder.getDocuments();
      } catch (SDKException se) {
         // documents could not be retrieved
         return;
      }

      if (references != null) {
         for (Integer docId : references) {
            MIRStoreContent document = documentsById.get(docId);
            if (document != null)
               addReferencedContent(folder, document);
         }
      }

   }

   /**
    * Creates the directory structure and browses the repository content.
    *
    * @throws MIRException
    *            Error generated because of an anomaly or an exception during the execution.
    */
   private void browseRepositoryStructure() throws MIRException {
      // The tree is named after the cluster name without its first character.
      directoryStructure = new MIRDirectoryStructureModel();
      directoryStructure.setName(enterpriseSession.getClusterName().substring(1));
      directoryStructure.setNativeType("Repository");
      directoryStructure.setImportDate(MIRDate.getCurrentDate());
      directoryStructure.setType((byte) 1);
      MIRMetadataOrigin origin = generateMetadataOrigin();
      origin.setProfileId(ProfileIds.SAP_BUSINESSOBJECTS__REPOSITORY);
      directoryStructure.addMetadataOrigin(origin);

      MBI_BOREP.BOREPO_I_BROWSING.log(logger, new Object[0]);
      // Browse mode reads only what the browsing mode needs: connections only, universes only, or
      // universes with documents. Import mode reads everything, universes and connections before
      // documents, because browseDocument resolves dependencies against their maps.
      if (browseOnly) {
         // Import only the hierarchy of the paths selected in the configuration
         // tree.
         String sortBy = bo_RepositoryBrowsing;
         if (sortBy.equals(MBI_BOREP.BP_REPOSITORY_BROWSING_MODE_ENUM_CONNECTIONS.getId()))
            browseConnections();
         else if (sortBy.equals(MBI_BOREP.BP_REPOSITORY_BROWSING_MODE_ENUM_UNIVERSES.getId()))
            browseUniverses();
         else {
            browseUniverses();
            browseDocuments();
         }
      } else {
         // Import all paths.
         browseUniverses();
         browseConnections();
         browseDocuments();
      }

   }

   /**
    * Browses the repository and imports the selected universes and documents.
    *
    * @throws MIRException Thrown if the operation fails.
    * @throws IOException
    */
   @SuppressWarnings({ "unchecked", "rawtypes" })
   private void importMetadata() throws IOException, MIRException {
      // Times the whole run. Browse mode only builds the tree and strips empty folders.
      final long T0 = System.currentTimeMillis();
      browseRepositoryStructure();
      if (!browseOnly) {
         // With no selection list every browsed universe and document is selected. Otherwise each
         // listed native id is selected together with its folder subtree.
         if (selectionList.isEmpty()) {
            selectObjects(availableUniverses, false);
            selectObjects(availableDocuments, false);
         } else {
            for (String id : selectionList) {
               MIRFolderContent obj = lookupObjectByNativeId(id);
               if (obj != null)
                  selectObject(obj, true);
            }
            // select documents whose universes have been requested, if any
            Collection<MIRStoreContent> possibleExtraReports = null;
            // The condition groups as (universes selected and dependent objects requested) or
            // standalone documents requested. In that case every browsed document is a candidate;
            // otherwise only the selected documents are.
            if ((selectedUniverses.size() > 0) && bo_importDependentObjects || bo_importStandaloneDocuments)
               possibleExtraReports = availableDocuments;
            else
               possibleExtraReports = selectedDocuments;
            // Example with dependent objects on: selecting universe U adds every candidate
            // document that depends on U, and selecting document D adds the universes D depends
            // on. With standalone documents on, every candidate document without universe
            // dependencies is added.
            if (bo_importStandaloneDocuments || bo_importDependentObjects) {
               for (MIRStoreContent doc : possibleExtraReports) {
                  Collection<MIRStoreContent> dependencies = documentToUniverseDependencies.get(doc);
                  if (dependencies == null || dependencies.isEmpty()) {
                     // document does not depend on any universe
                     if (bo_importStandaloneDocuments)
                        extraObjects.add(doc);
                  } else {
                     // document depends on universes
                     if (bo_importDependentObjects) {
                        if (selectedObjects.contains(doc))
                           extraObjects.addAll(dependencies);
                        else {
                           for (MIRStoreContent dependency : dependencies) {
                              if (selectedObjects.contains(dependency))
                                 extraObjects.add(doc);
                           }
                        }
                     }
                  }
               }
            }
            // extraObjects is cleared after selecting, so the stitching methods start from an
            // empty set.
            selectObjects(extraObjects, false);
            extraObjects.clear();
         }

         // -------------------------------------------------------------------------
         // Import universes
         // -------------------------------------------------------------------------
         estimateUniverseCount = selectedUniverses.size();
         estimateDocumentCount = selectedDocuments.size();
         MBI_BOREP.BOREPO_I_IMPORTING_UNIVERSES.log(logger, new Object[] { estimateUniverseCount.toString() });

         // Universes are imported first, because document stitching checks selectedObjects and
         // failedModels to decide whether a universe is available.
         importUniverses();

         // -------------------------------------------------------------------------
         // Import reports
         // -------------------------------------------------------------------------
         importDocuments();
         // select the objects added while resolving stitchings
         selectObjects(extraObjects, false);
         extraObjects.clear();
         // The import fails only when nothing at all succeeded; partial failures stay in
         // failedModels and are removed below.
         if (unvUniverseSuccessCount == 0 && unxUniverseSuccessCount == 0 && crystDocumentSuccessCount == 0
               && webiDocumentSuccessCount == 0 && deskiDocumentSuccessCount == 0 && anaDocumentSuccessCount == 0) {
            // Error.
            throw new MIRException(MBI_BOREP.NO_UNIVERSE.getMessage(new Object[] { bo_RepositorySubset }));
         }

         // strip unimported models
         Collection<MIRStoreContent> standaloneDatabaseContents = new HashSet<MIRStoreContent>();
         // Every store content of the tree that was not selected, or whose import failed, is
         // deleted, so only imported models remain before the summary is built.
         for (MIRStoreContent sdbc : (Set<MIRStoreContent>) (Set) MIRBridgeLib.getDirectoryStoreContents(directoryStructure)) {
            if (!selectedObjects.contains(sdbc) || failedModels.contains(sdbc)) {
               standaloneDatabaseContents.add(sdbc);
            }
         }
         for (MIRStoreContent sdbc : standaloneDatabaseContents)
            sdbc.delete();
         // generate biview
         new MIRBiSummarizer().run(directoryStructure, xmiManager);
      }
      // strip empty folders
      MIRBridgeLib.stripUnusedFolders(directoryStructure);

      // log statistics about time
      final long execution_time = System.currentTimeMillis() - T0;
      // Percentages are shares of the total time. Example: a total of 200000 ms with 50000 ms of
      // queries logs 25.
      MBI_BOREP.TOTAL_EXECUTION_TIME.log(logger, new Object[] { formatTime(execution_time) });
      MBI_BOREP.QUERY_EXECUTION_TIME.log(logger, new Object[] { formatTime(util.totalQueryTime),
            new Integer((int) (util.totalQueryTime * 100 / execution_time)) });
      MBI_BOREP.MIMB_EXECUTION_TIME.log(logger, new Object[] { formatTime(mimbExecutionTime),
            new Integer((int) (mimbExecutionTime * 100 / execution_time)) });
   }

   /**
    * Formats milliseconds as h:m:s.ms without zero padding. Example: 3723456 gives 1:2:3.456.
    */
   private String formatTime(long t) {
      int msecs = (int) t % 1000;
      int secs = (int) (t / 1000l) % 60;
      int mins = (int) (t / 60000l) % 60;
      int hour = (int) (t / 3600000l);
      return hour + ":" + mins + ":" + secs + "." + msecs;
   }

   /**
    * Elements that are not MIRFolderContent are ignored.
    */
   private void selectObjects(Collection<?> objects, boolean processChildren) {
      for (Object obj : objects)
         if (obj instanceof MIRFolderContent)
            selectObject((MIRFolderContent) obj, processChildren);
   }

   /**
    * Adds obj to selectedObjects and selects every ancestor folder, so the item stays reachable
    * from the root. For a folder with processChildren, its direct and referenced contents are
    * selected, then its direct contents are revisited recursively, covering the whole subtree;
    * referenced contents are not descended into. A store content also selects its folder and every
    * folder that references it, and is sorted into selectedUniverses or selectedDocuments by
    * native type.
    */
   private void selectObject(MIRFolderContent obj, boolean processChildren) {
      selectedObjects.add(obj);
      // folder
      if (obj.getElementType() == 157) {
         MIRFolder directory = (MIRFolder) obj;
         // parent folder
         MIRFolder folder = directory.getFolder();
         if (folder != null)
            selectObject(folder, false);
         if (processChildren) {
            // folder contents
            for (Iterator<?> j = directory.getFolderContentIterator(); j.hasNext();)
               selectObject((MIRFolderContent) j.next(), false);
            // referenced contents
            for (Iterator<?> j = directory.getReferencedFolderContentIterator(); j.hasNext();)
               selectObject((MIRFolderContent) j.next(), false);
            // descend
            for (Iterator<?> j = directory.getFolderContentIterator(); j.hasNext();)
               selectObject((MIRFolderContent) j.next(), true);
         }
      // store content
      } else if (MIR_Object.isInstanceOf(obj.getElementType(), (short) 159)) {
         MIRStoreContent documentOrUniverse = (MIRStoreContent) obj;
         // parent folder
         if (documentOrUniverse.getFolder() != null)
            selectObject(documentOrUniverse.getFolder(), false);
         // folders referencing this document/universe
         for (Iterator<?> j = documentOrUniverse.getReferencedByFolderIterator(); j.hasNext();)
            selectObject((MIRFolderContent) j.next(), false);
         if (isUniverse(documentOrUniverse))
            selectedUniverses.add(documentOrUniverse);
         else if (isDocument(documentOrUniverse))
            selectedDocuments.add(documentOrUniverse);
      }
   }

   /**
    * Recognizes the four native types assigned in browseDocument; these strings must stay in step
    * with it.
    */
   private static boolean isDocument(MIRStoreContent documentOrUniverse) {
      final String nativeType = documentOrUniverse.getNativeType();
      if (nativeType.equals("WebIntelligence Document") || nativeType.equals("Crystal Report")
            || nativeType.equals("Document") || nativeType.equals("Analytic"))
         return true;
      return false;
   }

   /**
    * Recognizes the two native types assigned in browseUniverse and browseUniverseIDT.
    */
   private static boolean isUniverse(MIRStoreContent documentOrUniverse) {
      final String nativeType = documentOrUniverse.getNativeType();
      if (nativeType.equals("Universe") || nativeType.equals("Universe (information design tool)"))
         return true;
      return false;
   }

   /**
    * Memoized: once the path is non-empty it is returned as is. It copies the parent's stored path
    * without computing it, so the parent must already have its path; browseFolder keeps this rule
    * because parents are browsed first. Root folders never get a path, so their children start
    * from an empty prefix.
    */
   private String computeFolderPath(MIRFolder folder) {

      ObjectUserData udoc = getObjectUserData(folder);
      if (udoc.path.length() == 0) {

         MIRFolderContent parent = folder.getFolder();

         if (parent != null)

            udoc.path = getObjectUserData(((MIRFolder) parent)).path;
         udoc.path = udoc.path + folder.getName() + "/";
      }
      return udoc.path;
   }

   /**
    * A folder with no path, or no folder, gives a path of just a slash before the name.
    */
   private String computeDesignerPath(MIRFolder folder, String name) {
      String path = "";
      if (folder == null || getObjectUserData(folder).path.length() == 0) {
         path = "/";
      } else {
         path = "/" + getObjectUserData(folder).path;
      }

      path += name;

      return path;
   }

   private boolean isWebIntelligenceAutosave(IInfoObject iio) {
      // this property is only set on autosaved copies of a report
      Integer originalDocumentId = (Integer) util.getProperty(iio, "SI_AUTOSAVE_ORIGINAL_DOCID");
      // A positive original document id marks the copy; missing or non-positive values do not.
      if (originalDocumentId != null && originalDocumentId.intValue() > 0)
         return true;
      return false;
   }

   /**
    * Used by test to accept selected objects by kind. Web Intelligence autosaves are refused, and
    * DSL metadata files count only for version ids at or above 14.1. Any SDK error counts as
    * unsupported.
    */
   private boolean isSupported(IInfoObject iio) {
      try {
         final String kind = iio.getKind();
         if (kind.equals("Universe") || kind.equals("CrystalReport") || kind.equals("Folder")
               || kind.equals("FavoritesFolder") || kind.equals("ObjectPackage") || kind.equals("AFDashboardPage")
               || kind.equals("Category") || kind.equals("PersonalCategory") || kind.equals("Analytic")
               || kind.equals("Inbox"))
            return true;
         else if (kind.equals("Webi")) {
            // skip autosaved WebI document
            if (isWebIntelligenceAutosave(iio))
               return false;
            else
               return true;
         } else if (bo_version.compareTo(MBI_BOREP.BP_VERSION_ENUM_14_1.getId()) >= 0 && kind.equals("DSL.MetaDataFile"))
            return true;
         else if (kind.equals("FullClient"))
            return true;

         return false;
      } catch (SDKException e) {
         util.debugExc(e);
         return false;
      }
   }

   /**
    * Import the universes.
    *
    * @throws MIRException Thrown if the import fails.
    * @throws IOException
    */
   private void importUniverses() throws IOException, MIRException {
      // Imports each selected universe synchronously in the calling thread and counts classic and
      // IDT results separately. Failures go to failedModels, so prepareStitching skips them and
      // importMetadata deletes them. Universes imported later on demand by
      // prepareStitchingsToUniverses are not counted here.
      Integer unv_failures = 0;
      Integer unx_failures = 0;

      for (Iterator<MIRFolderContent> j = selectedObjects.iterator(); j.hasNext();) {
         MIRFolderContent folderContent = j.next();
         if (!folderContent.isInstanceOf((short) 159))
            continue;
         MIRStoreContent universe = (MIRStoreContent) folderContent;
         if (!isUniverse(universe))
            continue;

         if (importUniverse(universe)) {
            if (folderContent.getNativeType().equals("Universe"))
               ++unvUniverseSuccessCount;
            else if (folderContent.getNativeType().equals("Universe (information design tool)"))
               ++unxUniverseSuccessCount;
         } else {

            if (folderContent.getNativeType().equals("Universe"))
               ++unv_failures;
            else if (folderContent.getNativeType().equals("Universe (information design tool)")) {
               ++unx_failures;
            }
            failedModels.add(universe);
         }
      }

      MBI_BOREP.UNIVERSE_STATISTICS.log(logger, new Object[] { unvUniverseSuccessCount.toString(),
            unv_failures.toString(), "UNV" });
      MBI_BOREP.UNIVERSE_STATISTICS.log(logger, new Object[] { unxUniverseSuccessCount.toString(),
            unx_failures.toString(), "UNX" });
      // log information if no universe was imported
      if (unvUniverseSuccessCount == 0 && unxUniverseSuccessCount == 0)
         MBI_BOREP.BOREPO_I_NO_UNIVERSE.log(logger, new Object[] { bo_RepositorySubset });
   }

   /**
    * Memoized per content. The cache key combines native id and last modification time, so an
    * object changed in the repository maps to a new cache file.
    */
   private MIMBCacheResourceFile getXmiResource(MIRStoreContent documentOrUniverse) throws MIRException {
      MIMBCacheResourceFile xmiResource = xmiResources.get(documentOrUniverse);
      if (xmiResource == null) {
         xmiResource = cache.getXmiFile(documentOrUniverse.getNativeId(), documentOrUniverse.getLastModificationTime());
         xmiResources.put(documentOrUniverse, xmiResource);
      }
      return xmiResource;
   }

   /**
    * Desktop Intelligence documents use the rep extension and Analytic documents xml; other types
    * get an empty extension.
    */
   private MIMBCacheResourceFile getNativeResource(MIRStoreContent document) throws MIRException {
      MIMBCacheResourceFile nativeResource = nativeResources.get(document);
      if (nativeResource == null) {
         String extension = "";
         if (document.getNativeType().equals("Document"))
            extension = "rep";
         else if (document.getNativeType().equals("Analytic"))
            extension = "xml";
         nativeResource = cache.getNativeFile(document.getNativeId(), document.getLastModificationTime(), extension);
         nativeResources.put(document, nativeResource);
      }
      return nativeResource;
   }

   /**
    * Per-document state used by importDocuments.
    */
   private class BoDocumentUtil {
      /**
       * Filled phase by phase: content and nativeResource while preparing downloads, then
       * xmiResource and mimbTask while preparing the conversion tasks.
       */
      public MIRStoreContent content;
      public MIMBTask mimbTask;
      public MIMBCacheResourceFile nativeResource;
      public MIMBCacheResourceFile xmiResource;
      public DownloadTask nativeDownloadTask;
   }

   /**
    * Import the documents.
    *
    * @throws MIRException Thrown if the import fails.
    * @throws IOException
    */
   private void importDocuments() throws IOException, MIRException {

      // Downloads native files, builds conversion tasks for documents missing from the XMI cache,
      // runs them in thread pools, then loads each result and stitches it. A document counts as
      // failed when its task failed or its XMI file is still not written.
      MBI_BOREP.RETRIEVING_FILES.log(logger, new Object[0]);

      // #1 Prepare the downloads
      Collection<BoDocumentUtil> dutils = new ArrayList<BoDocumentUtil>();
      Collection<DownloadTask> downloadTasks = new ArrayList<DownloadTask>();

      for (Iterator<MIRFolderContent> j = selectedObjects.iterator(); j.hasNext();) {
         MIRFolderContent folderContent = j.next();
         if (!folderContent.isInstanceOf((short) 159))
            continue;
         MIRStoreContent document = (MIRStoreContent) folderContent;
         if (!isDocument(document))
            continue;
         BoDocumentUtil dutil = new BoDocumentUtil();
         dutil.content = document;
         dutils.add(dutil);

         // only Desktop Intelligence and Analytic documents are downloaded
         final String nativeType = document.getNativeType();
         // Web Intelligence and Crystal documents have no download step; a native file is fetched
         // only when the cache does not already hold it.
         if (!nativeType.equals("Document") && !nativeType.equals("Analytic"))
            continue;
         MIMBCacheResourceFile cacheResource = getNativeResource(document);
         dutil.nativeResource = cacheResource;
         if (!cacheResource.isWritten()) {
            IInfoObject iio = iInfoObjectByModelVersion.get(document);
            dutil.nativeDownloadTask = new BoDownloadTask(cacheResource, iio, document);
            downloadTasks.add(dutil.nativeDownloadTask);
         }
      }

      MIRThreadPoolManager downloadManager = new MIRThreadPoolManager("download", bo_worker_threads, logger);

      // wait for the downloads to complete
      downloadManager.invokeTasks(downloadTasks);

      // prepare and write files for JavaHelper
      connectionListFile = MIRBridgeLib.makeTempFile("BoConnections", ".xml");
      // The connection list is written once browsing has registered every connection and before
      // any document task is built, because each task receives connectionListFile.
      connectionList.saveToFile(connectionListFile);

      MBI_BOREP.BOREPO_I_IMPORTING_DOCUMENTS.log(logger, new Object[] { estimateDocumentCount.toString() });

      // #2 Prepare the tasks
      Collection<MIMBTask> deski_mimbTasks = new ArrayList<MIMBTask>();
      Collection<MIMBTask> normal_mimbTasks = new ArrayList<MIMBTask>();
      for (BoDocumentUtil dutil : dutils) {
         String nativeType = dutil.content.getNativeType();

         dutil.xmiResource = getXmiResource(dutil.content);

         File nativeAsFile = null;
         if (dutil.nativeResource != null && dutil.nativeResource.isWritten())
            nativeAsFile = dutil.nativeResource.getFile();

         // Documents with a cached XMI file need no task. A Desktop Intelligence document whose
         // native file is not written gets no task, and it is counted as failed below since its
         // XMI stays unwritten.
         if (!dutil.xmiResource.isWritten()) {
            if (nativeType.equals("Document")) {
               if (nativeAsFile != null) // ignore the document
                  dutil.mimbTask = prepareMIMBTask(dutil.content, dutil.xmiResource, nativeAsFile);
            } else
               dutil.mimbTask = prepareMIMBTask(dutil.content, dutil.xmiResource, null);
         }

         if (dutil.mimbTask != null) {
            if (nativeType.equals("WebIntelligence Document"))
               normal_mimbTasks.add(dutil.mimbTask);

            else if (nativeType.equals("Crystal Report"))
               normal_mimbTasks.add(dutil.mimbTask);

            else if (nativeType.equals("Document")) {
               deski_mimbTasks.add(dutil.mimbTask);

            } else if (nativeType.equals("Analytic"))
               normal_mimbTasks.add(dutil.mimbTask);

         }
      }// end for

      // #4 invoke the tasks
      MIRThreadPoolManager deski_manager = new MIRThreadPoolManager("deski", 1, logger);
      // Desktop Intelligence tasks get a single-thread pool while the other documents share
      // bo_worker_threads threads; the two pools run one after the other.
      MIRThreadPoolManager normal_manager = new MIRThreadPoolManager("mimb", bo_worker_threads, logger);

      // Desktop Intelligence tasks run in a single thread
      deski_manager.invokeTasks(deski_mimbTasks);

      // run the other tasks
      normal_manager.invokeTasks(normal_mimbTasks);

      // #5 process the results

      Integer ana_failures = 0;
      Integer webi_failures = 0;
      Integer deski_failures = 0;
      Integer crystal_failures = 0;

      for (BoDocumentUtil dutil : dutils) {
         MIRStoreContent document = dutil.content;
         String nativeType = document.getNativeType();
         String docNativeId = document.getNativeId();

         // Java precedence groups this as (task present and failed) or (XMI not written); a cached
         // document has no task and passes on its written XMI.
         if (dutil.mimbTask != null && !dutil.mimbTask.isSuccessful() || !dutil.xmiResource.isWritten()) {

            if (nativeType.equals("WebIntelligence Document"))
               ++webi_failures;

            else if (nativeType.equals("Crystal Report"))
               ++crystal_failures;

            else if (nativeType.equals("Document"))
               ++deski_failures;

            else if (nativeType.equals("Analytic"))
               ++ana_failures;

            failedModels.add(document);
            continue;
         }

         // copy the xmi file into the xmiManager
         File xmiFile = dutil.xmiResource.getFile();
         // The model key is the XMI file's modification time, and the file is copied into
         // xmiManager before the sparse load that reads its connections.
         document.setModelKey(MIRBridgeLib.getLastModificationTime(xmiFile));
         xmiManager.copyModel(document, xmiFile);
         // load model to resolve dependencies
         MIRStoreModel model = null;
         try {
            model = (MIRStoreModel) (Object) MIRMIXImport.sparseLoad(xmiFile, new short[] { 2, 216 });
         } catch (MIRException e) {
            // log to the log file
            if (nativeType.equals("WebIntelligence Document")) {
               MBI_BOREP.BOREPO_I_WEBI_IMPORT_ERROR.log(logger, new Object[] { document.getName(), docNativeId });
               webi_failures++;
            } else if (nativeType.equals("Crystal Report")) {
               MBI_BOREP.BOREPO_I_CRYSTAL_IMPORT_ERROR.log(logger, new Object[] { document.getName(), docNativeId });
               crystal_failures++;
            } else if (nativeType.equals("Document")) {
               MBI_BOREP.BOREPO_I_REPORTER_IMPORT_ERROR.log(logger, new Object[] { document.getName(), docNativeId });
               deski_failures++;
            } else if (nativeType.equals("Analytic")) {
               MBI_BOREP.BOREPO_I_ANALYTIC_IMPORT_ERROR.log(logger, new Object[] { document.getName(), docNativeId });
               ana_failures++;
            }
            failedModels.add(document);
            continue; // ignore this document
         }

         // Success counters are incremented only after the model loaded.
         if (nativeType.equals("WebIntelligence Document"))
            ++webiDocumentSuccessCount;
         else if (nativeType.equals("Crystal Report"))
            ++crystDocumentSuccessCount;
         else if (nativeType.equals("Document"))
            ++deskiDocumentSuccessCount;
         else if (nativeType.equals("Analytic"))
            ++anaDocumentSuccessCount;

         // Handle report dependencies
         prepareStitchingsToUniverses(document, model);
         // Connections are stitched after the universes, from the same loaded model.
         prepareStitchingsToConnections(document, model);
      } // for :  analyse result for each documents

      MBI_BOREP.DOCUMENT_STATISTICS.log(logger, new Object[] { deskiDocumentSuccessCount.toString(),
            deski_failures.toString(), "Desktop Intelligence" });
      MBI_BOREP.DOCUMENT_STATISTICS.log(logger, new Object[] { webiDocumentSuccessCount.toString(),
            webi_failures.toString(), "Web Intelligence" });
      MBI_BOREP.DOCUMENT_STATISTICS.log(logger, new Object[] { crystDocumentSuccessCount.toString(),
            crystal_failures.toString(), "Crystal Reports" });
      MBI_BOREP.DOCUMENT_STATISTICS.log(logger, new Object[] { anaDocumentSuccessCount.toString(), ana_failures.toString(),
            "Analytic" });

   }

   /**
    * Classic universes receive their designer path as the folder argument; all other contents
    * receive their native id. universeDirectory must exist, so this works only in import mode.
    * connectionListFile is created in importDocuments, so tasks built earlier by importUniverses
    * receive a null file there.
    */
   private MIMBTask prepareMIMBTask(MIRStoreContent document, MIMBCacheResourceFile resource, File nativeResourceFile)
         throws IOException {
      String FullPathFolder = document.getNativeId();
      if (document.getNativeType().equals("Universe"))
         FullPathFolder = getObjectUserData(document).path;
      return new BoMIMBTask(document, nativeResourceFile, resource, FullPathFolder, bo_version, loginServer,
            directoryStructure.getName(), loginAuthentication, loginUser, loginPassword, bo_javaApiPath,
            bo_classRepresentation, universeDirectory.getAbsolutePath(), bo_crystalCorbaPort, bo_webiLocale, bo_misc, bo_idtmisc,
            bo_joins, bo_hierarchies, connectionListFile);
   }

   /**
    * Uses the cached XMI file when present; otherwise it runs the conversion task synchronously
    * and marks the cache entry written. A failed task or load returns false. A failed copy into
    * universeDirectory throws IOException, which run turns into a MIRException.
    */
   @SuppressWarnings("boxing")
   private boolean importUniverse(MIRStoreContent universe) throws IOException, MIRException {
      // try to read the file from cache
      MIMBCacheResourceFile resource = getXmiResource(universe);
      if (!resource.isWritten()) {
         // no universe file in the cache, export from universe
         MIMBTask task = prepareMIMBTask(universe, resource, null);
         if (!task.call())
            return false;
         resource.setWritten();
      }
      File xmiFile = resource.getFile();
      universe.setModelKey(MIRBridgeLib.getLastModificationTime(xmiFile));
      xmiManager.copyModel(universe, xmiFile);
      // load model to resolve dependencies
      MIRStoreModel model = null;
      try {
         model = (MIRStoreModel) (Object) MIRMIXImport.sparseLoad(xmiFile, new short[] { 2, 216 });
      } catch (MIRException e) {
         // Store error message.
         MBI_BOREP.EXCEPTION.log(logger, new Object[] { e.toString() });
         return false;
      }

      // handle universe dependencies
      if (isUniverse(universe)) {
         // The copy is named after the loaded model's native id and placed in universeDirectory,
         // whose path every later task receives; run deletes that directory in its finally block.
         File cmoFile = new File(universeDirectory, model.getNativeId() + ".xml");
         if (!MIRBridgeLib.copyFile(xmiFile, cmoFile))
            throw new IOException(BLIB.DBG_ERROR_COPYING_FILE.getMessage(new Object[] { xmiFile.getAbsolutePath(),
                  cmoFile.getAbsolutePath() }));
         // delete the copy at exit
         cmoFile.deleteOnExit();
         prepareStitchingsToConnections(universe, model);
      }
      return true;
   }

   /**
    * Prepares the stitchings of a document to its universes.
    *
    * @param document
    * @param model
    */
   @SuppressWarnings("boxing")
   private void prepareStitchingsToUniverses(MIRStoreContent document, MIRStoreModel model) throws IOException, MIRException {
      // Goes through each universe connection of the document model and stitches it when the
      // universe is selected or already in extraObjects. Otherwise, with dependent objects
      // enabled, the universe is imported on the spot and added to extraObjects, which
      // importMetadata selects after importDocuments. Without that option, or when no universe is
      // found, a stitching failure is logged.
      Iterator<?> j = model.getStoreConnectionIterator();
      while (j.hasNext()) {
         MIRStoreConnection storeConnection = (MIRStoreConnection) j.next();
         // handle connection (universe) dependencies
         if (storeConnection.getStoreType() == 1 && storeConnection.getNativeType().equals("Universe")) {
            // skip unknown universes
            if (storeConnection.getName().equals("UNKNOWN"))
               continue;
            MIRStoreContent universe = findUniverseDependency(document, storeConnection);
            if (universe == null) {
               // we can't stitch now as we haven't found the universe
               MBI_BOREP.BOREPO_I_STITCHING_FAILED.log(logger, new Object[] { model.getName(), document.getNativeId(),
                     storeConnection.getName() });
            } else if (selectedObjects.contains(universe) || extraObjects.contains(universe)) {
               // create connection relationship
               prepareStitching(document, storeConnection, universe);
            } else {
               // we can't stitch now as the universe hasn't been imported
               // check if "automatic import" option is set.
               if (bo_importDependentObjects) {
                  // universe not requested individually, still import it
                  extraObjects.add(universe);
                  // A failed on-demand import marks the universe failed, so prepareStitching
                  // refuses it for this and later documents.
                  if (importUniverse(universe))
                     prepareStitching(document, storeConnection, universe);
                  else
                     failedModels.add(universe);
               } else {
                  // log missing stitching error
                  MBI_BOREP.BOREPO_I_STITCHING_FAILED.log(logger, new Object[] { model.getName(), document.getNativeId(),
                        storeConnection.getName() });
               }
            }
         }
      }
   }

   /**
    * Resolves each connection of a loaded model to a connection content, trying the title map
    * first and the CUID map second, and stitches it. The first time a connection is used it joins
    * extraObjects and gets a connection model saved in xmiManager. The extraObjects check keeps
    * that generation to once per run.
    */
   private void prepareStitchingsToConnections(MIRStoreContent document, MIRStoreModel model) throws MIRException {
      // connections already stitched to this model
      Set<MIRStoreContent> stitchedConnections = new HashSet<MIRStoreContent>();

      Iterator<?> j = model.getStoreConnectionIterator();
      while (j.hasNext()) {
         MIRStoreConnection storeConnection = (MIRStoreConnection) j.next();
         if (storeConnection.getStoreType() == 0) {
            // find the connection by name, then by CUID
            String connString = storeConnection.getConnection();
            MIRStoreContent mirConnection = null;
            if ((mirConnection = connections.get(connString)) == null)
               mirConnection = connectionsByUId.get(connString);
            // When nothing matches, or the match was already stitched to this model, the tree's
            // connection with the store connection's name is used instead, and created when the
            // tree has none.
            if (mirConnection == null || stitchedConnections.contains(mirConnection)) {
               // fall back to a connection of the directory structure with the same name, or create it
               mirConnection = directoryStructure.getConnectionStoreContent(storeConnection.getName());
               if (mirConnection == null) {
                  mirConnection = new MIRStoreContent();
                  mirConnection.setName(storeConnection.getName());
                  mirConnection.setNativeType("Connection");
                  directoryStructure.addConnectionStoreContent(mirConnection);
               }
            }

            if (mirConnection != null) {
               // connection found
               if (!extraObjects.contains(mirConnection)) {
                  // add the connection, but do not re-add it to another
                  // stitching
                  extraObjects.add(mirConnection);
                  // a connection in the connections folder has only a
                  // single model with no table information
                  generateConnectionModel(mirConnection, connectionTypes.get(mirConnection), (byte) 0);
               }
               prepareStitching(document, storeConnection, mirConnection);
               stitchedConnections.add(mirConnection);
            }
         } else if (storeConnection.getStoreType() == 1) {
            // In this branch only connections found in the browsed maps are stitched; unmatched
            // ones are skipped without a fallback.
            String connString = storeConnection.getConnection();
            MIRStoreContent mirConnection = connections.get(connString);
            if (mirConnection == null)
               mirConnection = connectionsByUId.get(connString);
            if (mirConnection != null) {
               // connection found
               if (!extraObjects.contains(mirConnection)) {
                  // add the connection, but do not re-add it to another
                  // stitching
                  extraObjects.add(mirConnection);
                  // a connection in the connections folder has only a
                  // single model with no table information
                  generateConnectionModel(mirConnection, connectionTypes.get(mirConnection), (byte) 1);
               }
               prepareStitching(document, storeConnection, mirConnection);
               stitchedConnections.add(mirConnection);
            }
         }
      }
   }

   /**
    * Searches the document's recorded universe dependencies first. When the store connection
    * carries connection data a candidate must match on CUID; otherwise its name must equal the
    * physical name. Failing that, the global CUID map is tried silently, then the name map, which
    * logs a miss. Example: connection data equal to one dependency's CUID selects it even if
    * another universe has the same title.
    */
   private MIRStoreContent findUniverseDependency(MIRStoreContent document, MIRStoreConnection storeConnection) {
      MIRStoreContent universe = null;
      String physName = MIRBridgeLib.getPhysicalName(storeConnection);
      String conData = storeConnection.getConnection();

      // priority to stitchings had from the document's dependencies
      Collection<MIRStoreContent> dependencies = documentToUniverseDependencies.get(document);
      if (dependencies != null && !dependencies.isEmpty()) {
         for (MIRStoreContent candidate : dependencies) {
            if (conData != null && conData.length() > 0) {
               IInfoObject iio = iInfoObjectByModelVersion.get(candidate);
               String iun = null;
               // A CUID read error leaves iun null, so that candidate does not match.
               try {
                  iun = iio.getCUID();
               } catch (SDKException e) {
               }
               if (iun != null && iun.equals(conData)) {
                  universe = candidate;
                  break;
               }
            } else if (candidate.getName().equals(physName)) {
               // fallback solution. Not perfect but still possible
               universe = candidate;
               break;
            }
         } // for all of the document's dependencies
      }
      if (universe == null) {
         if (conData != null && conData.length() > 0) {
            universe = lookupUniverseByUID(conData, false);
         }
         if (universe == null) {
            universe = lookupUniverseByName(physName);
         }
      }

      return universe;
   }

   /**
    * @param doc_model
    * @param doc_connection
    * @param supplier
    */
   @SuppressWarnings("unused")
   private void prepareStitching(MIRStoreContent doc_model, MIRStoreConnection doc_connection, MIRStoreContent supplier) throws MIRException {

      // Does nothing when either side failed to import. Otherwise it builds a connection from the
      // supplier to the document, named after the physical name of the document's store
      // connection. Web Intelligence documents also get a matching rule: 6 for universe suppliers
      // when the enterprise version is at least 1410, and 0 for connection suppliers.
      if (failedModels.contains(doc_model) || failedModels.contains(supplier))
         return;

      String universePhysicalName = MIRBridgeLib.getPhysicalName(doc_connection);

      MIRConnection mc_stitching = new MIRConnection();
      mc_stitching.setName(universePhysicalName);
      mc_stitching.setUsage((byte) 0);
      mc_stitching.addSupplierStoreContent(supplier);
      mc_stitching.addClientContent(doc_model);

      if (doc_model.getNativeType().equals("WebIntelligence Document")) {
         if (supplier.getNativeType().equals("Universe") || supplier.getNativeType().equals("Universe (information design tool)")) {

            if (boEnterpriseVersion >= 1410)
               mc_stitching.setMatchingRule((short) 6);
         }

         else if (supplier.getNativeType().equals("Connection"))
            mc_stitching.setMatchingRule((short) 0);
      }
   }

   /**
    * Builds a temporary model typed by the connection's database mapping and copies the root
    * model's metadata origin with the connection profile. It saves the connection as a partial
    * model in xmiManager, then deletes the temporary model so only the saved copy remains. Save
    * errors are ignored.
    */
   private void generateConnectionModel(MIRStoreContent connection, DatabaseMapping connectionType, byte modelType) {
      // abstract-typed database mapping
      MIRStoreModel connType = new MIRStoreModel();
      connType.setName(connection.getName());
      connType.setStoreType(modelType);
      MIRDataTypeLib.setDataStore(connType, connectionType);
      connection.addModel(connType);

      // copy the metadata origin of the root model to the connection model
      MIRMetadataOrigin origin = connection.getRootModel().getMetadataOrigin();
      if (origin != null) {
         MIRMetadataOrigin retro = new MIRMetadataOrigin();
         retro.setFrom(origin);
         retro.setProfileId(ProfileIds.SAP_BUSINESSOBJECTS__CONNECTION);
         connType.addMetadataOrigin(retro);
      }

      // save the connection in xmiManager
      try {
         xmiManager.savePartialModel(connection);
      } catch (MIRException e) {
      }

      // delete the temporary model
      connType.recursiveDelete();
   }

   /**
    * A cache reset is requested when incremental import is off or a cache clear was asked for in
    * the miscellaneous options. The master key joins version, server, class representation, joins
    * and hierarchies with semicolons, so changing any of them gives a different key. Example:
    * version v, server s, representation r, joins on and hierarchies off give v;s;r;true;false.
    */
   private void initializeCache() throws MIRException {
      // clears the xmi directory if it exists but invalidate the previous caching process
      if (bo_incrementalImport == false || bo_clearCache == true)
         MIMBCache.setResetXmiCache(true);
      String master = "" + bo_version + ";" + loginServer;
      master += ";" + bo_classRepresentation;
      master += ";" + bo_joins;
      master += ";" + bo_hierarchies;
      cache = new MIMBCache("BoRepository11Import", master, 4, 0);
   }

   /**
    * Splits the subset option on semicolons or NUL characters, trims each item and drops empty
    * ones. Example: 12; 34;;56 gives 12, 34 and 56. Items are added to the existing set.
    */
   private void parseSelectionList() {
      String item = "";
      for (int j = 0; j < bo_RepositorySubset.length(); j++) {
         char ch = bo_RepositorySubset.charAt(j);
         if (ch == ';' || ch == '\0') {
            if (item.trim().length() > 0)
               selectionList.add(item.trim());
            item = "";
         } else
            item += ch;
      }
      if (item.trim().length() > 0)
         selectionList.add(item.trim());
   }

   /**
    * Read configuration parameters and check them.
    *
    * @param options the bridges set as configuration parameters.
    * @throws MIRException In case any parameters is incorrect or missing.
    */
   private void decodeOptions(BridgeOptions options) throws MIRException {
      // Root Repository name.
      String repository = options.getValue(MBI_BOREP.BP_REPOSITORY11_NAME);
      loginAuthentication = options.getValue(MBI_BOREP.BP_REPOSITORY_AUTHENTICATION_MODE);
      loginUser = options.getValue(MBI_BOREP.BP_REPOSITORY11_USER_NAME);
      loginPassword = options.getValue(MBI_BOREP.BP_REPOSITORY11_USER_PASSWORD);
      bo_RepositoryBrowsing = options.getValue(MBI_BOREP.BP_REPOSITORY_BROWSING_MODE);
      bo_RepositorySubset = options.getValue(MBI_BOREP.BP_REPOSITORY_SUBSET11);
      bo_importDependentObjects = options.getBooleanValue(MBI_BOREP.BP_ADD_DEPENDENT_OBJECTS);
      // Standalone documents are requested only when the specific-objects option equals the
      // universe-independent-documents id.
      bo_importStandaloneDocuments = options.getValue(MBI_BOREP.BP_ADD_SPECIFIC_OBJECTS).equals(
            MBI_BOREP.BP_ADD_SPECIFIC_OBJECTS_ENUM_UNIVERSE_INDEPENDENT_DOCUMENTS.getId()) ? true : false;
      bo_version = options.getValue(MBI_BOREP.BP_VERSION11);
      bo_classRepresentation = options.getValue(MBI_BODSR.BP_CLASS_REPRESENTATION);
      bo_javaApiPath = options.getValue(MBI_BOREP.BP_JAVA_API_PATH);
      // A given CORBA port of 0 is rejected; an absent option leaves the port null.
      if (options.hasValue(MBI_BOCRST.BP_CRYSTAL_CORBA_PORT)) {
         bo_crystalCorbaPort = options.getIntValue(MBI_BOCRST.BP_CRYSTAL_CORBA_PORT);
         if (bo_crystalCorbaPort == 0)
            throw new MIRException(MBI_BOREP.INVALID_PORT_NUMBER.getMessage(new Object[] { options
                  .getValue(MBI_BOCRST.BP_CRYSTAL_CORBA_PORT) }));
      }
      bo_webiLocale = options.getValue(MBI_BOWEB.BP_WEBINTELLIGENCE_LOCALE);
      // Incremental import stays on for every value except the explicit false id, including an
      // empty value.
      bo_incrementalImport = !options.getValue(BLIB.BP_INCREMENTAL_IMPORT).equals(MBCM.BOOLEAN_ENUM_VALUE_FALSE.getId());
      bo_worker_threads = MIRThreadPoolManager.computeWorkerThreadsCount(options.getValue(BLIB.BP_WORKER_THREADS), false);
      bo_misc = options.getValue(MBI_BOCOM.BP_MISCELLANEOUS);
      bo_joins = options.getBooleanValue(MBI_BODSR.BP_IMPORT_JOINS);
      bo_hierarchies = options.getBooleanValue(MBI_BODSR.BP_IMPORT_HIERARCHIES);

      // Split parameters.
      MiscParams params = MiscParams.parse(bo_misc);

      // clears the xmi directory if it exists but invalidate the previous caching process
      if (params.contains("-cache.clear"))
         bo_clearCache = true;

      // The newer option names win; the older -idtJre32 and -idtJre32m names are read only when
      // the newer ones are absent.
      String java_executable = params.getValue("-java.executable");
      String idt_java_executable = params.getValue("-businessobjects.idt.java32.executable");
      if (idt_java_executable == null)
         // backward compatible
         idt_java_executable = params.getValue("-idtJre32");

      String idt_java_memory = params.getValue("-businessobjects.idt.java32.memory");
      if (idt_java_memory == null)
         // backward compatible
         idt_java_memory = params.getValue("-idtJre32m");

      // Clear the java and IDT java properties.
      params.removeValue("-java.executable");
      // All java-related entries are removed, then -java.executable and -java.memory are added
      // back from the computed values. bo_idtmisc thus carries exactly one of each, while bo_misc
      // keeps its original text.
      params.removeValue("-java.memory");
      params.removeValue("-idtJre32");
      params.removeValue("-businessobjects.idt.java32.executable");
      params.removeValue("-idtJre32m");
      params.removeValue("-businessobjects.idt.java32.memory");

      // Compute java. Use the IDT java executable if present.
      if (idt_java_executable == null || idt_java_executable.isEmpty()) {
         params.addValue("-java.executable", java_executable);
      } else {
         params.addValue("-java.executable", idt_java_executable);
      }

      // Compute java.memory
      if (idt_java_memory == null || idt_java_memory.isEmpty()) {
         // Without an IDT memory value the IDT side gets 1024m, whatever -java.memory bo_misc
         // held.
         params.addValue("-java.memory", "1024m");
      } else {
         // Use idt properties if present.
         params.addValue("-java.memory", idt_java_memory);
      }

      // Save computed misc.
      this.bo_idtmisc = params.toString();

      // Splits the repository name into server and cluster. Example: srv@clu gives server srv and
      // cluster clu, and host:1234 gives server host:1234 and cluster host. A plain name is used
      // for both.
      int pos = repository.indexOf('@');
      if (pos != -1) {
         loginServer = repository.substring(0, pos);
         loginCluster = repository.substring(pos + 1);
      } else {
         loginServer = loginCluster = repository;
         pos = repository.indexOf(':');
         if (pos != -1)
            loginCluster = repository.substring(0, pos);
      }

   }

   /**
    * Executes the bridge.
    *
    * @param subset Data repository subset.
    * @param options Configuration settings.
    * @param xmiManager
    *
    * @return The data or metadata resulting from the execution of a task.
    *
    * @throws MIRException
    *            Error generated because of an anomaly or an exception during the execution.
    */
   private MIRDirectoryStructureModel run(String subset, BridgeOptions options, MIRMixManager xmiManager) throws MIRException {
      // Options are decoded before the mode is known, so browse and import share the same logon
      // settings.
      decodeOptions(options);
      try {
         // Browse mode is chosen only when subset equals the subset parameter id; any other
         // subset, including the empty one from the public run, imports.
         if (subset != null && subset.equals(MBI_BOREP.BP_REPOSITORY_SUBSET11.getParameterId())) {
            browseOnly = true;
         } else {
            // configure fields for actual import
            parseSelectionList();
            browseOnly = false;
            // Cache, xmiManager and the temporary universe directory are set up only for imports;
            // prepareMIMBTask and importUniverse depend on them.
            initializeCache();
            this.xmiManager = xmiManager;
            universeDirectory = MIRBridgeLib.makeTempDir("BOREP");
            BLIB.DBG_DEBUG.log(logger, new Object[] { "Using temporary directory: " + universeDirectory.getPath() });
         }

         MBI_BOREP.BOREPO_I_INITIALIZATION.log(logger, new Object[] { loginServer });

         // A failed logon is logged but not thrown. No tree is built in this call, and when
         // directoryStructure is null the check after the finally block raises the import error.
         if (!login(loginServer, loginUser, loginPassword, loginAuthentication)) {
            MBI_BOREP.ERR_LOGIN_FAILED.log(logger, new Object[] { loginUser, loginServer });
         } else {

            MBI_BOREP.STS_LOGIN_SUCCESS.log(logger, new Object[] { loginUser, loginServer, boEnterpriseVersion.toString() });
            BLIB.DBG_DEBUG.log(new Object[] { "Session ID: " + sessionCUID });

            // check cluster version
            // throw an exception if the cluster isn't the right one.
            if (!checkVersion()) {
               throw new MIRException(MBI_BOREP.SERVER_VERSION_CONFLICT.getMessage(new Object[] {
                     boEnterpriseVersion.toString(), bo_version }));
            }
            checkSystemInfoProperties();
            // test the child bridges
            if (!testChildBridges(MIRSetup.getDefault())) {
               throw new MIRException(MBI_BOREP.BOREPO_I_FAILED_INITIALIZATION.getMessage(new Object[] {}));
            }

            // BoUtil needs the InfoStore from the logon, so it is created only at this point.
            util = new BoUtil(iStore, logger);
            importMetadata();
         }

         // Garbage Collecting Old CMO files in cache
         if (cache != null)
            cache.garbageCollectOldFiles();
      }

      catch (MIRException e) {
         // MIRExceptions pass through unchanged; any other Throwable is logged and wrapped in a
         // MIRException.
         throw e;
      } catch (Throwable t) {
         MBI_BOREP.EXCEPTION.log(logger, t, new Object[] { t.toString() });
         throw new MIRException(MBI_BOREP.EXCEPTION.getMessage(new Object[] { t.toString() }));

      } finally {

         // Disconnect from the repository.
         logout();

         // delete temporary files
         if (connectionListFile != null && connectionListFile.exists())
            connectionListFile.delete();

         // Deletes the files directly inside the temporary universe directory and then the
         // directory itself; subdirectories are not descended into and delete results are not
         // checked.
         if (universeDirectory != null && universeDirectory.exists()) {
            File[] fList = universeDirectory.listFiles();
            if (fList != null)
               for (File file : fList)
                  file.delete();
            universeDirectory.delete();
         }
      }

      if (directoryStructure == null)
         throw new MIRException(MBCM.ERR_IMPORT_ERROR.getMessage(new Object[0]));
      else
         return directoryStructure;
   }

   /**
    * Executes the bridge configuration.
    *
    * @param options Defines the execution settings.
    * @param xmiManager
    *
    * @return The metadata import in MIR container.
    * @throws MIRException
    *            Error generated due to an anomaly in the execution.
    */
   public MIRDirectoryStructureModel run(BridgeOptions options, MIRMixManager xmiManager) throws MIRException {
      // An empty subset always selects import mode.
      return run("", options, xmiManager);
   }

   /**
    * Connects to the Business Objects XI repository and constructs a structure containing its folders
    * and documents.
    * The folders and documents are not populated with any data.
    *
    * @param subset Data repository subset.
    * @param options Configuration settings.
    *
    * @return MIRDirectoryStructureModel, the repository's structure.
    * @throws MIRException
    *            Error generated because of an anomaly or an exception during the execution.
    */
   public MIRDirectoryStructureModel browse(String subset, BridgeOptions options) throws MIRException {
      // xmiManager is null here; only import mode would use it.
      return run(subset, options, null);
   }

   private boolean checkVersion() {
      // Accepts enterprise versions of 1400 and above.
      return (boEnterpriseVersion >= 1400);
   }

   /**
    * Wraps the logger so child test output reports status at info level, and unwraps it in finally
    * even if a test throws. The designer, Web Intelligence and Crystal tests run for every
    * version. The reporter test runs only for version ids from 11.5 up to but excluding 14.0, and
    * the IDT test from 14.1 on, compared as strings.
    */
   private boolean testChildBridges(MIRSetup setup) {
      boolean success = true;
      SimpleThreadLogger stl = SimpleThreadLogger.wrap(logger);
      stl.setUseInfoForStatus(true);
      try {
         BoMIMBTestTask boMIMBTestTask = new BoMIMBTestTask(stl, setup, bo_version, loginServer, loginCluster,
               loginAuthentication, loginUser, loginPassword, bo_javaApiPath, bo_crystalCorbaPort, bo_misc, bo_idtmisc);
         if (!boMIMBTestTask.testDesigner()) {
         }
         if (bo_version.compareTo(MBI_BOREP.BP_VERSION_ENUM_11_5.getId()) >= 0
               && bo_version.compareTo(MBI_BOREP.BP_VERSION_ENUM_14_0.getId()) < 0) {
            if (!boMIMBTestTask.testReporter()) {
            }
         }
         if (!boMIMBTestTask.testWebi()) {
         }
         if (!boMIMBTestTask.testCrystal()) {
         }
         if (bo_version.compareTo(MBI_BOREP.BP_VERSION_ENUM_14_1.getId()) >= 0) {
            if (!boMIMBTestTask.testIDT()) {
            }
         }
      } finally {
         SimpleThreadLogger.unwrap(stl);
      }
      return success;
   }

   /**
    * Verify that the parameters sent to the bridge can be used to connect to the repository and that
    * the selected objects exist and are supported.
    */
   public boolean test(BridgeOptions options) throws MIRException {
      // Retrieve the parameters.
      decodeOptions(options);

      // Access the XI server.
      MBI_BOREP.BOREPO_I_INITIALIZATION.log(logger, new Object[] { loginServer });
      // A failed logon returns false without running the later checks.
      boolean success = login(loginServer, loginUser, loginPassword, loginAuthentication);

      if (!success) {
         MBI_BOREP.ERR_LOGIN_FAILED.log(logger, new Object[] { loginUser, loginServer });
      } else {
         MBI_BOREP.STS_LOGIN_SUCCESS.log(logger, new Object[] { loginUser, loginServer, boEnterpriseVersion.toString() });
         BLIB.DBG_DEBUG.log(new Object[] { "Session ID: " + sessionCUID });
         // Logoff runs in finally, so a version conflict or a child bridge failure still closes
         // the session before the exception leaves.
         try {

            // check cluster version
            // throw an exception if the cluster isn't the right one
            if (!checkVersion()) {
               throw new MIRException(MBI_BOREP.SERVER_VERSION_CONFLICT.getMessage(new Object[] {
                     boEnterpriseVersion.toString(), bo_version }));
            }

            checkSystemInfoProperties();

            // test the child bridges
            if (!testChildBridges(MIRSetup.getDefault())) {
               throw new MIRException(MBI_BOREP.BOREPO_I_FAILED_INITIALIZATION.getMessage(new Object[] {}));
            }

            // check that the selected objects exist
            parseSelectionList();

            // Each selected id must parse as an integer, be found as an info object or an
            // application object, and be of a supported kind. Every problem is logged and makes
            // the result false, but the loop continues so all problems get reported.
            if (!selectionList.isEmpty()) {
               util = new BoUtil(iStore, logger);
               // for each selected object, a nativeId, we should test if the object
               // really exists in the repository.
               for (String nativeId : selectionList) {
                  try {

                     int uiId = Integer.parseInt(nativeId);
                     IInfoObject info_object = util.queryInfoObjectById(uiId);
                     if (info_object == null)
                        info_object = util.queryAppObjectById(uiId);
                     if (info_object == null) {
                        MBI_BOREP.OBJECT_NOT_FOUND.log(logger, new Object[] { nativeId });
                        success = false;
                     }
                     else if (!isSupported(info_object)) {
                        MBI_BOREP.OBJECT_NOT_SUPPORTED.log(logger, new Object[] { nativeId });
                        success = false;
                     }
                  } catch (NumberFormatException e) {
                     MBI_BOREP.OBJECT_NOT_FOUND.log(logger, new Object[] { nativeId });
                     success = false;
                  }
               }
            }
         } finally {
            // Disconnect from the repository.
            logout();
         }

      }
      return success;
   }
}
