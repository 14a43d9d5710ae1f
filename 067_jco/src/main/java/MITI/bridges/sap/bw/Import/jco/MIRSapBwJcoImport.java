package MITI.bridges.sap.bw.Import.jco;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.cache.MIMBCache;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.bridges.javabridge.BridgeOptions;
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
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWInfoCube;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWInfoObject;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWObjectId;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRSapBw.MBI_SAPBW;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRDimension;
import MITI.sdk.MIRDimensionAttribute;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRNamespace;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIR_Object;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.MiscParams;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;

public class MIRSapBwJcoImport extends JavaBridge implements MultiModelImport, ModelTest {

    private enum OpenHubUDP {
        DestType("DestinationType"), FileName("File Name"), Directory("Directory"), Separator("Separator"), Table("Database Table"), DeletingData("Deleting Data From Table"), TechnicalKey("Technical Key"), DestinationTool("RFC Destination");
        private String _name;

        OpenHubUDP(String name) {
            _name = name;
        }

        @Override
        public String toString() {
            return _name;
        }
    }

    private enum SourceSystemUDP {
        ConnInfo("ConnInfo"), Dbms("Dbms"), UserName("UserName"), Password("Password"), IsPermanent("IsPermanent"), MaxConnections("MaxConnections"), OptConnections("OptConnections"), Type("Type"), ConnectionType("ConnectionType"), RFCDestination("RFCDestination");

        private String _id;

        SourceSystemUDP(String id) {
            _id = id;
        }

        public String toString() {
            return _id;
        }
    }

    /**
     * Required options are read with true and optional ones with false. The client is built last,
     * because its constructor takes the values decoded above.
     */
    private void decodeOptions(BridgeOptions options) throws MIRException {
        bo_server = options.getValue(MBI_SAPBW.BP_ASHOST, true);
        bo_router = options.getValue(MBI_SAPBW.BP_ROUTER, false);
        bo_systemNumber = options.getValue(MBI_SAPBW.BP_SYSTEM_NUMBER, true);
        bo_client = options.getValue(MBI_SAPBW.BP_CLIENT, true);
        bo_username = options.getValue(MBI_SAPBW.BP_USERNAME, true);
        bo_password = options.getValue(MBI_SAPBW.BP_PASSWORD, true);
        bo_language = options.getValue(MBI_SAPBW.BP_LANGUAGE, true);
        bo_customMapping = options.getValue(MBI_SAPBW.BP_MAPPING_CONFIGURATION, false);
        bo_techName = options.getValue(MBI_SAPBW.BP_TECH_NAME, true);
        bo_incrementalImport = options.getBooleanValue(BLIB.BP_INCREMENTAL_IMPORT);
        metadata_path = options.getValue(MBI_SAPBW.BP_DUMP_PATH, false);
        MiscParams miscParams = MiscParams.parse(options.getValue(MBI_SAPBW.BP_CUSTOMIZATION, false));
        dump_path = getMiscellaneous(miscParams, "-backup", "");
        connectionFilePath = getMiscellaneous(miscParams, "-jco.file", "");
        // Purview mode depends only on whether the flag is present, and any value given with it is
        // ignored.
        isPurview = miscParams.contains("-purview");
        sapBwClient = new SapBWClient(bo_server, bo_router, bo_systemNumber, bo_client, bo_username, bo_password, bo_language, "Z_MITI_BW_DOWNLOAD", dump_path, metadata_path, functionModuleVersion, connectionFilePath);
    }   
    
    /**
     * Returns the default when the parameter is absent. An empty value that is present is returned
     * as is.
     */
    private String getMiscellaneous(MiscParams params, String param, String dVal) {
        String result = params.getValue(param);
        if (result != null) {
            return result;
        } else {
            return dVal;
        }
    }

    private final String NATIVE_TYPE_DIMENSION = "Dimension";

