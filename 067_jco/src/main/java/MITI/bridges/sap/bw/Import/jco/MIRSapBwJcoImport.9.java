package MITI.bridges.sap.bw.Import.jco;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRUdpLib;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelTest;
import MITI.bridges.javabridge.MultiModelImport;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWAdvDataStoreObjects;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWAggregates;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWAggregationLevels;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWApplications;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWBexWebItems;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWBexWebTemplates;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWCompositeProviders;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWContainerBase;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWCrystalReports;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWDataSourceApplications;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWDataSources;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWDataSources3x;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWDataStoreObjects;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWEnterpriseReportElements;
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
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWWebTemplateItems;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWWebTemplates;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWWorkbooks;
import MITI.bridges.sap.bw.Import.jco.BWContainers.InfoProviders;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWDataSourceApplication;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWObject;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWObjectId;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWSourceSystem;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRDesignPackage;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * <p/>
 * MIRSapBwJcoImport
 * <p/>
 * JavaBridge that will import SAP BW objects
 */

public class MIRSapBwJcoImport extends JavaBridge implements MultiModelImport, ModelTest {

    private enum SourceSystemUDP {
        ConnInfo("ConnInfo"),
        Dbms("Dbms"),
        UserName("UserName"),
        Password("Password"),
        IsPermanent("IsPermanent"),
        MaxConnections("MaxConnections"),
        OptConnections("OptConnections"),
        Type("Type"),
        ConnectionType("ConnectionType"),
        RFCDestination("RFCDestination");

        private String _id;

        SourceSystemUDP(String id) {
            this._id = id;
        }

        public String toString() {
            return this._id;
        }
    }

    private MIRDirectoryStructureModel directoryStructure = null;

    // JCO Client
    private SapBWClient sapBwClient;

    //////////////////////////////////////////////////////////////////////////
    // Containers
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
    private BWBexWebItems bexWebItems;
    private BWEnterpriseReportElements enterpriseReportElements;
    private BWWebTemplateItems webTemplateItems;
    private BWWebTemplates webTemplates;

    private final IndexManager indexes = new IndexManager();

    //////////////////////////////////////////////////////////////////////////

    private Map<BWDataSourceApplication, MIRDesignPackage> importDataSourceApplications(BWSourceSystem sourceSystem, MIRStoreModel model, Collection<BWDataSourceApplication> items) {
        // LinkedHashMap keeps the packages in the same order as the input items, so nesting and
        // later iteration follow the order the server returned them in.
        Map<BWDataSourceApplication, MIRDesignPackage> idsaMap = new LinkedHashMap<BWDataSourceApplication, MIRDesignPackage>();
        // A null collection yields an empty map and adds nothing to the model.
        if (items == null) return idsaMap;
        for (BWDataSourceApplication item : items) {
            // All packages are created in this first pass, before any nesting, so a parent can be
            // looked up in the map whatever its position in the list.
            MIRDesignPackage designPkg = new MIRDesignPackage();
            setCommon(designPkg, item);
            idsaMap.put(item, designPkg);
        }

        // nest each package under its parent application; packages without a parent go to the model
        for (BWDataSourceApplication item : items) {
            MIRDesignPackage designPkg = idsaMap.get(item);
            // Set once the package has been attached to at least one parent application. If it
            // stays false, the package is added at model level so it is never left without an
            // owner.
            boolean bInfocubeFound = false;
            for (BWObjectDependency dep : item.getDependents()) {
                if (dep.getType().equals(BWObjectType2.DSAPPLICATION.getStrValue())) {
                    BWDataSourceApplication depItem = (BWDataSourceApplication) getBWObject(dep);
                    if (depItem == null) {
                        // If the parent cannot be resolved, fall back to the NODESNOTCONNECTED
                        // application of this source system, so orphans gather under one package
                        // instead of going to the top level.
                        depItem = (BWDataSourceApplication) getBWObject(new BWObjectId(BWDataSourceApplications.getApplicationId("NODESNOTCONNECTED", sourceSystem.getName()), dep.getType()));
                    }
                    // Parents that still cannot be resolved, or were not imported in this call,
                    // are skipped. If no other dependency matches, the package ends up under the
                    // model.
                    if (depItem == null) continue;
                    MIRDesignPackage depDesignPkg = idsaMap.get(depItem);
                    if (depDesignPkg == null) continue;
                    // A package with several application dependencies is added under each parent
                    // that resolves.
                    depDesignPkg.addNamespaceElementUniqueName(designPkg);
                    bInfocubeFound = true;
                }
            }
            if (!bInfocubeFound)
                model.addDesignPackageUniqueName(designPkg);
        }

        return idsaMap;
    }

