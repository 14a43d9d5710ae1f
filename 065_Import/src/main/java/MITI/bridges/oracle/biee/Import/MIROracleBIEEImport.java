package MITI.bridges.oracle.biee.Import;

import MITI.BiBridgeLib.MIRBiSummarizer;
import MITI.MIRException;
import MITI.bridges.bridgelib.BackupStorage;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.SimpleTimer;
import MITI.bridges.bridgelib.session.SessionPool;
import MITI.bridges.cache.MIMBCache;
import MITI.bridges.cache.MIMBCacheResourceFile;
import MITI.bridges.concurrent.MIMBTask;
import MITI.bridges.concurrent.MIRThreadPoolManager;
import MITI.bridges.concurrent.Task;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.Browse;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelTest;
import MITI.bridges.javabridge.MultiModelImport;
import MITI.bridges.mimb.MIRSetup;
import MITI.bridges.profiles.ProfileIds;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRModelBridge.MBCM;
import MITI.messages.MIROracleBIEE.MBI_OBIEE;
import MITI.messages.MIROracleBIServer.MBI_OBI;
import MITI.sdk.MIRConnection;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRDataPackage;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRFolderContent;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIROlapSchema;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMIXImport;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.MiscParams;
import MITI.util.file.FileUtil;
import MITI.util.log.MIRLogger;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.bi.soa.proxy.ItemInfo;
import oracle.bi.soa.proxy.ItemInfoType;
import oracle.bi.soa.proxy.NameValuePair;
import oracle.bi.soa.proxy.SASubjectArea;
import oracle.bi.soa.proxy.SATable;

import org.apache.axis2.AxisFault;
import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.config.LoggerConfig;

/**
 * This class is used to import Oracle BIEE meta data.
 *
 */
public class MIROracleBIEEImport extends JavaBridge implements Browse, MultiModelImport, ModelTest {

    /**
     * Both versions are passed to MIMBCache for every cache created by this bridge.
     */
    private static final int MIR_CACHE_VERSION = 7;
    private static final int NATIVE_CACHE_VERSION = 0;

    private String bo_loginServer = null;
    private String bo_loginUser = null;
    private String bo_loginPassword = null;
    private String bo_rpdFilePath = null;
    private String bo_variablesFilePath = null;
    private String bo_subset = null;
    private String bo_optimizeForLargeModels = null;
    private String bo_misc = null;
    private boolean bo_incrementalImport = true;
    private boolean supportPublisher = false;

    private int bo_worker_threads = 0;


    // MIR model
    private static final String CATALOG_ROOT = "Reports";
    private static final String RPD_CONTENT_NAME = "BI Repository";
    private MIRDirectoryStructureModel directoryStructure = null;
    private MIRFolder rootFolder = null;
    private HashSet<String> selectionList = new HashSet<String>();
    private Collection<MIRFolderContent> selectedObjects = new HashSet<MIRFolderContent>();
    private Map<MIRFolderContent, List<DownloadableFile>> downloadableFiles = new HashMap<MIRFolderContent, List<DownloadableFile>>();
    private HashMap<String, MIRFolderContent> objectsByNativeId = new HashMap<String, MIRFolderContent>();
    private MIRMixManager xmiManager = null;
    private MIRStoreContent rpdContent = null;
    private boolean browseOnly = false;
    private HashSet<String> rpdSubjectAreas = new HashSet<String>();
    private HashSet<String> soapSubjectAreas = new HashSet<String>();
    private HashSet<String> emptySubjectAreas = new HashSet<String>();
    private Set<MIRFolder> processedPages = new HashSet<MIRFolder>();
    private File rpdFile = null;
    private MIMBCache cache = null;
    private Map<String, List<ItemInfo>> shortcuts = new LinkedHashMap<String, List<ItemInfo>>();
    private HashSet<MIRContent> failedModels = new HashSet<MIRContent>();

    // Concurrency
    private SessionPool<ObieeSession> sessionPool;
    private ObieeSession mainSession;

    private Set<MIRFolder> allDashboardPages = new HashSet<MIRFolder>();

    private BackupStorage backupStorage;  // Dumps the downloaded metadata files


    // Timing statistics
    private long totalImportTime = 0;
    private long browseTime = 0;
    private long downloadTime = 0;
    private long mimbTime = 0;

    // QUERY PARAMS
    private static short[] FILTER_STORE_CONNECTION = new short[] {2, 216};    // Static model filter

    // Catalog object signatures
    private static final String SIGNATURE_QUERY_ITEM = "queryitem1";
    private static final String SIGNATURE_KPI_ITEM = "kpi1";
    private static final String SIGNATURE_DASHBOARD = "dashboarditem1";
    private static final String SIGNATURE_DASHBOARD_PAGE = "dashboardpageitem1";
    private static final String SIGNATURE_GLOBAL_FILTER = "globalfilteritem1";
    private static final String SIGNATURE_PUBLISHER_REPORT = "bipxdometadata";
    private static final String SIGNATURE_PUBLISHER_DATAMODEL = "bipxdmmetadata";


    /**
     * String field check with null check.
     * @param value
     * @return <code>true</code> is the parameter is null or empty, <code>false</code> otherwise.
     */
    private static boolean isEmpty(String value) {
        return (value == null) || (value.length() == 0);
    }

    /**
     * Get the filename extension.
     * @param filename
     * @return the extension or <code>null</code> if no extension is defined.
     */
    private static String getFileExtension(String filename) {
        String extension = null;
        if (!isEmpty(filename)) {
            int index = filename.lastIndexOf(".");
            // The index must be greater than 0, so a name that starts with its only dot, such as
            // ".rpd", has no extension. "a.b.xml" gives "xml", and "a." gives "".
            if (index > 0) {
                extension = filename.substring(index + 1);
            }
        }
        return extension;
    }


    //-----------------------------------------------------------------------
    // SSL handling
    //-----------------------------------------------------------------------

    // URL prefix indicating secure connection
    private static final String URL_SECURE = "https";

    // System variable containing the path to SSL trust store
    private static final String PROP_SSL_TRUST_STORE = "javax.net.ssl.trustStore";

    // The name of the trust-store used by OBIEE
    private static final String OBIEE_SSL_TRUST_STORE = "obiee";

    // System variable containing the trust store password
    private static final String PROP_SSL_TRUST_STORE_PASSWORD = "javax.net.ssl.trustStorePassword";

    // The server trust password
    private static final String OBIEE_TRUST_STORE_PASSWORD = "obieeobiee";

    // Old value of system variable
    private String oldSSLStore = null;

    // Old value of system variable
    private String oldSSLPassword = null;

    /**
     * Initialize SSL connection parameters. Installs a custom SSL trust-store
     * if the connection URL is secure (https://...) and then the custom store
     * is found.
     * @throws MIRException
     */
    private void initSsl() throws MIRException {
        boolean isSecureConnection = false;
        URL url = null;

        // Parse the login url to detect secure (https://...) connection
        try {
            url = new URL(bo_loginServer);
            isSecureConnection = URL_SECURE.equalsIgnoreCase(url.getProtocol());
        }
        catch (MalformedURLException e) {
            BLIB.DBG_DEBUG.log(e, e.getMessage());
        }

        if (!isSecureConnection) {
            return;
        }

        // Initialize the custom SSL trust store
        File file = new File(MIRSetup.getDefault().getJavaHome(), "lib/security/" + OBIEE_SSL_TRUST_STORE);
        if (!file.canRead()) {
            MBI_OBIEE.WRN_NO_SSL_STORE.log(file.getAbsolutePath());
        }
        else {
            String message = String.format("Found OBIEE SSL certificate store: '%s'", file.getAbsolutePath());
            BLIB.DBG_DEBUG.log(message);
            // System.setProperty returns the previous value, or null when the property was unset.
            // deinitSsl restores only non-null previous values, so a property that did not exist
            // before keeps the OBIEE value afterwards.
            oldSSLStore = System.setProperty(PROP_SSL_TRUST_STORE, file.getAbsolutePath());
            oldSSLPassword = System.setProperty(PROP_SSL_TRUST_STORE_PASSWORD, OBIEE_TRUST_STORE_PASSWORD);
        }
    }

    /**
     * Restore the state of the caller's environment. This method must
     * be called in "finally" block to avoid leaving false system property.
     */
    private void deinitSsl() {
        if (oldSSLStore != null) {
            System.setProperty(PROP_SSL_TRUST_STORE, oldSSLStore);
        }
        if (oldSSLPassword != null) {
            System.setProperty(PROP_SSL_TRUST_STORE_PASSWORD, oldSSLPassword);
        }
    }

