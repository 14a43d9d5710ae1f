/*
 * Imports metadata from a Looker server over its REST client into a directory structure model. run
 * decodes the options, connects, and loads connections, users, models, projects and folders into
 * SharedObjects, which the later import classes read. It then builds folders and contents. Models,
 * looks and dashboards are each handled in three phases: prepare contents and tasks, run the tasks
 * on a thread pool, then load each written XMI model and link it to the connection or model
 * contents it names. Models must go first, because looks and dashboards resolve links through
 * modelContents and failedModels. test and browse reuse decodeOptions, connect and disconnect to
 * check the model subset or list projects and models.
 */
package MITI.bridges.looker.Import;

import MITI.BiBridgeLib.MIRBiSummarizer;
import MITI.MIRException;
import MITI.bridges.bridgelib.BackupStorage;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.MIRConnectionManager;
import MITI.bridges.cache.MIMBCache;
import MITI.bridges.cache.MIMBCacheResourceFile;
import MITI.bridges.concurrent.MIRThreadPoolManager;
import MITI.bridges.datatypelib.MIRDataStoreVersion;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.bridges.datatypelib.MIRDataTypeLib;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.Browse;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelTest;
import MITI.bridges.javabridge.MultiModelImport;
import MITI.bridges.looker.Import.Objects.AccessToken;
import MITI.bridges.looker.Import.Objects.ApiVersion;
import MITI.bridges.looker.Import.Objects.ApiVersionElement;
import MITI.bridges.looker.Import.Objects.DBConnection;
import MITI.bridges.looker.Import.Objects.Dashboard;
import MITI.bridges.looker.Import.Objects.DashboardBase;
import MITI.bridges.looker.Import.Objects.DependencyGraph;
import MITI.bridges.looker.Import.Objects.FolderBase;
import MITI.bridges.looker.Import.Objects.GitBranch;
import MITI.bridges.looker.Import.Objects.Look;
import MITI.bridges.looker.Import.Objects.LookModel;
import MITI.bridges.looker.Import.Objects.LookmlModel;
import MITI.bridges.looker.Import.Objects.LookmlModelExplore;
import MITI.bridges.looker.Import.Objects.LookmlModelNavExplore;
import MITI.bridges.looker.Import.Objects.Project;
import MITI.bridges.looker.Import.Objects.ProjectWorkspace;
import MITI.bridges.looker.Import.Objects.User;
import MITI.bridges.profiles.ProfileIds;
import MITI.messages.MIR.MIRSDK;
import MITI.messages.MIRLooker.MBI_LOOK;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRConnection;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRFolderContent;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMIXImport;
import MITI.sdk.mix.MIRMixManager;
import MITI.sdk.util.ObjectCollector;
import MITI.util.MiscParams;
import MITI.util.VersionNumber;
import MITI.util.log.MIRLogger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;

public class MIRLookerImport extends JavaBridge implements MultiModelImport, ModelTest, Browse {
    /**
     * Set by run and used to find, copy and save the XMI file that belongs to each store content.
     */
    private MIRMixManager xmiManager = null;
    /**
     * Root of the tree built by run or browse and returned to the caller; getFolder adds top-level
     * folders to it.
     */
    private MIRDirectoryStructureModel directoryStructure = null;
    private MIRLogger logger = MIRLogger.getLogger();
    private MIRDataTypeConverter dataTypeConverter;
    private MIMBCache cache = null;
    /**
     * Backup folder taken from -backup, created on demand; set only when decodeOptions is called
     * with offline mode supported, which run does and test and browse do not.
     */
    private File writeTolocalStorage = null;
    /**
     * Folder to replay metadata from; the offline metadata option wins over -restore.
     */
    private File readFromOfflineMetadata = null;
    /**
     * Handed to the RestClient in connect; disconnect writes its index.
     */
    private BackupStorage fileStorage = null;

    // bridge options
    private VersionNumber defaultApiVersion;
    private String bo_server;
    private String bo_username;
    private String bo_password;
    private String bo_modelSubset;
    /**
     * Worker count computed once from the option and shared by every thread pool created during
     * the import.
     */
    private int bo_worker_threads = 0;
    private boolean bo_incrementalImport;
    private boolean bo_clearCache;

    // remote access
    private RestClient restClient;
    /**
     * Non-null only when login returned a token; disconnect logs out only in that case.
     */
    private AccessToken accessToken;

    // state
    private SharedObjects sharedObjects;
    /**
     * Store content for each Looker connection, keyed by connection name; looks and dashboards
     * resolve store connections of type 0 through it.
     */
    private Map<String, MIRStoreContent> connectionContents = new HashMap<>();
    /**
     * Store content for each prepared model, keyed by the LookML model name, not the label shown
     * as the content name; store connections of type 1 are resolved through it.
     */
    private Map<String, MIRStoreContent> modelContents = new HashMap<>();
    /**
     * Names of the models to import, filled from the subset option or with every model name.
     */
    private List<String> selectedModels = new ArrayList<>();
    /**
     * Folder of each project under the Projects root, keyed by project name; a model whose project
     * has no folder is skipped.
     */
    private Map<String, MIRFolder> projectFolders = new HashMap<>();
    /**
     * Folder of each Looker space, keyed by folder id; getSpaceFolder reads it.
     */
    private Map<String, MIRFolder> spaceFolders = new HashMap<>();
    /**
     * Contents whose import left no usable XMI file. Later phases skip links to them, and run
     * deletes them after dashboards are done.
     */
    private Set<MIRStoreContent> failedModels = new HashSet<>();
    /**
     * Fallback parent for spaces, looks and dashboards whose folder is null or unknown.
     */
    private MIRFolder rootSpaceFolder;