    /**
     * Returns the dimension with the given technical name in the namespace, creating it when missing.
     */
    private MIRDimension fetchDimension(String techName, String description, MIRNamespace namespace) {
        // The cast assumes that any classifier with this technical name in the namespace is a
        // dimension; a classifier of another kind with the same name would throw a
        // ClassCastException.
        MIRDimension dimension = (MIRDimension) getClassifierByTechnicalName(namespace, techName);
        if (dimension == null) {
            dimension = new MIRDimension();
            dimension.setPhysicalName(techName);
            dimension.setName(getName(techName, description));
            dimension.setDescription(description);
            dimension.setNativeType(NATIVE_TYPE_DIMENSION);
            namespace.addNamespaceElement(dimension);
        }
        return dimension;
    }

    /**
     * Maps a BW InfoObject type id to a dimension type (0 key figure, 1 time, 2 otherwise).
     */
    private byte convertDimensionType(String infoObjectType) {
        // 2 is the default, so a null, empty or unrecognized type id counts the same as a
        // characteristic.
        int dimensionType = 2;
        if (infoObjectType != null && infoObjectType.length() != 0) {
            if (infoObjectType.equals(BWInfoObject.InfoObjectType.DataPacketCharacteristic.getId())) {
                dimensionType = 2;
            } else if (infoObjectType.equals(BWInfoObject.InfoObjectType.Characteristic.getId())) {
                dimensionType = 2;
            } else if (infoObjectType.equals(BWInfoObject.InfoObjectType.UnitOfMeasurement.getId())) {
                dimensionType = 2;
            } else if (infoObjectType.equals(BWInfoObject.InfoObjectType.TimeCharacteristic.getId())) {
                dimensionType = 1;
            } else if (infoObjectType.equals(BWInfoObject.InfoObjectType.KeyFigure.getId())) {
                dimensionType = 0;
            }
            return (byte) dimensionType;
        }
        return (byte) dimensionType;
    }

    /**
     * A searcher to find a classifier walking the MMI model tree.
     */
    public class ClassifierSearcher implements MIR_Object.MIRTraversalOperation {

        private String _className;
        private MIRClassifier _result;

        public ClassifierSearcher(String className) {
            this._className = className;
        }

        @Override
        public boolean traverse(MIRObject obj) throws MIRException {
            if (_result != null) {
                return false;
            }

            // 75 is the classifier type id
            if (obj.isInstanceOf((short) 75)) {
                MIRClassifier classifier = ((MIRClassifier) obj);
                // getNativeId() is dereferenced directly, so a classifier with no native id would
                // throw here.
                if (classifier.getNativeId().equals(_className)) {
                    _result = classifier;
                }
                return false;
            }
            return true;
        }

        @Override
        public void pre_process(MIRObject obj, boolean third) throws MIRException {
        }

        @Override
        public void post_process(MIRObject obj) throws MIRException {
        }

        public MIRClassifier getResult() {
            return _result;
        }
    }
    
    /**
     * Equality and hash code use only the wrapped store content, so two wrappers of the same
     * content with different container flags are equal and collapse into one entry in a set.
     */
    public static class BWStoreContent {
    	private final MIRStoreContent _storeContent;
    	private final boolean _isContainer;
		
		public BWStoreContent(MIRStoreContent storeContent, boolean isContainer) {
			this._storeContent = storeContent;
			this._isContainer = isContainer;
		}
		
		public MIRStoreContent getStoreContent() {
			return _storeContent;
		}

		public boolean isContainer() {
			return _isContainer;
		}

		@Override
		public int hashCode() {
			// hashCode and equals both dereference the wrapped content, so the store content must
			// not be null.
			return _storeContent.hashCode();
		}

		/**
		 * Compares the specified object with this object for equality. The equality according to
		 * the wrapped <code>MIRStoreContent</code>.
		 */
		@Override
		public boolean equals(final Object obj) {
			if (obj instanceof BWStoreContent) {
				final BWStoreContent other = (BWStoreContent) obj;
				return _storeContent.equals(other.getStoreContent());
			}
			return false;
		}
    }