    /**
     * Creates a thread task pool and then initializes the
     * sessions needed by all the worker threads to talk to the BI server.
     * @return <code>false</code> if this instance of the bridge is unable to successfully log
     * into the source system to import metadata, <code>true</code> otherwise.
     * @throws MIRException
     */
    private boolean initializeSessions() throws MIRException {
        MBI_OBIEE.STS_LOGIN_IN_PROGRESS.log(bo_loginUser, bo_loginServer);

        // Set custom Log4j appender to catch the SOAP sub-system logging
        LoggerConfig rootConfig = LoggerContext.getContext(false).getConfiguration().getRootLogger();
        // The root logger configuration is process-wide. All existing root appenders are dropped
        // and the level is set to OFF before the bridge appender is attached. This affects every
        // logger that inherits from the root, not only the SOAP stack.
        for (String appenderName : rootConfig.getAppenders().keySet()) {
            rootConfig.removeAppender(appenderName);
        }
        rootConfig.setLevel(Level.OFF);

        // The appender is attached after the level is set to OFF. Output still depends on
        // per-logger levels elsewhere in the configuration.
        rootConfig.addAppender(new Log4jAppender(MIRLogger.getLogger()), null, null);

        sessionPool = new SessionPool<ObieeSession>();

        // Create the main session
        MIRSetup setup = MIRSetup.getDefault();
        mainSession = new ObieeSession(bo_loginServer, bo_loginUser, bo_loginPassword, setup);
        if (!mainSession.login()) {
            return false;
        }

        // Create sessions for the worker threads
        for (int i = 0; i < bo_worker_threads; i++) {
            ObieeSession session = new ObieeSession(bo_loginServer, bo_loginUser, bo_loginPassword, setup);
            if (!session.login()) {
                return false;
            }
            sessionPool.addSession(session);
        }

        return true;
    }

    /**
     * Extract the object description
     * @param item
     * @return the description of the object.
     */
    private String getDescription(ItemInfo item) {
        String value = "";
        if (item != null) {
            NameValuePair[] properties = item.getItemProperties();
            if (properties != null) {
                for (int i = 0; i < properties.length; i++) {
                    NameValuePair property = properties[i];
                    // No break is used, so if several "Desc" properties exist the last one wins.
                    // An item with none gets "".
                    if (property.getName().equals("Desc")) {
                        value = property.getValue();
                    }
                }
            }
        }

        return value;
    }

    /**
     * Create a child MIRFolder object.
     * @param item the Oracle BIEE ItemInfo which describes the object.
     * @param parent the parent object (folder).
     * @return the MIRFolder generated or <code>null</code> if a duplicated object is found.
     */
    private MIRFolder createChildFolder(ItemInfo item, MIRFolder parent) {
        String path = item.getPath();
        String caption = item.getCaption();
        String description = getDescription(item);
        Calendar lastModified = item.getLastModified();
        Calendar createdDate = item.getCreated();

        // Check duplicate native Id
        if (checkDuplicatePath(path)) {
            // Returning null for an already seen path means no browse task is created for it. A
            // folder reachable twice is therefore browsed only once, which also stops revisiting
            // loops.
            return null;
        }

        MIRFolder folder = new MIRFolder();
        folder.setName(caption);
        folder.setNativeType("Folder");
        folder.setNativeId(path);
        folder.setDescription(description);
        folder.setLastModificationTime(new MIRDate(lastModified));
        folder.setCreationTime(new MIRDate(createdDate));
        parent.addFolderContentUniqueName(folder);

        objectsByNativeId.put(path, folder);
        return folder;
    }

    /**
     * Create a KPI report object.
     * @param item the Oracle BIEE ItemInfo which describes the object.
     * @param parent the parent object (folder).
     * @return the MIRStoreContent generated, or the already registered object if the path is a duplicate.
     */
    private MIRStoreContent browseKPIReport(ItemInfo item, MIRFolder parent) {
        return browseStoreContent(item, parent, "KPI");
    }

    /**
     * Create an Answer report object.
     * @param item the Oracle BIEE ItemInfo which describes the object.
     * @param parent the parent object (folder).
     * @return the MIRStoreContent generated, or the already registered object if the path is a duplicate.
     */
    private MIRStoreContent browseAnswerReport(ItemInfo item, MIRFolder parent) {
        return browseStoreContent(item, parent, "Answers Report");
    }

    /**
     * Create a Dashboard Prompt object.
     * @param item the Oracle BIEE ItemInfo which describes the object.
     * @param parent the parent object (folder).
     * @return the MIRStoreContent generated, or the already registered object if the path is a duplicate.
     */
    private MIRStoreContent browseDashboardPrompt(ItemInfo item, MIRFolder parent) {
        return browseStoreContent(item, parent, "Dashboard Prompt");
    }

    /**
     * Create a Publisher DataModel object.
     * @param item the Oracle BIEE ItemInfo which describes the object.
     * @param parent the parent object (folder).
     * @return the MIRStoreContent generated, or the already registered object if the path is a duplicate.
     */
    private MIRStoreContent browsePublisherDataModel(ItemInfo item, MIRFolder parent) {
        return browseStoreContent(item, parent, "Publisher DataModel");
    }

    /**
     * Create a Publisher Report object.
     * @param item the Oracle BIEE ItemInfo which describes the object.
     * @param parent the parent object (folder).
     * @return the MIRStoreContent generated, or the already registered object if the path is a duplicate.
     */
    private MIRStoreContent browsePublisherReport(ItemInfo item, MIRFolder parent) {
        return browseStoreContent(item, parent, "Publisher Report");
    }

    /**
     * Get or create a report object.
     * @param item the Oracle BIEE ItemInfo which describes the object.
     * @param parent the parent object (folder).
     * @param objectType the object type string.
     * @return the MIRStoreContent generated, or the already registered object if the path is a duplicate.
     */
    private MIRStoreContent browseStoreContent(ItemInfo item, MIRFolder parent, String objectType) {
        String path = item.getPath();
        String caption = item.getCaption();
        String description = getDescription(item);
        Calendar lastModified = item.getLastModified();
        Calendar createdDate = item.getCreated();

        // Check duplicate native Id
        if (checkDuplicatePath(path)) {
            // A duplicate path returns the object already registered for that path, so its
            // downloadable files are appended to the same object. A null path also counts as a
            // duplicate; objectsByNativeId holds no null key, so the result is then null.
            return (MIRStoreContent) objectsByNativeId.get(path);
        }

        MIRStoreContent report = new MIRStoreContent();
        report.setName(caption);
        report.setNativeType(objectType);
        report.setNativeId(path);
        report.setDescription(description);
        report.setLastModificationTime(new MIRDate(lastModified));
        report.setCreationTime(new MIRDate(createdDate));
        MIRBridgeLib.setUiId(directoryStructure, report, path);
        parent.addFolderContentUniqueName(report);

        objectsByNativeId.put(path, report);
        return report;
    }

    /**
     * Create a Dashboard Page object.
     * @param item the Oracle BIEE ItemInfo which describes the object.
     * @param parent the parent object (folder).
     * @return the MIRFolder generated, or the already registered object if the path is a duplicate.
     */
    private MIRFolder browseDashboardPage(ItemInfo item, MIRFolder parent) {
        String path = item.getPath();
        String caption = item.getCaption();
        String description = getDescription(item);
        Calendar lastModified = item.getLastModified();
        Calendar createdDate = item.getCreated();

        // Check duplicate native Id
        if (checkDuplicatePath(path)) {
            // Same rule as browseStoreContent: the existing page is reused, so it is not added
            // twice to allDashboardPages or to its parent.
            return (MIRFolder) objectsByNativeId.get(path);
        }

        MIRFolder folder = new MIRFolder();
        folder.setName(caption);
        folder.setNativeType("Dashboard Page");
        folder.setNativeId(path);
        folder.setDescription(description);
        folder.setLastModificationTime(new MIRDate(lastModified));
        folder.setCreationTime(new MIRDate(createdDate));
        // Browse mode keeps only folders that lead to some dashboard page in this set (see
        // importMetadata).
        allDashboardPages.add(folder);
        parent.addFolderContentUniqueName(folder);

        objectsByNativeId.put(path, folder);
        return folder;
    }

    /**
     * Associate a downloadable file object to a folder content.
     * @param content
     * @param downloadableFile
     */
    private void registerDownloadableFile(MIRFolderContent content, DownloadableFile downloadableFile) {
        getDownloadableFiles(content).add(downloadableFile);
    }

    /**
     * Get the downloadable file associated to a folder content object.
     * @param content
     * @return the first associated downloadable file or <code>null</code> if the folder content object has no downloadable files.
     */
    private DownloadableFile getDownloadableFile(MIRFolderContent content) {
        List<DownloadableFile> list = getDownloadableFiles(content);
        if (!list.isEmpty()) {
            return list.get(0);
        }
        return null;

    }

    /**
     * Get the downloadable files associated to a folder content object.
     * @param content
     * @return the list of downloadable file objects associated to a folder content object.
     */
    private List<DownloadableFile> getDownloadableFiles(MIRFolderContent content) {
        List<DownloadableFile> list = downloadableFiles.get(content);
        if (list == null) {
            list = new ArrayList<DownloadableFile>();
            downloadableFiles.put(content, list);
        }
        return list;
    }