    private static final String NATIVE_TYPE_PROJECT = "Project";
    private static final String NATIVE_TYPE_MODEL = "Model";
    private static final String NATIVE_TYPE_SPACE = "Space";
    private static final String NATIVE_TYPE_LOOK = "Look";
    private static final String NATIVE_TYPE_DASHBOARD = "Dashboard";
    private static final String NATIVE_TYPE_CONNECTION = "Connection";
    /**
     * Model name excluded by isSelectedModel even when it is listed in the subset.
     */
    private static final String SYSTEM_ACTIVITY_MODEL = "system__activity";

    private static final String PROTOCOL_HTTPS = "https://";

    /**
     * Copies the bridge options and miscellaneous parameters into fields. It must run before
     * connect, because connect uses the server, credentials, API version and file storage set
     * here.
     */
    private void decodeOptions(BridgeOptions options, boolean supportOfflineMode) throws MIRException {
        bo_server = options.getValue(MBI_LOOK.BP_SERVER_URL);
        bo_username = options.getValue(MBI_LOOK.BP_LOGIN_USER);
        bo_password = options.getValue(MBI_LOOK.BP_LOGIN_PASSWORD);
        bo_modelSubset = options.getValue(MBI_LOOK.BP_PROJECT_SUBSET);
        bo_incrementalImport = options.getBooleanValue(BLIB.BP_INCREMENTAL_IMPORT);
        bo_worker_threads = MIRThreadPoolManager.computeWorkerThreadsCount(options.getValue(BLIB.BP_WORKER_THREADS, false), false);

        String strFolder = options.getValue(MBI_LOOK.BP_OFFLINE_METADATA);
        if ((strFolder != null) && !strFolder.isEmpty())
            readFromOfflineMetadata = new File(strFolder);

        String strParams = options.getValue(MBI_LOOK.BP_MISCELLANEOUS);
        // The connection manager receives the raw miscellaneous string before it is parsed for the
        // flags below.
        MIRConnectionManager.init(strParams);
        MiscParams params = MiscParams.parse(strParams);
        bo_clearCache = params.contains("-cache.clear");

        strFolder = params.getValue("-backup");
        // An empty -backup value still yields a File here; mkdirs runs only when the path does not
        // exist yet.
        if ((strFolder != null) && supportOfflineMode) {
            writeTolocalStorage = new File(strFolder);
            if (writeTolocalStorage.exists() == false)
                writeTolocalStorage.mkdirs();
        }

        strFolder = params.getValue("-restore");
        // -restore is used only when the offline metadata option left the read folder unset.
        if (((strFolder != null) && (strFolder.isEmpty() == false)) && (readFromOfflineMetadata == null))
            readFromOfflineMetadata = new File(strFolder);

        // Reading takes precedence: if both folders are directories, the storage is opened on the
        // read folder. A path that is not an existing directory falls through to the next case,
        // and with neither the storage gets a null folder.
        if ((readFromOfflineMetadata != null) && (readFromOfflineMetadata.isDirectory()))
            fileStorage = new BackupStorage(readFromOfflineMetadata, true, logger);
        else if ((writeTolocalStorage != null) && (writeTolocalStorage.isDirectory()))
            fileStorage = new BackupStorage(writeTolocalStorage, false, logger);
        else
            fileStorage = new BackupStorage(null, false, logger);

        // The -api.version parameter overrides this default.
        defaultApiVersion = RestClient.VERSION_40;
        String strVersion = params.getValue("-api.version");
        if ((strVersion != null) && (strVersion.isEmpty() == false))
            defaultApiVersion = VersionNumber.parse(strVersion);
    }

