/*
 * Exports one source model into an Atlas-style catalog. Each `run` entry point first builds a
 * profiler for the model, then calls `bootstrap`. `bootstrap` reads the miscellaneous options,
 * sets up the backup directory and the export API, and picks a root profile from the source bridge
 * name. It then creates the type definitions and finally the entities with their relationships.
 * The fields `miscParams`, `currentProfiler`, `backupDir`, `backupOnly` and `api` carry state
 * between these steps. So `createProfiler` must run before `bootstrap`, and `processBackupDir`
 * must run before `createApi`.
 */
package MITI.bridges.atlas.export;

import MITI.MIRException;
import MITI.bridges.atlas.common.GenericUtils;
import MITI.bridges.atlas.common.HttpClient;
import MITI.bridges.atlas.export.api.AtlasExportApi;
import MITI.bridges.atlas.export.entities.AtlasEntity;
import MITI.bridges.atlas.export.entities.managers.EntitiesManager;
import MITI.bridges.atlas.export.entities.managers.EntitiesManagerFactory;
import MITI.bridges.atlas.export.types.managers.TypesManager;
import MITI.bridges.atlas.export.types.managers.TypesManagerFactory;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelExport;
import MITI.bridges.javabridge.MultiModelExport;
import MITI.messages.MIRApacheAtlas.MBE_ATLAS;
import MITI.messages.MIRBridgeConstants.MBLST;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMixCache;
import MITI.sdk.mix.MIRMixManager;
import MITI.sdk.profiles.MIRProfile;
import MITI.sdk.profiles.Profiler;
import MITI.sdk.profiles.ProfilerFactory;
import MITI.sdk.profiles.ProfilerOptions;
import MITI.sdk.profiles.impl.MIRProfiler;
import MITI.sdk.profiles.impl.memory.MIRContentLoopDetector;
import MITI.util.MiscParams;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ApacheAtlasExport extends JavaBridge implements MultiModelExport, ModelExport {

    /**
     * Built by `createApi` during `bootstrap` and handed to both the types and the entities
     * manager factories.
     */
    protected AtlasExportApi api;
    /**
     * Set by `createProfiler` and read afterwards by `getRootProfile` and both manager factories,
     * so it is null until a `run` method starts.
     */
    protected Profiler currentProfiler = null;
    /**
     * True only when `-backup.only` is given and `-backup` is absent; in that case no HTTP client
     * is created.
     */
    protected boolean backupOnly;
    /**
     * Stays null when neither backup option is present.
     */
    protected File backupDir = null;
    /**
     * Parsed from the miscellaneous bridge option in `createProfiler`; every later method reads
     * options from here.
     */
    protected MiscParams miscParams;

    /**
     * Date pattern with a literal `T` separator and a literal `Z` suffix, giving millisecond
     * precision; it is passed to the profiler options.
     */
    private static final String ISO_UTC = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    /**
     * `-backup` takes precedence over `-backup.only`. If both are given, the backup directory
     * comes from `-backup` and `backupOnly` stays false, so the export still runs with a backup
     * alongside it.
     */
    protected void processBackupDir() {
        String backupDirStr;
        // Reset on each call so a previous run's backup-only mode does not carry over.
        backupOnly = false;
        backupDirStr = miscParams.getValue("-backup");
        if (backupDirStr == null) {
            backupDirStr = miscParams.getValue("-backup.only");
            backupOnly = backupDirStr != null;
        }
        if (backupDirStr != null) {
            // Double quotes are removed wherever they appear, then surrounding spaces are trimmed.
            // For example, `" out "` written with quotes becomes `out`.
            backupDirStr = backupDirStr.replace("\"", "").trim();
            backupDir = new File(backupDirStr);
        }
    }

    protected HttpClient createHttpClient(BridgeOptions options) throws MIRException {
        // In backup-only mode the API receives a null client, so it must not need HTTP when
        // `backupOnly` is true.
        return backupOnly ? null : GenericUtils.createHttpClient(options);
    }

    protected void createApi(BridgeOptions options) throws MIRException {
        // Defaults are 100 entities and 1000 relationships per split. A missing option makes
        // `Integer.parseInt(null)` throw, and a non-numeric value such as `abc` throws as well.
        // Both exceptions are swallowed and the default is kept, while zero or negative numbers
        // are accepted as given.
        int entitiesSplitSize = 100;
        try {
            entitiesSplitSize = Integer.parseInt(miscParams.getValue("-entities.split.size"));
        } catch (Exception e) {
        }
        int relationshipsSplitSize = 1000;
        try {
            relationshipsSplitSize = Integer.parseInt(miscParams.getValue("-relationships.split.size"));
        } catch (Exception e) {
        }
        // Only the presence of the flag matters; any value attached to it is ignored.
        boolean skipLineage = miscParams.contains("-skip.lineage");

        String encodeQualifiedNameStr = miscParams.getValue("-encode.qualifiedname");
        // Only the value `true`, in any letter case, enables encoding. A bare
        // `-encode.qualifiedname` or a value such as `yes` leaves it disabled.
        boolean encodeQualifiedName = (encodeQualifiedNameStr != null) && (encodeQualifiedNameStr.equalsIgnoreCase("true"));

        api = new AtlasExportApi(createHttpClient(options), backupDir, backupOnly, entitiesSplitSize, relationshipsSplitSize, skipLineage, encodeQualifiedName);
    }

    @Override
    public void run(MIRDirectoryStructureModel model, BridgeOptions options, MIRMixManager mom) throws MIRException {
        createProfiler(model, options, mom);
        bootstrap(options, model.getMetadataOrigin());
    }

    @Override
    public void run(MIRStoreModel model, BridgeOptions options, MIRMixManager mom) throws MIRException {
        createProfiler(model, options, mom);
        bootstrap(options, model.getMetadataOrigin());
    }

    /**
     * Parses the miscellaneous options into `miscParams` as a side effect. That makes this method
     * the required first step before anything reads an option.
     */
    private void createProfiler(MIRModel model, BridgeOptions options, MIRMixManager mom) throws MIRException {
        miscParams = MiscParams.parse(options.getValue(MBE_ATLAS.BP_MISCELLANEOUS, false));

        boolean newProfiler = miscParams.contains("-profiler.new");
        BLIB.DBG_DEBUG.log("Creating profiler...");
        // The cache wraps the supplied mix manager and is shared by whichever profiler is created
        // below.
        MIRMixCache profilerCache = new MIRMixCache(mom);
        // The extended profiler is used only for directory-structure models whose type is 4, and
        // only when `-profiler.new` is given or a content loop is detected. Every other model gets
        // the plain profiler.
        if ((model instanceof MIRDirectoryStructureModel) && (((MIRDirectoryStructureModel) model).getType() == 4)) {
            if (newProfiler) {
                currentProfiler = ProfilerFactory.createExtended(model, profilerCache);
            } else {
                // Detect loops first & if detected create extended profiler
                MIRContentLoopDetector loopDetector = new MIRContentLoopDetector();
                boolean hasCycle = loopDetector.detectLoops((MIRDirectoryStructureModel) model, true);
                if (hasCycle) {
                    currentProfiler = ProfilerFactory.createExtended(model, profilerCache);
                } else {
                    currentProfiler = ProfilerFactory.create(model, profilerCache);
                }
            }
        } else {
            currentProfiler = ProfilerFactory.create(model, profilerCache);
        }

        // Options are applied after the profiler is created, so they apply whichever factory
        // method produced it.
        ProfilerOptions profilerOptions = new ProfilerOptions();
        profilerOptions.setDateFormat(ISO_UTC);
        profilerOptions.setMergeExternalConnections(true); // merge external originated connections into project assets
        currentProfiler.setOptions(profilerOptions);
    }

    /**
     * The order is important. Backup settings feed `createApi`, and `getRootProfile` may reset the
     * profiler's root before the manager factories read the profiler. Type definitions are created
     * before the entities manager, which takes the types manager as input.
     */
    private void bootstrap(BridgeOptions options, MIRMetadataOrigin metadataOrigin) throws MIRException {
        MBE_ATLAS.ST_EXPORTING.log();

        processBackupDir();
        createApi(options);
        MIRProfile rootProfile = getRootProfile(metadataOrigin.getBridgeName(), metadataOrigin.getModel().getElementType());
        // The three collection values are null when their options are absent and are passed on
        // unchanged.
        String collectionSource = miscParams.getValue("-collection.source");
        String collectionId = miscParams.getValue("-collection.id");
        String collectionPath = miscParams.getValue("-collection.path");
        boolean isJsonSchemaEnabled = parseIsJsonSchemaEnabled(miscParams);

        BLIB.DBG_DEBUG.log("Bootstrap. Starting export");
        TypesManager typesManager = new TypesManagerFactory(currentProfiler, api, metadataOrigin).getTypesManager();

        // The service type is overridden only when the option is present; otherwise the types
        // manager keeps its own setting.
        if (miscParams.contains("-service.type")) {
            typesManager.setCurrentServiceType(miscParams.getValue("-service.type"));
        }
        BLIB.DBG_DEBUG.log("Creating type definitions");
        // Must finish before entities are created, because the entities manager is built from this
        // types manager.
        typesManager.createTypeDefs();
        BLIB.DBG_DEBUG.log("Created type definitions");
        EntitiesManager entitiesManager = new EntitiesManagerFactory(typesManager, currentProfiler, api, rootProfile).getEntitiesManager();
        entitiesManager.setIsJsonSchemaEnabled(isJsonSchemaEnabled);
        // Hive workspace handling is switched on when the bridge name contains `databricks` in any
        // letter case.
        entitiesManager.setHiveWorkspaceEnabled(metadataOrigin.getBridgeName().toLowerCase().contains("databricks"));

        // Collection info is set through a static call on `AtlasEntity` before `createEntities`,
        // so the entities created in this export pick up these values.
        AtlasEntity.setCollectionInfo(collectionSource, collectionId, collectionPath);
        entitiesManager.createEntities();

        BLIB.DBG_DEBUG.log("Created entities with relations");

    }

    /**
     * If the option is absent, the result is true. If it is given with no value, the second clause
     * makes it true. If it is given with a value, `Boolean.valueOf` returns true only for `true`
     * in any case, so `-enable.json.schema false` or `-enable.json.schema no` yields false.
     */
    private boolean parseIsJsonSchemaEnabled(MiscParams miscParams) {
        String param = "-enable.json.schema";
        if (!miscParams.contains(param)) {
            return true;
        } else {
            return (Boolean.valueOf(miscParams.getValue(param)) || (miscParams.contains(param) && miscParams.getValue(param) == null));
        }
    }

    /**
     * Starts from the profiler's current root and runs a series of independent `if` checks on
     * substrings of the bridge name, so a later match overwrites an earlier one. For most
     * families, element type 286 selects the server-level profile and any other type selects the
     * database or schema level.
     */
    private MIRProfile getRootProfile(String bridgeName, short elementType) throws MIRException {
        MIRProfile rootProfile = currentProfiler.getRootProfile();

        if (bridgeName.contains(MBLST.BRIDGE_SPEC_JDBCTERADATA_IMPORT.getBridge_Id())) {
            if (elementType == 286) {
                rootProfile = MIRProfiler.getProfile(BabylonProfileIds.MICROSOFT_BABYLON_DATABASES__TERADATA_SERVER);
            } else {
                rootProfile = MIRProfiler.getProfile(BabylonProfileIds.MICROSOFT_BABYLON_DATABASES__TERADATA_DATABASE);
            }
        }
        if (bridgeName.contains(MBLST.BRIDGE_SPEC_JDBCORACLE_IMPORT.getBridge_Id())) {
            if (elementType == 286) {
                rootProfile = MIRProfiler.getProfile(BabylonProfileIds.MICROSOFT_BABYLON_DATABASES__ORACLE_SERVER);
            } else {
                rootProfile = MIRProfiler.getProfile(BabylonProfileIds.MICROSOFT_BABYLON_DATABASES__ORACLE_SCHEMA);
            }
        }
        if (bridgeName.contains(MBLST.BRIDGE_SPEC_JDBCMICROSOFTAZURESQLDATAWAREHOUSE_IMPORT.getBridge_Id())
                || bridgeName.contains(MBLST.BRIDGE_SPEC_JDBCMICROSOFTAZURESQLDATABASE_IMPORT.getBridge_Id())
                || bridgeName.contains(MBLST.BRIDGE_SPEC_JDBCMICROSOFTSQLSERVER_IMPORT.getBridge_Id())
        ) {
            if (elementType == 286) {
                rootProfile = MIRProfiler.getProfile(BabylonProfileIds.MICROSOFT_BABYLON_DATABASES__MICROSOFT_SQLSERVER_SERVER);
            } else {
                rootProfile = MIRProfiler.getProfile(BabylonProfileIds.MICROSOFT_BABYLON_DATABASES__MICROSOFT_SQLSERVER_DATABASE);
            }
        }
        if (bridgeName.contains(MBLST.BRIDGE_SPEC_APACHEHIVE_IMPORT.getBridge_Id())) {
            if (elementType == 286) {
                rootProfile = MIRProfiler.getProfile(BabylonProfileIds.MICROSOFT_BABYLON_DATABASES__APACHE_HIVE_SERVER);
            } else {
                rootProfile = MIRProfiler.getProfile(BabylonProfileIds.MICROSOFT_BABYLON_DATABASES__APACHE_HIVE_DATABASE);
            }
        }
        if (bridgeName.contains(MBLST.BRIDGE_SPEC_GOOGLEBIGQUERY_IMPORT.getBridge_Id())) {
            if (elementType == 286) {
                rootProfile = MIRProfiler.getProfile(BabylonProfileIds.MICROSOFT_BABYLON_DATABASES__GOOGLE_BIGQUERY_PROJECT);
            } else {
                rootProfile = MIRProfiler.getProfile(BabylonProfileIds.MICROSOFT_BABYLON_DATABASES__GOOGLE_BIGQUERY_DATASET);
            }
        }
        // The list is rebuilt on every call. Any SQL or DDL script bridge maps to the repository
        // profile for element type 286, and otherwise to the SQL Server database profile, whatever
        // the script dialect.
        List<String> sqlBridges = new ArrayList<>();
        sqlBridges.add(MBLST.BRIDGE_SPEC_SQLSCRIPT_IMPORT.getBridge_Id());
        sqlBridges.add(MBLST.BRIDGE_SPEC_SQLSCRIPTAPACHEHIVEQL_IMPORT.getBridge_Id());
        sqlBridges.add(MBLST.BRIDGE_SPEC_SQLSCRIPTAPACHEHIVEQLIMPORT_CLOUDERAENTERPRISE.getBridge_Id());
        sqlBridges.add(MBLST.BRIDGE_SPEC_SQLSCRIPTAPACHEHIVEQLIMPORT_CLOUDERAIMPALA.getBridge_Id());
        sqlBridges.add(MBLST.BRIDGE_SPEC_SQLSCRIPTAPACHEHIVEQLIMPORT_DATABRICKS.getBridge_Id());
        sqlBridges.add(MBLST.BRIDGE_SPEC_SQLSCRIPTAPACHEHIVEQLIMPORT_HORTONWORKS.getBridge_Id());
        sqlBridges.add(MBLST.BRIDGE_SPEC_SQLSCRIPTAPACHEHIVEQLIMPORT_MAPR.getBridge_Id());
        sqlBridges.add(MBLST.BRIDGE_SPEC_SQLSCRIPTIBMDB2_IMPORT.getBridge_Id());
        sqlBridges.add(MBLST.BRIDGE_SPEC_SQLSCRIPTMICROSOFTSQLSERVERTRANSACTSQL_IMPORT.getBridge_Id());
        sqlBridges.add(MBLST.BRIDGE_SPEC_SQLSCRIPTORACLEPLSQL_IMPORT.getBridge_Id());
        sqlBridges.add(MBLST.BRIDGE_SPEC_SQLSCRIPTPOSTGRESQL_IMPORT.getBridge_Id());
        sqlBridges.add(MBLST.BRIDGE_SPEC_SQLSCRIPTSAS_IMPORT.getBridge_Id());
        sqlBridges.add(MBLST.BRIDGE_SPEC_SQLSCRIPTSNOWFLAKE_IMPORT.getBridge_Id());
        sqlBridges.add(MBLST.BRIDGE_SPEC_SQLSCRIPTTERADATA_IMPORT.getBridge_Id());
        sqlBridges.add(MBLST.BRIDGE_SPEC_DDLSCRIPTMICROSOFTSQLSERVER_IMPORT.getBridge_Id());
        
        // The loop does not stop at the first match; because every match assigns the same
        // profiles, extra matches give the same result.
        for (String sqlBridge : sqlBridges) {
            if (bridgeName.contains(sqlBridge)) {
                if (elementType == 286) {
                    rootProfile = MIRProfiler.getProfile(BabylonProfileIds.MICROSOFT_BABYLON_DI__REPOSITORY);
                } else {
                    rootProfile = MIRProfiler.getProfile(BabylonProfileIds.MICROSOFT_BABYLON_DATABASES__MICROSOFT_SQLSERVER_DATABASE);
                }
            }
        }
        // The two erwin bridges set their profile regardless of element type.
        if (bridgeName.contains(MBLST.BRIDGE_SPEC_CAERWIN9XML_IMPORT.getBridge_Id())) {
            rootProfile = MIRProfiler.getProfile(BabylonProfileIds.MICROSOFT_BABYLON_ERWIN__ERWIN_MODEL);
        }
        if (bridgeName.contains(MBLST.BRIDGE_SPEC_CAERWIN9MART_IMPORT.getBridge_Id())) {
            rootProfile = MIRProfiler.getProfile(BabylonProfileIds.MICROSOFT_BABYLON_ERWIN__ERWIN_MART);
        }
        if (bridgeName.contains(MBLST.BRIDGE_SPEC_SALESFORCEOBJECTS_IMPORT.getBridge_Id())) {
            rootProfile = MIRProfiler.getProfile(BabylonProfileIds.MICROSOFT_BABYLON_DATABASES__SALESFORCE);
        }
        if (bridgeName.contains(MBLST.BRIDGE_SPEC_MICROSOFTAZUREPOWERBI_IMPORT.getBridge_Id())) {
            rootProfile = MIRProfiler.getProfile(BabylonProfileIds.MICROSOFT_BABYLON_POWERBI__POWERBI_SERVICE);
        }
        if (bridgeName.contains(MBLST.BRIDGE_SPEC_JDBCPOSTGRESQL_IMPORT.getBridge_Id()) ||
                bridgeName.contains(MBLST.BRIDGE_SPEC_JDBCPOSTGRESQLIMPORT_AMAZONAURORAPOSTGRESQL.getBridge_Id())) {
            if (elementType == 286) {
                rootProfile = MIRProfiler.getProfile(BabylonProfileIds.MICROSOFT_BABYLON_DATABASES__POSTGRESQL_SERVER);
            } else {
                rootProfile = MIRProfiler.getProfile(BabylonProfileIds.MICROSOFT_BABYLON_DATABASES__POSTGRESQL_DATABASE);
            }
        }

        if (bridgeName.contains(MBLST.BRIDGE_SPEC_JDBCREDSHIFT_IMPORT.getBridge_Id())) {
            if (elementType == 286) {
                rootProfile = MIRProfiler.getProfile(BabylonProfileIds.MICROSOFT_BABYLON_AMAZONREDSHIFT__AMAZON_REDSHIFT_SERVER);
            } else {
                rootProfile = MIRProfiler.getProfile(BabylonProfileIds.MICROSOFT_BABYLON_AMAZONREDSHIFT__AMAZON_REDSHIFT_SCHEMA);
            }
        }
        if (bridgeName.contains(MBLST.BRIDGE_SPEC_JDBCIBMDB2UDB_IMPORT.getBridge_Id()) ||
                bridgeName.contains(MBLST.BRIDGE_SPEC_JDBCIBMDB2UDBIMPORT_IBMWEBSPHEREFEDERATIONSERVER.getBridge_Id()) ||
                bridgeName.contains(MBLST.BRIDGE_SPEC_JDBCIMPORT_IBMDB2AS400.getBridge_Id()) ||
                bridgeName.contains(MBLST.BRIDGE_SPEC_JDBCIMPORT_IBMDB2MAINFRAME.getBridge_Id())) {
            if (elementType == 286) {
                rootProfile = MIRProfiler.getProfile(BabylonProfileIds.MICROSOFT_BABYLON_DATABASES__IBM_DB2_UDB_SERVER);
            } else {
                rootProfile = MIRProfiler.getProfile(BabylonProfileIds.MICROSOFT_BABYLON_DATABASES__IBM_DB2_UDB_SCHEMA);
            }
        }
        if (bridgeName.contains(MBLST.BRIDGE_SPEC_JDBCMYSQL_IMPORT.getBridge_Id())) {
            if (elementType == 286) {
                rootProfile = MIRProfiler.getProfile(BabylonProfileIds.MICROSOFT_BABYLON_DATABASES__MYSQL_SERVER);
            } else {
                rootProfile = MIRProfiler.getProfile(BabylonProfileIds.MICROSOFT_BABYLON_DATABASES__MYSQL_DATABASE);
            }
        }
        if (bridgeName.contains(MBLST.BRIDGE_SPEC_MONGODB_IMPORT.getBridge_Id())) {
            if (elementType == 286) {
                rootProfile = MIRProfiler.getProfile(BabylonProfileIds.MICROSOFT_BABYLON_MONGODB__SERVER);
            } else {
                rootProfile = MIRProfiler.getProfile(BabylonProfileIds.MICROSOFT_BABYLON_MONGODB__COLLECTION);
            }
        }
        if (bridgeName.contains(MBLST.BRIDGE_SPEC_JDBCSNOWFLAKE_IMPORT.getBridge_Id())) {
            if (elementType == 286) {
                rootProfile = MIRProfiler.getProfile(BabylonProfileIds.MICROSOFT_BABYLON_SNOWFLAKE__SERVER);
            } else {
                rootProfile = MIRProfiler.getProfile(BabylonProfileIds.MICROSOFT_BABYLON_SNOWFLAKE__DATABASE);
            }
        }
        if (bridgeName.contains(MBLST.BRIDGE_SPEC_JDBCSAPHANA_IMPORT.getBridge_Id())) {
            if (elementType == 286) {
                rootProfile = MIRProfiler.getProfile(BabylonProfileIds.MICROSOFT_BABYLON_SAPHANA__SERVER);
            } else {
                rootProfile = MIRProfiler.getProfile(BabylonProfileIds.MICROSOFT_BABYLON_SAPHANA__DATABASE);
            }
        }
        // For SAP BW, Tableau, Qlik Sense and Looker, only element type 286 changes the root. Any
        // other type keeps whatever profile was chosen before.
        if (bridgeName.contains(MBLST.BRIDGE_SPEC_SAPBW_IMPORT.getBridge_Id())) {
            if (elementType == 286) {
                rootProfile = MIRProfiler.getProfile(BabylonProfileIds.MICROSOFT_BABYLON_SAPBW__BW_INSTANCE);
            }
        }
        if (bridgeName.contains(MBLST.BRIDGE_SPEC_TABLEAUSERVER_IMPORT.getBridge_Id())) {
            if (elementType == 286) {
                rootProfile = MIRProfiler.getProfile(BabylonProfileIds.MICROSOFT_BABYLON_TABLEAU__SERVER);
            }
        }
        if (bridgeName.contains(MBLST.BRIDGE_SPEC_QLIKSENSESERVER_IMPORT.getBridge_Id())) {
            if (elementType == 286) {
                rootProfile = MIRProfiler.getProfile(BabylonProfileIds.MICROSOFT_BABYLON_QLIKSENSE__SERVER);
            }
        }
        if (bridgeName.contains(MBLST.BRIDGE_SPEC_LOOKER_IMPORT.getBridge_Id())) {
            if (elementType == 286) {
                rootProfile = MIRProfiler.getProfile(BabylonProfileIds.MICROSOFT_BABYLON_LOOKER__SERVER);
            }
        }

        // The profiler is updated only when the profile ids differ, so the manager factories built
        // later in `bootstrap` see the same root that this method returns.
        if (currentProfiler.getRootProfile().getProfileId() != rootProfile.getProfileId()) {
            currentProfiler.setRootProfile(rootProfile.getProfileId());
        }
        return rootProfile;
    }
}