    /**
     * This version string is passed to the client with the download function module name.
     */
    private String functionModuleVersion = "12";

    private String bo_server = "";
    private String bo_router = "";
    private String bo_systemNumber = "";
    private String bo_client = "";
    private String bo_username = "";
    private String bo_password = "";
    private String bo_language = "";
    private String bo_customMapping = "";
    private String bo_techName = "";
    private boolean bo_incrementalImport = true;

    private String metadata_path = "";
    private String dump_path = "";
    private String connectionFilePath = "";
    //This option will be set from "-purview" param
    private boolean isPurview = false;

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
    private BWBexWebItems bexWebItems;
    private BWEnterpriseReportElements enterpriseReportElements;
    private BWWebTemplateItems webTemplateItems;
    private BWWebTemplates webTemplates;

    private final IndexManager indexes = new IndexManager();

    private MIRDataTypeConverter dataTypeConverter;

    private long startTime = 0;
    private long functionTimeAvg = 0;

    private BWInfoObject shortTexts = null;
    private BWInfoObject mediumTexts = null;
    private BWInfoObject longTexts = null;
    private BWInfoObject oneRowCount = null;
    private BWInfoObject oneCuDim = null;
    private BWInfoObject langu = null;
    private BWInfoObject date = null;
    private BWInfoObject dateFrom = null;
    private BWInfoObject dateTo = null;

