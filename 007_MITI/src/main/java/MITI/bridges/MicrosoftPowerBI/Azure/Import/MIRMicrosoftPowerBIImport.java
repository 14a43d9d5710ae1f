/*
 * Imports Power BI service metadata into a directory-structure model. It decodes bridge options,
 * picks an Azure cloud environment and its endpoints, then gathers workspace metadata from one of
 * three sources: a scan-result JSON file, admin scans run in parallel batches, or per-workspace
 * user REST calls. run then makes two passes over the gathered scan results. The first creates
 * folders and empty contents for workspaces, datasets, dataflows, reports and dashboards and
 * registers them in id-keyed maps. The second imports each content's model and uses those maps to
 * link reports to datasets, datasets and dataflows to data sources, and dashboard tiles to
 * datasets and reports. test and browse reuse the same option decoding, log, environment and REST
 * client setup to check the workspace selection or to list workspaces and cloud environments.
 */
package MITI.bridges.MicrosoftPowerBI.Azure.Import;

import MITI.BiBridgeLib.MIRBiSummarizer;
import MITI.MIRException;
import MITI.bridges.MicrosoftPowerBI.Azure.Environment.CloudEnvironment;
import MITI.bridges.MicrosoftPowerBI.Azure.Environment.CloudService;
import MITI.bridges.MicrosoftPowerBI.Common.JsonUtil;
import MITI.bridges.MicrosoftPowerBI.DataflowFile.Import.DataFlowImport;
import MITI.bridges.bridgelib.BackupStorage;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.MIRConnectionManager;
import MITI.bridges.bridgelib.MIRUdpLib;
import MITI.bridges.cache.MIMBCache;
import MITI.bridges.concurrent.MIRThreadPoolManager;
import MITI.bridges.datatypelib.MIRDataStoreVersion;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.Browse;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelTest;
import MITI.bridges.javabridge.MultiModelImport;
import MITI.bridges.profiles.ProfileIds;
import MITI.messages.MIR.MIRSDK;
import MITI.messages.MIRMicrosoftPowerBI.MBI_PWBI;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.powerquery.PowerQueryOptions;
import MITI.sdk.MIRConnection;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRPropertyType;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMixManager;
import MITI.sdk.util.ObjectCollector;
import MITI.util.MiscParams;
import MITI.util.log.MIRLogger;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

import org.json.simple.JSONObject;

/**
 * Holds all per-run state in instance fields. decodeOptions fills the bo_ fields, and run, test
 * and browse each call it first; the id-keyed maps below are filled during run's first pass and
 * read during its second.
 */
public class MIRMicrosoftPowerBIImport extends JavaBridge implements MultiModelImport,ModelTest,Browse{

    /**
     * Set by run. It saves each report, dataset, dataflow and data-source model once imported, and
     * is handed to the summarizer at the end of run.
     */
    private MIRMixManager xmiManager = null;
    /**
     * Root model built by run or browse. Workspace folders, content objects and the shared
     * data-source connection contents all hang beneath it, and importDataSource looks up existing
     * data sources in it by name.
     */
    private MIRDirectoryStructureModel directoryStructure = null;
    private MIRLogger logger = MIRLogger.getLogger();
    /**
     * Created in run to convert MS DOT NET 1.0.0 data types to MIRGENERIC, and passed only to the
     * report import.
     */
    private MIRDataTypeConverter dotNetDataTypeConverter;
    /**
     * Created in run from the fixed name "MicrosoftAzurePowerBI" and the backend server, which the
     * code uses to identify the cache; shared with every report and dataset import.
     */
    private MIMBCache cache = null;

    //process options
    private String bo_backendServer;
    /**
     * The backend and frontend endpoints are not bridge options. configureCloudEnvironment derives
     * them from the chosen cloud environment and falls back to fixed public endpoints.
     */
    private String bo_frontendServer;
    /**
     * Matched case-sensitively against environment names, and only when discovery returns more
     * than one environment.
     */
    private String bo_azureEnvironment;
    /**
     * A non-empty user name changes behavior in several places: environment discovery uses it, My
     * workspace is added to the selection, and reports owned by the caller take it as author.
     */
    private String bo_username;
    private String bo_password;
    private String bo_clientID;
    private String bo_tenantID;
    /**
     * When false, skipGroup drops groups whose type is Personal or PersonalGroup.
     */
    private boolean bo_personalWorkspaces;
    /**
     * Holds lower-cased workspace ids with any "groups/" prefix removed; an empty list means every
     * workspace passes isGroupSelected.
     */
    private List<String> bo_workspaces = new ArrayList<>();
    /**
     * decodeOptions sets this to true, so run leaves the XMI and native caches in place instead of
     * resetting them.
     */
    private boolean bo_incrementalImport;
    /**
     * True unless the miscellaneous parameters contain -api.user. It chooses admin batch scans
     * over per-workspace calls in run and is passed to RestClient.
     */
    private boolean bo_adminApis;
    /**
     * Set by -purview. In that mode createGroupContent creates only dataset contents, so
     * dataflows, reports and dashboards are neither created nor imported.
     */
    private boolean bo_purview;
    /**
     * Path given by -scanResult. When non-empty, run and test do not contact the service and
     * browse lists workspaces from the file.
     */
    private String bo_scanResultFile;
    /**
     * Raw miscellaneous option text, parsed into MiscParams and also passed to
     * MIRConnectionManager.init.
     */
    private String bo_miscellaneous;

    //process variables
    private CloudEnvironment cloudEnvironment;
    /**
     * One of three modes: an offline folder read back, a backup folder written to, or a storage
     * with no folder. After decodeOptions returns it is non-null, and its index is written in the
     * finally blocks of run, test and browse.
     */
    private BackupStorage backupStorage;
    /**
     * Built by configureRestClient; it stays null when run or browse works from a scan-result
     * file.
     */
    private RestClient restClient;
    private AzureADClient azureAuthenticationClient;
    /**
     * run walks every entry's workspaces twice: once to create contents, once to import their
     * models.
     */
    private List<ScanResult> scanResults = new ArrayList<>();
    /**
     * Group keyed by Util.getGroupNativeId and filled by importGroup. getGroupById uses it to
     * resolve a dataset or tile that lives in another workspace, so only imported workspaces can
     * be resolved.
     */
    private Map<String,Group> groupsById = new TreeMap<>();
    private Map<String,MIRFolder> groupFoldersById = new TreeMap<>();
    /**
     * createDataSet puts the DataSet here and its content in the next map together, under the same
     * dataset native id, so finding a content implies its DataSet is present.
     */
    private Map<String,DataSet> datasetsById = new TreeMap<>();
    private Map<String,MIRStoreContent> datasetContentsById = new TreeMap<>();
    /**
     * Report contents by report native id. importDashboardTile also queries it directly with the
     * "groups/..." path cut from a tile's open URL.
     */
    private Map<String,MIRStoreContent> reportContentsById = new TreeMap<>();
    /**
     * Keyed by group id, "/", dataflow id rather than by the dataflow native id. Dataset and
     * dataflow imports look up a dataflow source using the store connection's connection string as
     * the key.
     */
    private Map<String,MIRStoreContent> dataflowContentsByIds = new HashMap<>();
    /**
     * Dashboard folders by dashboard native id, filled in the first pass and read by
     * importGroupContent in the second.
     */
    private Map<String,MIRFolder> dashboardsById = new TreeMap<>();

    //constants
    private static final String DEFAULT_AZURE_ENVIRONMENTS = "/AzureEnvironments.json";