    /**
     * Imports the models, looks and dashboards of the Looker server
     */
    @Override
    public MIRDirectoryStructureModel run(BridgeOptions options, MIRMixManager xmiManager) throws MIRException {
        decodeOptions(options, true);

        this.xmiManager = xmiManager;
        MIRDataStoreVersion sourceDataStore = new MIRDataStoreVersion("LOOKER", 6, 0, 0);
        dataTypeConverter = new MIRDataTypeConverter(sourceDataStore, "LOOKER");

        // A full import, or -cache.clear, resets both the XMI and native caches. This has to
        // happen before the cache below is constructed.
        if (!bo_incrementalImport || bo_clearCache) {
            MIMBCache.setResetXmiCache(true);
            MIMBCache.setResetNativeCache(true);
        }
        cache = new MIMBCache("Looker", bo_server, 1, 0);

        try {
            String server = bo_server;
            if (server.startsWith(PROTOCOL_HTTPS))
                server = server.substring(PROTOCOL_HTTPS.length());
            if (server.endsWith("/"))
                server = server.substring(0, server.length() - 1);

            directoryStructure = new MIRDirectoryStructureModel();
            directoryStructure.setName(server);
            directoryStructure.setType((byte) 1);

            Util.setMetadataOrigin(directoryStructure, ProfileIds.LOOKER__SERVER);
            directoryStructure.getMetadataOrigin().setSource(bo_server);
            // Records the configured default API version, not the version the server reports in
            // connect.
            directoryStructure.getMetadataOrigin().setFormatVersion(defaultApiVersion.toString());

            MIRDataTypeLib.setDataStore(directoryStructure, dataTypeConverter.getTargetDataStore());

            connect();

            sharedObjects = new SharedObjects();

            // A failure to fetch dialects is only logged and does not stop the import.
            try {
                restClient.getConnectionDialects();
            } catch (MIRException e) {
                BLIB.DBG_DEBUG.log(e, e.getMessage());
            }

            List<DBConnection> connections = restClient.getConnections();
            BLIB.DBG_DEBUG.log(logger, "Found " + connections.size() + " connections");

            for (DBConnection c : connections) {
                DialectType.getDialectType(c.getDialect().getName());
                sharedObjects.addConnection(c);
            }

            // Users are loaded before any folder, look or dashboard so that author and modifier
            // names can be resolved from SharedObjects.
            List<User> users = restClient.getUsers();
            for (User u : users)
                sharedObjects.addUser(u);

            List<LookmlModel> models = restClient.getModels();
            BLIB.DBG_DEBUG.log(logger, "Found " + models.size() + " models");

            for (LookmlModel m : models)
                sharedObjects.addModel(m);

            List<Project> projects = restClient.getProjects();
            BLIB.DBG_DEBUG.log(logger, "Found "+ projects.size() +" projects");
            for (Project p : projects) {
                sharedObjects.addProject(p);
            }

            List<FolderBase> folders = restClient.getFolders();
            BLIB.DBG_DEBUG.log(logger, "Found " + folders.size() + " spaces");
            for (FolderBase f : folders)
                sharedObjects.addFolder(f);

            // The Spaces root is created before the space folders, so getSpaceFolder can fall back
            // to it in the second pass.
            rootSpaceFolder = getFolder(null, NATIVE_TYPE_SPACE + "s", NATIVE_TYPE_SPACE);

            // The first pass creates a folder for every space keyed by id. The second pass
            // attaches each to its parent, so a parent listed after its child is still found. The
            // author is the creator's display name, or empty when the creator is missing or
            // unknown.
            for (FolderBase f : folders) {
                String name = f.getName();

                String creatorId = f.getCreatorId();
                User u = null;
                if (creatorId != null)
                    u = sharedObjects.getUser(creatorId);

                MIRFolder mf = new MIRFolder();
                mf.setName(name);
                mf.setNativeType(NATIVE_TYPE_SPACE);
                mf.setNativeId(Util.getNativeId(f));
                mf.setAuthor(u != null ? u.getDisplayName() : "");

                spaceFolders.put(f.getId(), mf);
            }

            for (FolderBase f : folders) {
                MIRFolder mf = getSpaceFolder(f);

                String parentId = f.getParentId();
                // A space with no parent id, or a parent id not known to SharedObjects, ends up
                // under the Spaces root.
                MIRFolder parent = getSpaceFolder(parentId != null ? sharedObjects.getFolder(parentId) : null);

                parent.addFolderContentUniqueName(mf);
            }

            // An empty subset selects every model. Otherwise the list is split on semicolons and
            // blanks are skipped, so "a; ;b" selects a and b. Unknown names are logged and
            // ignored.
            if ((bo_modelSubset == null) || (bo_modelSubset.isEmpty())) {
                for (LookmlModel m : models)
                    selectedModels.add(m.getName());
            } else {
                String[] names = bo_modelSubset.split(";");
                for (String name : names) {
                    name = name.trim();
                    if (name.isEmpty())
                        continue;
                    if (sharedObjects.getModel(name) != null)
                        selectedModels.add(name);
                    else
                        MBI_LOOK.MODEL_NOT_FOUND.log(name);
                }
            }

            // One store content per connection. Two connections with the same name share one map
            // entry, and the later one wins.
            for (DBConnection c : connections) {
                MIRStoreContent sc = new MIRStoreContent();
                sc.setName(c.getName());
                sc.setNativeType(NATIVE_TYPE_CONNECTION);
                sc.setNativeId(Util.getNativeId(c));
                directoryStructure.addConnectionStoreContentUniqueName(sc);

                connectionContents.put(c.getName(), sc);
            }

            // Projects root folder with one subfolder per project; prepareModelImport places each
            // model content in its project's folder.
            MIRFolder projectRoot = getFolder(null, NATIVE_TYPE_PROJECT + "s", NATIVE_TYPE_PROJECT);
            for (Project p : projects) {
                MIRFolder folder2 = getFolder(projectRoot, p.getName(), NATIVE_TYPE_PROJECT);
                folder2.setNativeId(Util.getNativeId(p));
                projectFolders.put(p.getName(), folder2);
            }

            // Models are imported first because looks and dashboards link to modelContents and
            // consult failedModels.
            MBI_LOOK.IMPORTING_MODELS.log(logger);
            importModels(models);

            MBI_LOOK.IMPORTING_LOOKS.log(logger);
            List<Look> looks = restClient.getLooks();
            BLIB.DBG_DEBUG.log(logger, "Found " + looks.size() + " looks");
            importLooks(looks);

            MBI_LOOK.IMPORTING_DASHBOARDS.log(logger);
            List<DashboardBase> dashboards = restClient.getDashboards();
            BLIB.DBG_DEBUG.log(logger, "Found " + dashboards.size() + " dashboards");
            importDashboards(dashboards);

            // Failed models, looks and dashboards are deleted only now, after every phase that
            // checks failedModels has run.
            for (MIRStoreContent sc : failedModels) {
                sc.delete();
            }

            // Connections that no content links to are removed. Each remaining connection gets a
            // store model named after it, with its connection string as metadata source, saved as
            // a partial model.
            List<MIRStoreContent> connectionsToRemove = new ArrayList<>();
            for (DBConnection c : connections) {
                MIRStoreContent sc = connectionContents.get(c.getName());
                if (sc.getSupplierOfConnectionCount() == 0) {
                    connectionsToRemove.add(sc);
                } else {
                    MIRStoreModel m = new MIRStoreModel();
                    m.setName(sc.getName());
                    m.setStoreType((byte) 0);
                    sc.addModel(m);

                    Util.setMetadataOrigin(m, ProfileIds.LOOKER__CONNECTION).setSource(Util.getConnectionString(c));

                    this.xmiManager.savePartialModel(sc);
                }
            }

            for (MIRStoreContent sc : connectionsToRemove)
                sc.delete();

            // release the in-memory models of the collected contents
            ObjectCollector collector = new ObjectCollector(new short[] { 159 });
            directoryStructure.depthTraversal(collector);
            for (Object o : collector.getObjects()) {
                MIRContent c = (MIRContent) o;
                c.removeModel();
            }

            // The summarizer runs on the tree after the collected contents have released their
            // in-memory models.
            new MIRBiSummarizer().run(directoryStructure, this.xmiManager);

            MIRBridgeLib.stripUnusedFolders(directoryStructure);

        } catch (Throwable ex) {
            MIRSDK.EXCEPTION.log(ex, ex.toString());
            throw new MIRException(MBI_LOOK.EXCEPTION.getMessage(ex.toString()), ex);
        } finally {
            disconnect();
        }
        return directoryStructure;
    }

