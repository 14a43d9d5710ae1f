package MITI.bridges.sap.bw.Import.jco;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.cache.MIMBCache;
import MITI.bridges.datatypelib.MIRDataStoreVersion;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelTest;
import MITI.bridges.javabridge.MultiModelImport;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWAdvDataStoreObjects;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWAggregates;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWAggregationLevels;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWApplications;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWBexWebTemplates;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWCompositeProviders;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWCrystalReports;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWDataSourceApplications;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWDataSources;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWDataSources3x;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWDataStoreObjects;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWEnterpriseReports;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWHybridProviders;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWInfoAreas;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWInfoCubes;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWInfoObjectCatalogs;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWInfoObjects;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWInfoSetQueries;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWInfoSets;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWInfoSetsClassic;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWInfoSources;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWInfoSources3x;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWInfoSpokes;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWMultiProviders;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWOpenHubs;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWOpenODSs;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWQueries;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWQueryViews;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWRoles;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWSourceSystems;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWTransferRules;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWTransformations;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWUpdateRules;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWWebTemplates;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWWorkbooks;
import MITI.bridges.sap.bw.Import.jco.BWContainers.InfoProviders;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWInfoObject;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRSapBw.MBI_SAPBW;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.mix.MIRMixManager;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public class MIRSapBwJcoImport extends JavaBridge implements MultiModelImport, ModelTest {

    private String bo_server = "";
    private String bo_router = "";
    private String bo_systemNumber = "";
    private String bo_client = "";
    private String bo_language = "";
    private String bo_customMapping = "";
    private String bo_techName = "";
    private boolean bo_incrementalImport = true;
    private String metadata_path = "";

    private MIRDirectoryStructureModel directoryStructure = null;

    private MIRMixManager xmiManager = null;

    private MIMBCache cache = null;

    private SapBWClient sapBwClient;
    
    private BWSourceSystems sourceSystems;
    private BWApplications applications;
    private BWDataSourceApplications dsApplications;
    private BWInfoAreas infoAreas;
    private BWRoles roles;
    private BWInfoCubes infoCubes;
    private BWAggregationLevels aggregationLevels; 
    private BWAggregates aggregates;
    private BWDataStoreObjects odsos;
    private BWOpenODSs oODSs;
    
    private BWInfoObjects infoObjects;
    
    private BWInfoSets infoSets;
    private BWMultiProviders mProviders;
    private BWHybridProviders hProviders;
    private BWCompositeProviders compositeProviders;
    private BWAdvDataStoreObjects advDataStores;
    private InfoProviders iProviders;
    private BWOpenHubs oHubs;
    
    
    private BWInfoSources iSources;
    private BWInfoSources3x iSources3x;
    
    private BWInfoObjectCatalogs iObjectCatalogs;
    
    private BWWorkbooks workbooks;
    private BWQueries queries;
    private BWQueryViews queryViews;
    private BWEnterpriseReports enterpriseReports;
    private BWCrystalReports crystalReports;
    private BWBexWebTemplates bexWebTemplates;
    
    private BWDataSources dataSources;
    private BWDataSources3x dataSources3x;
    
    private BWTransferRules transferRules;
    private BWTransformations transformations;
    private BWUpdateRules updateRules;
    
    private BWInfoSpokes infoSpokes;
    
    private BWInfoSetsClassic infoSetsClassic;
    private BWInfoSetQueries infoSetQueries;
    
    private BWWebTemplates webTemplates;
    
    
    private MIRDataTypeConverter dataTypeConverter;    

    private BWInfoObject shortTexts = null;
    private BWInfoObject mediumTexts = null;
    private BWInfoObject longTexts = null;
    private BWInfoObject oneRowCount = null;
    private BWInfoObject langu = null;
    private BWInfoObject dateFrom = null;
    private BWInfoObject dateTo = null;
    
    
    /**
     * Builds one directory-structure model holding every imported BW object type. Phase one
     * creates containers and folders for each type, phase two fills in their details, and the
     * order matters because later steps link to objects created by earlier ones.
     */
    @Override
    public MIRDirectoryStructureModel run(BridgeOptions options, MIRMixManager xmiManager) throws MIRException {

        decodeOptions(options);
        
        initContainers();
        
        this.xmiManager = xmiManager;

        MIRDataStoreVersion version = new MIRDataStoreVersion("SAP_BW",1,0,0);
                
        dataTypeConverter = new MIRDataTypeConverter(version, "SAP_BW");
        
        this.directoryStructure = (MIRDirectoryStructureModel)this.initModel(new MIRDirectoryStructureModel());
        this.directoryStructure.setNativeType("Repository");
        this.directoryStructure.setType((byte)1);

        try {
                        
            // In offline mode no connection is opened, and metadata comes from metadata_path
            // instead. The later steps still go through sapBwClient in both modes.
            if (!this.sapBwClient.isOfflineMode())
                this.sapBwClient.connectToSapBw();
            
            // Runs before any read from the system, so an incompatible function module fails the
            // import before any model content is built.
            this.sapBwClient.checkMITIFunctionModuleVersion();
            this.readSystemInformation();
            this.readSoftwareComponents();
            this.processManualFeatureMapping(this.bo_customMapping);
            
            // The SAP version is read once and controls the Open ODS steps below. Both the folder
            // step and the detail step for Open ODS run only when the version is 740 or higher.
            int sapVersion = this.sapBwClient.getSAPVersion(); 

            // A non-incremental import clears the shared cache through a static setter. This must
            // happen before the cache is built on the next line.
            if (!bo_incrementalImport)
                MIMBCache.setResetXmiCache(true);
            
            // The cache key joins every connection and source option with ";". Two runs share
            // cached files only when all seven values match exactly. For example, changing just
            // bo_client or bo_language gives a separate cache.
            String cacheIdentifiers = this.bo_server + ";" + this.bo_router + ";" + this.bo_systemNumber + ";" + this.bo_client + ";" + this.bo_language + ";" + this.bo_techName + ";" + this.metadata_path;
            // The numbers passed here are part of how the cache is set up. Changing them may make
            // cached files from earlier runs unusable.
            this.cache = new MIMBCache("SapBwImport", cacheIdentifiers, 11, 0);

            // Must come after the cache exists and before any InfoObject import, since imported
            // objects may link to these placeholders.
            this.initFakeInfoObjects();
            
            // The top-level folders are added in this order. Containers not listed here, such as
            // infoCubes and odsos, are placed under the infoAreas container by the import calls
            // below.
            this.directoryStructure.addFolderContent(this.sourceSystems.getContainer());
            this.directoryStructure.addFolderContent(this.iSources.getContainer());
            this.directoryStructure.addFolderContent(this.infoAreas.getContainer());
            this.directoryStructure.addFolderContent(this.roles.getContainer());
            this.directoryStructure.addFolderContent(this.infoObjects.getContainer());
            this.directoryStructure.addFolderContent(this.workbooks.getContainer());
            this.directoryStructure.addFolderContent(this.queries.getContainer());
            this.directoryStructure.addFolderContent(this.enterpriseReports.getContainer());
            this.directoryStructure.addFolderContent(this.crystalReports.getContainer());
            this.directoryStructure.addFolderContent(this.bexWebTemplates.getContainer());
            this.directoryStructure.addFolderContent(this.webTemplates.getContainer());
            this.directoryStructure.addFolderContent(this.queryViews.getContainer());
            this.directoryStructure.addFolderContent(this.transferRules.getContainer());
            this.directoryStructure.addFolderContent(this.transformations.getContainer());
            this.directoryStructure.addFolderContent(this.updateRules.getContainer());
            this.directoryStructure.addFolderContent(this.infoSetsClassic.getContainer());
            this.directoryStructure.addFolderContent(this.infoSetQueries.getContainer());
            this.directoryStructure.addFolderContent(this.infoSpokes.getContainer());
            
            // From here on, every container gets the same language and dump path before
            // setBaseData. setBaseData is called after both setters in every block, so keep that
            // order when adding a new type.
            MBI_SAPBW.STS_IMPORTING_SOURCESYSTEMS.log();
            this.sourceSystems.setLanguage(this.bo_language);
            this.sourceSystems.setPathToDump(this.metadata_path);
            this.sourceSystems.setBaseData();
            
            importSourceSystems(this.sourceSystems);
            
            MBI_SAPBW.STS_IMPORTING_APPLICATIONS.log();
            this.applications.setLanguage(this.bo_language);
            this.applications.setPathToDump(this.metadata_path);
            this.applications.setBaseData();
            // Applications are imported under the InfoSources container, which is why iSources was
            // added as a top-level folder above.
            importFolders(this.applications, this.iSources.getContainer());
            
            MBI_SAPBW.STS_INIT_DSAPPLICATIONS.log();
            this.dsApplications.setLanguage(this.bo_language);
            this.dsApplications.setPathToDump(this.metadata_path);
            // DataSource applications are only prepared here. They are linked to the DataSources
            // later, once those are set up, and they get no folder of their own.
            this.dsApplications.setBaseData();

            MBI_SAPBW.STS_IMPORTING_INFOAREAS.log();
            this.infoAreas.setLanguage(this.bo_language);
            this.infoAreas.setPathToDump(this.metadata_path);
            this.infoAreas.setBaseData();
            importFolders(this.infoAreas);


            MBI_SAPBW.STS_IMPORTING_ROLES.log();
            this.roles.setLanguage(this.bo_language);
            this.roles.setPathToDump(this.metadata_path);
            this.roles.setBaseData();
            importFolders(this.roles);


            // INFOOBJECTS
            MBI_SAPBW.STS_IMPORTING_INFOOBJECTCATALOGS.log();
            this.iObjectCatalogs.setLanguage(this.bo_language);
            this.iObjectCatalogs.setPathToDump(this.metadata_path);
            this.iObjectCatalogs.setBaseData();
            // InfoObject catalogs go under InfoAreas, so InfoAreas must be imported first.
            importFolders(this.iObjectCatalogs,this.infoAreas.getContainer());
            
            MBI_SAPBW.STS_IMPORTING_INFOOBJECTS.log();
            this.infoObjects.setLanguage(this.bo_language);
            this.infoObjects.setPathToDump(this.metadata_path);
            this.infoObjects.setBaseData();
            // Catalogs are linked to InfoObjects before the InfoObjects' folders are connected.
            // Catalog setBaseData must already have run.
            this.iObjectCatalogs.setConnections(this.infoObjects);
            this.connectFolderContentsRecursively(this.infoObjects);


            // INFOPROVIDER
            MBI_SAPBW.STS_IMPORTING_INFOCUBES.log();
            this.infoCubes.setLanguage(this.bo_language);
            this.infoCubes.setPathToDump(this.metadata_path);
            this.infoCubes.setBaseData();
            importInfoCubesContent(this.infoCubes, this.infoAreas.getContainer());

            MBI_SAPBW.STS_IMPORTING_ODSOS.log();
            this.odsos.setLanguage(this.bo_language);
            this.odsos.setPathToDump(this.metadata_path);
            this.odsos.setBaseData();
            importFolderContent(this.odsos,this.infoAreas.getContainer());

            MBI_SAPBW.STS_IMPORTING_AODSOS.log();
            this.advDataStores.setLanguage(this.bo_language);
            this.advDataStores.setPathToDump(this.metadata_path);
            this.advDataStores.setBaseData();
            importAdvDSOContent(this.advDataStores,this.infoAreas.getContainer());

            MBI_SAPBW.STS_IMPORTING_COMPOSITE_PROVIDERS.log();
            this.compositeProviders.setLanguage(this.bo_language);
            this.compositeProviders.setPathToDump(this.metadata_path);
            this.compositeProviders.setBaseData();
            importCompositeProvidersContent(this.compositeProviders, this.infoAreas.getContainer());

            MBI_SAPBW.STS_IMPORTING_INFOSETS.log();
            this.infoSets.setLanguage(this.bo_language);
            this.infoSets.setPathToDump(this.metadata_path);
            this.infoSets.setBaseData();
            importInfoSetContent(this.infoSets);

            MBI_SAPBW.STS_IMPORTING_MULTIPROVIDERS.log();
            this.mProviders.setLanguage(this.bo_language);
            this.mProviders.setPathToDump(this.metadata_path);
            // Multi- and hybrid providers need the shared InfoProvider set before setBaseData.
            this.mProviders.setInfoProvider(this.iProviders);
            this.mProviders.setBaseData();
            importFolderContent(this.mProviders,this.infoAreas.getContainer());

            MBI_SAPBW.STS_IMPORTING_HYBRIDPROVIDERS.log();
            this.hProviders.setLanguage(this.bo_language);
            this.hProviders.setPathToDump(this.metadata_path);
            this.hProviders.setInfoProvider(this.iProviders);
            this.hProviders.setBaseData();
            importFolderContent(this.hProviders,this.infoAreas.getContainer());

            MBI_SAPBW.STS_IMPORTING_AGGREGATIONLEVELS.log();
            this.aggregationLevels.setLanguage(this.bo_language);
            this.aggregationLevels.setPathToDump(this.metadata_path);
            this.aggregationLevels.setBaseData();
            importFolderContent(this.aggregationLevels, this.infoAreas.getContainer());


            MBI_SAPBW.STS_IMPORTING_AGGREGATES.log();
            this.aggregates.setLanguage(this.bo_language);
            this.aggregates.setPathToDump(this.metadata_path);
            this.aggregates.setBaseData();
            importFolderContent(this.aggregates, this.infoAreas.getContainer());


            // SourceSystems
            MBI_SAPBW.STS_IMPORTING_DATASOURCES.log();
            this.dataSources.setLanguage(this.bo_language);
            this.dataSources.setPathToDump(this.metadata_path);
            this.dataSources.setBaseData();
            // Both DataSource kinds are linked through dsApplications. Their details are read
            // later in importSourceSystemDetails.
            this.dsApplications.setConnections(this.dataSources);
            
            MBI_SAPBW.STS_IMPORTING_DATASOURCES3x.log();
            this.dataSources3x.setLanguage(this.bo_language);
            this.dataSources3x.setPathToDump(this.metadata_path);
            this.dataSources3x.setBaseData();    
            this.dsApplications.setConnections(this.dataSources3x);

            MBI_SAPBW.STS_IMPORTING_INFOSPOKES.log();
            this.infoSpokes.setLanguage(this.bo_language);
            this.infoSpokes.setPathToDump(this.metadata_path);
            this.infoSpokes.setBaseData();
            this.connectFolderContent(this.infoSpokes);
            
            MBI_SAPBW.STS_IMPORTING_OPENHUBS.log();
            this.oHubs.setLanguage(this.bo_language);
            this.oHubs.setPathToDump(this.metadata_path);
            this.oHubs.setBaseData();
            importFolderContent(this.oHubs,this.infoAreas.getContainer());


            MBI_SAPBW.STS_IMPORTING_INFOSOURCES.log();
            this.iSources.setLanguage(this.bo_language);
            this.iSources.setPathToDump(this.metadata_path);
            this.iSources.setBaseData();
            // InfoSources and 3.x InfoSources go under Applications, so Applications must be
            // imported earlier.
            importFolderContent(this.iSources,this.applications.getContainer());

            MBI_SAPBW.STS_IMPORTING_INFOSOURCES3X.log();
            this.iSources3x.setLanguage(this.bo_language);
            this.iSources3x.setPathToDump(this.metadata_path);
            this.iSources3x.setBaseData();
            importFolderContent(this.iSources3x,this.applications.getContainer());
            
            if (sapVersion >= 740) {
                MBI_SAPBW.STS_IMPORTING_OPENODS.log();
                this.oODSs.setLanguage(this.bo_language);
                this.oODSs.setPathToDump(this.metadata_path);
                this.oODSs.setBaseData();
                importFolderContent(this.oODSs,this.infoAreas.getContainer());
            }

            MBI_SAPBW.STS_IMPORTING_QUERIES.log();
            this.queries.setLanguage(this.bo_language);
            this.queries.setPathToDump(this.metadata_path);
            this.queries.setBaseData();
            this.connectFolderContent(this.queries);
            
            MBI_SAPBW.STS_IMPORTING_QUERYVIEWS.log();
            this.queryViews.setLanguage(this.bo_language);
            this.queryViews.setPathToDump(this.metadata_path);
            this.queryViews.setBaseData();
            // Roles are linked to each reporting object type before that type's folders are
            // connected.
            this.roles.setConnections(this.queryViews);
            this.connectFolderContent(this.queryViews);
            
            MBI_SAPBW.STS_IMPORTING_WORKBOOKS.log();
            this.workbooks.setLanguage(this.bo_language);
            this.workbooks.setPathToDump(this.metadata_path);
            this.workbooks.setBaseData();
            this.roles.setConnections(this.workbooks);
            this.connectFolderContent(this.workbooks);
            
            MBI_SAPBW.STS_IMPORTING_CRYSTALREPORTS.log();
            this.crystalReports.setLanguage(this.bo_language);
            this.crystalReports.setPathToDump(this.metadata_path);
            this.crystalReports.setBaseData();
            this.roles.setConnections(this.crystalReports);
            this.connectFolderContent(this.crystalReports);
            
            MBI_SAPBW.STS_IMPORTING_ENTERPRISEREPORTS.log();
            this.enterpriseReports.setLanguage(this.bo_language);
            this.enterpriseReports.setPathToDump(this.metadata_path);
            this.enterpriseReports.setBaseData();
            this.roles.setConnections(this.enterpriseReports);
            this.connectFolderContent(this.enterpriseReports);
            
            MBI_SAPBW.STS_IMPORTING_BEXWEBTEMPLATES.log();
            this.bexWebTemplates.setLanguage(this.bo_language);
            this.bexWebTemplates.setPathToDump(this.metadata_path);
            this.bexWebTemplates.setBaseData();
            this.roles.setConnections(this.bexWebTemplates);
            // Only the BEx web templates and InfoObjects are connected recursively. The other
            // types use single-level connectFolderContent.
            this.connectFolderContentsRecursively(this.bexWebTemplates);
            
            MBI_SAPBW.STS_IMPORTING_WEBTEMPLATES.log();
            this.webTemplates.setLanguage(this.bo_language);
            this.webTemplates.setPathToDump(this.metadata_path);
            this.webTemplates.setBaseData();
            this.roles.setConnections(this.webTemplates);
            this.connectFolderContent(this.webTemplates);
            
            MBI_SAPBW.STS_IMPORTING_INFOSETS_CLASSIC.log();
            // No dump path is set for classic InfoSets, InfoSet queries or the three rule types.
            // They are placed inside their own containers.
            this.infoSetsClassic.setLanguage(this.bo_language);
            this.infoSetsClassic.setBaseData();
            this.importFolderContent(this.infoSetsClassic, this.infoSetsClassic.getContainer());

            MBI_SAPBW.STS_IMPORTING_INFOSET_QUERIES.log();
            this.infoSetQueries.setLanguage(this.bo_language);
            this.infoSetQueries.setBaseData();
            this.importFolderContent(this.infoSetQueries, this.infoSetQueries.getContainer());


            
            MBI_SAPBW.STS_IMPORTING_TRANSFORMATIONS.log();
            this.transformations.setLanguage(this.bo_language);
            this.transformations.setBaseData();
            // Transformations and rules become MIR connections. They are created after all
            // providers and sources exist, so both ends of each link can be resolved.
            importMIRConnections(this.transformations);
            
            MBI_SAPBW.STS_IMPORTING_TRANSFERRULES.log();
            this.transferRules.setLanguage(this.bo_language);
            this.transferRules.setBaseData();
            importMIRConnections(this.transferRules);
            
            MBI_SAPBW.STS_IMPORTING_UPDATERULES.log();
            this.updateRules.setLanguage(this.bo_language);
            this.updateRules.setBaseData();
            importMIRConnections(this.updateRules);

            // The detail phase starts here, once every container exists. The details of one type
            // can therefore refer to objects of any other type.
            MBI_SAPBW.STS_IMPORTING_INFOOBJECTS_DETAILS.log();
            importInfoObjects(this.infoObjects);

            MBI_SAPBW.STS_IMPORTING_INFOCUBES_DETAILS.log();
            importInfoCubes(this.infoCubes);
            
            MBI_SAPBW.STS_IMPORTING_ODSOS_DETAILS.log();
            importODSOs(this.odsos);

            MBI_SAPBW.STS_IMPORTING_AODSOS_DETAILS.log();
            importAODSOs(this.advDataStores);

            MBI_SAPBW.STS_IMPORTING_INFOSETS_DETAILS.log();
            importInfoSets(this.infoSets);

            MBI_SAPBW.STS_IMPORTING_INFOSETS_CLASSIC_DETAILS.log();
            importInfoSetsClassic(this.infoSetsClassic);

            MBI_SAPBW.STS_IMPORTING_INFOSETS_QUERIES_DETAILS.log();
            importInfoSetQuieries(this.infoSetQueries);

            
            MBI_SAPBW.STS_IMPORTING_MULTIPROVIDERS_DETAILS.log();
            importMultiProviders(this.mProviders);

            MBI_SAPBW.STS_IMPORTING_HYBRIDPROVIDERS_DETAILS.log();
            importHybridProviders(this.hProviders);

            MBI_SAPBW.STS_IMPORTING_AGGREGATIONLEVELS_DETAILS.log();
            importAggregationLevels(this.aggregationLevels);

            MBI_SAPBW.STS_IMPORTING_AGGREGATES_DETAILS.log();
            importAggregates(this.aggregates);


            MBI_SAPBW.STS_IMPORTING_INFOSOURCES3X_DETAILS.log();
            // 3.x InfoSources are filled in before the newer InfoSources.
            importInfoSources3x(this.iSources3x);
            
            MBI_SAPBW.STS_IMPORTING_INFOSOURCES_DETAILS.log();
            importInfoSources(this.iSources);

            MBI_SAPBW.STS_IMPORTING_DATASOURCES.log();
            // The status message here is the same one logged for the DataSource folder step.
            importSourceSystemDetails(this.sourceSystems, this.dataSources, this.dataSources3x, this.dsApplications);
            
            MBI_SAPBW.STS_IMPORTING_COMPOSITE_PROVIDERS_DETAILS.log();
            this.importCompositeProviders(this.compositeProviders);
            
            if (sapVersion >= 740) {
                MBI_SAPBW.STS_IMPORTING_OPENODS_DETAILS.log();
                this.importOODSs(this.oODSs);
            }
            
            MBI_SAPBW.STS_IMPORTING_INFOSPOKES_DETAILS.log();
            this.importInfoSpokes(this.infoSpokes);
            
            MBI_SAPBW.STS_IMPORTING_OPENHUBS_DETAILS.log();
            this.importOpenHubs(this.oHubs);
            
            MBI_SAPBW.STS_IMPORTING_QUERIES_DETAILS.log();
            this.importQueries(this.queries);

            MBI_SAPBW.STS_IMPORTING_QUERYVIEWS_DETAILS.log();
            this.importQueryViews(this.queryViews);
            
            MBI_SAPBW.STS_IMPORTING_TRANSFORMATIONS_DETAILS.log();
            // Transformations and rules are filled in after every provider's details, which they
            // depend on. Update rules come before transfer rules.
            this.importTransformations(this.transformations);
            
            MBI_SAPBW.STS_IMPORTING_UPDATERULES_DETAILS.log();
            this.importUpdateRules(this.updateRules);
            
            MBI_SAPBW.STS_IMPORTING_TRANSFERRULES_DETAILS.log();
            this.importTransferRules(this.transferRules);
            
            MBI_SAPBW.STS_IMPORTING_WORKBOOKS_DETAILS.log();
            this.importWorkbooks(this.workbooks);
            
            MBI_SAPBW.STS_IMPORTING_CRYSTALREPORTS_DETAILS.log();
            this.importCrystalReports(this.crystalReports);
            
            MBI_SAPBW.STS_IMPORTING_ENTERPRISEREPORTS_DETAILS.log();
            this.importEnterpriseReports(this.enterpriseReports);
            
            MBI_SAPBW.STS_IMPORTING_BEXWEBTEMPLATES_DETAILS.log();
            this.importBexWebTemplates(this.bexWebTemplates);
            
            MBI_SAPBW.STS_IMPORTING_WEBTEMPLATES_DETAILS.log();
            this.importWebTemplates(this.webTemplates);
            
            // Disconnects only after the last detail import, because every import call above may
            // still read from the client. On an exception this line is skipped and only the
            // cleanup in the finally block runs.
            this.sapBwClient.disconnect();

            // remove connection store contents that supply no connection
            ArrayList<MIRStoreContent> deleteContent = new ArrayList<MIRStoreContent>();
            // Collects the empty store contents first and removes them in a second loop, so the
            // model is not changed while its iterator is still walking it.
            Iterator iterator= this.directoryStructure.getConnectionStoreContentIterator();
            while (iterator.hasNext()) {
                MIRStoreContent storeContent = (MIRStoreContent) iterator.next();
                int i = storeContent.getSupplierOfConnectionCount();
                if (i == 0) {
                    deleteContent.add(storeContent);
                }
            }
            for (MIRStoreContent content : deleteContent) {
                this.directoryStructure.removeConnectionStoreContent(content);
                content.delete();
            }
            
            // These placeholder InfoObjects are set up before any import so other objects can link
            // to them. They are handled only after all imports and links are done, so no later
            // step finds one missing.
            cleanupInfoObject(shortTexts);
            cleanupInfoObject(mediumTexts);
            cleanupInfoObject(longTexts);
            cleanupInfoObject(oneRowCount);
            cleanupInfoObject(langu);
            cleanupInfoObject(dateFrom);
            cleanupInfoObject(dateTo);

            // The cache is null only if an exception hit before it was built. In that case the
            // method would not reach this point, so this is a guard rather than a real branch.
            if (this.cache != null) {
                try {
                    BLIB.DBG_DEBUG.log("cache cleanup");
                    this.cache.garbageCollectOldFiles();
                    BLIB.DBG_DEBUG.log("cache cleanup finished");
                }
                catch (IOException e) {
                    // Wraps the I/O failure so callers only see MIRException.
                    throw new MIRException(e);
                }
            }
            
            // Runs last, after connection contents and placeholder InfoObjects are removed, since
            // those removals can leave folders empty that were in use before.
            MIRBridgeLib.stripUnusedFolders(this.directoryStructure);
            
        } finally {
            // Always runs, on success or failure, including when connecting or the version check
            // throws.
            this.sapBwClient.cleanup();
        }

        return this.directoryStructure;
    }
}