    /**
     * Copies bridge options into the bo_ fields and configures backup storage and the shared
     * PowerQueryOptions; run, test and browse call it first because everything later reads these
     * fields. Backup precedence is: an existing offline metadata directory opened for reading,
     * then the -backup folder (created if missing) opened for writing, then a storage with no
     * folder.
     */
    private void decodeOptions(BridgeOptions options) throws MIRException{
        //decode cloud options
            bo_azureEnvironment = options.getValue(MBI_PWBI.BP_AZURE_ENVIRONMENT);

            bo_username = options.getValue(MBI_PWBI.BP_LOGIN_USER);
            bo_password = options.getValue(MBI_PWBI.BP_LOGIN_PASSWORD);

            bo_clientID = options.getValue(MBI_PWBI.BP_CLIENTID);
            bo_tenantID = options.getValue(MBI_PWBI.BP_TENANTID);

            // Personal workspace flag, consumed by skipGroup.
            bo_personalWorkspaces = options.getBooleanValue(MBI_PWBI.BP_PERSONAL_WORKSPACES);

            //workspaces can be defined as GUID or with "groups/" prefix
            String workspaceOption = options.getValue(MBI_PWBI.BP_WORKSPACES);
            // Example: the option " groups/ABC ;def;;" yields "abc" and "def". Each entry is
            // trimmed, loses a leading "groups/" and is lower-cased, and empty entries are
            // dropped.
            String workspaces[] = workspaceOption.split(";");
            for (String workspace : workspaces) {
                if (workspace != null) {
                    String workspaceName = workspace.trim();
                    if (!workspaceName.isEmpty()) {
                        if (workspaceName.startsWith("groups/")) {
                            workspaceName = workspaceName.substring("groups/".length());
                        }
                        // Lower-casing here lets isGroupSelected and test compare against
                        // lower-cased service ids regardless of how the user typed the GUID.
                        bo_workspaces.add(workspaceName.toLowerCase());
                    }
                }
            }


        bo_incrementalImport = true;
        //enable backup
        String offlineMetadata = options.getValue(MBI_PWBI.BP_OFFLINE_METADATA);
        bo_miscellaneous = options.getValue(MBI_PWBI.BP_MISCELLANEOUS);

        //init parameters
        MIRConnectionManager.init(bo_miscellaneous);
        // The same miscellaneous text drives the backup, Power Query, API mode, Purview and
        // scan-file options below. Flags are tested with contains and values are read with
        // getValue.
        MiscParams params = MiscParams.parse(bo_miscellaneous);
        String metadataStore = params.getValue("-backup");
        if (metadataStore != null){
            // Removes one pair of surrounding double quotes, so "\"D:\\backup\"" becomes
            // D:\backup. A value of a single quote character passes both the prefix and suffix
            // tests but fails the length check and is kept as is.
            if (metadataStore.startsWith("\"") && metadataStore.endsWith("\"")
                    && metadataStore.length() >= 2 ){
                metadataStore = metadataStore.substring(1, metadataStore.length()-1);
            }
        }
        // The offline directory wins over -backup. When it exists as a directory, the storage is
        // opened in read mode (second argument true) and the -backup branch below is skipped.
        if (offlineMetadata != null && !offlineMetadata.isEmpty()) {
            File file = new File(offlineMetadata);
            if (file.exists() && file.isDirectory()) {
                //offline import
                backupStorage = new BackupStorage(file, true, logger);
            }
        }

        if (backupStorage == null && metadataStore != null && !metadataStore.isEmpty()){
            File file = new File(metadataStore);
            // A missing backup folder is created; if creation fails, isDirectory is false and the
            // code falls through to the storage with no folder.
            if (!file.exists()){
                file.mkdirs();
            }
            if (file.isDirectory()) {
                backupStorage = new BackupStorage(file,false,logger);
            }
        }

        // Guarantees a non-null storage, so later code can call it without checking the backup
        // mode.
        if (backupStorage == null){
            //backup disabled
            backupStorage = new BackupStorage(null, false, logger);
        }

        // Settings go to the instance from getInstance, and each one is changed only when its flag
        // is present; an absent flag leaves that setting as the instance already holds it.
        PowerQueryOptions queryOptions = PowerQueryOptions.getInstance();
        if (params.contains("-columns.notpropagated")){
            //  If this option is enabled Columns added to the PowerQuery
            //  steps are not propagated the columns to the left. By default
            //  (when this flag is disabled Columns are propagated to the left )
            queryOptions.setPropagateColumnsToLeft(false);
        }
        if (params.contains("-summarizePowerQuerySteps")){
            queryOptions.setSummarizeAllSteps(true);
        }

        // -api.user switches to the per-workspace user calls; without it the admin scan path is
        // used.
        if (params.contains("-api.user")){
            bo_adminApis = false;
        }
        else{
            bo_adminApis = true;
        }

        // Purview mode also turns off merging of file connections in Power Query processing.
        bo_purview = false;
        if (params.contains("-purview")){
            queryOptions.setAllowMergeFileConnections(false);
            bo_purview = true;
        }

        // Stored only when the flag is present; otherwise the field keeps its value, which is null
        // on a fresh instance.
        if (params.contains("-scanResult")){
            bo_scanResultFile = params.getValue("-scanResult");
        }
    }

    /**
     * Returns null when no path is set or the file is missing or unreadable. Otherwise it parses
     * the file as UTF-8 JSON and wraps the object in a ScanResult.
     */
    private ScanResult parseScanResultFile(){
        ScanResult scanResult = null;
        if (bo_scanResultFile != null && !bo_scanResultFile.isEmpty()){
            File file = new File(bo_scanResultFile);
            if (file.exists() && file.exists() && file.canRead()){
                JSONObject jsonObject = JsonUtil.parseJson(file,StandardCharsets.UTF_8,logger);
                scanResult = new ScanResult(jsonObject);
            }
        }
        return scanResult;
    }

    /**
     * LogManager.reset removes the handlers of every java.util.logging logger in the JVM. The root
     * logger is then set to INFO and given a LogAppender that forwards records to this bridge's
     * logger, so libraries logging through java.util.logging end up in the bridge log.
     */
    private void configureLog(){
        LogManager.getLogManager().reset();
        Logger globalLogger = LogManager.getLogManager().getLogger("");
        globalLogger.setLevel(Level.INFO);
        LogAppender handler = new LogAppender(logger);
        globalLogger.addHandler(handler);
    }

    /**
     * Chooses the cloud environment in three tiers: registry discovery, then the list bundled as a
     * resource, then the default global environment. With a user name, discovery passes the name
     * and a null client id; without one it passes "powerbi-msolap". A single discovered
     * environment is used whatever bo_azureEnvironment says, and with several the exact name match
     * wins. Example: with A and B discovered, option "B" selects B, while option "C" or no option
     * selects the default global environment.
     */
    private CloudEnvironment getAzureEnvironment()throws MIRException {
        CloudEnvironment cloudEnvironment = null;
        List<CloudEnvironment> environments = null;
        String clientID = null;
        if (bo_username != null && !bo_username.isEmpty()){
            //ordinary user access can try to detect cloud environment
            String userName = bo_username;
            environments = RestClient.getCloudEnvironments(clientID,userName,backupStorage);
        } else {
            //without user credentials the environments are requested with the public PowerBI client
            clientID = "powerbi-msolap";
            environments = RestClient.getCloudEnvironments(clientID,null,backupStorage);
        }
        // Only a non-empty discovery result is logged; a null or empty one triggers the bundled
        // list.
        if (environments!= null && !environments.isEmpty()){
            printCloudEnvironments(environments);
        } else {
            BLIB.DBG_DEBUG.log("Could not detect Azure Environments from Azure PowerBI registry");
            //load cached azure environments from jar
            environments = loadCachedCloudEnvironments();
        }
        // Reached with an empty list when discovery failed and the resource is missing or holds no
        // environments.
        if (environments != null && environments.size() != 0){
            if (environments.size() == 1){
                cloudEnvironment = environments.get(0);
                BLIB.DBG_DEBUG.log("Using Azure Environment: " + cloudEnvironment.getName());
            } else {
                //select azure environment based on name
                for (CloudEnvironment environment : environments){
                    // String.equals is case-sensitive and returns false for a null option, so a
                    // missing option falls through to the default.
                    if (environment.getName().equals(bo_azureEnvironment)){
                        cloudEnvironment = environment;
                        break;
                    }
                }
                if (cloudEnvironment != null){
                    BLIB.DBG_DEBUG.log("Using Azure Environment: " + cloudEnvironment.getName());
                }else {
                    //fall back to default
                    cloudEnvironment = CloudEnvironment.getDefaultGlobalCloudEnvironment();
                    BLIB.DBG_DEBUG.log("Could not find '" + bo_azureEnvironment + "'. Using default: " + cloudEnvironment.getName());
                }
            }
        } else {
            //fall back to default
            cloudEnvironment = CloudEnvironment.getDefaultGlobalCloudEnvironment();
            BLIB.DBG_DEBUG.log("Could not detect Azure Environments. Using default: " + cloudEnvironment.getName());
        }

        return cloudEnvironment;
    }

    /**
     * Returns an empty list, not null, when the resource is absent; otherwise it returns whatever
     * parseEnvironments makes of the bundled JSON.
     */
    private List<CloudEnvironment> loadCachedCloudEnvironments(){
        BLIB.DBG_DEBUG.log("Loading Azure Cloud Environments from jar.");
        List<CloudEnvironment> environments = new ArrayList<>();
        InputStream inputStream = getClass().getResourceAsStream(DEFAULT_AZURE_ENVIRONMENTS);
        if (inputStream != null) {
            JSONObject jsonObject = JsonUtil.parseJson(inputStream, StandardCharsets.UTF_8, logger);
            environments = CloudEnvironment.parseEnvironments(jsonObject);
        }
        return environments;
    }

    /**
     * Logs the environment names joined by single spaces, e.g. "A B C", for the debug trace only.
     */
    private void printCloudEnvironments(List<CloudEnvironment> environments){
        StringBuilder msgNames = new StringBuilder();
        for (CloudEnvironment cloudEnvironment : environments){
            if (msgNames.length()>0){msgNames.append(" ");}
            msgNames.append(cloudEnvironment.getName());
        }
        BLIB.DBG_DEBUG.log("Detected Azure Environments from Azure PowerBI registry: " + msgNames.toString());
    }