    /**
     * Removes empty design packages, starting from the top-level packages of the model.
     */
    private void cleanupDataSourceApplications(MIRStoreModel model) {
        Iterator<MIRDesignPackage> iter = model.getDesignPackageIterator();
        // Deletions are gathered first and applied after the loop, so the model is not changed
        // while its package iterator is still in use.
        List<MIRDesignPackage> dpToDelete = new ArrayList<MIRDesignPackage>();
        while (iter.hasNext()) {
            MIRDesignPackage designPkg = iter.next();
            if (cleanupDesignPackage(designPkg)) {
                dpToDelete.add(designPkg);
            }
        }

        for (MIRNamespaceElement namespaceElement : dpToDelete) {
            namespaceElement.delete();
        }
    }

    /**
     * Depth-first: the child packages are cleaned before this package's own count is checked. A
     * package whose only contents were empty packages therefore becomes empty itself and is
     * reported for deletion. Returns true when the caller should delete this package.
     */
    private boolean cleanupDesignPackage(MIRDesignPackage designPkg) {
        Iterator<MIRNamespaceElement> iter = designPkg.getNamespaceElementIterator();
        // Deletion is deferred here for the same reason: the namespace iterator must not see the
        // collection change while it runs.
        List<MIRNamespaceElement> nsToDelete = new ArrayList<MIRNamespaceElement>();
        while (iter.hasNext()) {
            MIRNamespaceElement ns = iter.next();
            // Only nested design packages are recursed into. Any other namespace element stays and
            // keeps its package non-empty.
            if (ns instanceof MIRDesignPackage) {
                if (cleanupDesignPackage((MIRDesignPackage) ns)) {
                    nsToDelete.add(ns);
                }
            }
        }

        for (MIRNamespaceElement ns : nsToDelete) {
            ns.delete();
        }

        if (designPkg.getNamespaceElementCount() == 0) {
            return true;
        }

        return false;
    }


    //////////////////////////////////////////////////////////////////////////
    // user-defined mapping


    private Map<BWObjectType2, Map<String, Collection<FeatureMappingItem>>> featureMappingRules = new LinkedHashMap<BWObjectType2, Map<String, Collection<FeatureMappingItem>>>();
    /**
     * Not read or written in the code shown here.
     */
    private long lastModifiedMapping = 0;

    /**
     * Groups the custom mapping items by object type, then by entity name. Items with the same
     * type and name are appended in the order the reader returns them, and duplicates are kept.
     */
    private void processManualFeatureMapping(String bridgeKey) throws MIRException {
        // A null or empty key means there is no custom mapping, so the rules are left unchanged.
        if (bridgeKey == null || bridgeKey.length() == 0) return;

        ConfigurationReader_XML reader = new ConfigurationReader_XML(bridgeKey);

        for (FeatureMappingItem item : reader.getFeatureMappingItems()) {
            BWObjectType2 objType = BWObjectType2.getValue(item.getEntityId().getType());
            // An entity type that cannot be recognized is logged at debug level and skipped, so
            // one bad rule does not stop the rest from loading.
            if (objType == BWObjectType2.UNDEFINED) {
                BLIB.DBG_DEBUG.log(new Object[]{String.format("cannot read entity type \"%s\" from the configuration file with the custom mapping rule", item.getEntityId().getType())});
                continue;
            }

            Map<String, Collection<FeatureMappingItem>> objTypeMap = featureMappingRules.get(objType);
            if (objTypeMap == null) {
                objTypeMap = new LinkedHashMap<String, Collection<FeatureMappingItem>>();
                featureMappingRules.put(objType, objTypeMap);
            }

            Collection<FeatureMappingItem> elementMappingList = objTypeMap.get(item.getEntityId().getName());
            if (elementMappingList == null) {
                elementMappingList = new ArrayList<FeatureMappingItem>();
                objTypeMap.put(item.getEntityId().getName(), elementMappingList);
            }
            elementMappingList.add(item);
        }
    }