    /**
     * Rejects the system activity model in every case, then checks the selected names; with an
     * empty subset selectedModels holds every model name.
     */
    private boolean isSelectedModel(String name) {
        if (SYSTEM_ACTIVITY_MODEL.equals(name))
            return false;
        return (selectedModels.contains(name));
    }

    /**
     * Returns null when the model is not selected, its project is unknown, or the project has no
     * folder. Otherwise it creates the model's store content, fetches its explores in parallel
     * into SharedObjects, and appends a ModelTask that writes the XMI file of the content. A model
     * with no allowed connections is only logged and still imported.
     */
    private SelectedModel prepareModelImport(LookmlModel m, List<ModelTask> tasks) throws MIRException {
        String name = m.getName();
        String label = m.getLabel();
        String projectName = m.getProjectName();

        if (!isSelectedModel(name)) {
            return null;
        }

        List<String> allowedConnectionNames = m.getAllowedConnectionNames();
        if ((allowedConnectionNames == null) || allowedConnectionNames.isEmpty()) {
            MBI_LOOK.MODEL_NO_CONNECTION.log(logger, m.getName());
        }

        Project project = sharedObjects.getProject(projectName);
        if (project == null) {
            BLIB.DBG_DEBUG.log(logger, "Skipping LookmlModel '" + name + "' because its project '" + projectName + "' is not available");
            return null;
        }

        MIRFolder folder = projectFolders.get(projectName);
        if (folder == null)
            return null;

        // The author and modification time come from the git branch of the project workspace;
        // without a branch they stay empty and MIRDate.NONE.
        MIRDate modifTime = MIRDate.NONE;
        String modifierName = "";
        ProjectWorkspace pw = restClient.getProjectWorkspace(project.getId());
        if (pw != null) {
            GitBranch branch = pw.getGitBranch();
            if (branch != null) {
                modifierName = branch.getOwnerName();
                Long commitAt = branch.getCommitAt();
                if (commitAt != null) {
                    // in seconds, not milliseconds
                    long milliseconds = commitAt * 1000L;
                    modifTime = new MIRDate(milliseconds);
                }
            }
        }

        MIRStoreContent sc = new MIRStoreContent();
        sc.setName(label);
        sc.setNativeType(NATIVE_TYPE_MODEL);
        sc.setNativeId(Util.getNativeId(m));
        sc.setAuthor(modifierName);
        sc.setLastModificationTime(modifTime);
        // The content shows the model label, while modelContents below keys it by the model name.
        folder.addFolderContentUniqueName(sc);

        modelContents.put(name, sc);

        MIRDate cacheModifTime = modifTime.isNull() ? new MIRDate(0L) : modifTime;

        // Each explore is fetched by its own task; a thread pool is created only when there is at
        // least one.
        List<ModelExploreDownloadTask> exploreDownloadTasks = new ArrayList<>();

        List<LookmlModelNavExplore> explores = m.getExplores();
        for (LookmlModelNavExplore e : explores) {
            ModelExploreDownloadTask modelExploreDownloadTask = new ModelExploreDownloadTask(restClient, m, e);
            exploreDownloadTasks.add(modelExploreDownloadTask);
        }

        if (!exploreDownloadTasks.isEmpty()) {
            MIRThreadPoolManager threadPoolManager = new MIRThreadPoolManager("mimb", bo_worker_threads, MIRLogger.getLogger());
            threadPoolManager.invokeTasks(exploreDownloadTasks);
        }

        // A failed explore is logged with its cause, and the model is still queued for import
        // without it.
        for (ModelExploreDownloadTask t : exploreDownloadTasks) {
            if (t.isSuccessful()) {
                LookmlModelExplore e = t.getExploreResult();
                sharedObjects.addModelExplore(m, e);
            } else {
                Exception exception = t.getException();
                MBI_LOOK.EXPLORE_NOT_FOUND.log(logger, exception, t.getExploreName(), m.getName());
            }

        }
        DependencyGraph derivedTables = null;
        // A failure to read the derived-table graph is only logged.
        try {
            derivedTables = restClient.getModelDerivedTables(m.getName());
        } catch (MIRException ex) {
            MBI_LOOK.MODEL_NO_DEPENDENCY_GRAPH.log(logger, ex, m.getName());
        }

        // Each model gets its own ModelImport instance, and its task writes to the file the
        // xmiManager assigns to the content.
        ModelImport impl = new ModelImport(restClient, sharedObjects, dataTypeConverter, logger);
        File xmiFile = xmiManager.getFile(sc);
        ModelTask task = new ModelTask(m, impl, xmiManager, sc, xmiFile);
        tasks.add(task);

        return new SelectedModel(m, sc, null);
    }