    /**
     * Process the browse results.
     * @param completedTasks
     * @return a list of browse tasks to be run in the next phase.
     */
    private Collection<Task> processBrowseResults(Collection<Task> completedTasks) {
        Collection<Task> subTasks = new ArrayList<Task>();

        for (Iterator<Task> iterator = completedTasks.iterator(); iterator.hasNext();) {
            ObieeBrowseTask task = (ObieeBrowseTask) iterator.next();
            if (!task.isSuccessful()) {
                // A failed browse task is skipped, so none of its children are browsed or
                // registered.
                continue;
            }

            MIRFolder parent = task.getFolder();
            MIRStoreContent report = task.getContent();
            ItemInfo[] items = task.getChildItems();
            if (items != null) {
                for (int index = 0; index < items.length; index++) {
                    ItemInfo item = items[index];
                    ItemInfoType type = item.getType();
                    String signature = item.getSignature();
                    String path = item.getPath();
                    Calendar lastModified = item.getLastModified();

                    // Process folder type IDs
                    if (type == ItemInfoType.Folder) {
                        // Process the publisher report path
                        if (supportPublisher && (path.endsWith(".xdm") || path.endsWith(".xdo"))) {
                            MIRStoreContent subReport = null;

                            if (path.endsWith(".xdm")) {
                                subReport = browsePublisherDataModel(item, parent);
                            }
                            else if (path.endsWith(".xdo")) {
                                subReport = browsePublisherReport(item, parent);
                            }
                            // The task carries the report instead of a folder. Files found under
                            // it are registered on task.getContent() below.
                            subTasks.add(new ObieeBrowseTask(path, null, subReport, sessionPool));
                        }
                        else {
                            MIRFolder childFolder = createChildFolder(item, parent);
                            if (childFolder != null) {
                                // Only newly created folders are browsed; a duplicate folder path
                                // yields no task.
                                subTasks.add(new ObieeBrowseTask(item.getPath(), childFolder, null, sessionPool));
                            }
                        }
                    }
                    // Process shortcut type IDs
                    else if (type == ItemInfoType.Link) {
                        // Shortcuts are grouped by the native id of the folder that holds them.
                        // They are resolved only after browsing finishes.
                        List<ItemInfo> itemList = shortcuts.get(parent.getNativeId());
                        if (itemList == null) {
                            itemList = new ArrayList<ItemInfo>();
                            shortcuts.put(parent.getNativeId(), itemList);
                        }
                        itemList.add(item);
                    }
                    // Process object type IDs
                    else if (type == ItemInfoType.Missing || type == ItemInfoType.NoAccess) {
                        // Missing
                        // No access
                    }
                    else if (type == ItemInfoType.Object) {
                        if (signature.equals(SIGNATURE_QUERY_ITEM)) {
                            MIRStoreContent answersReport = browseAnswerReport(item, parent);
                            registerDownloadableFile(answersReport, new DownloadableFile(path, lastModified, "xml"));
                        }
                        else if (signature.equals(SIGNATURE_KPI_ITEM)) {
                            MIRStoreContent kpiReport = browseKPIReport(item, parent);
                            registerDownloadableFile(kpiReport, new DownloadableFile(path, lastModified, "xml"));
                        }
                        else if (signature.equals(SIGNATURE_DASHBOARD)) {
                            // A dashboard item changes the containing folder's native type to
                            // "Dashboard". No object is created for the item itself.
                            parent.setNativeType("Dashboard");
                        }
                        else if (signature.equals(SIGNATURE_DASHBOARD_PAGE)) {
                            MIRFolder dashboardPage = browseDashboardPage(item, parent);
                            registerDownloadableFile(dashboardPage, new DownloadableFile(path, lastModified, "xml"));
                        }
                        else if (signature.equals(SIGNATURE_PUBLISHER_REPORT)) {
                           if (supportPublisher) {
                               String itemName = item.getCaption();
                                if (itemName.equals("_report.xdo")) {
                                    // Here report is the publisher report set on the browse task;
                                    // it is non-null only when browsing inside an .xdo or .xdm
                                    // folder.
                                    registerDownloadableFile(report, new DownloadableFile(path, lastModified, "xdo"));
                                }
                                else if (itemName.equals("xdo.cfg")) {
                                    registerDownloadableFile(report, new DownloadableFile(path, lastModified, "cfg"));
                                }
                                else if (itemName.endsWith(".xpt")) {
                                    registerDownloadableFile(report, new DownloadableFile(path, lastModified, "xpt"));
                                }
                                else if (itemName.endsWith(".pdf") || itemName.endsWith(".png") || itemName.endsWith(".rtf") || itemName.endsWith(".xlf") || itemName.endsWith(".xml")) {
                                    // Skip files
                                }
                           }
                        }
                        else if (signature.equals(SIGNATURE_PUBLISHER_DATAMODEL)) {
                            if (supportPublisher) {
                                String itemName = item.getCaption();
                                if (itemName.equals("_datamodel.xdm")) {
                                    registerDownloadableFile(report, new DownloadableFile(path, lastModified, "xdm"));
                                }
                                else if (itemName.endsWith(".xml") || itemName.endsWith(".xlsdata")) {
                                    // Skip files
                                }
                            }
                        }
                        else if (signature.equals(SIGNATURE_GLOBAL_FILTER)) {
                            // DASHBOARD PROMPT
                            MIRStoreContent dashboardPrompt = browseDashboardPrompt(item, parent);
                            registerDownloadableFile(dashboardPrompt, new DownloadableFile(path, lastModified, "xml"));
                        }
                        else {
                            // Unsupported object signature
                        }
                    }
                }
            }
        }

        return subTasks;
    }

    /**
     * Recursively select and add to the DOM tree an object and all the
     * objects referenced by it.
     * @param content the object to be selected
     * @param recursive true to follow the hierarchy recursively.
     */
    private void selectObject(MIRFolderContent content, boolean recursive) {
        // Adding to a set makes repeated selection harmless. Recursion still descends again each
        // time an object is reached recursively.
        selectedObjects.add(content);
        if (content instanceof MIRFolder) {
            MIRFolder folder = (MIRFolder) content;

            MIRFolder parent = folder.getFolder();
            if (parent != null) {
                // Ancestors are selected non-recursively, so the path to the root is kept without
                // pulling in siblings.
                selectObject(parent, false);
            }

            if (recursive) {
                for (Iterator<?> iter = folder.getFolderContentIterator(); iter.hasNext();) {
                    MIRFolderContent subObject = (MIRFolderContent) iter.next();
                    selectObject(subObject, true);
                }

                // Objects referenced by a folder, such as shortcut targets or page components, are
                // selected only themselves, not their subtrees.
                for (Iterator<MIRFolderContent> iter = folder.getReferencedFolderContentIterator(); iter.hasNext();) {
                    MIRFolderContent subObject = iter.next();
                    selectObject(subObject, false);
                }
            }
        }
        else if (content instanceof MIRStoreContent) {
            MIRStoreContent report = (MIRStoreContent) content;

            MIRFolder parent = report.getFolder();
            // A report's parent is passed on without a null check, so every report must be
            // attached to a folder.
            selectObject(parent, false);

            // Folders that reference a report are kept as well, non-recursively.
            for (Iterator<MIRFolderContent> iter = report.getReferencedByFolderIterator(); iter.hasNext();) {
                MIRFolderContent subObject = (MIRFolderContent) iter.next();
                selectObject(subObject, false);
            }
        }
    }

    /**
     * Holds the state of a repository object while it is downloaded and imported.
     */
    private class ObieeReportUtil {
        /**
         * Holds one report or page while it moves through download, MIMB and XMI processing.
         */
        public MIRFolderContent content;                // The repository object
        public MIMBTask mimbTask;                       // The task to MIMB
        public MIMBCacheResourceFile xmiResource;       // The resulting file
    }