    /**
     * The order of construction matters. Containers passed as constructor arguments must already
     * exist: for example, sourceSystems and applications come before dsApplications, and
     * infoObjects and iProviders come before queries.
     */
    private void initContainers() {
        sourceSystems = new BWSourceSystems(sapBwClient);
        applications = new BWApplications(sapBwClient);
        dsApplications = new BWDataSourceApplications(sapBwClient, null, applications, sourceSystems);
        infoAreas = new BWInfoAreas(sapBwClient);
        roles = new BWRoles(sapBwClient);
        infoCubes = new BWInfoCubes(sapBwClient);
        aggregationLevels = new BWAggregationLevels(sapBwClient);
        aggregates = new BWAggregates(sapBwClient);
        odsos = new BWDataStoreObjects(sapBwClient);
        oODSs = new BWOpenODSs(sapBwClient);
        infoObjects = new BWInfoObjects(sapBwClient);
        infoSets = new BWInfoSets(sapBwClient, odsos, infoObjects, infoCubes);
        mProviders = new BWMultiProviders(sapBwClient);
        hProviders = new BWHybridProviders(sapBwClient);
        compositeProviders = new BWCompositeProviders(sapBwClient);
        advDataStores = new BWAdvDataStoreObjects(sapBwClient);
        // InfoProviders wraps containers that were built above. hProviders, oHubs and the other
        // containers created after this line are not included in it.
        iProviders = new InfoProviders(infoObjects, infoCubes, odsos, infoSets, mProviders, aggregationLevels, compositeProviders, oODSs, advDataStores);
        oHubs = new BWOpenHubs(sapBwClient);
        iSources = new BWInfoSources(sapBwClient);
        iSources3x = new BWInfoSources3x(sapBwClient);
        iObjectCatalogs = new BWInfoObjectCatalogs(sapBwClient);
        workbooks = new BWWorkbooks(sapBwClient);
        queries = new BWQueries(sapBwClient, infoObjects, iProviders);
        queryViews = new BWQueryViews(sapBwClient);
        enterpriseReports = new BWEnterpriseReports(sapBwClient);
        crystalReports = new BWCrystalReports(sapBwClient);
        bexWebTemplates = new BWBexWebTemplates(sapBwClient, queries);

        dataSources = new BWDataSources(sapBwClient, sourceSystems);
        dataSources3x = new BWDataSources3x(sapBwClient, sourceSystems);
        transferRules = new BWTransferRules(sapBwClient, dataSources3x, sourceSystems);
        transformations = new BWTransformations(sapBwClient, dataSources3x, dataSources);
        updateRules = new BWUpdateRules(sapBwClient, infoCubes, odsos, infoObjects, iSources3x);
        infoSpokes = new BWInfoSpokes(sapBwClient);
        infoSetsClassic = new BWInfoSetsClassic(sapBwClient);
        infoSetQueries = new BWInfoSetQueries(sapBwClient);
        bexWebItems = new BWBexWebItems(sapBwClient);
        enterpriseReportElements = new BWEnterpriseReportElements(sapBwClient);
        webTemplateItems = new BWWebTemplateItems(sapBwClient);
        webTemplates = new BWWebTemplates(sapBwClient, queries);

        // Registers each container under its object type, so that getBWObject and the other
        // lookups by type can resolve dependencies across containers.
        indexes.addBWContainer(sourceSystems, BWObjectType2.SOURCESYSTEM);
        indexes.addBWContainer(applications, BWObjectType2.APPLICATION);
        indexes.addBWContainer(dsApplications, BWObjectType2.DSAPPLICATION);
        indexes.addBWContainer(infoAreas, BWObjectType2.INFOAREA);
        indexes.addBWContainer(roles, BWObjectType2.ROLE);

        indexes.addBWContainer(infoCubes, BWObjectType2.INFOCUBE);
        indexes.addBWContainer(aggregates, BWObjectType2.AGGREGATE);
        indexes.addBWContainer(aggregationLevels, BWObjectType2.AGGREGATIONLEVEL);
        indexes.addBWContainer(odsos, BWObjectType2.DATASTOREOBJECT);
        indexes.addBWContainer(infoObjects, BWObjectType2.INFOOBJECT);
        indexes.addBWContainer(infoSets, BWObjectType2.INFOSET);
        indexes.addBWContainer(mProviders, BWObjectType2.MULTIPROVIDER);
        indexes.addBWContainer(hProviders, BWObjectType2.HYBRIDPROVIDER);
        indexes.addBWContainer(oHubs, BWObjectType2.OPENHUBDEST);
        indexes.addBWContainer(iSources, BWObjectType2.INFOSOURCE);
        indexes.addBWContainer(iSources3x, BWObjectType2.INFOSOURCE3X);
        indexes.addBWContainer(iObjectCatalogs, BWObjectType2.INFOOBJECTCATALOG);
        indexes.addBWContainer(workbooks, BWObjectType2.EXCELWORKBOOK);
        indexes.addBWContainer(queries, BWObjectType2.QUERYELEMENT);
        indexes.addBWContainer(queryViews, BWObjectType2.QUERYVIEW);
        indexes.addBWContainer(enterpriseReports, BWObjectType2.ENTERPRISEREPORT);
        indexes.addBWContainer(crystalReports, BWObjectType2.CRYSTALREPORT);
        indexes.addBWContainer(bexWebTemplates, BWObjectType2.BEXWEBTEMPLATE);

        indexes.addBWContainer(dataSources, BWObjectType2.DATASOURCE);
        indexes.addBWContainer(dataSources3x, BWObjectType2.DATASOURCE3X);
        indexes.addBWContainer(transferRules, BWObjectType2.TRANSFERRULES);
        indexes.addBWContainer(transformations, BWObjectType2.TRANSFORMATION);
        indexes.addBWContainer(updateRules, BWObjectType2.UPDATERULE);
        indexes.addBWContainer(infoSpokes, BWObjectType2.INFOSPOKE);
        indexes.addBWContainer(infoSetsClassic, BWObjectType2.CLASSICINFOSET);
        indexes.addBWContainer(infoSetQueries, BWObjectType2.INFOSETQUERY);
        indexes.addBWContainer(bexWebItems, BWObjectType2.BEXWEBITEM);
        indexes.addBWContainer(enterpriseReportElements, BWObjectType2.ENTERPRISEREPORTELEMENT);
        indexes.addBWContainer(webTemplateItems, BWObjectType2.WEBITEM3X);
        indexes.addBWContainer(webTemplates, BWObjectType2.WEBTEMPLATE3X);

        indexes.addBWContainer(oODSs, BWObjectType2.OPENODS);
        indexes.addBWContainer(advDataStores, BWObjectType2.ADVDATASTOREOBJECT);
        indexes.addBWContainer(compositeProviders, BWObjectType2.COMPOSITEPROVIDER);
    }