    /**
     * Must run before configureRestClient and before any setMetadataOrigin call, since both read
     * bo_backendServer. Endpoints come from the chosen environment's services named
     * "powerbi-backend" and "powerbi-frontend"; a missing service falls back to the public api or
     * app host.
     */
    private void configureCloudEnvironment() throws MIRException {
        cloudEnvironment = getAzureEnvironment();
        CloudService powerbiBackendService = cloudEnvironment.getService("powerbi-backend");
        CloudService powerbiFrontendService = cloudEnvironment.getService("powerbi-frontend");

        if (powerbiBackendService != null){
            bo_backendServer = powerbiBackendService.getEndPoint();
        } else {
            bo_backendServer = "https://api.powerbi.com";
        }
        BLIB.DBG_DEBUG.log("Using backend endpoint: " + bo_backendServer);

        if (powerbiFrontendService != null){
            bo_frontendServer = powerbiFrontendService.getEndPoint();
        } else {
            bo_frontendServer = "https://app.powerbi.com";
        }
        BLIB.DBG_DEBUG.log("Using frontend endpoint: " + bo_frontendServer);
    }

    /**
     * Import entry point. Options, converter and logging are set up outside the try, so failures
     * there are not wrapped; everything after is wrapped into a MIRException carrying
     * MBI_PWBI.EXCEPTION's message. Data is gathered into scanResults, then two passes create and
     * import contents, and clean-up removes content models and unused data sources before
     * summarization.
     */
    public MIRDirectoryStructureModel run(BridgeOptions options, MIRMixManager xmiManager) throws MIRException{
        //decode options
        decodeOptions(options);

        this.xmiManager = xmiManager;

        MIRDataStoreVersion source_version = new MIRDataStoreVersion("MS DOT NET", 1, 0, 0);
        this.dotNetDataTypeConverter = new MIRDataTypeConverter(source_version, "MIRGENERIC");

        //init logger
        configureLog();

        try {
            //detect cloud environment
            configureCloudEnvironment();

            if (!bo_incrementalImport) {
                MIMBCache.setResetXmiCache(true);
                MIMBCache.setResetNativeCache(true);
            }

            //backend server used to identify the cache
            String authenticationServer = bo_backendServer;
            cache = new MIMBCache("MicrosoftAzurePowerBI", authenticationServer, 1, 1);

            // Root named after the frontend server; the type and metadata origin set here belong
            // to the tree that is later passed to the summarizer.
            directoryStructure = new MIRDirectoryStructureModel();
            directoryStructure.setName(bo_frontendServer);
            directoryStructure.setType((byte) 1);
            setMetadataOrigin(directoryStructure, ProfileIds.MICROSOFT_POWER_BI__REPOSITORY);

            // Scan-file mode: there is no authentication and restClient stays null. The file's
            // workspaces are not filtered by the workspace selection, only by skipGroup in the
            // passes below, and a file that cannot be read leaves scanResults empty and yields an
            // empty model.
            if (bo_scanResultFile != null && !bo_scanResultFile.isEmpty()) {
                ScanResult scanResult = parseScanResultFile();
                if (scanResult != null){
                    scanResults.add(scanResult);
                }
            }
            else
            {
                //connect to service
                MBI_PWBI.CONNECTING_TO_POWERBI_SERVICE.log(logger);
                configureRestClient();
                // Admin path: groups are filtered by skipGroup and the selection before batching,
                // so only selected workspaces are scanned.
                if (bo_adminApis) {
                    //admin import
                    List<Group> groups = getSelectedWorkspaces(restClient.getGroups(null));

                    // The local list shadows the field of the same name; its entries are appended
                    // to the field through this.scanResults.
                    List<ScanResult> scanResults = buildAdminScanResult(groups);
                    this.scanResults.addAll(scanResults);
                } else {
                    //user import
                    List<Group> groups = restClient.getGroups(null);
                    // User path: gateways are requested once and attached to the single scan
                    // result, while the groups are filtered after both calls.
                    List<Gateway> gateways = restClient.getGateways();

                    groups = getSelectedWorkspaces(groups);

                    ScanResult scanResult = buildUserScanResult(groups, gateways);
                    if (scanResult != null) {
                        this.scanResults.add(scanResult);
                    }
                }

            }

            //process scan results
            //create groups (workspaces)
            for (ScanResult scanResult:scanResults){
                List<Gateway> gateways = scanResult.getGateways();
                if (!gateways.isEmpty()){
                }
                // First pass: creates folders and empty contents for every workspace in all scan
                // results before any model is imported. This lets a report, tile or dataset
                // connection in one workspace find a content created for another workspace,
                // regardless of processing order.
                List<Group> groups= scanResult.getWorkspaces();
                for (Group group : groups){
                    // skipGroup is applied again because scan-file groups have not passed through
                    // getSelectedWorkspaces.
                    if (skipGroup(group)){
                        continue;
                    }
                    MIRFolder groupFolder = importGroup(group);
                    createGroupContent(scanResult,group,groupFolder);
                }
            }

            //import powerbi content
            for (ScanResult scanResult:scanResults){
                // Second pass: imports the model of each content created above, resolving groups
                // to their folders through groupFoldersById.
                List<Group> groups= scanResult.getWorkspaces();
                for (Group group : groups){
                    if (skipGroup(group)){
                        continue;
                    }
                    String groupNativeId = Util.getGroupNativeId(group);
                    MIRFolder groupFolder = groupFoldersById.get(groupNativeId);

                    // The folder is present for each group the first pass did not skip, since both
                    // passes key by Util.getGroupNativeId.
                    if (groupFolder != null){
                        importGroupContent(scanResult,group,groupFolder);
                    }
                }
            }

            //remove the models of the contents in the directory structure (dashboard, datasets, dataflow instances)
            // they were only used to create the bi-directional relationship
            ObjectCollector collector = new ObjectCollector(new short[]{159});
            // The collector gathers content objects from the whole tree. Their models were already
            // passed to xmiManager.saveModel in the second pass, and removal waits until all
            // connections between contents have been made.
            directoryStructure.depthTraversal(collector);
            // The raw-type double cast reinterprets the collector's result as a set of contents
            // without a compile-time error; the elements are not checked until they are used.
            Set<MIRContent> biContents = (Set<MIRContent>) (Set) collector.getObjects();
            for (MIRContent biContent: biContents){
                biContent.removeModel();
            }


            // remove unused connections (datasources not connected to any other objects)
            List<MIRStoreContent> connectionContentsForDeletion = new ArrayList<>();
            // Connection store contents are the shared data sources created by importDataSource.
            SortedSet<MIRStoreContent> connectionContents = (SortedSet<MIRStoreContent>) (SortedSet) directoryStructure.getConnectionStoreContents();
            for (MIRStoreContent connectionContent:connectionContents){
                // Zero means no connection uses this content as its supplier.
                int clientCount = connectionContent.getSupplierOfConnectionCount();
                if (clientCount == 0){
                    // Removals are collected first and done in a second loop, so the sorted set is
                    // not changed while it is being iterated.
                    connectionContentsForDeletion.add(connectionContent);
                }
            }
            for (MIRStoreContent connectionContent:connectionContentsForDeletion){
                BLIB.DBG_DEBUG.log(logger,"Removing unused connection: " + connectionContent.getName());
                // The content is detached from the directory structure before it is deleted.
                directoryStructure.removeConnectionStoreContent(connectionContent);
                connectionContent.delete();
            }

            //summarize the directory structure into one store model and remove stores without storeInstances (dataset-informationset, report-informationset)
            MIRBiSummarizer summarizer = new MIRBiSummarizer();
            // Runs after clean-up, so unused data sources are not carried into the summary.
            summarizer.run(directoryStructure,this.xmiManager);

        } catch (Throwable ex){
            // Catches Throwable, so errors as well as exceptions are logged with their text and
            // rethrown as a MIRException built from a message string only.
            MIRSDK.EXCEPTION.log(ex, ex.toString());
            throw new MIRException(MBI_PWBI.EXCEPTION.getMessage(ex.toString()));
        } finally {
            // Runs on success and failure alike, so the backup index is written even when the
            // import fails.
            if (backupStorage != null) {
                backupStorage.writeIndex();
            }
        }
        return directoryStructure;
    }

    /**
     * Split large groups of workspaces into smaller batches.
     * The groups are scanned by a batch.
     * @param groups Input list of workspaces to be scanned
     * @param MAX_BATCH_SIZE maximum number of workspaces in one batch
     * @return list of batches
     */
    private List<List<Group>> prepareWorkspaceBatches(List<Group> groups,int MAX_BATCH_SIZE){
        // Example: 250 groups with size 100 give batches of 100, 100 and 50. A new batch opens
        // whenever count is a multiple of the size, which includes zero, so batch is set before
        // the first add. An empty input gives an empty list, and a size of zero makes the
        // remainder throw ArithmeticException.
        List<List<Group>> batches = new ArrayList<>();
        int count = 0;
        List<Group> batch = null;
        for (Group group : groups){
            if (count % MAX_BATCH_SIZE == 0){
                batch = new ArrayList<Group>();
                batches.add(batch);
            }
            batch.add(group);
            count ++;
        }
        return batches;
    }