    /**
     * Import all the selected Dashboard Page content.
     * @param pages the set of dashboard pages to be downloaded and imported at this stage.
     * @return a list of objects to be imported in a subsequent stage (dependencies)
     * @throws MIRException
     */
    private Set<MIRFolderContent> importDashboards(Set<MIRFolderContent> pages) throws MIRException {
        Collection<ObieeReportUtil> reportList = new ArrayList<ObieeReportUtil>();
        Collection<Task> downloadTasks = new ArrayList<Task>();
        HashSet<MIRFolderContent> dependencies = new HashSet<MIRFolderContent>();
        Integer numProcessed = Integer.valueOf(0);
        Integer numFailed = Integer.valueOf(0);
        Integer numImported = Integer.valueOf(0);
        Integer numDuplicates = Integer.valueOf(0);

        // Start downloading all the dashboard pages
        for (MIRFolderContent content : pages) {
            // Pages already imported in an earlier round are skipped entirely here and are not
            // counted.
            if (!ObieeUtil.isDashboardPage(content) || processedPages.contains(content)) {
                continue;
            }
            numProcessed++;

            ObieeReportUtil reportUtil = new ObieeReportUtil();
            reportUtil.content = content;
            reportList.add(reportUtil);

            DownloadableFile downloadableFile = getDownloadableFile(content);
            MIMBCacheResourceFile nativeResource = downloadableFile.configureNativeCacheResource(cache);
            // A native file already present in the cache is reused; only missing files are
            // downloaded.
            if (!nativeResource.isWritten()) {
                downloadableFile.nativeDownloadTask = new ObieeDownloadTask(downloadableFile, content, sessionPool);
                downloadTasks.add(downloadableFile.nativeDownloadTask);
            }
        }

        // Nothing to do if no dashboard pages are found
        if (numProcessed == 0) {
            return dependencies;
        }

        // Download dashboard pages
        if (!downloadTasks.isEmpty()) {
            MBI_OBIEE.STS_DOWNLOADING_DASHBOARDS.log(numProcessed);
            MIRThreadPoolManager pool = new MIRThreadPoolManager("dwnld-dshbrd", bo_worker_threads, MIRLogger.getLogger());
            long start = System.currentTimeMillis();
            pool.invokeTasks(downloadTasks);
            downloadTime += System.currentTimeMillis() - start;
        }

        // Unbind all BI server sessions
        sessionPool.unbindSessions();

        // Process the downloaded PDef XML files
        downloadTasks.clear();
        MBI_OBIEE.STS_IMPORTING_DASHBOARDS.log(numProcessed);
        for (ObieeReportUtil report : reportList) {
            if (!ObieeUtil.isDashboardPage(report.content)) {
                continue;
            }
            // This can only count pages that appear more than once in reportList; reportList was
            // built from a set that already skipped processed pages.
            if (processedPages.contains(report.content)) {
                numDuplicates++;
                continue;
            }

            MIMBCacheResourceFile nativeResource = getDownloadableFile(report.content).getNativeResource();

            // Backup the resource
            File file = null;
            if (nativeResource != null && nativeResource.isWritten()) {
                file = nativeResource.getFile();
            }

            MIRFolder page = (MIRFolder) report.content;
            if (file != null && file.canRead() && backupStorage != null) {
                FileUtil.copy(file, backupStorage.getFile(page.getNativeId(), "DashboardPage_", ".xml"));
            }

            // Parse the downloaded native file
            if (file == null || !file.canRead()) {
                MBI_OBIEE.MSG_NO_DASHBOARD_PAGE_XML.log(page.getNativeId());
                ++numFailed;
            }
            else {
                MBI_OBIEE.STS_IMPORTING_DASHBOARD_PAGE.log(page.getNativeId());
                try {
                    // parseDashboardPageXml adds new components to dependencies and selects
                    // referenced reports and folders. This is why importReports must run after all
                    // dashboard rounds.
                    if (parseDashboardPageXml(page, file, dependencies)) {
                        ++numImported;
                    }
                    else {
                        ++numFailed;
                    }
                }
                catch (Exception e) {
                    MBI_OBIEE.WARN_PARSING_DASHBOARD_PAGE.log(e, page.getNativeId());
                    ++numFailed;
                }
            }

            // Do not process twice this dashboard page
            processedPages.add(page);
        }

        reportList.clear();
        MBI_OBIEE.INFO_IMPORTED_DASHBOARDS.log(numImported, numFailed, numDuplicates);

        // Return the set of objects found in this dashboard. These objects
        // are either selected dashboard components already processed by this
        // class, or new content not found in the original selection set. The
        // caller should call this method again to process possible dependencies.
        // Never return the original list or the caller enters an infinite loop.

        return dependencies;
    }

    /**
     * Download the native content if exists and then run the MIMB bridge to
     * import the model. Makes the generated xmi model part of the MIRModel.
     * @throws MIRException
     * @throws IOException
     */
    private void importReports() throws MIRException, IOException {
        Integer numProcessed = Integer.valueOf(0);
        Integer numFailed = Integer.valueOf(0);
        Integer numImported = Integer.valueOf(0);
        Collection<ObieeReportUtil> reportList = new ArrayList<ObieeReportUtil>();
        Collection<Task> downloadTasks = new ArrayList<Task>();

        // Start downloading the reports
        for (Iterator<?> iter = selectedObjects.iterator(); iter.hasNext();) {
            MIRFolderContent content = (MIRFolderContent) iter.next();
            if (!ObieeUtil.isReport(content)) {
                continue;
            }
            numProcessed = numProcessed + 1;

            ObieeReportUtil reportUtil = new ObieeReportUtil();
            reportUtil.content = content;
            reportList.add(reportUtil);

            DownloadableFile downloadableFile = getDownloadableFile(content);
            MIMBCacheResourceFile nativeResource = downloadableFile.configureNativeCacheResource(cache);
            if (!nativeResource.isWritten()) {
                downloadableFile.nativeDownloadTask = new ObieeDownloadTask(downloadableFile, content, sessionPool);
                downloadTasks.add(downloadableFile.nativeDownloadTask);
            }
        }

        // Download reports
        if (!downloadTasks.isEmpty()) {
            MBI_OBIEE.STS_DOWNLOADING_REPORTS.log(numProcessed);
            MIRThreadPoolManager pool = new MIRThreadPoolManager("dwnld-rpt", bo_worker_threads, MIRLogger.getLogger());
            long start = System.currentTimeMillis();
            pool.invokeTasks(downloadTasks);
            downloadTime += System.currentTimeMillis() - start;
        }

        // Unbind all BI server sessions
        sessionPool.unbindSessions();

        // Run the ObiEE bridge to import the reports
        downloadTasks.clear();
        numFailed = 0;
        MBI_OBIEE.STS_IMPORTING_REPORTS.log(numProcessed);
        Collection<MIMBTask> mimbTaskList = new ArrayList<MIMBTask>();
        for (ObieeReportUtil report :  reportList) {
            if (!ObieeUtil.isReport(report.content)) {
                continue;
            }

            MIMBCacheResourceFile nativeResource = getDownloadableFile(report.content).getNativeResource();

            // Backup the resource
            File file = null;
            if (nativeResource != null && nativeResource.isWritten()) {
                file = nativeResource.getFile();
            }
            String nativeID = report.content.getNativeId();
            if (file != null && file.canRead() && backupStorage != null) {
                String tag = "AnswersReport_";      // Answers or KPI report unless changed below
                if (ObieeUtil.isDashboardPrompt(report.content)) {
                    tag = "Prompt_";
                }
                else if (ObieeUtil.isKpiReport(report.content)) {
                    tag = "Kpi_";
                }
                FileUtil.copy(file, backupStorage.getFile(nativeID, tag, ".xml"));
            }

            // Setup the xmi resource that will hold the generated model
            report.xmiResource = cache.getXmiFile(nativeID, report.content.getLastModificationTime());
            // The report XMI is cached by native id and last modification time. MIMB runs only
            // when no cached XMI exists and the native file could be read.
            if (!report.xmiResource.isWritten() && file != null && file.canRead()) {
                ObieeMIMBTask mimbTask = new ObieeMIMBTask(report.content, file.getAbsolutePath(), report.xmiResource);
                MiscParams miscellaneous = MiscParams.parse(bo_misc);
                // The user's -model.name option is dropped so it is not applied to every report
                // model.
                miscellaneous.removeValue("-model.name");
                mimbTask.setMiscellaneous(miscellaneous.toString());
                report.mimbTask = mimbTask;
            }

            if (report.mimbTask != null) {
                mimbTaskList.add(report.mimbTask);
            }
        }

        // Run MIMB against the downloaded reports
        if (!mimbTaskList.isEmpty()) {
            long start = System.currentTimeMillis();
            new MIRThreadPoolManager("mimb", bo_worker_threads, MIRLogger.getLogger()).invokeTasks(mimbTaskList);
            mimbTime += System.currentTimeMillis() - start;
        }

        // Unbind all BI server sessions
        sessionPool.unbindSessions();

        // Process the generated xmi files
        mimbTaskList.clear();
        for (ObieeReportUtil report : reportList) {
            if (!ObieeUtil.isReport(report.content)) {
                continue;
            }
            MIRContent reportUI = (MIRContent) report.content;
            // A report whose MIMB run failed, or that has no XMI, loses its model. It is recorded
            // so doActualImport deletes it as stale.
            if ((report.mimbTask != null && !report.mimbTask.isSuccessful()) || !report.xmiResource.isWritten()) {
                reportUI.removeModel();
                failedModels.add(reportUI);
                ++numFailed;
                continue;
            }

            File xmiFile = report.xmiResource.getFile();
            xmiManager.copyModel(reportUI, xmiFile);
            // Only the OLAP store connections of the report drive stitching to the RPD.
            List<MIRStoreConnection> storeConnectionList = getOlapStoreConnection(xmiFile);

            stitchReportToRpd(reportUI, storeConnectionList);
            ++numImported;
        }

        MBI_OBIEE.INFO_IMPORTED_REPORTS.log(numImported, numFailed);
    }