    /**
     * Prepares all models and runs their tasks on one pool. A model then counts as imported only
     * if its XMI file exists and is non-empty; otherwise its content joins failedModels.
     */
    private void importModels(List<LookmlModel> models) throws MIRException {
        Integer nbSelectedModels = 0;
        Integer nbImportedModels = 0;
        Integer nbFailedModels = 0;

        List<ModelTask> modelTasks = new ArrayList<>();
        List<SelectedModel> selectedModels = new ArrayList<>();

        for (LookmlModel m : models) {
            SelectedModel sm = prepareModelImport(m, modelTasks);
            if (sm != null) {
                selectedModels.add(sm);
                nbSelectedModels = nbSelectedModels + 1;
            }
        }

        if (!modelTasks.isEmpty()) {
            MIRThreadPoolManager threadPoolManager = new MIRThreadPoolManager("mimb", bo_worker_threads, MIRLogger.getLogger());
            threadPoolManager.invokeTasks(modelTasks);
        }

        for (SelectedModel info : selectedModels) {
            MIRStoreContent sc = info.getContent();
            File file = xmiManager.getFile(sc);

            // A task that threw or wrote nothing leaves a missing or empty file, so its content is
            // marked as failed.
            if (file.exists() && file.isFile() && file.length() > 0) {
                // build connections
                MIRStoreModel storeModel = (MIRStoreModel) MIRMIXImport.load(file);
                SortedSet<MIRStoreConnection> storeConnections = storeModel.getStoreConnections();
                for (MIRStoreConnection storeConnection : storeConnections) {
                    String connectionName = storeConnection.getName();
                    MIRStoreContent connectionStoreContent = connectionContents.get(connectionName);
                    // Every connection named in the model is linked to it. Names that are not a
                    // known Looker connection are skipped.
                    if (connectionStoreContent == null) {
                        continue;
                    }
                    // createConnection reuses an existing link, so repeated store connections to
                    // one Looker connection yield a single link.
                    MIRConnection conn = createConnection(connectionStoreContent, sc, connectionName);
                    conn.setMatchingRule((short) 0);
                }

                nbImportedModels++;
            } else {
                failedModels.add(sc);
                nbFailedModels++;
            }
        }

        MBI_LOOK.IMPORTED_MODELS.log(nbImportedModels, nbFailedModels);
    }

    /**
     * A look without a model is kept. A look with a model is kept only if that model id passes
     * isSelectedModel. A task is queued only when the cache has no written XMI for this look at
     * this modification time.
     */
    private SelectedLook prepareLookImport(Look look, List<LookTask> tasks) throws MIRException {

        LookModel lookModel = look.getModel();
        if (lookModel != null) {
            if (!isSelectedModel(lookModel.getId())) {
                return null;
            }
        }

        LookmlModel lookModel2 = null;

        // When the update time is missing, the modification time falls back to the creation time.
        MIRDate createTime = Util.convertDate(look.getCreatedAt());
        MIRDate modifTime = Util.convertDate(look.getUpdatedAt());
        if (modifTime.isNull())
            modifTime = createTime;

        User creator = sharedObjects.getUser(look.getUserId());
        User modifier = null;
        String lastUpdaterId = look.getLastUpdaterId();
        if (lastUpdaterId != null)
            modifier = sharedObjects.getUser(lastUpdaterId);

        // A look whose space is null or unknown goes under the Spaces root.
        MIRFolder folder2 = getSpaceFolder(look.getFolder());

        MIRStoreContent sc = new MIRStoreContent();
        sc.setName(look.getTitle());
        sc.setDescription(look.getDescription());
        sc.setNativeType(NATIVE_TYPE_LOOK);
        sc.setNativeId(Util.getNativeId(look));
        sc.setAuthor(creator != null ? creator.getDisplayName() : "");
        sc.setCreationTime(createTime);
        sc.setModifier(modifier != null ? modifier.getDisplayName() : "");
        sc.setLastModificationTime(modifTime);
        folder2.addFolderContentUniqueName(sc);

        // A missing time is mapped to 0 so the cache lookup always gets a date. The entry is keyed
        // by "Look" plus the id, so an unchanged look reuses its written file and no task is
        // queued.
        MIRDate cacheModifTime = modifTime.isNull() ? new MIRDate(0L) : modifTime;

        MIMBCacheResourceFile res = cache.getXmiFile(NATIVE_TYPE_LOOK + look.getId(), cacheModifTime);
        if (!res.isWritten()) {
            ReportImport reportImport = new ReportImport(restClient, sharedObjects, dataTypeConverter, logger);
            LookTask task = new LookTask(look, lookModel2, reportImport, xmiManager, sc, res);
            tasks.add(task);
        }

        return new SelectedLook(look, lookModel2, sc, res);
    }