    private void importFolders(BWContainerBase<?> container) throws MIRException {
        importFolders(container, null);
    }

    /**
     * Works in two passes. First every folder of the container is created and indexed. Then each
     * folder is attached to the folders it depends on. The order matters because a dependency may
     * be listed later than the item that refers to it.
     */
    private void importFolders(BWContainerBase<?> container, MIRFolder folder) throws MIRException {
        for (Iterator<?> iterator = container.getItems().iterator(); iterator.hasNext(); ) {
            BWObject item = (BWObject) iterator.next();
            importFolder(item);
        }

        ///////////////////
        // attach each folder to the folders it depends on
        ///////////////////
        for (Iterator<?> iterator = container.getItems().iterator(); iterator.hasNext(); ) {
            BWObject item = (BWObject) iterator.next();
            MIRFolder folderContent = (MIRFolder) getMIRFolderContent(item);
            for (BWObjectDependency itemDependency : item.getDependents()) {
                MIRFolder folderContentDependency = (MIRFolder) getMIRFolderContent(itemDependency);
                // The NODESNOTCONNECTED fallback is used only for dependencies on a different
                // type. A same-type parent that cannot be found goes straight to the root, to
                // avoid a self-referencing fallback.
                if (folderContentDependency == null && !itemDependency.getType().equals(item.getType())) {
                    folderContentDependency = (MIRFolder) getMIRFolderContent(new BWObjectId("NODESNOTCONNECTED", itemDependency.getType()));
                }

                if (folderContentDependency == null) {
                    // The last fallback is the given folder, or the container's own root folder
                    // when none is given. This means every dependency produces some attachment.
                    folderContentDependency = (folder == null) ? container.getContainer() : folder;
                }

                // A folder with no dependents is never attached anywhere in this method.
                folderContentDependency.addFolderContentUniqueName(folderContent);
            }
        }
    }