    /**
     * Parse the Dashboard XML page definition file to find dependencies.
     * @param page the dashboard page object.
     * @param pageFile the XML page definition file.
     * @param dependencies collect here the dependencies found while parsing the content.
     * @return always <code>true</code>; a page with no supported content is also accepted.
     * @throws Exception if the page definition file cannot be parsed
     */
    private boolean parseDashboardPageXml(MIRFolder page, File pageFile, Collection<MIRFolderContent> dependencies) throws Exception {
        Set<String> objectNativeIds = DashboardParser.parseDashboardPageXml(pageFile);
        if (objectNativeIds.isEmpty()) {
            String message = String.format("Page '%s' does not refer to any supported objects.", page.getNativeId());
            BLIB.DBG_DEBUG.log(message);
            return true;
        }

        // Resolve all the dependencies
        for (String objectNativeId : objectNativeIds) {
            // Get the informations about this dependency
            ItemInfo object = mainSession.getItemInfo(objectNativeId, true);
            if (object != null) {
                objectNativeId = object.getPath();
            }

            // Find the referenced object
            MIRFolderContent referencedContent = null;
            if (objectNativeId != null) {
                referencedContent = lookupObjectByNativeId(objectNativeId, false);
            }

            if (referencedContent == null) {
                MBI_OBIEE.MSG_NO_DASHBOARD_PAGE_REF_CONTENT.log(page.getNativeId(), objectNativeId);
                continue;
            }

            // Accept the object but ensure to not self-add the dashboard page (page components) as a dependency
            if (page == referencedContent) {
                continue;
            }

            // Do not add the same object twice in the dependencies
            if (page.containsReferencedFolderContent(referencedContent)) {
                String message = String.format("Page '%s' already references '%s'", page.getNativeId(), referencedContent.getNativeId());
                BLIB.DBG_DEBUG.log(message);
                continue;
            }

            // The dashboard page component exists in the repository and it is not
            // yet referenced by this dashboard page.
            String message = String.format("Adding referenced %s: '%s'", referencedContent.getNativeType(), objectNativeId);
            BLIB.DBG_DEBUG.log(message);
            page.addReferencedFolderContent(referencedContent);

            // Do not accept all the content but only reports and folder. In any other
            // case, this bridge picks metadata it cannot manage...
            if (ObieeUtil.isReport(referencedContent) || ObieeUtil.isFolder(referencedContent)) {
                // Report or folder
                selectObject(referencedContent, true);
            }
            else if (ObieeUtil.isDashboardPage(referencedContent) && !processedPages.contains(referencedContent)) {
                dependencies.add(referencedContent);
            }
        }

        return true;
    }

    /**
     * @param xmiFile
     * @return the OLAP StoreConnection objects associated to the input model.
     * @throws MIRException
     */
    private static List<MIRStoreConnection> getOlapStoreConnection(File xmiFile) throws MIRException {
        List<MIRStoreConnection> storeConnectionList = new ArrayList<MIRStoreConnection>();

        MIRStoreModel content = (MIRStoreModel) MIRMIXImport.sparseLoad(xmiFile, FILTER_STORE_CONNECTION);
        for (Iterator<MIRStoreConnection> iter = content.getStoreConnectionIterator(); iter.hasNext();) {
            MIRStoreConnection storeConnection = iter.next();
            // Store type 1: OLAP
            if (storeConnection.getStoreType() == 1) {
                storeConnectionList.add(storeConnection);
            }
        }

        return storeConnectionList;
    }

    /**
     * Import the RPD file.
     * @return true if the model was successfully imported, false
     * if no valid model could be extracted from input RPD file.
     * @throws MIRException
     */
    private boolean importRpdModel() throws IOException, MIRException {
        File file = null;
        MIRStoreModel content = null;

        // Configure the RPD cache resource object
        final MIRDate rpdDate = getRpdDate();

        String filePaths = null;
        if (isEmpty(bo_variablesFilePath)) {
            filePaths = rpdFile.getAbsolutePath();
        }
        else {
            // The cache key combines both inputs separated by ';', for example
            // "/x/a.rpd;/x/vars.txt". A different variables file therefore uses a separate cached
            // XMI.
            filePaths = String.format("%s;%s", rpdFile.getAbsolutePath(), bo_variablesFilePath);
        }

        MIMBCacheResourceFile nativeResource = null;
        try {
            // The cache entry is keyed on the file path(s) and the newest modification date. If
            // either changes, the cached entry is not reused.
            nativeResource = cache.getXmiFile(filePaths, rpdDate);
        }
        catch (Exception e) {
            MBI_OBIEE.ERR_RETRIEVING_RPD.log(e, rpdFile.getName());
            return false;
        }

        if (nativeResource.isWritten()) {
            file = nativeResource.getFile();
            MBI_OBIEE.MSG_USING_CACHED_RPD.log(rpdFile.getName());
        }
        else {
            // Run MIMB to generate XMI for the RPD+Variables content
            ObieeMIMBTask mimbTask = new ObieeMIMBTask(rpdContent, rpdFile.getAbsolutePath(), nativeResource);
            mimbTask.setVariablesFile(bo_variablesFilePath);
            mimbTask.setOptimizeForLargeModels(bo_optimizeForLargeModels);
            MiscParams miscellaneous = MiscParams.parse(bo_misc);
            miscellaneous.removeValue("-model.name");
            mimbTask.setMiscellaneous(miscellaneous.toString());
            // The RPD model is generated synchronously on the calling thread, unlike report
            // models, which run in a thread pool.
            mimbTask.call();

            // A failed MIMB run returns false. doActualImport then removes the RPD model and
            // aborts the import.
            if (!mimbTask.isSuccessful()) {
                return false;
            }

            MBI_OBIEE.MSG_NON_CACHED_RPD.log(rpdFile.getName());
            file = nativeResource.getFile();
        }

        // Make the XMI part of the MIR model
        if (rpdContent != null && xmiManager != null) {
            xmiManager.copyModel(rpdContent, file);
        }

        // Analyse the XMI to detect the OLAP logical DataPackages
        content = null;
        if (file != null) {
            try {
                // Only the part of the XMI selected by this filter is loaded. This is enough to
                // list the data packages without loading the whole model.
                content = (MIRStoreModel) MIRMIXImport.sparseLoad(file, new short[] {2, 140});
            }
            catch (MIRException e) {
                MBI_OBIEE.ERR_ERROR_IMPORTING_MODEL.log(rpdFile.getAbsolutePath(), e.toString());
                return false;
            }
        }
        if (content == null) {
            MBI_OBIEE.ERR_ERROR_IMPORTING_MODEL.log(rpdFile.getAbsolutePath(), "Model is null or does not exist");
            return false;
        }

        for ( Iterator<MIRDataPackage>iter = content.getDataPackageIterator(); iter.hasNext(); ) {
            MIRDataPackage dataPackage = iter.next();
            if (dataPackage instanceof MIROlapSchema) {
                // Subject area aliases are left out, so they take no part in the RPD-versus-server
                // comparison.
                if (!dataPackage.getNativeType().equals("Subject Area Alias")) {
                    String name = new String(dataPackage.getName());
                    rpdSubjectAreas.add(name);
                }
            }
        }

        return true;
    }

    /**
     * Stitch the store contents representing the imported model(s) to the related store contents.
     * @param reportUI the model content to be attached to the rpdContent.
     * @param storeConnectionList the list of store connections among the {@code rpdContent} and the {@code reportUI} store content.
     */
    private void stitchReportToRpd(MIRContent reportUI, List<MIRStoreConnection> storeConnectionList) {
        for (MIRStoreConnection storeConnection : storeConnectionList) {
            boolean generateRule = storeConnection.getNativeType().equals("Variables");
            // Connections named "Variables" get matching rule 6; all others get rule 4.
            short matchingRule = generateRule ? (short) 6 : (short) 4;
            generateStitchingRule(rpdContent, reportUI, storeConnection, true, matchingRule);
        }
    }

    /**
     * Create a stitching rule.
     * @param supplierContent
     * @param clientContent
     * @param modelStoreConnection
     * @param createAttachment
     */
    private static void generateStitchingRule(MIRStoreContent supplierContent, MIRContent clientContent, MIRStoreConnection modelStoreConnection, boolean createAttachment) {
        generateStitchingRule(supplierContent, clientContent, modelStoreConnection, createAttachment, (short) 4);
    }

    /**
     * Create a stitching rule.
     * @param supplierContent
     * @param clientContent
     * @param modelStoreConnection
     * @param createAttachment
     * @param matchingRule
     */
    private static void generateStitchingRule(MIRStoreContent supplierContent, MIRContent clientContent, MIRStoreConnection modelStoreConnection, boolean createAttachment, short matchingRule) {
        final String connectionName = MIRBridgeLib.getPhysicalName(modelStoreConnection);
        MIRConnection connection = new MIRConnection();
        connection.setName(connectionName);
        // The connection's usage is always 0 for these stitching rules.
        connection.setUsage((byte) 0);
        // Without an attachment, no matching rule is set on the connection.
        if (createAttachment) {
            connection.setMatchingRule(matchingRule);
        }
        connection.addSupplierStoreContent(supplierContent);
        connection.addClientContent(clientContent);
    }