    /**
     * Same three phases as importModels, but success is judged by whether the cache resource was
     * written, and the cached file is copied into the xmiManager before linking.
     */
    private void importLooks(List<Look> looks) throws MIRException, IOException {
        Integer nbSelectedLooks = 0;
        Integer nbImportedLooks = 0;
        Integer nbFailedLooks = 0;

        List<LookTask> lookTasks = new ArrayList<>();
        List<SelectedLook> selectedLooks = new ArrayList<>();

        for (Look look : looks) {
            SelectedLook sl = prepareLookImport(look, lookTasks);
            if (sl != null) {
                selectedLooks.add(sl);
                nbSelectedLooks = nbSelectedLooks + 1;
            }
        }

        if (!lookTasks.isEmpty()) {
            MIRThreadPoolManager threadPoolManager = new MIRThreadPoolManager("mimb", bo_worker_threads, MIRLogger.getLogger());
            threadPoolManager.invokeTasks(lookTasks);
        }

        // Store connections of type 0 resolve to connection contents and type 1 to model contents,
        // both by name. Other types, unknown names and failed models are skipped.
        for (SelectedLook info : selectedLooks) {
            MIRStoreContent sc = info.getContent();
            MIMBCacheResourceFile xmiResource = info.getXmiResource();

            // check if report has been imported from backend
            if (xmiResource.isWritten()) {
                // xmiResource is written only if the import succeeded
                File file = xmiResource.getFile();

                // copy from cached
                xmiManager.copyModel(sc, file);

                // build connections using MIRSTORECONNECTION
                MIRStoreModel storeModel = (MIRStoreModel) MIRMIXImport.load(file);
                SortedSet<MIRStoreConnection> storeConnections = storeModel.getStoreConnections();
                for (MIRStoreConnection storeConnection : storeConnections) {
                    MIRStoreContent connectionStoreContent = null;
                    if (storeConnection.getStoreType() == 0) {
                        connectionStoreContent = connectionContents.get(storeConnection.getName());
                    } else if (storeConnection.getStoreType() == 1) {
                        connectionStoreContent = modelContents.get(storeConnection.getName());
                    }

                    if ((connectionStoreContent == null) || (failedModels.contains(connectionStoreContent))) {
                        continue;
                    }

                    MIRConnection conn = createConnection(connectionStoreContent, sc, storeConnection.getName());
                    conn.setMatchingRule((short) 0);
                }

                nbImportedLooks++;
            } else {
                // Failed looks go into failedModels too, so run deletes them at the end.
                failedModels.add(sc);
                nbFailedLooks++;
            }
        }

        MBI_LOOK.IMPORTED_LOOKS.log(nbImportedLooks, nbFailedLooks);
    }

    /**
     * Fetches the full dashboard; a fetch error is logged and the dashboard is skipped. A
     * dashboard is kept if any of its source models is selected, so one with no source models is
     * skipped. Otherwise it follows the look path with the cache key "Dashboard" plus the id.
     */
    private SelectedDashboard prepareDashboardImport(DashboardBase dashboardBase, List<DashboardTask> tasks) throws MIRException {
        Dashboard d = null;
        try {
            d = restClient.getDashboard(dashboardBase.getId());
        } catch (MIRException ex) {
            MBI_LOOK.ERROR_IMPORTING_DASHBOARD.log(logger, ex, dashboardBase.getId(), ex.getMessage());
            return null;
        }

        boolean isSelected = false;
        List<String> sourceModels = d.getSourceModels();
        for (String s : sourceModels) {
            if (isSelectedModel(s)) {
                isSelected = true;
                break;
            }
        }
        if (!isSelected)
            return null;

        LookmlModel lookModel2 = null;

        // When the update time is missing, the modification time falls back to the creation time.
        MIRDate createTime = Util.convertDate(d.getCreatedAt());
        MIRDate modifTime = Util.convertDate(d.getUpdatedAt());
        if (modifTime.isNull())
            modifTime = createTime;

        String userId = d.getUserId();
        User creator = null;
        if (userId != null)
            creator = sharedObjects.getUser(userId);

        User modifier = null;
        String lastUpdaterId = d.getLastUpdaterId();
        if (lastUpdaterId != null)
            modifier = sharedObjects.getUser(lastUpdaterId);

        // The folder is taken from the list entry, not from the fetched dashboard.
        MIRFolder folder2 = getSpaceFolder(dashboardBase.getFolder());

        MIRStoreContent sc = new MIRStoreContent();
        sc.setName(d.getTitle());
        sc.setDescription(d.getDescription());
        sc.setNativeType(NATIVE_TYPE_DASHBOARD);
        sc.setNativeId(Util.getNativeId(d));
        sc.setAuthor(creator != null ? creator.getDisplayName() : "");
        sc.setCreationTime(createTime);
        sc.setModifier(modifier != null ? modifier.getDisplayName() : "");
        sc.setLastModificationTime(modifTime);
        folder2.addFolderContentUniqueName(sc);

        // A missing time is mapped to 0 so the cache lookup always has a date; a written entry
        // means no task is queued.
        MIRDate cacheModifTime = modifTime.isNull() ? new MIRDate(0L) : modifTime;

        MIMBCacheResourceFile res = cache.getXmiFile(NATIVE_TYPE_DASHBOARD + d.getId(), cacheModifTime);
        if (!res.isWritten()) {
            ReportImport reportImport = new ReportImport(restClient, sharedObjects, dataTypeConverter, logger);
            DashboardTask task = new DashboardTask(d, lookModel2, reportImport, xmiManager, sc, res);
            tasks.add(task);
        }

        return new SelectedDashboard(d, lookModel2, sc, res);
    }