    private BWObjectId oneRowCountId = new BWObjectId("1ROWCOUNT", BWObjectType2.INFOOBJECT);
    private BWObjectId oneCuDimId = new BWObjectId("1CUDIM", BWObjectType2.INFOOBJECT);
    private BWObjectId shortTextsId = new BWObjectId("0TXTSH", BWObjectType2.INFOOBJECT);
    private BWObjectId mediumTextsId = new BWObjectId("0TXTMD", BWObjectType2.INFOOBJECT);
    private BWObjectId longTextsId = new BWObjectId("0TXTLG", BWObjectType2.INFOOBJECT);
    private BWObjectId languId = new BWObjectId("0LANGU", BWObjectType2.INFOOBJECT);
    private BWObjectId dateId = new BWObjectId("0DATE", BWObjectType2.INFOOBJECT);
    private BWObjectId dateFromId = new BWObjectId("0DATEFROM", BWObjectType2.INFOOBJECT);
    private BWObjectId dateToId = new BWObjectId("0DATETO", BWObjectType2.INFOOBJECT);

    
    /**
     * Import InfoCube details into the specified dimension 'dimension'
     */
    private void importInfoCubeDetails(BWInfoCube infoCube, MIRDimension dimension, MIRStoreModel storeModel) throws MIRException {
        Map<String, MIRDimensionAttribute> navDimensionAttributes = new LinkedHashMap<String, MIRDimensionAttribute>();
        // NAV ATTRIBUTES
        Map<String, BWInfoObject.NavigationAttribute> navAttributesByTechName = new LinkedHashMap<String, BWInfoObject.NavigationAttribute>();
        // dimension name -> nav attribute InfoObject name -> projected attribute names
        Map<String, Map<String, Collection<String>>> navAttributeProjections = new LinkedHashMap<String, Map<String, Collection<String>>>();
        
        // Key figures, dimension characteristics and navigation attributes below all stitch from
        // this same InfoCube folder content.
        MIRContent infoCubeContent = (MIRContent) getMIRFolderContent(infoCube);

        // KEY FIGURE
        for (BWObjectDependencyWithPosition objectDep : infoCube.getInfoObjects()) {
            String infoObjectName = objectDep.getName();
            BWInfoObject infoObject = infoObjects.getItem(infoObjectName);
            // A dependency whose InfoObject is not in the loaded InfoObjects is skipped, so only
            // key figures actually present get stitched.
            if (infoObject != null && infoObject.getInfoObjectType().equals(BWInfoObject.InfoObjectType.KeyFigure.getId())) {
                MIRStoreContent keyFigureContent = (MIRStoreContent) getMIRFolderContent(objectDep);
                Collection<String> projections = new ArrayList<String>();
                projections.add(infoObjectName);
                
                MIRConnectionPackage keyFigureCp = loadStitching(infoCubeContent, storeModel, keyFigureContent, true, projections, null);
                MIRClassifier origKeyFigureClassifier = getClassifierByTechnicalName(keyFigureCp, infoObjectName);
                // When the stitched package has no classifier with the InfoObject name, the key
                // figure gets no copy and no source feature.
                if (origKeyFigureClassifier == null) {
                    continue;
                }
                
                // The feature is looked up by the InfoObject's own name, which can differ from the
                // dependency name used to find the classifier.
                MIRFeature origKeyFigure = getFeatureByTechnicalName(origKeyFigureClassifier, infoObject.getName());
                MIRFeature copyKeyFigure = importInfoObjectInClassifier(infoObject, objectDep.getPosition(), storeModel, dimension, null);
                MIRBridgeLib.addSourceFeature(getFeatureMap(copyKeyFigure), origKeyFigure);
            }// END IF keyfigure
        }

        // INFO OBJECTS
        for (BWInfoCube.Dimension infoCubeDimension : infoCube.getDetails().getDimensions().values()) {
            for (BWObjectDependencyWithPosition objectDep : infoCubeDimension.getInfoObjects()) {
            	// looking if nav object, and VALID
                BWInfoObject navObject = infoObjects.getInfoObjectByNavigationAttributeName(objectDep.getName());

                if (navObject != null && navObject.getNavAttributes() != null) {
                    for (BWInfoObject.NavigationAttribute navAttribute : navObject.getNavAttributes().values()) {
                        // Only the navigation attribute whose tech name equals this dependency
                        // name is recorded. The break stops at the first match, so each dependency
                        // adds at most one projection.
                        if (navAttribute.getTechName().equals(objectDep.getName())) {
                            // nav attribute of the current dimension: record its projection
                            Map<String, Collection<String>> dimensionNavAttrsMaps = navAttributeProjections.get(infoCubeDimension.getName());
                            if (dimensionNavAttrsMaps == null) {
                                dimensionNavAttrsMaps = new LinkedHashMap<String, Collection<String>>();
                                navAttributeProjections.put(infoCubeDimension.getName(), dimensionNavAttrsMaps);
                            }

                            // The key is the navigation attribute's name, matched later against
                            // the characteristic's dependency name. The LinkedHashSet drops
                            // repeated attribute names and keeps the order in which they were
                            // first seen.
                            Collection<String> projections = dimensionNavAttrsMaps.get(navAttribute.getName());
                            if (projections == null) {
                                projections = new LinkedHashSet<String>();
                                dimensionNavAttrsMaps.put(navAttribute.getName(), projections);
                            }
                            projections.add(navAttribute.getAttribute().getName());
                            break;
                        }// END IF nav attr for current object
                    }// END FOR navattributes of navObject
                }
            }
        }

        // MAIN DIMENSION LOOP
        for (BWInfoCube.Dimension infoCubeDimension : infoCube.getDetails().getDimensions().values()) {
            // Dimensions are found or created by technical name inside the namespace of the passed
            // dimension, so running the import again reuses an existing dimension instead of
            // adding a duplicate.
            MIRDimension copyDimension = fetchDimension(infoCubeDimension.getName(), infoCubeDimension.getDescription(), dimension.getNamespace());
            copyDimension.setType(convertDimensionType(infoCubeDimension.getType()));

            Map<String, Collection<String>> dimensionNavAttrsProjs = navAttributeProjections.get(infoCubeDimension.getName());
            for (BWObjectDependencyWithPosition objectDep : infoCubeDimension.getInfoObjects()) {
                short pos = objectDep.getPosition();
                String infoObjectName = objectDep.getName();
                // A null result means the dependency names a navigation attribute, not a plain
                // InfoObject, so it is resolved through its owning InfoObject.
                BWInfoObject origInfoObject = (BWInfoObject) getBWObject(objectDep);
                // navigation attribute
                if (origInfoObject == null) {
                    origInfoObject = infoObjects.getInfoObjectByNavigationAttributeName(infoObjectName);
                    // The copied navigation attribute is only kept in navDimensionAttributes here.
                    // It is stitched after every dimension is done, since navAttributesByTechName
                    // has to be complete first.
                    MIRDimensionAttribute copyNavAttribute = (MIRDimensionAttribute) importInfoObjectInClassifier(origInfoObject, pos, storeModel, copyDimension, infoObjectName);
                    if (copyNavAttribute != null) {
                        copyNavAttribute.setNativeType(BWInfoObject.InfoObjectType.NavigationAttribute.getDescription());
                        navDimensionAttributes.put(infoObjectName, copyNavAttribute);
                    }
                    continue;
                }
                // attributes
                for (BWInfoObject.NavigationAttribute navAttribute : origInfoObject.getNavAttributes().values()) {
                    navAttributesByTechName.put(navAttribute.getTechName(), navAttribute);
                }

                MIRFeature copyFeature = importInfoObjectInClassifier(origInfoObject, pos, storeModel, copyDimension, infoObjectName);
                Collection<String> stitchProjections = new ArrayList<String>();
                stitchProjections.add(infoObjectName);
                // The stitch projection holds the characteristic itself plus every navigation
                // attribute recorded for it in this dimension. For example, the characteristic
                // plus two attributes gives three projected names.
                if (dimensionNavAttrsProjs != null) {
                    Collection<String> chosenNavAttrsProjs = dimensionNavAttrsProjs.get(objectDep.getName());
                    if (chosenNavAttrsProjs != null) {
                        stitchProjections.addAll(chosenNavAttrsProjs);
                    }
                }

                MIRConnectionPackage chaCp = loadStitching(infoCubeContent, storeModel, (MIRStoreContent) getMIRFolderContent(objectDep), true, stitchProjections, null);
                MIRClassifier chaClassifier = getClassifierByTechnicalName(chaCp, infoObjectName);
                MIRFeature chaFeature = getFeatureByTechnicalName(chaClassifier, infoObjectName);
                // When the stitched package lacks the classifier or the feature, the copied
                // feature stays without a source link and the loop goes on.
                if (chaFeature == null) {
                    continue;
                }
                MIRBridgeLib.addSourceFeature(getFeatureMap(copyFeature), chaFeature);
            }

            // Unit dimensions get the 1CUDIM InfoObject added at one past the current feature
            // count, so it comes after the features already placed. For example, 3 features give
            // position 4.
            if (infoCubeDimension.getType().equals(BWInfoObject.InfoObjectType.UnitOfMeasurement.getId())) {
                importInfoObjectInClassifier(oneCuDim, (short) (copyDimension.getFeatureCount() + 1), storeModel, copyDimension, null);
            }
        }

        // stitch navigation attributes to their source InfoObjects
        for (Map.Entry<String, MIRDimensionAttribute> navAttrEntry : navDimensionAttributes.entrySet()) {
            String navAttrInfoObjectTechName = navAttrEntry.getKey();
            MIRDimensionAttribute copyNavDimAttr = navAttrEntry.getValue();
            BWInfoObject.NavigationAttribute navAttribute = navAttributesByTechName.get(navAttrInfoObjectTechName);
            if (copyNavDimAttr == null || navAttribute == null) {
                continue;
            }

            MIRClassifier copyNavDimAttrClassifier = copyNavDimAttr.getClassifier();
            MIRStoreContent dbNavAttrContent = (MIRStoreContent) getMIRFolderContent(new BWObjectId(navAttribute.getName(), BWObjectType2.INFOOBJECT.getStrValue()));

            // The owning classifier's physical name is the dimension technical name, which is the
            // key used for navAttributeProjections in the first pass.
            Map<String, Collection<String>> dimensionNavAttrsMaps = navAttributeProjections.get(copyNavDimAttrClassifier.getPhysicalName());
            // Projections can be null here when no projection was recorded for this dimension or
            // attribute, and that null is passed on to loadStitching.
            Collection<String> projections = dimensionNavAttrsMaps != null ? dimensionNavAttrsMaps.get(navAttribute.getName()) : null;
            MIRConnectionPackage navAttrCp = loadStitching(infoCubeContent, storeModel, dbNavAttrContent, true, projections, null);
            MIRClassifier dbNavAttrClassifier = getClassifierByTechnicalName(navAttrCp, navAttribute.getName());
            // The source feature is the referenced attribute inside the navigation InfoObject's
            // classifier, not the navigation attribute's own tech name.
            MIRFeature navAttrStitchFeature = getFeatureByTechnicalName(dbNavAttrClassifier, navAttribute.getAttribute().getName());
            if (navAttrStitchFeature == null) {
                continue;
            }

            MIRBridgeLib.addSourceFeature(getFeatureMap(copyNavDimAttr), navAttrStitchFeature);
        }
    }