    /**
     * Runs one ScanTask per batch of up to 100 workspaces on a MIRThreadPoolManager named
     * "PowerBIScanner", and reads the results after invokeTasks and close return. Each successful
     * task contributes one ScanResult; a failed task is dropped without an error, so its
     * workspaces are simply absent. Dataflows of the scanned workspaces are then exported one by
     * one on the calling thread.
     */
    private List<ScanResult> buildAdminScanResult(List<Group> groups) throws MIRException {
        //scan context, add as separate scan result
        List<ScanResult> scanResults = new ArrayList<>();
        //create subscan
        Collection<ScanTask> tasks = new ArrayList<>();

        List<List<Group>> batches = prepareWorkspaceBatches(groups,100);
        for (List<Group> batch : batches){
            tasks.add(new ScanTask(restClient,batch));
        }

        //invoke scan tasks
        MIRThreadPoolManager threadPoolManager = new MIRThreadPoolManager("PowerBIScanner",16,logger);
        threadPoolManager.invokeTasks(tasks);
        threadPoolManager.close();

        for (ScanTask task : tasks){
            ScanResult scanResult = null;
            if (task.isSuccessful()){
                scanResult = task.getScanResult();
                scanResults.add(scanResult);
            }
        }

        //export the dataflows of the scanned workspaces
        for (ScanResult scanResult : scanResults){
            List<Group> workspaces = scanResult.getWorkspaces();
            for (Group group:workspaces) {
                List<DataFlow> dataflows = group.getDataflows();
                for (DataFlow dataFlow : dataflows) {
                    // createDataFlow later checks this file; a null, missing or empty file means
                    // the dataflow gets no content.
                    File file = restClient.exportDataflow(group, dataFlow);
                    dataFlow.setFile(file);
                }
            }
        }
        return scanResults;
    }

    /**
     * A null group is not skipped. The states "Not found", "Deleted" and "Removing" are checked
     * first, then groups without a name (logged with their id), then personal types when personal
     * workspaces are off. Example: a named group of type "PersonalGroup" in none of those states
     * is skipped when bo_personalWorkspaces is false and kept when it is true.
     */
    private boolean skipGroup(Group group){
        boolean skipGroup = false;
        if (group != null){
            String name = group.getName();
            String state = group.getState();
            String type = group.getType();

            if ("Not found".equals(state)){
                skipGroup = true;
            } else if ( "Deleted".equals(state)
                    || "Removing".equals(state) )
            {
                skipGroup = true;
            } else if( name == null || name.isEmpty()){
                skipGroup = true;
                BLIB.DBG_DEBUG.log(logger,"Skipping group with empty name: " + group.getId());
            } else if ( !bo_personalWorkspaces
                    &&( "Personal".equals(type)
                    || "PersonalGroup".equals(type) ) )
            {
                skipGroup = true;
            }
        }
        return skipGroup;
    }

    /**
     * Workspaces are filtered based on the workspace selection. If empty workspace list
     * is defined, all workspaces are selected.
     * @param group workspace to be checked
     * @return true if the workspace is part of the selected workspace set
     */
    private boolean isGroupSelected(Group group){
        // The group id is lower-cased to match the lower-cased option entries, so "ABC-1" is
        // selected by the option "abc-1".
        boolean selected = false;
        if (bo_workspaces.isEmpty()){
            selected = true;
        } else {
            String groupId = group.getId().toLowerCase();
            selected = bo_workspaces.contains(groupId);
        }
        return selected;
    }

    /**
     * Filters the service list with skipGroup and isGroupSelected, then appends My workspace if a
     * user name is set and it is selected. My workspace is not passed through skipGroup, and with
     * an empty selection and a user name it is always appended.
     */
    private List<Group> getSelectedWorkspaces(List<Group> groups){
        List<Group> selectedGroups = new ArrayList<>();
        for (Group group:groups){
            if (skipGroup(group)){
                continue;
            }
            if (isGroupSelected(group)){
                selectedGroups.add(group);
            }
        }
        //add current group (My workspace) if username is set
        if (bo_username != null && !bo_username.isEmpty()){
            Group myWorkspace = Group.getMyWorkspace();
            if (isGroupSelected(myWorkspace)){
                selectedGroups.add(myWorkspace);
            }
        }
        return selectedGroups;
    }

    /**
     * Builds one ScanResult from user-level calls, group by group: datasets with their data
     * sources, tables and parameters; reports with pages; imports; dashboards with tiles; and
     * dataflows exported to files. Each group costs several REST calls plus one or more per
     * dataset, report, dashboard and dataflow. Gateways are attached once at the end.
     */
    private ScanResult buildUserScanResult(List<Group> groups, List<Gateway> gateways) throws MIRException{

        ScanResult scanResult = new ScanResult();
        for (Group group : groups) {
            // The group is added before its content is fetched; the content lists are attached to
            // it further down.
            scanResult.getWorkspaces().add(group);

             //datasets and tables
            List<DataSet> datasets = restClient.getDataSets(group);
            for (DataSet dataset : datasets) {
                dataset.setDatasources(restClient.getDataSetDataSources(group, dataset));
                dataset.setTables(restClient.getDataSetTables(group, dataset));
                dataset.setParameters(restClient.getDatasetParameters(group,dataset));
            }
            //import reports
            List<PowerBIReport> reports = restClient.getReports(group);
            for (PowerBIReport report : reports) {
                report.setPages(restClient.getReportPages(group, report));
            }

            List<Import> imports = restClient.getImports(group);

            List<Dashboard> dashboards = restClient.getDashboards(group);
            for (Dashboard dashboard : dashboards) {
                List<DashboardTile> tiles = restClient.getDashboardTiles(group, dashboard);
                dashboard.setTiles(tiles);
            }

            //dataflows
            List<DataFlow> dataFlows = restClient.getDataflows(group);
            for (DataFlow dataFlow : dataFlows) {
                File file = restClient.exportDataflow(group, dataFlow);
                dataFlow.setFile(file);
            }

            //set the result
            group.setDatasets(datasets);
            group.setReports(reports);
            group.setImports(imports);
            group.setDashboards(dashboards);
            group.setDataflows(dataFlows);

            // The links depend on group.setDatasets above, because group.getDataset resolves each
            // link's dataset id among the group's datasets; links whose dataset is not found are
            // dropped.
            List<DatasetToDataflowLink> dataflowLinks = restClient.getDatasetsUpstreamDataflows(group);
            for (DatasetToDataflowLink datasetToDataflowLink : dataflowLinks){
                String datasetId = datasetToDataflowLink.getDatasetId();
                DataSet dataSet = group.getDataset(datasetId);
                if (dataSet != null){
                    dataSet.addDatasetToDataflowLink(datasetToDataflowLink);
                }
            }
        }
        scanResult.setGateways(gateways);
        return scanResult;
    }

    //create a subfolder for all group objects
    private MIRFolder importGroup(Group group) throws MIRException{
        // Creates the workspace folder under the root and registers both group and folder under
        // the group's native id; browse also calls it to list workspaces.
        String nativeId = Util.getGroupNativeId(group);
        MIRFolder folder = new MIRFolder();
        folder.setName(group.getName());
        folder.setDescription(group.getDescription());
        folder.setNativeId(nativeId);
        folder.setNativeType("Workspace");
        directoryStructure.addFolderContentUniqueName(folder);

        groupsById.put(nativeId,group);
        groupFoldersById.put(nativeId,folder);
        return folder;
    }


    //create group content
    private void createGroupContent(ScanResult scanResult, Group group, MIRFolder groupFolder) throws MIRException{

        //datasets
        List<DataSet> datasets = group.getDatasets();
        // Creates the first-pass contents for one workspace: datasets always, and dataflows,
        // reports and dashboards only outside Purview mode. Each kind gets its own subfolder only
        // when the group has items of that kind, and each content is registered in the id maps for
        // the second pass and for cross-workspace references.
        if (!datasets.isEmpty()){
            MIRFolder fd = new MIRFolder();
            fd.setName("Datasets");
            groupFolder.addFolderContent(fd);
            for (DataSet dataset : datasets){
                createDataSet(scanResult,group,dataset,fd);
            }
        }

        // All three flags follow bo_purview together.
        boolean importDataflow = false;
        boolean importReport = false;
        boolean importDashboard = false;
        if (!bo_purview){
            importDataflow = true;
            importReport = true;
            importDashboard = true;
        }

        //dataflows
        List<DataFlow> dataflows = group.getDataflows();
        if (importDataflow && !dataflows.isEmpty()){
            MIRFolder fd = new MIRFolder();
            fd.setName("Dataflows");
            groupFolder.addFolderContent(fd);
            for (DataFlow dataflow : dataflows){
                createDataFlow(scanResult,group,dataflow,fd);
            }
        }

        //reports
        List<PowerBIReport> reports = group.getReports();
        if (importReport && !reports.isEmpty()){
            MIRFolder fd = new MIRFolder();
            fd.setName("Reports");
            groupFolder.addFolderContent(fd);
            for (PowerBIReport report : reports){
                createReport(group,report,fd);
            }
        }

        //dashboards
        List<Dashboard> dashboards = group.getDashboards();
        if (importDashboard && !dashboards.isEmpty()){
            MIRFolder fd = new MIRFolder();
            fd.setName("Dashboards");
            groupFolder.addFolderContent(fd);
            for (Dashboard dashboard : dashboards){
                createDashboard(group,dashboard,fd);
            }
        }

        //apply import status on reports/dataset objects
        List<Import> imports = group.getImports();
        // Runs after the contents above exist, because the lookups go through the id maps; an
        // import's created and updated times then replace the times set from report or dataset
        // metadata. Reports that are not found are ignored silently, while missing datasets are
        // logged by getDataSetContentById.
        for (Import imported : imports){
            MIRDate createdDate = Util.convertDate(imported.getCreatedDateTime());
            MIRDate modifiedDate = Util.convertDate(imported.getUpdatedDateTime());

            List<PowerBIReport> importedReports = imported.getReports();
            for (PowerBIReport importedReport : importedReports){
                MIRStoreContent importedReportContent = getReportContentById(group,importedReport.getId());
                if (importedReportContent != null){
                    importedReportContent.setCreationTime(createdDate);
                    importedReportContent.setLastModificationTime(modifiedDate);
                }
            }

            List<DataSet> importedDatasets = imported.getDatasets();
            for (DataSet importedDataset : importedDatasets){
                MIRStoreContent importeDdatasetContent = getDataSetContentById(group,importedDataset.getId());
                if (importeDdatasetContent != null){
                    importeDdatasetContent.setCreationTime(createdDate);
                    importeDdatasetContent.setLastModificationTime(modifiedDate);
                }
            }
        }
    }