    /**
     * Generate the store content (model) related to a store connection instance.
     * @param modelStoreConnection the store connection to be matched.
     * @return the generated store content.
     * @throws MIRException
     */
    private MIRStoreContent generateConnectionStoreContent(MIRStoreConnection modelStoreConnection) throws MIRException {
        // Connection name
        String connectionName = modelStoreConnection.getName();

        // Check if the store connection already exists
        MIRStoreContent storeContent = directoryStructure.getConnectionStoreContent(connectionName);
        // Connection store contents are shared by name, so several RPD connections with the same
        // name reuse one object.
        if (storeContent == null) {

            final Calendar now = Calendar.getInstance();

            storeContent = new MIRStoreContent();
            storeContent.setName(connectionName);
            storeContent.setNativeType("Connection");
            storeContent.setLastModificationTime(new MIRDate(now));

            directoryStructure.addConnectionStoreContentUniqueName(storeContent);

            MIRStoreModel model = new MIRStoreModel();
            model.setName(connectionName);
            model.setNativeType("Connection");
            model.setStoreType(modelStoreConnection.getStoreType());
            model.setSystemMajorVersion(modelStoreConnection.getSystemMajorVersion());
            model.setSystemMinorVersion(modelStoreConnection.getSystemMinorVersion());
            model.setSystemReleaseVersion(modelStoreConnection.getSystemReleaseVersion());
            model.setSystemType(modelStoreConnection.getSystemType());

            // Propagate the metadata origin info
            MIRMetadataOrigin metadataOrigin = storeContent.getRootModel().getMetadataOrigin();
            if (metadataOrigin != null) {
                MIRMetadataOrigin modelMetadataOrigin = new MIRMetadataOrigin();
                modelMetadataOrigin.setFrom(metadataOrigin);
                model.addMetadataOrigin(modelMetadataOrigin);
            }
            model.getMetadataOrigin().setProfileId(ProfileIds.ORACLE_BUSINESS_INTELLIGENCE__CONNECTION);


            storeContent.addModel(model);
            // The model is written out as a partial XMI and then removed from memory. Only the
            // store content stays in the directory structure.
            xmiManager.savePartialModel(storeContent);
            model.recursiveDelete();
        }

        return storeContent;
    }

    /**
     * This method ensure than each store connection of the RPD logical model
     * is attached to a parallel virtual node of the MIR destination phantom store
     * (the one created and attached to the RPD), and then a stitching is created to
     * match this virtual content with the RPD store.
     * @throws MIRException
     */
    private void resolveRpdStoreConnections() throws MIRException {
        if (rpdContent == null) {
            return;
        }
        File rpdXmi = xmiManager.getFile(rpdContent);
        // If the RPD model has no XMI, there is nothing to attach, and the method returns quietly.
        if (rpdXmi == null || !rpdXmi.exists()) {
            return;
        }

        MIRStoreModel rpdModel = (MIRStoreModel) MIRMIXImport.sparseLoad(rpdXmi, FILTER_STORE_CONNECTION);
        Iterator<MIRStoreConnection> iter = rpdModel.getStoreConnectionIterator();
        while (iter.hasNext()) {
            MIRStoreConnection storeConnection = iter.next();
            // Only store types 0 and 2 are attached
            if (storeConnection.getStoreType() == 0 || storeConnection.getStoreType() == 2) {
                final MIRStoreContent supplierContent = this.generateConnectionStoreContent(storeConnection);
                // createAttachment is false, so this rule carries no matching rule.
                generateStitchingRule(supplierContent, rpdContent, storeConnection, false);
            }
        }
    }

    /**
     * Collect the presentation subject areas exposed by the server, noting
     * the ones which define no tables.
     * @throws MIRException
     */
    private void importPresentationMetadata() throws MIRException {
        try {
            // Import presentation meta data
            SASubjectArea[] areas = mainSession.metadataService.getSubjectAreas(mainSession.sessionID);
            if (areas != null) {
                for (int i = 0; i < areas.length; i++) {
                    importPresentationSubjectArea(areas[i]);
                }
            }
        }
        catch (AxisFault e) {
            // AxisFault is a RemoteException, so it must be caught first. An AxisFault aborts the
            // import; any other remote error is only logged, and the import goes on with the
            // subject areas collected so far.
            throw new MIRException(MBI_OBIEE.ERR_GENERIC_ERROR.getMessage(e.toString()), e);
        }
        catch (RemoteException e) {
            MBI_OBIEE.ERR_GENERIC_ERROR.log(e, e.toString());
        }
    }

    /**
     * Import the presentation meta data from a single subject area.
     * @param area
     */
    private void importPresentationSubjectArea(SASubjectArea area) {
        // Double quotes are stripped from server names so they compare equal to the subject area
        // names read from the RPD model.
        String name = area.getName().replace("\"", "");

        soapSubjectAreas.add(name);

        // Check if the subject area has no defined tables
        SATable[] tables = area.getTables();
        // Subject areas without tables are recorded so the RPD mismatch check can ignore them.
        if (tables == null || tables.length == 0) {
            emptySubjectAreas.add(name);
        }
    }

    /**
     * Returns the last modified date of the .rpd file or variables files.
     * @return The last modified date of the .rpd file or variables files.
     */
    private MIRDate getRpdDate() {
        if (rpdFile == null) {
            // rpdFile is created lazily, so callers that run before browseRepositoryStructure
            // still get a file.
            rpdFile = new File(bo_rpdFilePath);
        }
        MIRDate rpdDate = new MIRDate(rpdFile.lastModified());

        if (!isEmpty(bo_variablesFilePath)) {
            File file = new File(bo_variablesFilePath);
            if (file.exists()) {
                MIRDate variablesDate = new MIRDate(file.lastModified());

                // The newer of the two timestamps becomes the RPD date. Editing only the variables
                // file still changes the cache key date and forces a regeneration. A variables
                // path that does not exist is ignored here.
                if (variablesDate.compareTo(rpdDate) > 0) {
                    rpdDate = variablesDate;
                }
            }
        }
        return rpdDate;
    }

    /**
     * Parse the OBIEE catalog to build the repository structure.
     * @throws MIRException
     */
    private void browseRepositoryStructure() throws MIRException {
        // Initialize root directory structure
        directoryStructure = new MIRDirectoryStructureModel();
        directoryStructure.setName(mainSession.serverName);
        directoryStructure.setNativeType("Web Catalog");
        directoryStructure.setImportDate(MIRDate.getCurrentDate());
        // The directory structure type is always set to 1 for this bridge.
        directoryStructure.setType((byte) 1);
        directoryStructure.addMetadataOrigin(this.generateMetadataOrigin());
        directoryStructure.getMetadataOrigin().setProfileId(ProfileIds.ORACLE_BUSINESS_INTELLIGENCE__WEB_CATALOG);

        String nativeId = "/";

        // Create the BIEE root folder object and attach it to the repository object
        rootFolder = new MIRFolder();
        rootFolder.setName(CATALOG_ROOT);
        rootFolder.setNativeType("Web Catalog");
        rootFolder.setNativeId(nativeId);
        directoryStructure.addFolderContent(rootFolder);
        // The root is registered under "/" so selection entries and shortcut lookups can resolve
        // it.
        objectsByNativeId.put(nativeId, rootFolder);

        // The RPD store content is created only for a full import, never in browse mode.
        if (!browseOnly) {
            // Create the store content object representing the Oracle metadata repository
            rpdFile = new File(bo_rpdFilePath);

            rpdContent = new MIRStoreContent();
            rpdContent.setName(RPD_CONTENT_NAME);
            rpdContent.setNativeType("RPD");
            rpdContent.setNativeId(rpdFile.getAbsolutePath());
            final MIRDate lastModified = getRpdDate();
            rpdContent.setLastModificationTime(lastModified);
            directoryStructure.addFolderContent(rpdContent);
        }

        MBI_OBIEE.STS_IMPORTING_FOLDER_STRUCTURE.log();

        // Start the browsing process
        Collection<Task> jobs = new ArrayList<Task>();
        jobs.add(new ObieeBrowseTask(nativeId, rootFolder, null, sessionPool));

        // The same pool is reused for every browse round; its progress display is turned off.
        MIRThreadPoolManager executor = new MIRThreadPoolManager("browse", bo_worker_threads, MIRLogger.getLogger());
        executor.setDisplayProgress(false);

        long startTime = System.currentTimeMillis();
        // The catalog is browsed breadth-first. Each round runs all pending browse tasks in
        // parallel, then turns their children into the next round's tasks. The loop ends when a
        // round finds no sub-folders.
        while (!jobs.isEmpty()) {
            executor.invokeTasks(jobs);
            jobs = processBrowseResults(jobs);
        }
        browseTime = System.currentTimeMillis() - startTime;
        sessionPool.unbindSessions();

        // Resolve shortcut objects
        for (Iterator<String> iter = shortcuts.keySet().iterator(); iter.hasNext();) {
            String nativeIdObject = (String) iter.next();
            MIRFolderContent shortcut  = lookupObjectByNativeId(nativeIdObject, true);
            if (shortcut instanceof MIRFolder) {
                for (Iterator <ItemInfo>iter2 = shortcuts.get(nativeIdObject).iterator(); iter2.hasNext();) {
                    browseShortcut((ItemInfo) iter2.next(), (MIRFolder) shortcut);
                }
            }
        }
    }

    /**
     * Browse an individual shortcut in the bi server repository. The shortcut must point to an existing report, otherwise it
     * is ignored.
     * @param item the Oracle BIEE ItemInfo which describes the object.
     * @param parent the parent object (folder).
     */
    private void browseShortcut(ItemInfo item, MIRFolder parent) {
        String targetNativeId = item.getTargetPath();
        MIRFolderContent target = lookupObjectByNativeId(targetNativeId, false);
        if ((target instanceof MIRContent) && !parent.containsReferencedFolderContent(target)) {
            parent.addReferencedFolderContent(target);
        }
    }