    /**
     * Same phases as importLooks; written cache files are copied and linked, and unwritten ones
     * mark the content as failed.
     */
    private void importDashboards(List<DashboardBase> dashboards) throws MIRException, IOException {
        Integer nbSelectedDashboards = 0;
        Integer nbImportedDashboards = 0;
        Integer nbFailedDashboards = 0;

        List<DashboardTask> dashboardTasks = new ArrayList<>();
        List<SelectedDashboard> selectedDashboards = new ArrayList<>();

        for (DashboardBase dash : dashboards) {
            SelectedDashboard sd = prepareDashboardImport(dash, dashboardTasks);
            if (sd != null) {
                selectedDashboards.add(sd);
                nbSelectedDashboards = nbSelectedDashboards + 1;
            }
        }

        if (!dashboardTasks.isEmpty()) {
            MIRThreadPoolManager threadPoolManager = new MIRThreadPoolManager("mimb", bo_worker_threads, MIRLogger.getLogger());
            threadPoolManager.invokeTasks(dashboardTasks);
        }

        for (SelectedDashboard info : selectedDashboards) {
            MIRStoreContent sc = info.getContent();
            MIMBCacheResourceFile xmiResource = info.getXmiResource();

            // check if dashboard has been imported from backend
            if (xmiResource.isWritten()) {
                // xmiResource is written only if the import succeeded
                File file = xmiResource.getFile();

                // copy from cached
                xmiManager.copyModel(sc, file);

                // build connections using MIRSTORECONNECTION
                MIRStoreModel dashModel = (MIRStoreModel) MIRMIXImport.load(file);
                SortedSet<MIRStoreConnection> storeConnections = dashModel.getStoreConnections();
                for (MIRStoreConnection storeConnection : storeConnections) {
                    // Type 0 resolves to a connection content and type 1 to a model content;
                    // anything unresolved or failed is skipped.
                    MIRStoreContent connectionStoreContent = null;
                    if (storeConnection.getStoreType() == 0) {
                        connectionStoreContent = connectionContents.get(storeConnection.getName());
                    } else if (storeConnection.getStoreType() == 1) {
                        connectionStoreContent = modelContents.get(storeConnection.getName());
                    }

                    if ((connectionStoreContent == null) || (failedModels.contains(connectionStoreContent))) {
                        continue;
                    }

                    MIRConnection conn = createConnection(connectionStoreContent, sc, storeConnection.getName());
                    conn.setMatchingRule((short) 0);
                }

                nbImportedDashboards++;
            } else {
                // Failed dashboards go into failedModels so that run deletes them.
                failedModels.add(sc);
                nbFailedDashboards++;
            }
        }

        MBI_LOOK.IMPORTED_DASHBOARDS.log(nbImportedDashboards, nbFailedDashboards);
    }

    /**
     * Creates the REST client from the decoded options and logs in. The token must be set on the
     * client before any later call, which the rest of the bridge relies on. The server version and
     * current user are read only for logging.
     */
    private void connect() throws MIRException {

        MBI_LOOK.CONNECTING_TO_LOOKER.log(logger);

        restClient = new RestClient(bo_server, defaultApiVersion, fileStorage, logger);

        accessToken = restClient.login(bo_username, bo_password);
        if (accessToken != null) {
            String s = accessToken.getAccessToken();
            restClient.setAccessToken(s);
            // The token value is masked in the log.
            BLIB.DBG_DEBUG.log(logger, "access_token=***");
        }

        ApiVersion apiVersion = restClient.getVersion();
        if (apiVersion != null) {
            String lookerReleaseVersion = apiVersion.getLookerReleaseVersion();
            ApiVersionElement currentApiVersion = apiVersion.getCurrentApiVersion();
            MBI_LOOK.CONNECTED_SERVER_VERSION.log(logger, lookerReleaseVersion, currentApiVersion != null ? currentApiVersion.getVersion() : "");
        }

        // A failure to read the current user is logged and does not fail the connection.
        try {
            User user = restClient.getCurrentUser();
            if (user != null) {
                String firstName = user.getFirstName();
                String lastName = user.getLastName();
                BLIB.DBG_DEBUG.log(logger, "Connected on behalf of: " + firstName + " " + lastName);
            }
        } catch (MIRException ex) {
            BLIB.DBG_DEBUG.log(logger, ex, "Could not retrieve the current user details");
        }
    }

    /**
     * Does nothing if connect never created a client. Otherwise it logs out only when a token was
     * obtained, and always writes the backup index so recorded responses are kept even after a
     * failure.
     */
    private void disconnect() throws MIRException {
        if (restClient == null)
            return;

        if (accessToken != null)
            restClient.logout();

        fileStorage.writeIndex();
    }