    /**
     * Imports models for the contents created in the first pass, in the order dataflows, datasets,
     * reports, dashboards. Items without a content are skipped: a dataflow whose file was not
     * exported, or, in Purview mode, every dataflow, report and dashboard.
     */
    private void importGroupContent(ScanResult scanResult, Group group, MIRFolder groupFolder) throws MIRException{

        //import group content
        if (group.isMe()){
            MBI_PWBI.IMPORTING_DEFAULT_GROUP.log(logger);
        } else {
            MBI_PWBI.IMPORTING_GROUP.log(logger, group.getName(), group.getId());
        }

        //dataflows
        List<DataFlow> dataflows = group.getDataflows();
        if (!dataflows.isEmpty()){
            MBI_PWBI.IMPORTING_DATAFLOWS.log(logger);
            for (DataFlow dataflow : dataflows){
                // Uses the same key format as createDataFlow uses for dataflowContentsByIds.
                String bi_dataflow_Id = group.getId() + "/" + dataflow.getId();
                MIRStoreContent dataflowContent = dataflowContentsByIds.get(bi_dataflow_Id);
                if (dataflowContent != null) {
                    importDataFlow(scanResult, group, dataflow, dataflowContent);
                }
            }
        }

        //datasets
        List<DataSet> datasets = group.getDatasets();
        if (!datasets.isEmpty()){
            MBI_PWBI.IMPORTING_DATASETS.log(logger);
            for (DataSet dataset : datasets){
                String datasetNativeId = Util.getDataSetNativeId(group,dataset);
                MIRStoreContent datasetContent = datasetContentsById.get(datasetNativeId);
                if (datasetContent != null) {
                    importDataSet(scanResult, group, dataset, datasetContent);
                }
            }
        }

        //reports
        List<PowerBIReport> reports = group.getReports();
        if (!reports.isEmpty()){
            MBI_PWBI.IMPORTING_REPORTS.log(logger);
            for (PowerBIReport report : reports){
                String reportNativeId = Util.getReportNativeId(group,report);
                MIRStoreContent datasetContent = reportContentsById.get(reportNativeId);
                if (datasetContent != null) {
                    importReport(group, report, datasetContent);
                }
            }
        }

        //dashboards
        List<Dashboard> dashboards = group.getDashboards();
        if (!dashboards.isEmpty()){
            MBI_PWBI.IMPORTING_DASHBOARDS.log(logger);
            for (Dashboard dashboard : dashboards){
                String dasboardNativeId = Util.getDashboardNativeId(group,dashboard);
                MIRFolder dashboardFolder = dashboardsById.get(dasboardNativeId);
                if (dashboardFolder != null){
                    importDashboard(group,dashboard,dashboardFolder);
                }
            }
        }
    }



    /**
     * Converts the raw workspace id to its native id before the lookup. A null result, logged at
     * debug level, means that workspace was not imported in this run.
     */
    private Group getGroupById(String group_id){
        String groupNativeId = Util.getGroupNativeId(group_id);

        Group group = groupsById.get(groupNativeId);
        if (group == null){
            BLIB.DBG_DEBUG.log(logger,"Could not find group: " + group_id);
        }
        return group;
    }

    /**
     * Returns null without logging when the dataset is unknown.
     */
    private DataSet getDataSetById(Group group, String dataSetId){
        String datasetNativeId = Util.getDataSetNativeId(group,dataSetId);
        return datasetsById.get(datasetNativeId);
    }

    /**
     * Same key as getDataSetById, but logs a debug message when the content is missing.
     */
    private MIRStoreContent getDataSetContentById(Group group, String dataSetId){
        String datasetNativeId = Util.getDataSetNativeId(group,dataSetId);
        MIRStoreContent datasetContent = datasetContentsById.get(datasetNativeId);
        if (datasetContent == null){
            BLIB.DBG_DEBUG.log(logger,"Could not find dataset: " + dataSetId);
        }
        return datasetContent;
    }

    /**
     * Unlike the dataset lookup, a missing report is not logged.
     */
    private MIRStoreContent getReportContentById(Group group , String reportIdentifier){
        String reportNativeId = Util.getReportNativeId(group,reportIdentifier);
        MIRStoreContent reportContent = reportContentsById.get(reportNativeId);
        return reportContent;
    }


    /**
     * The author is the configured user name when the service marks the report as owned by the
     * caller and a user name is set; otherwise it is the report's modifiedBy, and failing that an
     * empty string. The same value is used as modifier. Example: isOwnedByMe true with user "u"
     * gives "u", and isOwnedByMe null with modifiedBy "m" gives "m".
     */
    private MIRStoreContent createReport(Group group, PowerBIReport report, MIRFolder groupFolder){
        String bi_reportId = Util.getReportNativeId(group,report);

        String author = "";
        // isOwnedByMe returns a Boolean, so the null check comes before unboxing.
        if (report.isOwnedByMe() != null && report.isOwnedByMe() && !bo_username.isEmpty()){
            author = bo_username;
        } else if (report.getModifiedBy() != null){
            author = report.getModifiedBy();
        }
        MIRDate createdDateTime = Util.convertDate(report.getCreatedDateTime());
        MIRDate modifiedDateTime = Util.convertDate(report.getModifiedDateTime());

        MIRStoreContent reportContent = new MIRStoreContent();
        reportContent.setName(report.getName());
        reportContent.setNativeId(bi_reportId);
        reportContent.setNativeType("PowerBIReport");
        reportContent.setAuthor(author);
        reportContent.setCreationTime(createdDateTime);
        reportContent.setModifier(author);
        reportContent.setLastModificationTime(modifiedDateTime);
        groupFolder.addFolderContentUniqueName(reportContent);

        // Registered so that importGroupContent, the applied imports and the dashboard tiles can
        // find the report.
        reportContentsById.put(bi_reportId,reportContent);
        return reportContent;
    }


    /**
     * Looks up the report's dataset in the report's own workspace unless the report names another
     * one. If that other workspace was not imported and the report sits in My workspace, the
     * current group is searched instead. PowerBIReportImport receives this bridge and the DataSet,
     * which may be null. After the model is saved, a connection named after the dataset links the
     * report to the dataset content.
     */
    private void importReport(Group group, PowerBIReport report, MIRStoreContent reportContent) throws MIRException {
        MBI_PWBI.IMPORTING_REPORT.log(logger,report.getName(), report.getId());

        String reportType = report.getType();
        String datasetId = report.getDatasetId();
        String datasetWorkspaceId = report.getDatasetWorkspaceId();

        DataSet dataSet = null;
        MIRStoreContent datasetContent = null;
        if (datasetId != null ){
            //check if dataset is in the same group
            Group datasetGroup = group;
            // An empty dataset workspace id is treated like a missing one and keeps the current
            // group.
            if (datasetWorkspaceId != null && !datasetWorkspaceId.isEmpty()){
                datasetGroup = getGroupById(datasetWorkspaceId);
            }
            if (datasetGroup != null){
                dataSet = getDataSetById(datasetGroup,datasetId);
                datasetContent = getDataSetContentById(datasetGroup,datasetId);
            } else if (datasetGroup == null && group.isMe()){
                //my workspace (report dataset detected, but the group is not part of group imports)
                dataSet = getDataSetById(group,datasetId);
                datasetContent = getDataSetContentById(group,datasetId);
            }
        }

        PowerBIReportImport reportImport = new PowerBIReportImport(logger,restClient,cache,dotNetDataTypeConverter,this,report,dataSet);
        MIRStoreModel reportModel = reportImport.importPowerBiReport(reportContent);
        setMetadataOrigin(reportModel, ProfileIds.MICROSOFT_POWER_BI__REPORT);

        //save the report
        xmiManager.saveModel(reportContent);

        // A found content implies a non-null dataSet, because createDataSet fills both maps under
        // the same key, so dataSet.getName() is reached only with a DataSet.
        if (datasetContent != null){
            MIRConnection connectionLink = createConnection(reportContent,datasetContent,dataSet.getName());
            if (connectionLink != null){
                connectionLink.setUsage((byte) 0);
            }
        }
    }