    /**
     * Parse the ';' separated selection list and add the found nodes to the DOM tree.
     */
    private void parseSelectionList() {
        // Select the selected sub-tree
        String[] entries = bo_subset.split(";");
        // String.split never returns null. Empty entries are skipped, so "/a;;/b;" selects two
        // paths. bo_subset must not be null.
        if (entries != null) {
            for (int i = 0; i < entries.length; i++) {
                String item = entries[i];
                if (item != null && !item.isEmpty()) {
                    selectionList.add(item);
                }
            }
        }
    }

    /**
     * Check if the input nativeId was already registered.
     * @param path object Id in the repository.
     * @return true or false according to controls.
     */
    private boolean checkDuplicatePath(String path) {
        // A null path counts as a duplicate, so objects without a path are never created.
        if (path == null) {
            return true;
        }
        if (objectsByNativeId.keySet().contains(path)) {
            BLIB.DBG_DEBUG.log("Found duplicate object path: " + path);
            return true;
        }
        return false;
    }

    /**
     * Return the object mapping the input unique Id.
     * @param nativeID object Id in the repository.
     * @return the target object or {@code null} if the native Id cannot be mapped to any existing object.
     */
    private MIRFolderContent lookupObjectByNativeId(String nativeID, boolean warn) {
        MIRFolderContent target = null;
        if (nativeID != null) {
            target = (MIRFolderContent) objectsByNativeId.get(nativeID);
            // warn controls only the log message; null is returned either way.
            if ((target == null) && warn) {
                MBI_OBIEE.OBJECT_NOT_FOUND.log(nativeID);
            }
        }
        return target;
    }

    /**
     * Run the actual import.
     * @throws MIRException
     * @throws IOException
     */
    private void doActualImport() throws MIRException, IOException {
        // rpdFile is set by browseRepositoryStructure before this runs.
        MBI_OBIEE.STS_IMPORTING_MODEL.log(rpdFile.getAbsolutePath());

        // If enabled, store metadata in a separate folder
        if (backupStorage != null) {
            // RPD binary metadata
            if (rpdFile.exists() && rpdFile.isFile()) {
                File destinationFile = backupStorage.getFile("RPD", "RPD_", ".udml");
                FileUtil.copy(rpdFile, destinationFile);
            }

            // Variables metadata
            File variablesFile = new File(bo_variablesFilePath);
            if (variablesFile.exists() && variablesFile.isFile()) {
                FileUtil.copy(variablesFile, backupStorage.getFile("Variables", "Variables_", ".txt"));
            }
        }

        // Import the model through MIMB
        if (!importRpdModel()) {
            // The partly imported RPD model is removed before the import aborts.
            rpdContent.removeModel();
            throw new MIRException(MBI_OBIEE.ERR_NO_OBISERVER_IMPORTED.getMessage());
        }

        boolean issueFound = false;

        // A subject area that is in the RPD but not on the server only produces a warning.
        for (String name : rpdSubjectAreas) {
            if (!soapSubjectAreas.contains(name)) {
                MBI_OBIEE.WRN_SUBJECT_AREA_NOT_FOUND_ON_SERVER.log(name);
            }
        }

        // A server subject area that has tables but is missing from the RPD is treated as a
        // mismatch. Every such area is logged before the import aborts below. Areas with no tables
        // are exempt.
        for (String name : soapSubjectAreas) {
            if (!emptySubjectAreas.contains(name) && !rpdSubjectAreas.contains(name)) {
                MBI_OBIEE.WRN_SUBJECT_AREA_NOT_FOUND_IN_RPD.log(name);
                issueFound = true;
            }
        }

        if (issueFound) {
            // The import stops after all mismatches have been logged.
            throw new MIRException(MBI_OBIEE.ERR_RPD_MISMATCH.getMessage());
        }

        // Select the requested objects
        parseSelectionList();
        // An empty selection imports the whole catalog from the root folder.
        if (selectionList.isEmpty()) {
            selectObject(rootFolder, true);
        }
        else {
            for (Iterator<String> iter = selectionList.iterator(); iter.hasNext();) {
                String item = (String) iter.next();
                // Selection entries that match no browsed object are logged and skipped.
                MIRFolderContent root = lookupObjectByNativeId(item, true);
                if (root != null) {
                    selectObject(root, true);
                }
            }
        }

        // Download, parse and process dashboard pages
        Set<MIRFolderContent> pagesToBeImported = new HashSet<MIRFolderContent>();
        // Only dashboard pages seed the first round; reports are picked up later through
        // selectedObjects.
        for (Iterator<MIRFolderContent> iter = selectedObjects.iterator(); iter.hasNext();) {
            MIRFolderContent content = iter.next();
            if (ObieeUtil.isDashboardPage(content)) {
                pagesToBeImported.add(content);
            }
        }

        Set<MIRFolderContent> savedDependencies = null;
        while (pagesToBeImported != null && !pagesToBeImported.isEmpty()) {
            // pagesToBeImported is the set returned by the previous round, so this holds on every
            // round after the first. The message is logged each time dashboard dependencies found
            // in earlier pages are being imported.
            if (savedDependencies == pagesToBeImported) {
                MBI_OBIEE.INFO_DASHBOARD_DEPENDENCIES.log();
            }
            savedDependencies = importDashboards(pagesToBeImported);
            // This clears the set that was just passed in, not the returned one. That is why
            // importDashboards must always return a new set: returning its input would empty the
            // next round's work.
            pagesToBeImported.clear();
            pagesToBeImported = savedDependencies;
        }

        if (supportPublisher) {
            // Publisher entries (report, datamodel, ...) are not imported
        }

        // Reports run after all dashboard rounds, so reports reached only through pages are
        // included.
        importReports();

        // Remove unused (stale) objects
        Collection<MIRStoreContent> staleModels = new HashSet<MIRStoreContent>();
        Collection<MIRStoreContent> reports = MIRBridgeLib.getDirectoryStoreContents(directoryStructure);
        for (Iterator<MIRStoreContent> iter = reports.iterator(); iter.hasNext();) {
            MIRStoreContent report = iter.next();
            // The RPD content is never removed as stale.
            if (report == rpdContent) {
                continue;
            }
            // Reports that failed in importReports are deleted even when they were selected.
            if (failedModels.contains(report)) {
                staleModels.add(report);
                continue;
            }
            // Browsed but unselected reports are deleted, so only the selected scope stays in the
            // output.
            if (!selectedObjects.contains(report)) {
                staleModels.add(report);
            }
        }
        for (Iterator<MIRStoreContent> iter = staleModels.iterator(); iter.hasNext();) {
            MIRStoreContent staleModel = iter.next();
            staleModel.delete();
        }

        // Attach the Logical Store Connections to the related virtual stores
        resolveRpdStoreConnections();
    }

    /**
     * Imports the metadata found in the source catalog.
     * @return The directoryStructure
     * @throws MIRException
     * @throws IOException
     */
    private MIRDirectoryStructureModel importMetadata() throws MIRException, IOException {
        // Prepare login/initialize Sessions
        if (!initializeSessions()) {
            // On a login failure, sessions that already opened are not closed here.
            throw new MIRException(MBI_OBIEE.ERR_LOGIN_FAILED.getMessage(bo_loginUser, bo_loginServer));
        }
        MBI_OBIEE.STS_LOGIN_SUCCESS.log(bo_loginUser, bo_loginServer);

        if (!browseOnly) {
            MBI_OBIEE.MSG_NUM_WORKER_THREADS.log(Integer.valueOf(bo_worker_threads));
        }

        browseRepositoryStructure();
        importPresentationMetadata();

        try {
            if (!browseOnly) {
                doActualImport();
            }
        }
        catch (MIRException e) {
            // Both exceptions are rethrown unchanged. The finally block closes all worker sessions
            // and the main session on success and on failure.
            throw e;
        }
        catch (IOException e) {
            throw e;
        }
        finally {
            sessionPool.CloseAll();
            mainSession.logout();
        }

        // Strip unused folders:
        //   REGULAR IMPORT - If the processed pages are not found in a folder, strip out that folder.
        //   BROWSE - If the Dashboard Pages are not found in a folder, strip out that folder.
        if (rootFolder != null) {
            // Browse mode keeps folders on the way to any dashboard page. A full import keeps only
            // folders on the way to pages that were processed.
            if (browseOnly) {
                MIRBridgeLib.stripUnusedFolders(rootFolder, allDashboardPages);
            }
            else {
                MIRBridgeLib.stripUnusedFolders(rootFolder, processedPages);
            }

            // Run the OBIEE summarizer
            if (!browseOnly) {
                // The summarizer runs only on a full import, after the sessions are closed.
                new MIRBiSummarizer().run(directoryStructure, xmiManager);
            }
        }
        return directoryStructure;
    }