    /**
     * Returns the first feature whose physical name equals the given name, or null when the
     * classifier is null or holds no such feature.
     */
    private MIRFeature getFeatureByTechnicalName(MIRClassifier spotCls, String spotTechName) {
        MIRFeature retFeature = null;
        if (spotCls == null) {
            return retFeature;
        }
        for (Iterator<MIRFeature> itFt = spotCls.getFeatureIterator(); itFt.hasNext();) {
            MIRFeature spotFeature = itFt.next();
            if (MIRBridgeLib.getPhysicalName(spotFeature).equals(spotTechName)) {
                retFeature = spotFeature;
                break;
            }
        }
        return retFeature;
    }    

    /**
     * Only classifier elements are compared, and the first match by physical name wins. The
     * namespace itself must not be null.
     */
    private MIRClassifier getClassifierByTechnicalName(MIRNamespace mNamespace, String classifierName) {
        MIRClassifier retCls = null;
        for (Iterator<MIRNamespaceElement> it = mNamespace.getNamespaceElementIterator(); it.hasNext();) {
            MIRNamespaceElement spotElem = it.next();
            if (!(spotElem instanceof MIRClassifier)) {
                continue;
            }
            if (MIRBridgeLib.getPhysicalName(spotElem).equals(classifierName)) {
                retCls = (MIRClassifier) spotElem;
                break;
            }
        }
        return retCls;
    }