    /**
     * Returns a new connection with the given client content and supplier store content; callers
     * then set the usage and, for data sources, the matching rule.
     */
    private MIRConnection createConnection(MIRContent clientContent, MIRStoreContent supplierContent, String name){
        MIRConnection connectionLink = new MIRConnection();
        connectionLink.setName(name);
        connectionLink.addClientContent(clientContent);
        connectionLink.addSupplierStoreContent(supplierContent);
        return connectionLink;
    }

    /**
     * A dataset has no modification time, so the creation date fills both times. Example: a
     * dataset with no createdDate gets MIRDate.NONE for both creation and last modification. The
     * configuredBy user is both author and modifier.
     */
    private MIRStoreContent createDataSet(ScanResult scanResult, Group group, DataSet dataset, MIRFolder groupFolder) throws MIRException{

        String datasetNativeId = Util.getDataSetNativeId(group,dataset);
        String createdDate = dataset.getCreatedDate();
        //there is no modification date defined, creation date is used for both
        MIRDate modifiedDate = MIRDate.NONE;
        if (createdDate != null && !createdDate.isEmpty()){
            modifiedDate = Util.convertDate(createdDate);
        }


        MIRStoreContent datasetContent = new MIRStoreContent();
        datasetContent.setName(dataset.getName());
        datasetContent.setDescription(dataset.getDescription());
        datasetContent.setNativeId(datasetNativeId);
        datasetContent.setNativeType("DataSet");
        datasetContent.setAuthor(dataset.getConfiguredBy());
        datasetContent.setCreationTime(modifiedDate);
        datasetContent.setModifier(dataset.getConfiguredBy());
        datasetContent.setLastModificationTime(modifiedDate);
        groupFolder.addFolderContentUniqueName(datasetContent);

        // Both maps are written together, which importReport relies on.
        datasetsById.put(datasetNativeId,dataset);
        datasetContentsById.put(datasetNativeId,datasetContent);

        return datasetContent;
    }


    /**
     * Builds and saves the dataset model, then connects the dataset content to a supplier for each
     * of the model's store connections. A connection of system type "MICROSOFT POWERBI DATAFLOW"
     * whose connection string matches a dataflow key links to that dataflow content with matching
     * rule 0. Any other connection, or a dataflow that has no content, links to a shared data
     * source from importDataSource with matching rule 14.
     */
    private void importDataSet(ScanResult scanResult, Group group, DataSet dataSet, MIRStoreContent datasetContent) throws MIRException{
        MBI_PWBI.IMPORTING_DATASET.log(logger,dataSet.getName(), dataSet.getId());
        DataSetImport dataSetImport = new DataSetImport(logger,restClient,cache,dataSet);
        MIRStoreModel datasetModel = dataSetImport.importDataSet(datasetContent);
        setMetadataOrigin(datasetModel,ProfileIds.MICROSOFT_POWER_BI__DATASET);

        //save the dataset
        xmiManager.saveModel(datasetContent);

        //create connections
        SortedSet<MIRStoreConnection> datasourceConnections = (SortedSet<MIRStoreConnection>) (SortedSet) datasetModel.getStoreConnections();
        for (MIRStoreConnection sourceConnection : datasourceConnections){
            String systemType = sourceConnection.getSystemType();
            String sourceConnectionName = MIRBridgeLib.getPhysicalName(sourceConnection);
            String connection = sourceConnection.getConnection();
            MIRStoreContent datasourceContent = null;
            short matchingrule = 0;

            // The lookup succeeds only when the connection string equals a key of the form group
            // id, "/", dataflow id.
            if (systemType.equals("MICROSOFT POWERBI DATAFLOW")){
                //use connection from dataflow import
                datasourceContent = dataflowContentsByIds.get(connection);
            }
            if (datasourceContent == null ){
                //import datasources and create connection between dataset and datasources
                datasourceContent = importDataSource(group,sourceConnection);
                matchingrule = 14;
            }

            if (datasourceContent != null){
                MIRConnection connectionLink = createConnection(datasetContent,datasourceContent,sourceConnectionName);
                if (connectionLink != null){
                    connectionLink.setUsage((byte) 0);
                    connectionLink.setMatchingRule(matchingrule);
                }
            }
        }
    }

    /**
     * A content is made only when the exported file exists and is non-empty. Otherwise null is
     * returned and nothing is registered, so the second pass skips the dataflow and any dataset
     * reading from it falls back to a data source. The modification time fills both creation and
     * last modification time, with MIRDate.NONE when missing.
     */
    private MIRStoreContent createDataFlow(ScanResult scanResult, Group group, DataFlow dataFlow, MIRFolder groupFolder) throws MIRException{

        String dataflowNativeId = Util.getDataFlowNativeId(group,dataFlow);
        String modifiedDateTime = dataFlow.getModifiedDateTime();

        MIRDate modifiedDate = MIRDate.NONE;
        if (modifiedDateTime != null && !modifiedDateTime.isEmpty()){
            modifiedDate = Util.convertDate(modifiedDateTime);
        }

        File dataflowFile = dataFlow.getFile();
        MIRStoreContent dataflowContent = null;
        if (dataflowFile != null && dataflowFile.exists() && dataflowFile.length() > 0){
            dataflowContent = new MIRStoreContent();
            dataflowContent.setName(dataFlow.getName());
            dataflowContent.setDescription(dataFlow.getDescription());
            dataflowContent.setNativeId(dataflowNativeId);
            dataflowContent.setNativeType("Dataflow");
            dataflowContent.setAuthor(dataFlow.getConfiguredBy());
            dataflowContent.setCreationTime(modifiedDate);
            dataflowContent.setModifier(dataFlow.getModifiedBy());
            dataflowContent.setLastModificationTime(modifiedDate);
            groupFolder.addFolderContentUniqueName(dataflowContent);

            // This key, not the native id, is what dataflowContentsByIds and the connection-string
            // lookups use.
            String bi_dataflow_Id = group.getId() + "/" + dataFlow.getId();
            dataflowContentsByIds.put(bi_dataflow_Id,dataflowContent);
        }

        return dataflowContent;
    }


    /**
     * Parses the exported dataflow file with DataFlowImport and copies identity, author, modifier
     * and times from the content to the model before attaching, saving and connecting it. Sources
     * are resolved the same way as for datasets, so a dataflow reading another dataflow links to
     * that dataflow's content.
     */
    private void importDataFlow(ScanResult scanResult, Group group, DataFlow dataFlow, MIRStoreContent dataflowContent) throws MIRException{
        MBI_PWBI.IMPORTING_DATAFLOW.log(logger,dataFlow.getName(),dataFlow.getId());

        File zipFile = dataFlow.getFile();
        DataFlowImport dataFlowImport = new DataFlowImport(logger);
        MIRStoreModel dataFlowModel = dataFlowImport.importDataFlow(zipFile);
        dataFlowModel.setNativeId(dataflowContent.getNativeId());
        dataFlowModel.setNativeType(dataflowContent.getNativeType());
        dataFlowModel.setAuthor(dataflowContent.getAuthor());
        dataFlowModel.setCreationTime(dataflowContent.getCreationTime());
        dataFlowModel.setModifier(dataflowContent.getModifier());
        dataFlowModel.setModificationTime(dataflowContent.getLastModificationTime());
        dataflowContent.addModel(dataFlowModel);
        setMetadataOrigin(dataFlowModel,ProfileIds.MICROSOFT_POWER_BI__DATAFLOW);

        //save the dataflow
        xmiManager.saveModel(dataflowContent);

        //create connections
        SortedSet<MIRStoreConnection> datasourceConnections = (SortedSet<MIRStoreConnection>) (SortedSet) dataFlowModel.getStoreConnections();
        for (MIRStoreConnection sourceConnection : datasourceConnections){
            String systemType = sourceConnection.getSystemType();
            String sourceConnectionName = MIRBridgeLib.getPhysicalName(sourceConnection);
            String connection = sourceConnection.getConnection();
            MIRStoreContent datasourceContent = null;
            short matchingrule = 0;

            if (systemType.equals("MICROSOFT POWERBI DATAFLOW")){
                //use connection from dataflow import
                datasourceContent = dataflowContentsByIds.get(connection);
            }
            if (datasourceContent == null ){
                //import datasources and create connection between dataflow and datasources
                datasourceContent = importDataSource(group,sourceConnection);
                matchingrule = 14;
            }

            if (datasourceContent != null){
                MIRConnection connectionLink = createConnection(dataflowContent,datasourceContent,sourceConnectionName);
                if (connectionLink != null){
                    connectionLink.setUsage((byte) 0);
                    connectionLink.setMatchingRule(matchingrule);
                }
            }
        }

    }