    /**
     * Looks for a link from the client to the same supplier object, by identity, and reuses it. A
     * new link is created only when none exists, named by the first store connection that asked
     * for it.
     */
    private MIRConnection createConnection(MIRStoreContent supplier, MIRStoreContent client, String connectionName) {
        MIRConnection connection = null;
        SortedSet<MIRConnection> clientOfConnections = client.getClientOfConnections();
        for (MIRConnection conn : clientOfConnections) {
            if (conn.getSupplierStoreContent() == supplier) {
                connection = conn;
                break;
            }
        }
        if (connection == null) {
            connection = new MIRConnection();
            connection.setName(connectionName);
            connection.setUsage((byte) 0);
            connection.addClientContent(client);
            connection.addSupplierStoreContent(supplier);
        }

        return connection;
    }

    /**
     * Returns the child of that name under the parent, or under the root when the parent is null,
     * if it is a folder. Otherwise it creates a new folder, which is added with a unique name when
     * the name is already taken by a non-folder.
     */
    private MIRFolder getFolder(MIRFolder parent, String name, String nativeType) {
        MIRFolderContent ret = null;
        if (parent != null)
            ret = parent.getFolderContent(name);
        else
            ret = directoryStructure.getFolderContent(name);
        if ((ret == null) || !(ret instanceof MIRFolder)) {
            ret = new MIRFolder();
            ret.setName(name);
            ret.setNativeType(nativeType);
            if (parent != null)
                parent.addFolderContentUniqueName(ret);
            else
                directoryStructure.addFolderContentUniqueName(ret);
        }
        return (MIRFolder) ret;
    }

    /**
     * Maps a Looker folder to its space folder by id, falling back to the Spaces root for null or
     * unknown folders.
     */
    private MIRFolder getSpaceFolder(FolderBase folderBase) {
        MIRFolder folder2 = null;
        if (folderBase != null)
            folder2 = spaceFolders.get(folderBase.getId());
        if (folder2 == null)
            folder2 = rootSpaceFolder;
        return folder2;
    }

    /**
     * Implementation of ModelTest bridge
     */
    @Override
    public boolean test(BridgeOptions options) throws MIRException {
        // Only checks that each name in the model subset exists: any unknown name makes the result
        // false, and an empty subset is valid. Connection or API errors propagate, and disconnect
        // still runs.
        decodeOptions(options, false);
        boolean isValid = true;

        try {
            connect();

            sharedObjects = new SharedObjects();

            List<LookmlModel> models = restClient.getModels();
            BLIB.DBG_DEBUG.log(logger, "Found " + models.size() + " models");

            for (LookmlModel m : models)
                sharedObjects.addModel(m);

            if ((bo_modelSubset != null) && (bo_modelSubset.isEmpty() == false)) {
                String[] names = bo_modelSubset.split(";");
                for (String name : names) {
                    name = name.trim();
                    if (name.isEmpty())
                        continue;
                    if (sharedObjects.getModel(name) != null)
                        selectedModels.add(name);
                    else {
                        MBI_LOOK.MODEL_NOT_FOUND.log(name);
                        isValid = false;
                    }
                }
            }
        } finally {
            disconnect();
        }

        return isValid;
    }

    /**
     * Implementation of Browse bridge
     */
    @Override
    public MIRDirectoryStructureModel browse(String actionId, BridgeOptions options) throws MIRException {
        // Builds a tree of projects and their models only for the project subset action; any other
        // action id returns a tree with no projects or models.
        decodeOptions(options, false);

        try {
            connect();

            directoryStructure = new MIRDirectoryStructureModel();
            // Unlike run, the name is the raw server option without the protocol stripped.
            directoryStructure.setName(bo_server);
            directoryStructure.setType((byte) 1);

            Util.setMetadataOrigin(directoryStructure, ProfileIds.LOOKER__SERVER);

            if (actionId.equals(MBI_LOOK.BP_PROJECT_SUBSET.getParameterId())) {
                MIRFolder allProjectsFolder = getFolder(null, NATIVE_TYPE_PROJECT + "s", NATIVE_TYPE_PROJECT);
                List<Project> projects = restClient.getProjects();
                for (Project project : projects) {
                    String projectName = project.getName();
                    MIRFolder projectFolder = getFolder(allProjectsFolder, projectName, NATIVE_TYPE_PROJECT);
                    projectFolders.put(projectName, projectFolder);
                }

                List<LookmlModel> models = restClient.getModels();
                for (LookmlModel model : models) {
                    String modelName = model.getName();

                    String projectName = model.getProjectName();
                    MIRFolder projectFolder = projectFolders.get(projectName);
                    if (projectFolder != null) {
                        MIRStoreContent content = new MIRStoreContent();
                        content.setName(modelName);
                        content.setNativeType(NATIVE_TYPE_MODEL);
                        // Here the native id is the model name, which is the value the subset
                        // option expects.
                        content.setNativeId(modelName);
                        projectFolder.addFolderContentUniqueName(content);
                    }
                }
            }

            // Unused folders are stripped as at the end of run before the tree is returned.
            MIRBridgeLib.stripUnusedFolders(directoryStructure);

        } finally {
            disconnect();
        }

        return directoryStructure;
    }

}