    /**
     * Returns the first classifier in the first package that has one. A null or empty package name
     * lets every store connection match, and otherwise only connections with that exact name are
     * searched.
     */
    private MIRClassifier getSourceClassifierByPackageTechnicalName(MIRModel tsModel, String packageName) {
        MIRClassifier retCls = null;
        for (Iterator<MIRStoreConnection> it = tsModel.getStoreConnectionIterator(); it.hasNext();) {
            MIRStoreConnection spotConn = it.next();
            // A null or empty package name means no filter on the connection name.
            if (packageName != null && packageName.length() > 0 && !spotConn.getName().equals(packageName)) {
                continue;
            }
            for (Iterator<MIRConnectionPackage> itPak = spotConn.getConnectionPackageIterator(); itPak.hasNext();) {
                MIRConnectionPackage spledidPackage = itPak.next();
                for (Iterator<MIRNamespaceElement> itElm = spledidPackage.getNamespaceElementIterator(); itElm.hasNext();) {
                    MIRNamespaceElement spotElm = itElm.next();
                    if (spotElm instanceof MIRClassifier) {
                        retCls = (MIRClassifier) spotElm;
                        break;
                    }
                }
                if (retCls != null) {
                    break;
                }
            }
            if (retCls != null) {
                break;
            }
        }
        return retCls;
    }

}