    /**
     * Data sources are shared across the whole import, keyed by the store connection's physical
     * name. A later dataset or dataflow whose connection has the same physical name reuses the
     * existing content and adds no second model. Example: two datasets whose connections have
     * equal physical names end up with one data-source content and two connections to it.
     */
    private MIRStoreContent importDataSource(Group group, MIRStoreConnection sourceconnection) throws MIRException{
        //provide unique connection name
        String connectionName = MIRBridgeLib.getPhysicalName(sourceconnection);

        //use existing connection
        MIRStoreContent connectionContent = directoryStructure.getConnectionStoreContent(connectionName);
        if (connectionContent == null){
            //create a new datasource

            connectionContent = new MIRStoreContent();
            // A new data source has no native id and no known times, so both times are
            // MIRDate.NONE.
            connectionContent.setName(connectionName);
            connectionContent.setNativeType("Datasource");
            connectionContent.setCreationTime(MIRDate.NONE);
            connectionContent.setLastModificationTime(MIRDate.NONE);
            directoryStructure.addConnectionStoreContentUniqueName(connectionContent);

            // The model copies the store type, system type and the three version parts from the
            // source connection, so the data source describes the same system.
            MIRStoreModel dataSourceModel = new MIRStoreModel();
            dataSourceModel.setName(connectionName);
            dataSourceModel.setNativeType("Datasource");
            dataSourceModel.setStoreType(sourceconnection.getStoreType());
            dataSourceModel.setSystemType(sourceconnection.getSystemType());
            dataSourceModel.setSystemMajorVersion(sourceconnection.getSystemMajorVersion());
            dataSourceModel.setSystemMinorVersion(sourceconnection.getSystemMinorVersion());
            dataSourceModel.setSystemReleaseVersion(sourceconnection.getSystemReleaseVersion());

            setMetadataOrigin(dataSourceModel,ProfileIds.MICROSOFT_POWER_BI__DATASOURCE);


            //import UDPs
            importDataSourceProperty(sourceconnection,dataSourceModel,"Server");
            // Together with the Server call above, this copies only the Server, Database and URL
            // connection properties; each one is skipped when it is missing on the source or
            // empty.
            importDataSourceProperty(sourceconnection,dataSourceModel,"Database");
            importDataSourceProperty(sourceconnection,dataSourceModel,"URL");

            // The model is attached before savePartialModel, which runs only when the data source
            // is created, not when it is reused.
            connectionContent.addModel(dataSourceModel);

            //save the connection
            xmiManager.savePartialModel(connectionContent);

        }
        return connectionContent;
    }


    /**
     * Writes a value only when it is non-null and non-empty; the property type is fetched with
     * create set to true.
     */
    private static void setConnectionProperty(MIRModel model, String propertyName, String propertyValue){
        if (propertyValue != null && !propertyValue.isEmpty()) {
            MIRPropertyType propertyElement = getConnectionProperty(model, model, propertyName, true);
            MIRUdpLib.setPropertyValue(propertyElement, propertyValue, model);
        }
    }

    /**
     * All connection properties share the group "Connection" and the type SQL_VARCHAR. The
     * element's type is passed along with the name, and create chooses between fetching only and
     * fetching or creating.
     */
    private static MIRPropertyType getConnectionProperty(MIRModel model,MIRElement element ,String propertyName, boolean create){
        return MIRUdpLib.fetchPropertyType(model,element.getElementType(), propertyName, (byte) 0,"Connection","","SQL_VARCHAR", create, "");
    }

    /**
     * Reads from the source connection's own model with create set to false, so a property the
     * source lacks yields null and nothing is copied.
     */
    private void importDataSourceProperty(MIRStoreConnection sourceconnection,MIRStoreModel model, String propName){
        MIRPropertyType sourcePropertyType = getConnectionProperty(sourceconnection.getModel(),sourceconnection,propName ,false );
        if (sourcePropertyType != null) {
            String propertyValueValue = MIRUdpLib.getPropertyValueValue(sourcePropertyType, sourceconnection);
            setConnectionProperty(model, propName, propertyValueValue);
        }
    }

    /**
     * Dashboards become folders, not store contents, so their tiles can be nested beneath them as
     * subfolders; the folder is registered for the second pass.
     */
    private MIRFolder createDashboard(Group group, Dashboard dashboard, MIRFolder groupFolder) throws MIRException{
        String dashboardNativeId = Util.getDashboardNativeId(group,dashboard);

        MIRFolder dashboardFolder = new MIRFolder();
        dashboardFolder.setName(dashboard.getDisplayName());
        dashboardFolder.setNativeId(dashboardNativeId);
        dashboardFolder.setNativeType("Dashboard");
        groupFolder.addFolderContentUniqueName(dashboardFolder);

        dashboardsById.put(dashboardNativeId,dashboardFolder);

        return dashboardFolder;
    }

    /**
     * Tiles are sorted with DashboardTileComparator before their folders are added, so the folder
     * order follows that comparator.
     */
    private void importDashboard(Group group, Dashboard dashboard, MIRFolder dashboardFolder) throws MIRException {
        MBI_PWBI.IMPORTING_DASHBOARD.log(logger,dashboard.getDisplayName(),dashboard.getId());

        List<DashboardTile> dashboardTiles = dashboard.getTiles();
        dashboardTiles.sort(new DashboardTile.DashboardTileComparator());

        for (DashboardTile dashboardTile : dashboardTiles) {
            importDashboardTile(group, dashboardTile, dashboardFolder);
        }
    }


    /**
     * Each tile becomes a folder named after its full name, with native id dashboard id + "/" +
     * tile id, and references the dataset and report it shows. Its native type is overwritten step
     * by step and the last matching step wins: "Dashboard Tile", then "Dashboard Tile Dataset" for
     * a dataset or report, then "Dashboard Tile Image" for an image URL. Example: a tile with a
     * report id and an image URL ends as "Dashboard Tile Image" but keeps its report reference.
     */
    private void importDashboardTile( Group group, DashboardTile dashboardTile, MIRFolder dashboardFolder){
        String tileId = dashboardTile.getId();
        String tileName = dashboardTile.getFullName();

        //referenced content
        MIRFolder tileFolder = new MIRFolder();
        tileFolder.setName(tileName);
        tileFolder.setNativeId(dashboardFolder.getNativeId() + "/" + tileId);
        tileFolder.setNativeType("Dashboard Tile");
        dashboardFolder.addFolderContentUniqueName(tileFolder);

        String tileDatasetId = dashboardTile.getDatasetId();
        String tileDatasetWorkspaceId = dashboardTile.getDatasetWorkspaceId();

        if (tileDatasetId != null && !tileDatasetId.isEmpty()){
            Group datsetGroup = group;
            // Any non-null workspace id, even an empty one, is resolved through getGroupById; an
            // unknown workspace adds no reference and leaves the type unchanged.
            if (tileDatasetWorkspaceId != null){
                datsetGroup = getGroupById(tileDatasetWorkspaceId);
            }
            if (datsetGroup != null){
                //add reference to dashboard tile dataset
                MIRStoreContent datasetContent = getDataSetContentById(datsetGroup,tileDatasetId);
                if (datasetContent != null){
                    tileFolder.addReferencedFolderContent(datasetContent);
                }
                // The type changes whenever the workspace resolves, even if the dataset content
                // itself was not found.
                tileFolder.setNativeType("Dashboard Tile Dataset");
            }
        }

        String tileReportId = dashboardTile.getReportId();
        if (tileReportId != null && !tileReportId.isEmpty()){
            //add reference to dashboard tile report
            MIRStoreContent reportContent = getReportContentById(group,tileReportId);
            if (reportContent != null){
                tileFolder.addReferencedFolderContent(reportContent);
            }
            tileFolder.setNativeType("Dashboard Tile Dataset");
        }

        String tileImageUrl = dashboardTile.getImageUrl();
        if (tileImageUrl != null && !tileImageUrl.isEmpty()){
            // The image URL is stored as the folder description.
            tileFolder.setDescription(tileImageUrl);
            tileFolder.setNativeType("Dashboard Tile Image");
        }

        String openTargetUrl = dashboardTile.getActionOpenTargetUrl();
        if (openTargetUrl != null && !openTargetUrl.isEmpty()){
            //filter back-url query
            int questionMarkPos = openTargetUrl.indexOf("?");
            // Everything from the first "?" on is cut off. Example: ".../groups/G/reports/R?x=1"
            // becomes ".../groups/G/reports/R".
            if (questionMarkPos != -1){
                openTargetUrl = openTargetUrl.substring(0,questionMarkPos);
            }

            MIRStoreContent dashboardTileObject = null;

            //group report link: the path starting at "groups/" is used as report id
            int groupsPos = openTargetUrl.indexOf("/groups/");
            // The path after the leading slash, e.g. "groups/G/reports/R", is used directly as a
            // key of reportContentsById, so it matches only when a report native id has exactly
            // that form.
            if (groupsPos != -1){
                String idPath = openTargetUrl.substring(groupsPos+1);
                dashboardTileObject = reportContentsById.get(idPath);
            } else {
                //report link without group: the report is looked up in the current group
                int reportPos = openTargetUrl.indexOf("/reports/");
                if (reportPos != -1){
                    String reportId = openTargetUrl.substring(reportPos + "/reports/".length());
                    dashboardTileObject = getReportContentById(group,reportId);
                }
            }
            if (dashboardTileObject != null ){
                // Avoids a second reference when the report was already attached through the
                // tile's report id.
                if (!tileFolder.containsReferencedFolderContent(dashboardTileObject)){
                    tileFolder.addReferencedFolderContent(dashboardTileObject);
                }
            }
        }
    }