    /**
     * Get a list of options specific to the Oracle BIEE Import bridge.
     * @param options collect the options in this container.
     * @param singleThreaded force a single thread instance.
     * @throws MIRException
     */
    private void decodeOptions(BridgeOptions options, boolean singleThreaded) throws MIRException {
        bo_loginServer = options.getValue(MBI_OBIEE.BP_SERVER_URL, true);
        bo_loginUser = options.getValue(MBI_OBIEE.BP_LOGIN_USER, true);
        bo_loginPassword = options.getValue(MBI_OBIEE.BP_LOGIN_PASSWORD, false);

        bo_rpdFilePath = options.getValue(MBI_OBI.BP_FILE, false);
        bo_variablesFilePath = options.getValue(MBI_OBI.BP_VARIABLE_VALUES_FILE, false);
        bo_subset = options.getValue(MBI_OBIEE.BP_REPOSITORY_SUBSET, false);
        bo_optimizeForLargeModels = options.getValue(MBI_OBI.BP_OPTIMIZE_FOR_LARGE_MODELS, false);
        bo_incrementalImport = options.getBooleanValue(BLIB.BP_INCREMENTAL_IMPORT);
        // Test mode always uses a single worker thread, so only one extra session logs in.
        if (singleThreaded) {
            bo_worker_threads = 1;
        }
        else {
            bo_worker_threads = MIRThreadPoolManager.computeWorkerThreadsCount(options.getValue(BLIB.BP_WORKER_THREADS, false), false);
        }
        bo_misc = options.getValue(MBI_OBI.BP_MISCELLANEOUS, false);

        final MiscParams miscellaneous = MiscParams.parse(bo_misc);
        String backupFolder = miscellaneous.getValue("-backup");
        // The backup folder is created when missing. Every later download and RPD copy is also
        // written there.
        if (backupFolder != null && !backupFolder.isEmpty()) {
            File backupFile = new File(backupFolder);
            if (!backupFile.exists()) {
                backupFile.mkdirs();
            }
            backupStorage = new BackupStorage(backupFile, false, MIRLogger.getLogger());
        }
    }

    /**
     * Initialize the MIMB cache system
     * @throws MIRException
     */
    private void initializeCache() throws MIRException {
        // Reset the xmi cache when the import is not incremental
        if (!bo_incrementalImport) {
            // A non-incremental import resets the XMI cache, so every model is regenerated.
            MIMBCache.setResetXmiCache(true);
        }

        // The cache context includes the server URL, so different servers never share cached
        // files.
        String contextKey = MBI_OBIEE.BP_SERVER_URL.getParameterId() + "=" + bo_loginServer;
        // Changing either version constant gives a cache that does not match files written with
        // the old values.
        cache = new MIMBCache("OracleBIEEImport", contextKey, MIR_CACHE_VERSION, NATIVE_CACHE_VERSION);
    }

    /**
     * Parse the Oracle BIEE directory structure and possibly import the metadata according to the input selection.
     * @param subset the repository section to be imported. The parameter can be: (1) empty or null if the full repository is imported,
     * (2) the parameter id of the repository subset option to browse only the catalog objects.
     * @param options the list of options passed by the caller.
     * @param xmiManager: used to add models to the MIR. It should be {@code null} during the browse phase.
     * @return the directory structure model of source metadata.
     * @throws MIRException
     */
    private MIRDirectoryStructureModel run(String subset, BridgeOptions options, MIRMixManager xmiManager) throws MIRException {
        decodeOptions(options, false);

        // Setup custom OBIEE SSL trust store
        initSsl();
        // An RPD path with an "xml" extension only triggers a warning; the import still goes on.
        if ("xml".equalsIgnoreCase(getFileExtension(bo_rpdFilePath))) {
            // Warn about an RPD file in XML format
            MBI_OBIEE.WARN_XML_RPD.log();
        }

        MIRDirectoryStructureModel directoryModel = null;
        try {
            // Browse mode is selected only when subset equals the subset option's parameter id. In
            // that mode the subset is forced to the root "/", no cache is created and xmiManager
            // stays null. Any other value, including "" or null, runs a full import.
            if ((subset != null) && subset.equals(MBI_OBIEE.BP_REPOSITORY_SUBSET.getParameterId())) {
                this.browseOnly = true;
                bo_subset = "/";
            }
            else {
                this.browseOnly = false;
                initializeCache();
                this.xmiManager = xmiManager;
            }

            directoryModel = importMetadata();
            if (cache != null) {
                cache.garbageCollectOldFiles();
            }
        }
        catch (Throwable t) {
            // Every failure, including runtime errors, reaches the caller as an MIRException. The
            // finally block restores the SSL properties and writes the backup index either way.
            throw new MIRException(MBI_OBIEE.ERR_GENERIC_ERROR.getMessage(t.toString()), t);
        }
        finally {
            deinitSsl();
            if (backupStorage != null) {
                backupStorage.writeIndex();
            }
        }
        // A null result without an exception is still reported as an import error.
        if (directoryModel == null) {
            throw new MIRException(MBCM.ERR_IMPORT_ERROR.getMessage());
        }
        return directoryModel;
    }

    /**
     * @param part
     * @param total
     * @return a value in percentage as rounded integer.
     */
    private static int getPercent(long part, long total) {
        // The division is done in long arithmetic before rounding, so the fraction is truncated
        // rather than rounded. For example, 1500 ms of 4000 ms gives 150000/4000 = 37, not 38.
        // Total must be non-zero.
        return (int) Math.round((double) (part * 100 / total));
    }

    /*
     ***************************************************************************
     *
     * Implement Import class
     *
     ***************************************************************************
     */

    /* (non-Javadoc)
     * @see MITI.bridges.javabridge.MultiModelImport#run(MITI.bridges.javabridge.BridgeOptions, MITI.sdk.mix.MIRMixManager)
     */
    @Override
    public MIRDirectoryStructureModel run(BridgeOptions options, MIRMixManager xmiManager) throws MIRException {
        long startTime = System.currentTimeMillis();

        // An empty subset always selects a full import.
        MIRDirectoryStructureModel structure = run("", options, xmiManager);

        totalImportTime = System.currentTimeMillis() - startTime;
        MBI_OBIEE.MSG_IMPORT_ELAPSED_TIME.log(SimpleTimer.formatElapsedTime(totalImportTime));
        // Each phase time is reported as a percentage of the total elapsed time.
        MBI_OBIEE.MSG_BROWSE_TIME.log(SimpleTimer.formatElapsedTime(browseTime), getPercent(browseTime, totalImportTime));
        MBI_OBIEE.MSG_DOWNLOAD_TIME.log(SimpleTimer.formatElapsedTime(downloadTime), getPercent(downloadTime, totalImportTime));
        MBI_OBIEE.MSG_MIMB_TIME.log(SimpleTimer.formatElapsedTime(mimbTime), getPercent(mimbTime, totalImportTime));

        return structure;
    }

    /* (non-Javadoc)
     * @see MITI.bridges.javabridge.Browse#browse(String, MITI.bridges.javabridge.BridgeOptions)
     */
    @Override
    public MIRDirectoryStructureModel browse(String subset, BridgeOptions options) throws MIRException {
        return run(subset, options, null);
    }

    /*
     ***************************************************************************
     *
     * Implement Test class
     *
     ***************************************************************************
     */

    /*
     * (non-Javadoc)
     * @see MITI.bridges.javabridge.ModelTest#test(MITI.bridges.javabridge.BridgeOptions)
     */
    @Override
    public boolean test(BridgeOptions options) throws MIRException {
        decodeOptions(options, true);

        if (rpdFile == null) {
            rpdFile = new File(bo_rpdFilePath);
        }

        if (!rpdFile.exists() || rpdFile.isDirectory() || !rpdFile.canRead()) {
            throw new MIRException(MBI_OBI.UNABLE_TO_OPEN_INPUT_FILE.getMessage(bo_rpdFilePath));
        }
        // The RPD file must start with "DECLARE"; other files are rejected before any login.
        if (!MIRBridgeLib.checkFileHeader(rpdFile, "DECLARE")) {
            throw new MIRException(MBI_OBI.INVALID_FILE_FORMAT.getMessage(bo_rpdFilePath));
        }

        initSsl();

        boolean ok = true;
        try {
            ok = initializeSessions();
            if (!ok) {
                throw new MIRException(MBI_OBIEE.ERR_LOGIN_FAILED.getMessage(bo_loginUser, bo_loginServer));
            }
            MBI_OBIEE.STS_LOGIN_SUCCESS.log(bo_loginUser, bo_loginServer);

            // Parse and test the selection list
            this.browseOnly = true;
            parseSelectionList();
            for (Iterator<String> iter = selectionList.iterator(); iter.hasNext();) {
                String item = (String) iter.next();

                // Each selection entry is checked on the server itself, not in a browsed tree. All
                // missing entries are logged before the result is returned.
                if (mainSession.getItemInfo(item, true) == null) {
                    MBI_OBIEE.OBJECT_NOT_FOUND.log(item);
                    ok = false;
                }
            }

            // Sessions are closed only when no exception is thrown; the finally block restores
            // just the SSL properties.
            sessionPool.CloseAll();
            mainSession.logout();
        }
        finally {
            deinitSsl();
        }

        return ok;
    }
}