    private void importFolder(BWObject item) {
        MIRFolder mirFolder = new MIRFolder();
        setCommon(mirFolder, item);
        setIndex(item, mirFolder);
    }

    private void importSourceSystems(BWSourceSystems sourceSystemsContainer) throws MIRException {
        MIRFolder folder = sourceSystemsContainer.getContainer();
        Collection<BWSourceSystem> items = sourceSystemsContainer.getItems();
        for (BWSourceSystem item : items)
            importSourceSystem(item, folder);
    }

    private void setUdpForSourceSystem(MIRModel model, MIRElement element, SourceSystemUDP udpID, String udpValue) {
        // Null values are skipped, so an absent attribute creates no property value. The property
        // type itself is only fetched when there is a value to set.
        if (udpValue == null) return;
        MIRUdpLib.setPropertyValue(MIRUdpLib.fetchPropertyType(model, element.getElementType(), udpID.toString(), (byte) 0, "SAP BW", "", "SQL_VARCHAR", true), udpValue, element);
    }

    private void importSourceSystem(BWSourceSystem item, MIRFolder folder) throws MIRException {
        MIRStoreContent storeContent = new MIRStoreContent();
        setCommon(storeContent, item);
        // Source systems are stored as connections of the directory structure, which must be set
        // before this method is called. The folder argument is not used here.
        directoryStructure.addConnectionStoreContent(storeContent);
        setIndex(item, storeContent);
        setSourceSystemUDPs(directoryStructure, item, storeContent);
    }

    private void setSourceSystemUDPs(MIRModel model, BWSourceSystem item, MIRElement element) {
        setUdpForSourceSystem(model, element, SourceSystemUDP.ConnInfo, item.getConnInfo());
        setUdpForSourceSystem(model, element, SourceSystemUDP.Dbms, item.getDbms());
        setUdpForSourceSystem(model, element, SourceSystemUDP.UserName, item.getUserName());
        setUdpForSourceSystem(model, element, SourceSystemUDP.Password, item.getPassword());
        setUdpForSourceSystem(model, element, SourceSystemUDP.IsPermanent, item.getIsPermanent());
        setUdpForSourceSystem(model, element, SourceSystemUDP.MaxConnections, item.getMaxConnections());
        setUdpForSourceSystem(model, element, SourceSystemUDP.OptConnections, item.getOptConnections());
        setUdpForSourceSystem(model, element, SourceSystemUDP.RFCDestination, item.getDestination());
        // Type and ConnectionType are written as "code (description)". For example, a code M with
        // description X gives "M (X)". The check guards the calls to the accessor methods, which
        // would fail on null.
        if (item.getSourceSystemType() != null)
            setUdpForSourceSystem(model, element, SourceSystemUDP.Type, String.format("%s (%s)", item.getSourceSystemType().getCode(), item.getSourceSystemType().getDescription()));
        if (item.getRfcType() != null)
            setUdpForSourceSystem(model, element, SourceSystemUDP.ConnectionType, String.format("%s (%s)", item.getRfcType().getId(), item.getRfcType().getDescription()));
    }

}