    /**
     * Splits on ";" and then splits each element at its first "=", so "Server=a;Database=b=c;X"
     * gives Database "b=c", Server "a" and X "X". An element without "=" maps to itself, keys and
     * values are not trimmed, a repeated key keeps its last value, and the TreeMap orders keys
     * case-sensitively. An empty element between two separators maps "" to "", while String.split
     * drops trailing empty elements.
     */
    public static Map<String,String> parseConnectionString(String connectionString){
        Map<String,String> stringMap = new TreeMap<>();
        String elements[] = connectionString.split(";" );
        if (elements != null){
            for (String element:elements){
                int eqPos = element.indexOf("=");
                if (eqPos >= 0){
                    String key = element.substring(0,eqPos);
                    String value = element.substring(eqPos + 1);
                    stringMap.put(key,value);
                } else {
                    stringMap.put(element,element);
                }
            }
        }
        return stringMap;
    }

    /**
     * Adds a new metadata origin whose source is bo_backendServer, so configureCloudEnvironment
     * must have run first; the profile id says which kind of Power BI object the model describes.
     */
    private void setMetadataOrigin(MIRModel model,int profileId){
        MIRMetadataOrigin mdo = generateMetadataOrigin();
        model.addMetadataOrigin(mdo);
        mdo.setSource(bo_backendServer);
        mdo.setEncoding("UTF-8");
        mdo.setProfileId(profileId);
    }

    /**
     * Tests the connection to the service and checks that the selected workspaces exist
     * @param options
     * @return true if the parameters and connection test were successful
     * @throws MIRException
     */
    @Override
    public boolean test(BridgeOptions options) throws MIRException {

        //decode options
        decodeOptions(options);
        //init logger
        configureLog();
        // With a scan-result file nothing is contacted and the result is true. Otherwise
        // authentication runs, and only when workspaces were listed are their ids checked against
        // the service's lower-cased group ids, plus "me" when a user name is set. Each missing id
        // is logged and sets the result to false while the loop goes on, so every missing id is
        // reported. Exceptions are not wrapped here, unlike in run and browse, but the backup
        // index is still written.
        boolean success = true;
        try {
            //detect cloud environment
            configureCloudEnvironment();

            if (bo_scanResultFile == null || bo_scanResultFile.isEmpty()) {
                //connect to service
                configureRestClient();

                if (!bo_workspaces.isEmpty()){
                    List<Group> groups = restClient.getGroups(null);

                    Set<String> groupIds = new TreeSet<>();
                    for (Group group:groups){
                        groupIds.add(group.getId().toLowerCase());
                    }
                    if (bo_username != null && !bo_username.isEmpty()){
                        // Adds "me" so a My workspace selection is accepted; lower-casing a
                        // lower-case literal leaves it unchanged.
                        groupIds.add("me".toLowerCase());
                    }

                    for (String workspaceOptionGuid : bo_workspaces){
                        if (!groupIds.contains(workspaceOptionGuid.toLowerCase())){
                            MBI_PWBI.GROUP_NOT_FOUND.log(workspaceOptionGuid);
                            success = false;
                        }
                    }
                }

            }
        } finally {
                if (backupStorage != null) {
                    backupStorage.writeIndex();
                }
            }
        return success;
    }

    /**
     * Connect to PowerBI backend endpoint and retrieve access_token from authentication server
     * @throws MIRException if the connection fails
     */
    private void configureRestClient() throws MIRException{
        //prepare client to access service
        MBI_PWBI.AZURE_AUTHENTICATION.log(logger);
        // The access token is requested right away and its value discarded, so authentication
        // happens here, before any REST call. The REST client is then built with the backend
        // endpoint and the admin-API flag.
        azureAuthenticationClient = new AzureADClient(cloudEnvironment,bo_username,bo_password,bo_clientID,bo_tenantID);
        azureAuthenticationClient.getAccessToken();
        restClient = new RestClient(bo_backendServer,azureAuthenticationClient,bo_adminApis,logger);
        // decodeOptions leaves backupStorage non-null, so the REST client receives it after any
        // successful decodeOptions.
        if (backupStorage != null) {
            restClient.setBackupStorage(backupStorage);
        }
    }

    /**
     * Answers two browse requests and returns an unnamed, empty structure for any other parameter;
     * configureCloudEnvironment runs first in every case. For the workspace parameter it lists one
     * folder per workspace not skipped by skipGroup, taken from the scan file or the service (plus
     * My workspace when a user name is set), without applying the workspace selection. For the
     * Azure environment parameter it lists every discovered, bundled or default environment as a
     * store content named after it.
     */
    @Override
    public MIRDirectoryStructureModel browse(String parameterName, BridgeOptions options)   throws MIRException {
        decodeOptions(options);
        configureLog();

        try {
            //detect cloud environment
            configureCloudEnvironment();

            directoryStructure = new MIRDirectoryStructureModel();
            if (parameterName.equals(MBI_PWBI.BP_WORKSPACES.getParameterId())){

                directoryStructure.setName(bo_frontendServer);
                directoryStructure.setType((byte) 1);
                setMetadataOrigin(directoryStructure, ProfileIds.MICROSOFT_POWER_BI__REPOSITORY);

                List<Group> groups = null;
                if (bo_scanResultFile != null && !bo_scanResultFile.isEmpty()) {
                    // load workspaces from the scan result file
                    ScanResult scanResult = parseScanResultFile();
                    if (scanResult != null){
                        // groups stays null when the scan file cannot be read, and the null check
                        // below turns that into an empty listing.
                        groups = scanResult.getWorkspaces();
                    }
                } else {
                    configureRestClient();
                    //connect to service
                    MBI_PWBI.CONNECTING_TO_POWERBI_SERVICE.log(logger);
                    groups = restClient.getGroups(null);

                    if (bo_username != null && !bo_username.isEmpty()){
                        groups.add( Group.getMyWorkspace());
                    }
                }

                //create group objects
                if (groups != null){
                    for (Group group : groups){
                        if (skipGroup(group)){
                            continue;
                        }
                        importGroup(group);
                    }
                }
            } else if (parameterName.equals(MBI_PWBI.BP_AZURE_ENVIRONMENT.getParameterId())){
                // Unlike getAzureEnvironment, the environment listing always queries with the
                // public client id, whatever user name was given.
                String clientID = "powerbi-msolap";

                List<CloudEnvironment> environments = RestClient.getCloudEnvironments(clientID,null,backupStorage);
                if (environments!= null && !environments.isEmpty()){
                    printCloudEnvironments(environments);
                } else {
                    BLIB.DBG_DEBUG.log("Could not detect Azure Environments from Azure PowerBI registry");
                    //load cached azure environments from jar
                    environments = loadCachedCloudEnvironments();
                }
                if (environments == null){
                    environments = new ArrayList<>();
                }
                // An empty list is replaced by the default global environment, so the listing has
                // at least one entry.
                if (environments.isEmpty()){
                    CloudEnvironment defaultGlobalCloudEnvironment = CloudEnvironment.getDefaultGlobalCloudEnvironment();
                    BLIB.DBG_DEBUG.log("Could not detect Azure Environments. Using default: " + defaultGlobalCloudEnvironment.getName());
                    environments.add(defaultGlobalCloudEnvironment);
                }

                directoryStructure.setName("Azure");
                directoryStructure.setType((byte) 1);
                setMetadataOrigin(directoryStructure, ProfileIds.MICROSOFT_POWER_BI__AZUREENVIRONMENTS);

                for (CloudEnvironment environment : environments){
                    MIRStoreContent cloudEnvironmentContent = new MIRStoreContent();
                    String name = environment.getName();
                    cloudEnvironmentContent.setName(name);
                    // The environment name serves as both name and native id, and it is the name
                    // that getAzureEnvironment matches the environment option against.
                    cloudEnvironmentContent.setNativeId(name);
                    cloudEnvironmentContent.setNativeType("Gateway");
                    directoryStructure.addFolderContent(cloudEnvironmentContent);
                }

            }
        } catch (Throwable ex){
            MIRSDK.EXCEPTION.log(ex, ex.toString());
            throw new MIRException(MBI_PWBI.EXCEPTION.getMessage(ex.toString()));
        } finally {
                if (backupStorage != null) {
                    backupStorage.writeIndex();
                }
        }
        return directoryStructure;
    }
}
