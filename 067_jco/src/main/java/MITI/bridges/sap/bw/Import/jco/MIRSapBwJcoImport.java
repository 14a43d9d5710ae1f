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
import MITI.bridges.cache.MIMBCacheResourceFile;
import MITI.bridges.datatypelib.MIRDataTypeLib;
import MITI.bridges.profiles.ProfileIds;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWInfoSet;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWMultiProvider;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRCondition;
import MITI.sdk.MIRConnectionClassifier;
import MITI.sdk.MIRDataPackage;
import MITI.sdk.MIRDatabaseSchema;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRMeasure;
import MITI.sdk.MIROlapSchema;
import MITI.sdk.MIRQueryTable;
import MITI.sdk.MIRSqlQuery;
import MITI.sdk.MIRSummaryMap;
import MITI.sdk.MIRTransformation;
import MITI.sdk.mix.MIRMIXImport;
import java.util.List;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWAggregate;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWAggregationLevel;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWField;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWObject;
import MITI.sdk.MIRConnectionFeature;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRFolderContent;
import MITI.sdk.MIRModelObject;
import MITI.sdk.MIRQueryColumn;
import com.sap.conn.jco.JCoTable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import MITI.bridges.bridgelib.MIRUdpLib;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWAdvDataStoreObject;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWDataStoreObject;
import MITI.messages.MIRModelBridge.MBCM;
import MITI.sdk.MIRBaseType;
import MITI.sdk.MIRBaseTypeList;
import MITI.sdk.MIRPropertyType;
import MITI.sdk.MIRType;
import MITI.sdk.validation.MIRValidation;
import MITI.sdk.validation.MIRValidationLevel;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWDataSourceApplication;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWDataSourceBase;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWInfoObject.InfoObjectType;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWInfoSource;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWInfoSource3x;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWSourceSystem;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWSourceSystem.BWSourceSystemType;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRConnectionNamespace;
import MITI.sdk.MIRDataAttribute;
import MITI.sdk.MIRDataSet;
import MITI.sdk.MIRDelimitedFileDescriptor;
import MITI.sdk.MIRDerivedType;
import MITI.sdk.MIRDesignPackage;
import MITI.sdk.MIRFlatTextFile;
import MITI.sdk.MIRMetadataOrigin;
import java.util.Collections;
import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWContainerBase;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWDataSource3x;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWInfoSpoke;
import MITI.bridges.sap.bw.Import.jco.BWObjects.IBWObjectWithDetails;
import MITI.sdk.MIRConnection;
import MITI.sdk.MIRFileDirectory;
import MITI.sdk.MIRPropertyValue;
import java.io.File;
import java.io.UncheckedIOException;
import java.util.SortedSet;
import MITI.bridges.datatypelib.MIRDataStoreVersion;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWCompositeProvider;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWDataSource;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWHybridProvider;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWOpenODS;
import MITI.sdk.MIRFolder;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWInfoSetClassic;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWInfoSetQuery;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWOpenHub;
import java.util.Set;
import MITI.sdk.MIRJoin;
import MITI.sdk.MIRJoinRole;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWTransferRule;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWTransformation;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWUpdateRule;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWUpdateRuleCharacteristicMapping;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWUpdateRuleKeyFigureMapping;
import MITI.sdk.MIRDiRuntimeContent;
import java.util.TreeSet;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWQuery;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWTransformationField;
import MITI.sdk.MIRDiDesignContent;
import MITI.sdk.MIREmbeddedTransformation;
import MITI.sdk.MIRTransformationDataSet;
import MITI.bridges.sap.bw.Import.jco.BWObjects.ABAP;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWQueryFormula;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWQueryItem;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWQueryItemRef;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWQueryItemType;
import java.util.UUID;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWBexWebTemplate;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWCrystalReport;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWEnterpriseReport;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWQueryItemConditionTerm;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWQueryView;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWWebTemplate;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWWorkbook;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWReport;
import java.util.HashMap;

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

    private interface IFeaturePredicate	{	boolean checkCondition(MIRFeature feature);	}




    /**
     * An empty or null packageTechName means no filter: classifiers from every store connection
     * are returned.
     */
    private List<MIRClassifier> getSourceClassifiersByPackageTechnicalName(final MIRModel model, final String packageTechName)
    {
        final List<MIRClassifier> classifiers = new ArrayList<>();

        Iterator<MIRStoreConnection> sci = model.getStoreConnectionIterator();
        while (sci.hasNext())
        {
            MIRStoreConnection sc = sci.next();

            if (packageTechName != null && packageTechName.length() > 0 && !sc.getName().equals(packageTechName))
                continue;

            Iterator<MIRConnectionPackage> cpi = sc.getConnectionPackageIterator();
            while (cpi.hasNext())
            {
                Iterator<MIRNamespaceElement> ni = cpi.next().getNamespaceElementIterator();
                while (ni.hasNext())
                {
                    MIRNamespaceElement element = ni.next();

                    if (element instanceof MIRClassifier)
                        classifiers.add((MIRClassifier) element);
                }
            }
        }

        return classifiers;
    }




    private List<MIRFeature> getAllSourceFeaturesByTechnicalName(final MIRModel model, String technicalName)
    {
        return getAllSourceFeaturesByTechnicalName(model, technicalName, null);
    }




    /**
     * Collects every feature with this technical name from all classifiers under the store
     * connections; an empty or null name returns an empty list, and a non-empty packageName limits
     * the search to the connection of that name.
     */
    private List<MIRFeature> getAllSourceFeaturesByTechnicalName(final MIRModel model, String technicalName, String packageName)
    {
        final List<MIRFeature> features = new ArrayList<>();
        if (technicalName == null || technicalName.length() == 0)
            return features;

        Iterator<MIRStoreConnection> sci = model.getStoreConnectionIterator();
        while (sci.hasNext())
        {
            MIRStoreConnection sc = sci.next();

            if (packageName != null && packageName.length() > 0 && !sc.getName().equals(packageName))
                continue;

            Iterator<MIRConnectionPackage> cpi = sc.getConnectionPackageIterator();
            while (cpi.hasNext())
            {
                Iterator<MIRNamespaceElement> ni = cpi.next().getNamespaceElementIterator();
                while (ni.hasNext())
                {
                    MIRNamespaceElement element = ni.next();
                    if (element instanceof MIRClassifier)
                    {
                        MIRClassifier classifier = (MIRClassifier) element;

                        if (classifier.getNativeType().equals(BWObjectType2.INFOSET.getTechName()))
                        {
                            // InfoSet fields are named "<infoset>___<field>"; keep only the field part
                            String seperator = "___";
                            // The separator is matched against the requested name, and the
                            // stripped name replaces technicalName for every later classifier in
                            // the loop, not just InfoSet ones.
                            int pos = technicalName.lastIndexOf(seperator);


                            // pos > 0 keeps names that start with the separator unchanged, so an
                            // empty InfoSet prefix is never stripped.
                            if (pos > 0)
                            {
                                String strSource = technicalName.substring(pos + seperator.length());
                                technicalName = strSource;
                            }
                        }

                        MIRFeature feature = getFeatureByTechnicalName(classifier, technicalName);
                        if (feature != null)
                            features.add(feature);
                    }
                }
            }
        }

        return features;
    }




    /**
     * Builds the store model for a MultiProvider: one root dimension, key figures as measures, one
     * dimension per BW dimension, and source-feature links to the stitched provider models.
     */
    private MIRStoreModel importMultiProviderDetails(BWMultiProvider bwMultiProvider, MIRStoreContent mirStoreContent) throws MIRException
    {
        MIRStoreModel mirStoreModel = initModel(new MIRStoreModel());
        mirStoreModel.getMetadataOrigin().setProfileId(ProfileIds.SAP_BUSINESS_WAREHOUSE__MULTIPROVIDER);
        setCommon(mirStoreModel, bwMultiProvider);
        mirStoreModel.setStoreType((byte) 1);
        MIRDataTypeLib.setDataStore(mirStoreModel, dataTypeConverter.getTargetDataStore());
        mirStoreModel.addContent(mirStoreContent);
        setInfoCubeUDPs(bwMultiProvider, mirStoreModel);

        MIROlapSchema olapSchema = getOlapSchema(mirStoreModel);
        olapSchema.setNativeType(getNativeType(bwMultiProvider));

        MIRDimension mirDimension = new MIRDimension();
        setCommon(mirDimension, bwMultiProvider);
        mirDimension.setNativeId(bwMultiProvider.getNativeId());
        mirDimension.setType((byte) 0);
        olapSchema.addNamespaceElement(mirDimension);


        // A LinkedHashSet drops duplicate names and keeps first-seen order, which is the order
        // passed to the stitching step.
        Collection<String> strCollChars = new LinkedHashSet<>();
        // Only key figures are collected here; characteristics come from the dimension loop below.
        for (BWObjectDependencyWithPosition infoObjDepWitPos : bwMultiProvider.getInfoObjects())
        {
            BWInfoObject infoObj = (BWInfoObject) getBWObject(new BWObjectId(infoObjDepWitPos.getName(), BWObjectType2.INFOOBJECT));
            if (infoObj != null)
            {
                if (infoObj.getInfoObjectType().equals(BWInfoObject.InfoObjectType.KeyFigure.getId()))
                    strCollChars.add(infoObj.getName());
            }

            // Unknown InfoObjects may be InfoSet aliases; an empty alias means no match, so
            // nothing is added.
            if (infoObj == null)
            {
                String alias = getInfoObjAlias(bwMultiProvider, infoObjDepWitPos.getName());
                if (!alias.isEmpty())
                    strCollChars.add(alias);
            }

        }

        for (BWInfoCube.Dimension dimension : bwMultiProvider.getDetails().getDimensions().values())
        {
            for (BWObjectDependencyWithPosition biw : dimension.getInfoObjects())
            {
                BWInfoObject infoObj = (BWInfoObject) getBWObject(new BWObjectId(biw.getName(), BWObjectType2.INFOOBJECT));
                if (infoObj != null)
                    strCollChars.add(infoObj.getName());
                else
                {
                    String alias = getInfoObjAlias(bwMultiProvider, biw.getName());
                    if (!alias.isEmpty())
                        strCollChars.add(alias);
                    else
                        strCollChars.add(biw.getName());
                }
            }
        }

        // Stitching must run before measures and attributes are created, because the
        // source-feature lookups below search the store connections it adds.
        for (BWObjectDependency infoSetDep : bwMultiProvider.getReceiveDataFrom())
        {
            MIRStoreContent tmpStoreContent = (MIRStoreContent) getMIRFolderContent(infoSetDep);
            // Providers whose content is not in the folder cache are skipped rather than failing
            // the import.
            if (tmpStoreContent == null)
                continue;

            loadStitching(mirStoreContent, mirStoreModel, tmpStoreContent, true, strCollChars, null);
        }


        for (BWObjectDependencyWithPosition infoObjDepWitPos : bwMultiProvider.getInfoObjects())
        {
            BWInfoObject infoObj = (BWInfoObject) getBWObject(new BWObjectId(infoObjDepWitPos.getName(), BWObjectType2.INFOOBJECT));
            if (infoObj == null)
                infoObj = getInfoObjUsingAlias(bwMultiProvider, infoObjDepWitPos.getName());

            if (infoObj != null && infoObj.getInfoObjectType().equals(BWInfoObject.InfoObjectType.KeyFigure.getId()))
            {
                // The cast holds because key figures are imported as measures by
                // importInfoObjectInClassifier.
                MIRMeasure mirMeasure = (MIRMeasure) importInfoObjectInClassifier(infoObj, infoObjDepWitPos.getPosition(), mirStoreModel, mirDimension, infoObjDepWitPos.getName());
                List<MIRFeature> mirFeatures = getAllSourceFeaturesByTechnicalName(mirStoreModel, infoObjDepWitPos.getName());
                for (MIRFeature mirFeature : mirFeatures)
                    MIRBridgeLib.addSourceFeature(getFeatureMap(mirMeasure), mirFeature);
            }
        }

        for (BWInfoCube.Dimension bwDimension : bwMultiProvider.getDetails().getDimensions().values())
        {
            MIRDimension dimension = fetchDimension(bwDimension.getName(), bwDimension.getDescription(), mirDimension.getNamespace());
            dimension.setType(convertDimensionType(bwDimension.getType()));

            for (BWObjectDependencyWithPosition infoObjDepWitPos : bwDimension.getInfoObjects())
            {
                // Set when the member resolves through a navigation attribute or an InfoSet alias
                // instead of directly, so the feature is renamed and retyped below.
                Boolean navAttribute = false;

                BWInfoObject infoObj = (BWInfoObject) getBWObject(new BWObjectId(infoObjDepWitPos.getName(), BWObjectType2.INFOOBJECT));
                if (infoObj != null)
                {
                }
                else
                {
                    infoObj = infoObjects.getInfoObjectByNavigationAttributeName(infoObjDepWitPos.getName());
                    if (infoObj != null)
                    {
                        navAttribute = true;
                    }
                    else
                    {
                        infoObj = getInfoObjUsingAlias(bwMultiProvider, infoObjDepWitPos.getName());
                        if (infoObj != null)
                        {
                            navAttribute = true;
                        }
                        else
                            continue;
                    }
                }
                MIRFeature mirFeature = importInfoObjectInClassifier(infoObj, infoObjDepWitPos.getPosition(), mirStoreModel, dimension, infoObjDepWitPos.getName());

                if (navAttribute)
                {
                    BWInfoObject.NavigationAttribute navigationAttribute = null;

                    for (BWInfoObject.NavigationAttribute navAttribute1 : infoObj.getNavAttributes().values())
                    {
                        if (navAttribute1.getTechName().equals(infoObjDepWitPos.getName()))
                        {
                            navigationAttribute = navAttribute1;
                            break;
                        }
                    }

                    // An empty description leaves the name from the InfoObject import in place.
                    if (navigationAttribute != null && !navigationAttribute.getDescription().isEmpty())
                    {
                        mirFeature.setName(getName(navigationAttribute.getTechName(), navigationAttribute.getDescription()));
                        mirFeature.setDescription(navigationAttribute.getDescription());
                    }
                    mirFeature.setNativeType(BWInfoObject.InfoObjectType.NavigationAttribute.getDescription());
                }

                List<MIRFeature> mirFeatures = getAllSourceFeaturesByTechnicalName(mirStoreModel, infoObjDepWitPos.getName());
                for (MIRFeature mirFeature1 : mirFeatures)
                    MIRBridgeLib.addSourceFeature(getFeatureMap(mirFeature), mirFeature1);
            }
        }

        // Every MultiProvider gets a fixed 0INFOPROV characteristic, CHAR of length 30, on the
        // root dimension.
        MIRDimensionAttribute infoProvAttribute = new MIRDimensionAttribute();
        infoProvAttribute.setPhysicalName("0INFOPROV");
        infoProvAttribute.setName(getName("0INFOPROV", "InfoProvider"));
        infoProvAttribute.setDescription("InfoProvider");
        infoProvAttribute.setNativeType(BWInfoObject.InfoObjectType.Characteristic.getDescription());
        infoProvAttribute.addType(importDatatype(mirStoreModel, "CHAR", 30, 0));
        mirDimension.addFeatureUniqueName(infoProvAttribute);

        return mirStoreModel;
    }




    private String getInfoObjAlias(BWInfoCube infoCube, String infoObjName)
    {
        String alias = "";
        BWInfoSet infoSet = null;

        if (infoCube.getReceiveDataFrom() == null || infoCube.getReceiveDataFrom().size() == 0)
            return alias;

        // Only the first ReceiveDataFrom source is checked; aliases that belong to any later
        // InfoSet are not resolved here.
        BWObjectDependency dep = infoCube.getReceiveDataFrom().get(0);
        infoSet = (BWInfoSet) getBWObject(new BWObjectId(dep.getName(), BWObjectType2.INFOSET));
        if (infoSet != null)
        {
            if (infoObjName.startsWith(infoSet.getName()))
            {
                String technicalName = infoObjName.substring(infoSet.getName().length());
                if (technicalName.startsWith("__"))
                {
                    // The suffix after the InfoSet name must start with "__", but the alias lookup
                    // skips three characters, so a name like "SET___FIELD" yields "FIELD"; a name
                    // with only two underscores loses the first letter of the field.
                    BWInfoSet.TableField tField = infoSet.getTableFieldByAlias(technicalName.substring(3));
                    if (tField != null)
                    {
                        // The alias only counts when the aliased field resolves to a known
                        // InfoObject; otherwise the empty string is returned and callers fall back
                        // to the raw name.
                        BWInfoObject infoObj = (BWInfoObject) getBWObject(new BWObjectId(tField.getName(), BWObjectType2.INFOOBJECT));
                        if (infoObj != null)
                            alias = tField.getAlias();
                    }
                }
            }
        }
        return alias;
    }




    /**
     * Returns the InfoObject behind an InfoSet field alias, or null when the provider has no
     * source, the first source is not a known InfoSet, or the name does not follow the
     * "<infoset>__" pattern.
     */
    private BWInfoObject getInfoObjUsingAlias(BWInfoCube infoCube, String infoObjName)
    {
        BWInfoObject infoObj = null;
        BWInfoSet infoSet = null;

        if (infoCube.getReceiveDataFrom() == null || infoCube.getReceiveDataFrom().size() == 0)
            return infoObj;

        BWObjectDependency dep = infoCube.getReceiveDataFrom().get(0);
        infoSet = (BWInfoSet) getBWObject(new BWObjectId(dep.getName(), BWObjectType2.INFOSET));
        if (infoSet != null)
        {
            if (infoObjName.startsWith(infoSet.getName()))
            {
                String technicalName = infoObjName.substring(infoSet.getName().length());
                if (technicalName.startsWith("__"))
                {
                    // Same "__" check and three-character skip as getInfoObjAlias, so both lookups
                    // agree on which names count as InfoSet aliases.
                    BWInfoSet.TableField tField = infoSet.getTableFieldByAlias(technicalName.substring(3));
                    if (tField != null)
                    {
                        infoObj = (BWInfoObject) getBWObject(new BWObjectId(tField.getName(), BWObjectType2.INFOOBJECT));
                    }
                }
            }
        }

        return infoObj;
    }





    /**
     * Returns the OLAP schema named after the model, creating and adding it if none exists, so
     * repeated calls share one schema.
     */
    private MIROlapSchema getOlapSchema(MIRStoreModel mirStoreModel)
    {
        MIROlapSchema mirOlapSchema = null;
        Iterator<MIRDataPackage> oi = mirStoreModel.getDataPackageIterator();
        while (oi.hasNext())
        {
            MIRDataPackage dp = (MIRDataPackage) oi.next();
            if (dp.getName().equals(mirStoreModel.getName()))
            {
                if (dp instanceof MIROlapSchema)
                {
                    mirOlapSchema = (MIROlapSchema) dp;
                    break;
                }
            }
        }
        if (mirOlapSchema == null)
        {
            mirOlapSchema = new MIROlapSchema();
            mirOlapSchema.setName(mirStoreModel.getName());
            mirStoreModel.addDataPackage(mirOlapSchema);
        }
        return mirOlapSchema;
    }

    /**
     * Null content gives null; content never written to the cache throws instead of returning
     * null.
     */
    private MIRModel loadModelFromCache(final MIRContent mirContent) throws MIRException
    {
        if (mirContent == null)
            return null;

        MIRModel mirModel = null;

        MIMBCacheResourceFile cacheResourceFile = getCacheResource(mirContent);
        if (cacheResourceFile.isWritten())
            mirModel = (MIRModel) MIRMIXImport.load(cacheResourceFile.getFile());
        else
            throw new MIRException(MBI_SAPBW.ERR_COULD_NOT_LOAD_CONTENT_FROM_CACHE.getMessage(new Object[]{mirContent.getNativeId(), mirContent.getNativeType()}));

        return mirModel;
    }




    /**
     * Returns the package named like the model, whatever its type, or null when none matches.
     */
    private MIRDataPackage getDataPackage(MIRStoreModel mirStoreModel)
    {
        MIRDataPackage mirDataPackage = null;

        Iterator<MIRDataPackage> ni = mirStoreModel.getDataPackageIterator();
        while (ni.hasNext())
        {
            MIRDataPackage dp = (MIRDataPackage) ni.next();
            if (dp.getName().equals(mirStoreModel.getName()))
            {
                mirDataPackage = dp;
                break;
            }
        }
        return mirDataPackage;
    }




    /**
     * Reuses the store connection named schemaNativeType only if, in a DI model, it is already on
     * the requested source or destination side; otherwise a new one is added, with '_' used to
     * make the name unique.
     */
    private MIRConnectionPackage getConnectionPackage(MIRModel mirModel, String schemaNativeType, String strProvider, boolean isConnectionToSource)
    {
        MIRStoreConnection sc = mirModel.getStoreConnection(schemaNativeType);
        boolean passesCheck = true;
        if (sc != null && mirModel instanceof MIRDiModel)
        {
            if (isConnectionToSource)
                passesCheck = ((MIRDiModel) mirModel).containsSourceStoreConnection(sc);
            else
                passesCheck = ((MIRDiModel) mirModel).containsDestinationStoreConnection(sc);
        }
        if (sc == null || !passesCheck)
        {
            sc = new MIRStoreConnection();
            sc.setName(schemaNativeType);
            mirModel.addStoreConnectionUniqueName(sc, '_');

            if (mirModel instanceof MIRDiModel)
            {
                if (isConnectionToSource)
                    ((MIRDiModel) mirModel).addSourceStoreConnection(sc);
                else
                    ((MIRDiModel) mirModel).addDestinationStoreConnection(sc);
            }
        }
        // The connection package named strProvider is created on first use and reused afterwards.
        MIRConnectionPackage cp = sc.getConnectionPackage(strProvider);
        if (cp == null)
        {
            cp = new MIRConnectionPackage();
            cp.setName(strProvider);
            sc.addConnectionPackage(cp);
        }
        return cp;
    }



    /**
     * Null in, null out; for a classifier the map is fetched with create=true.
     */
    private MIRClassifierMap getClassifierMap(MIRClassifier mirClassifier)
    {
        MIRClassifierMap mapper = null;
        if (mirClassifier != null)
            mapper = MIRBridgeLib.getDestinationOfClassifierMap(mirClassifier, true);
        return mapper;
    }




    private MIRFeatureMap getFeatureMap(MIRFeature mirFeature)
    {
        MIRFeatureMap mapper = null;
        if (mirFeature != null)
            mapper = MIRBridgeLib.getDestinationOfFeatureMap(mirFeature, true);
        return mapper;
    }




    private void copyDataPackageInModel(MIRConnectionPackage mirCP, MIRDataPackage dataPackage,
                IFeaturePredicate predicate, boolean isTransformSet, String transformName) throws MIRException
    {
        copyDataPackageInModel(mirCP, dataPackage, null, predicate, isTransformSet, transformName);
    }


    /**
     * Sets the store type from the package kind (1 for OLAP, 0 for relational) before copying,
     * since copyClassifierInModel branches on it; a null package does nothing.
     */
    private void copyDataPackageInModel(MIRConnectionPackage mirCP, MIRDataPackage dataPackage, String strProvider,
                IFeaturePredicate predicate, boolean isTransformSet, String transformName) throws MIRException
    {
        if (dataPackage == null)
            return;
        MIRStoreConnection store = mirCP.getStoreConnection();
        if (dataPackage instanceof MIROlapSchema)
        {
            store.setStoreType((byte) 1);
        }
        else if (dataPackage instanceof MIRDatabaseSchema)
        {
            store.setStoreType((byte) 0);
        }

        Iterator<MIRNamespaceElement> ccIter = dataPackage.getNamespaceElementIterator();
        while (ccIter.hasNext())
        {
            // Assumes every namespace element of the package is a classifier; anything else throws
            // ClassCastException.
            MIRClassifier dpClassifier = (MIRClassifier) ccIter.next();
            copyClassifierInModel(mirCP, dpClassifier, strProvider, predicate, isTransformSet, transformName);
        }
    }



    /**
     * Copies a classifier and its features into the connection package's model, reusing an
     * existing data set of the same name; returns null for a null source or a model that is
     * neither DI nor store.
     */
    private MIRClassifier copyClassifierInModel(MIRConnectionPackage mirCP, MIRClassifier dpClassifier,
            String strProvider, IFeaturePredicate predicate, boolean isTransformSet,
            String transformName) throws MIRException
    {
        if (dpClassifier == null)
            return null;

        // A non-empty strProvider overrides the physical name, so all packages copied under one
        // provider merge into one classifier.
        String name = strProvider != null && strProvider.length() > 0 ? strProvider : dpClassifier.getPhysicalName();

        MIRClassifier classifier = null;

        MIRStoreConnection sConnection = mirCP.getStoreConnection();

        MIRModel model = sConnection.getModel();

        boolean doFeatureCreation = false;

        MIRConnectionClassifier cc = null;
        MIRTransformation transformDiagram = null;

        // look for an existing data set with this name
        if (model instanceof MIRDiModel)
        {
            transformDiagram = ((MIRDiModel) model).getTransformation(transformName);
            if (transformDiagram != null)
            {
                if (isTransformSet)
                    classifier = transformDiagram.getInputTransformationDataSet(name);
                else
                    classifier = transformDiagram.getOutputTransformationDataSet(name);
            }
        }
        else
            classifier = getClassifierByTechnicalName(mirCP, name);

        if (classifier == null)
        {
            if (model instanceof MIRDiModel)
            {
                classifier = new MIRQueryTable();
                MIRDiModel diModel = (MIRDiModel) model;

                classifier.setFrom(dpClassifier);
                classifier.setName(classifier.getPhysicalName());
                if (transformDiagram == null)
                {
                    transformDiagram = new MIRSqlQuery();
                    transformDiagram.setName(transformName);
                    diModel.addTransformation(transformDiagram);
                }

                if (transformDiagram instanceof MIRSqlQuery)
                {
                    if (isTransformSet)
                        ((MIRSqlQuery) transformDiagram).addInputTransformationDataSetUniqueName((MIRQueryTable) classifier);
                    else
                        ((MIRSqlQuery) transformDiagram).addOutputTransformationDataSetUniqueName((MIRQueryTable) classifier);
                }

                if (sConnection.getStoreType() == (byte) 0)
                {
                    cc = sConnection.getConnectionClassifier(dpClassifier.getName());
                    if (cc == null)
                    {
                        cc = new MIRConnectionClassifier();
                        cc.setFrom(dpClassifier);
                        sConnection.addConnectionClassifier(cc);
                    }
                }
                else
                    mirCP.addClassifier(classifier);

                // Only classifiers newly created in a DI model get renamed features and
                // transfer-routine checks.
                doFeatureCreation = true;
            }
            else if (model instanceof MIRStoreModel)
            {
                // For relational stores a connection classifier stands in for the table; if one
                // already exists, classifier stays null here.
                if (sConnection.getStoreType() == 0)
                {
                    cc = sConnection.getConnectionClassifier(dpClassifier.getName());
                    if (cc == null)
                    {
                        cc = new MIRConnectionClassifier();
                        cc.setFrom(dpClassifier);
                        sConnection.addConnectionClassifier(cc);
                        classifier = cc;
                    }
                }
                else
                {
                    // OLAP content is cloned; the native id is cleared so the copy is not taken
                    // for the original.
                    classifier = (MIRClassifier) dpClassifier.clone();
                    classifier.setPhysicalName(name);
                    classifier.setFrom(dpClassifier);
                    classifier.setNativeId("");
                    mirCP.addNamespaceElement(classifier);
                }
            }
            else
            {
                return null;
            }

            if ((model instanceof MIRDiModel))
                classifier.setNativeId("");
        }

        boolean hasTransfetRoutine = false;
        String transfetRoutineString = "";
        String udpName = "TransferRoutine";
        Iterator<MIRFeature> featureIter = dpClassifier.getFeatureIterator();
        while (featureIter.hasNext())
        {
            MIRFeature dpFeature = (MIRFeature) featureIter.next();
            if (doFeatureCreation)
            {
                transfetRoutineString = getStrUdp(dpClassifier.getRootModel(), dpFeature, udpName);
                if (transfetRoutineString.length() > 0)
                    hasTransfetRoutine = true;
            }

            // Conditions are never copied as features.
            if (dpFeature instanceof MIRCondition)
                continue;
            MIRFeature feature = null;
            if (predicate == null)
            {
                feature = copyFeature(classifier, dpFeature, model);
                if (feature == null)
                    continue;

                if (doFeatureCreation)
                {
                    feature.setName(feature.getPhysicalName());
                    if (transfetRoutineString.length() > 0)
                    {
                        setUdp(model, feature, udpName, transfetRoutineString);
                        // The summary map is built with the routine as its operation and the
                        // feature as destination, but is not attached to anything in this method.
                        MIRSummaryMap summaryMap = new MIRSummaryMap();
                        summaryMap.addDestinationFeature(feature);
                        summaryMap.setOperation(transfetRoutineString);
                    }
                }
                classifier.addFeatureUniqueName(feature);

                // Connection features are made only for relational stores in DI models with a
                // connection classifier.
                if (model instanceof MIRDiModel && sConnection.getStoreType() == (byte) 0 && cc != null)
                    createConnectionFeature(isTransformSet, model, cc, dpFeature, feature);
            }
            else
            {
                if ((predicate.checkCondition(dpFeature)) || hasTransfetRoutine)
                {
                    feature = copyFeature(classifier, dpFeature, model);
                    if (feature == null)
                        continue;

                    if (doFeatureCreation)
                    {
                        feature.setName(feature.getPhysicalName());
                        if (transfetRoutineString.length() > 0)
                        {
                            setUdp(model, feature, udpName, transfetRoutineString);
                            MIRSummaryMap summaryMap = new MIRSummaryMap();
                            summaryMap.addDestinationFeature(feature);
                            summaryMap.setOperation(transfetRoutineString);
                        }
                    }
                    classifier.addFeatureUniqueName(feature);

                    if (model instanceof MIRDiModel && sConnection.getStoreType() == (byte) 0 && cc != null)
                        createConnectionFeature(isTransformSet, model, cc, dpFeature, feature);
                }
            }
        }
        return classifier;
    }

	/**
	 * Links a source feature and its counterpart in the connection classifier, reusing a
	 * counterpart that has the same physical name so that repeated stitching never adds a
	 * duplicate.
	 */
	private void createConnectionFeature(boolean reverse, MIRModel importedModel, MIRClassifier feature, MIRFeature source, MIRFeature target) {

		final MIRFeature schemaFeature = this.getFeatureByTechnicalName(feature, MIRBridgeLib.getPhysicalName(source));

		MIRFeature newFeature = schemaFeature;

		// copyFeature cannot return null here, because the same lookup has just failed.
		if (newFeature == null) {
			// Create a feature for the stitched model (same as schema).
			newFeature = this.copyFeature(feature, source, importedModel);
			  ((MIRConnectionFeature)newFeature).setExternalId(feature.getNativeId()  + "." + newFeature.getName());

			// The external id is the classifier native id plus "." plus the feature name, for
			// example "CUBE1.0MATERIAL".
			feature.addFeatureUniqueName(newFeature);
		}

		// The mapping direction flips. When reverse is true, the target lists the connection
		// feature as its source. Otherwise the connection feature lists the target as its source.
		if (reverse) {
			// source feature is in stores
			MIRBridgeLib.addSourceFeature(this.getFeatureMap(target), newFeature);
		} else {
			// source feature is in schema
			MIRBridgeLib.addSourceFeature(this.getFeatureMap(newFeature), target);
		}
	}

	/**
	 * Copies the source feature into the given classifier, or returns null if the classifier
	 * already has a feature with the same physical name.
	 */
	private MIRFeature copyFeature(MIRClassifier feature, MIRFeature source, MIRModel importedModel) {

		// Callers must handle null, which is returned whenever the physical name is already taken
		// in the classifier.
		MIRFeature targetFeature = null;
		// Check it exists.

		if (this.getFeatureByTechnicalName(feature, MIRBridgeLib.getPhysicalName(source)) != null) {
			return null;
		}

	
		// Query and connection classifiers get a fresh feature of their own kind. Any other
		// classifier gets a clone of the source, so it keeps the source's concrete class.
		if (feature instanceof MIRQueryTable) {
			MIRQueryColumn column = new MIRQueryColumn();
			targetFeature = column;
		} else if (feature instanceof MIRConnectionClassifier) {
			MIRConnectionFeature connectionFeature = new MIRConnectionFeature();
			connectionFeature.setExternalId(feature.getNativeId()  + "." + source.getName());
			targetFeature = connectionFeature;
		} else {
			targetFeature = (MIRFeature) source.clone();
		}

	
		targetFeature.setFrom(source);
		// The native id is cleared so that the copy is not identified as the source object.
		targetFeature.setNativeId("");
		// The data type is copied into importedModel, so the new feature never points at a type
		// owned by another model.
		targetFeature.addType(this.copyDatatypeInModel(source.getType(), importedModel));

		return targetFeature;
	}

	
	/**
	 * If the classifier already holds a feature with this physical name, that feature is returned
	 * unchanged and its type, position and UDPs are not updated. A null InfoObject yields null. A
	 * null astr_PhysName falls back to the InfoObject name.
	 */
	private MIRFeature importInfoObjectInClassifier(BWInfoObject ibo, short acciPosition, MIRStoreModel importedModel, MIRClassifier schema, String astr_PhysName) throws MIRException {
		MIRFeature iFeature = null;

	
		if (ibo == null) {
			return null;
		}

		if (astr_PhysName == null) {
			astr_PhysName = ibo.getName();
		}

		// Get InfoObject type
		String str_type = ibo.getInfoObjectType();

		iFeature = getFeatureByTechnicalName(schema, astr_PhysName);

		// If the feature does not already exists, lets create one
		if (iFeature == null) {
			// lets create a Feature.
			// Check if a measure
			// Create measure
			if (str_type.equals(BWInfoObject.InfoObjectType.KeyFigure.getId())) {
			
				MIRMeasure m = new MIRMeasure();
				m.setOptional(true);
				iFeature = m;

				byte b_aggre = importAggregation(ibo.genericAggregation);
				((MIRMeasure)iFeature).setDefaultAggregation(b_aggre);
			} else {
		
				MIRDimensionAttribute att = new MIRDimensionAttribute();
				att.setOptional(true);
				iFeature = att;
			}

			// setCommon runs before the physical name and name are set, so those two values
			// override what setCommon wrote.
			this.setCommon(iFeature, ibo);

			iFeature.setPhysicalName(astr_PhysName);
			String as_name = getName(astr_PhysName, ibo.getDescription());
			iFeature.setName(as_name);
			iFeature.setPosition(acciPosition);
			iFeature.setNativeType(getInfoObjectType(ibo).getDescription());

			// Setting UDP with info object transfer routine code
			if (null != ibo.getTransferRoutine()) {
				setUdp(importedModel, iFeature, "TransferRoutine", ibo.getTransferRoutine().getCode());
			}

			// Setting field name
			if (ibo.fieldName != null) {
				setUdp(importedModel, iFeature, "Field Name", ibo.fieldName);
			}

			// The type is added after the feature joins the schema, and only for a newly created
			// feature.
			schema.addFeature(iFeature);

			// Create new type		
			iFeature.addType(importDatatype(importedModel, ibo));			
		}

		return iFeature;
	}

	/**
	 * This method initializes pre-defined dummy objects.
	 * <ol>
	 * <li>1ROWCOUNT - BWInfoObject with type KeyFigure</li>
	 * <li>1CUDIM - BWInfoObject with type UoM</li>
	 * </ol>
	 */
	private void initFakeInfoObjects() {

		// 1ROWCOUNT is a key figure with a 2-byte INT2 type. Both placeholder objects take the
		// current time as their creation date.
		oneRowCount = new BWInfoObject(oneRowCountId.getName());
		Date dt = new java.util.Date();
		DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
		oneRowCount.setCreationDate(df.format(dt));
		oneRowCount.setShortDescription("Number of Records");
		oneRowCount.setInfoObjectType(BWInfoObject.InfoObjectType.KeyFigure.getId());
		oneRowCount.internalLength = 2;
		oneRowCount.outputLength = 2;
		oneRowCount.datatypeInDictionary = "INT2";

		
		oneCuDim = new BWInfoObject(oneCuDimId.getName());
		oneCuDim.setCreationDate(df.format(dt));
		oneCuDim.setShortDescription("Currency/unit");
		oneCuDim.setInfoObjectType(BWInfoObject.InfoObjectType.UnitOfMeasurement.getId());

		oneCuDim.datatypeInDictionary = "UNIT";
	}

	/**
	 * Returns the type of the InfoObject, falling back to Characteristic when the type is unknown.
	 */
	private BWInfoObject.InfoObjectType getInfoObjectType(BWInfoObject aRc_infoObject) {
		// An unknown type id does not stop the import. It is logged at debug level and treated as
		// Characteristic, so the result is never null.
		BWInfoObject.InfoObjectType lc_type = BWInfoObject.InfoObjectType.getById(aRc_infoObject.getInfoObjectType());
		if (lc_type == null) {
			BLIB.DBG_DEBUG.log(new Object[] { String.format("Type '%s' of InfoObject '%s' is incorrect and will be replaced with regular Characteristic type!",
					aRc_infoObject.getInfoObjectType(), aRc_infoObject.getNativeId()) });
			lc_type = BWInfoObject.InfoObjectType.Characteristic;
		}
		return lc_type;
	}
	
	

	protected static Calendar decodeDate(String aStr_dateDescriptor) {
		return decodeDate(aStr_dateDescriptor, "yyyyMMddHHmmss"); // $NON-NLS-1$
	}

	/**
	 * Null, empty and "0" return null, meaning no date. A string that does not parse returns the
	 * current time instead of null. The text is read in UTC, for example "20200131120000" becomes
	 * 12:00 UTC.
	 */
	protected static Calendar decodeDate(String aStr_dateTime, String aStr_pattern) {
		Calendar lc_rtn;

		if (aStr_dateTime == null || aStr_dateTime.length() == 0|| aStr_dateTime.equals("0")) { //$NON-NLS-1$
			return null;
		}

		// Parse the date
		
		SimpleDateFormat lc_format = new SimpleDateFormat(aStr_pattern);
		lc_format.setTimeZone(TimeZone.getTimeZone("UTC"));
		java.util.Date ld_date = null;
		try {
			ld_date = lc_format.parse(aStr_dateTime);
		} catch (ParseException e) {
			// The calendar stays at the current time.
		}

		// The Calendar starts at the current time and is overwritten only when parsing succeeded.
		lc_rtn = Calendar.getInstance();
		if (null != ld_date) {
			lc_rtn.setTime(ld_date);
		}
		return lc_rtn;
	}

	/**
	 * A null table gives an empty list, never null. Each row becomes one dependency, in table
	 * order.
	 */
	protected List<BWObjectDependency> queryRelatedObjects(JCoTable aRfcTable) {

		List<BWObjectDependency> aResult;
		aResult = new ArrayList<BWObjectDependency>();

		if (null != aRfcTable) {
			for (int i = 0; i < aRfcTable.getNumRows(); i++) {
				// The JCo table reads columns from the current row, so the row cursor must move
				// before any getString call.
				aRfcTable.setRow(i);

				String achr_objnm = aRfcTable.getString("OBJNM");
				String achr_tlogo = aRfcTable.getString("TLOGO");
				String achr_ascType = aRfcTable.getString("ASC_TYPE");
				String achr_subType = aRfcTable.getString("SUBTYPE");
				BWObjectDependency lc_res = new BWObjectDependency(achr_objnm, achr_tlogo);
				lc_res.setSubType(achr_subType);
				lc_res.setAssocType(achr_ascType);
				aResult.add(lc_res);
			}
		}
		return aResult;
	}

	private String getNativeType(BWObject aRc_biObj) {
		return getNativeType(aRc_biObj.getObjectId());
	}

	/**
	 * This assumes BWObjectType2.getValue knows the object's type, because its result is
	 * dereferenced without a check.
	 */
	private String getNativeType(BWObjectId aRc_objectId) {
		BWObjectType2 lc_objectType = BWObjectType2.getValue(aRc_objectId.getType());

		return lc_objectType.getTechName();
	}

	private void setCommon(MIRModelObject aRc_object, BWObject aRc_biObj) {

		String astr_lastDate = ""; //$NON-NLS-1$

		// A missing modification date is replaced by epoch time (new Date(0)) formatted as text,
		// so decodeDate never returns null and modDate always has a value.
		if (aRc_biObj.isCalculatedLastModificationEmpty()) {
			Date dt = new Date(0);
			DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
			astr_lastDate = df.format(dt);
		} else {
			astr_lastDate = aRc_biObj.getCalculatedLastModification();
		}

		Calendar lcl_creationTime = decodeDate(aRc_biObj.getCreationDate());
		Calendar lcl_modTime = decodeDate(astr_lastDate);
		
		MIRDate modDate = new MIRDate(lcl_modTime);

		_setCommonInternal(aRc_object, aRc_biObj);

		// physical name is exclusively part of the MIRModelObject class
		aRc_object.setPhysicalName(aRc_biObj.getTechnicalName());
		// The short description becomes the comment, while the full description was already set by
		// _setCommonInternal.
		aRc_object.setComment(aRc_biObj.getShortDescription());

		// and so is this
		if (aRc_object instanceof MIRModel) {
			MIRModel aRc_model = (MIRModel) aRc_object;
			aRc_model.setAuthor(aRc_biObj.getOwner());
			aRc_model.setModificationTime(modDate);
			// Creation time is set only when the source date decodes. Null, empty or "0" leave it
			// unset.
			if (null != lcl_creationTime) {
				aRc_model.setCreationTime(new MIRDate(lcl_creationTime));
			}
		}
	}

	private void setCommon(MIRFolderContent aRc_object, BWObject aRc_biObj) {
		String astr_lastDate = ""; //$NON-NLS-1$
		if (aRc_biObj.isCalculatedLastModificationEmpty()) {
			Date dt = new Date(0);
			DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
			astr_lastDate = df.format(dt);
		} else {
			astr_lastDate = aRc_biObj.getCalculatedLastModification();
		}

		Calendar lcl_modTime = decodeDate(astr_lastDate);
		MIRDate modDate = new MIRDate(lcl_modTime);
		_setCommonInternal(aRc_object, aRc_biObj);

		Calendar lcl_creationTime = decodeDate(aRc_biObj.getCreationDate());
		if (null != lcl_creationTime) {
			aRc_object.setCreationTime(new MIRDate(lcl_creationTime));
		}
		aRc_object.setLastModificationTime(modDate);
		aRc_object.setNativeId(aRc_biObj.getNativeId());
	}

	private void _setCommonInternal(MIRElement aRc_element, BWObject aRc_biObj) {
		String astr_description = aRc_biObj.getDescription();
		String astr_technicalName = aRc_biObj.getTechnicalName();
		aRc_element.setDescription(astr_description);
		aRc_element.setNativeType(getNativeType(aRc_biObj));
		String as_name = getName(astr_technicalName, astr_description);
		// When the combined name comes out null or empty, the object's plain name is used instead.
		if (null == as_name || as_name.length() == 0) {
			as_name = aRc_biObj.getName();
		}

		aRc_element.setName(as_name);
	}

	/**
	 * This method iterate through all available aggregation levels and store them iniside
	 * created model.
	 * 
	 * @param aRc_aggregationLevels
	 */
	private void importAggregationLevels(final BWAggregationLevels aRc_aggregationLevels) throws MIRException {

		IBWImport lc_importer = new IBWImport() {

			@Override
			public MIRStoreModel importIntoMir(BWObject aRc_currentNode, MIRFolderContent aRc_folder) throws MIRException {
				return importAggregationLevel((BWAggregationLevel) aRc_currentNode, (MIRStoreContent) aRc_folder);
			}
		};
		// Each aggregation level becomes its own store model, created through the shared cached
		// import.
		importBWObjectsWithCache(lc_importer, aRc_aggregationLevels);
	}

	private MIRStoreModel importAggregationLevel(BWAggregationLevel aAggrLevel, MIRStoreContent aFolder) throws MIRException {
		MIRStoreModel aggrModel = initModel(new MIRStoreModel());

		setCommon(aggrModel, aAggrLevel);
		aggrModel.getMetadataOrigin().setProfileId(ProfileIds.SAP_BUSINESS_WAREHOUSE__AGGREGATION_LEVEL);
		// Store type 1 is used in the same way for aggregation levels, aggregates and InfoCubes.
		aggrModel.setStoreType((byte) 1);
		MIRDataTypeLib.setDataStore(aggrModel, this.dataTypeConverter.getTargetDataStore());
		aggrModel.addContent(aFolder);
		MIROlapSchema olapSchema = getOlapSchema(aggrModel);
		olapSchema.setNativeType(getNativeType(aAggrLevel));
		MIRDimension dimension = new MIRDimension();
		setCommon(dimension, aAggrLevel);
		dimension.setNativeId(aAggrLevel.getNativeId());
		olapSchema.addNamespaceElement(dimension);
		// !!! Now we have to copy features
		// Build components of the aggregation level
		Collection<String> fieldsNames = new LinkedHashSet<String>();
		for (BWField field : aAggrLevel.getFields()) {
			fieldsNames.add(field.getInfoObject());
		}
		// Iterate through senders
		MIRConnectionPackage cnnPkg = null;

		BWObjectDependency stitchBWObjectId = null;
		MIRContent content = (MIRContent) this.getMIRFolderContent(aAggrLevel);
		Iterator<BWObjectDependency> it = aAggrLevel.getReceiveDataFrom().iterator();
		// Only the first sender in getReceiveDataFrom is stitched. If there is none, the dimension
		// stays empty.
		if (it.hasNext()) {
			BWObjectDependency stitchBWObjectIdTmp = it.next();

			MIRStoreContent stitchContent = (MIRStoreContent) this.getMIRFolderContent(stitchBWObjectIdTmp);

			cnnPkg = this.loadStitching(content, aggrModel, stitchContent, true, fieldsNames, null);
			stitchBWObjectId = stitchBWObjectIdTmp;
		}
		if (cnnPkg != null && stitchBWObjectId != null) {
			Iterator<MIRNamespaceElement> packageIt = cnnPkg.getNamespaceElementIterator();
			while (packageIt.hasNext()) {
				final MIRNamespaceElement nextSrc = packageIt.next();
				if (nextSrc instanceof MIRClassifier) {
					MIRClassifier nextClasifier = (MIRClassifier) nextSrc;
					// For every classifier in the connection package, each field that matches by
					// physical name gets a new feature in the dimension, mapped back to the schema
					// feature.
					for (String fieldName : fieldsNames) {
						MIRFeature schemaFeature = this.getFeatureByTechnicalName(nextClasifier, fieldName);
						if (schemaFeature == null) {
							continue;
						}
						MIRFeature feature;
						if (schemaFeature instanceof MIRMeasure) {
							final MIRMeasure measure = new MIRMeasure();
							measure.setOptional(((MIRMeasure) schemaFeature).getOptional());
							feature = measure;
						} else {
							feature = new MIRDimensionAttribute();
						}

						feature.setName(schemaFeature.getName());
						feature.setPhysicalName(schemaFeature.getPhysicalName());
						feature.setDescription(schemaFeature.getDescription());
						feature.addType(schemaFeature.getType());
						feature.setNativeType(schemaFeature.getNativeType());
						dimension.addFeature(feature);
						MIRBridgeLib.addSourceFeature(this.getFeatureMap(feature), schemaFeature);
					}
				}
			}
		}
		return aggrModel;
	}

	private void importAggregates(BWAggregates aRc_aggregates) throws MIRException {
		IBWImport lc_importer = new IBWImport() {

			@Override
			public MIRStoreModel importIntoMir(BWObject aRc_currentNode, MIRFolderContent aRc_folder) throws MIRException {
				return importAggregate((BWAggregate) aRc_currentNode, (MIRStoreContent) aRc_folder);
			}
		};
		importBWObjectsWithCache(lc_importer, aRc_aggregates);
	}

	private MIRStoreModel importAggregate(BWAggregate aAggregate, MIRStoreContent aFolder) throws MIRException {
		MIRStoreModel aggrModel = initModel(new MIRStoreModel());

		setCommon(aggrModel, aAggregate);
		aggrModel.getMetadataOrigin().setProfileId(ProfileIds.SAP_BUSINESS_WAREHOUSE__AGGREGATE_CUBE);
		aggrModel.setStoreType((byte) 1);
		MIRDataTypeLib.setDataStore(aggrModel, this.dataTypeConverter.getTargetDataStore());		
		aggrModel.addContent(aFolder);
		MIROlapSchema olapSchema = getOlapSchema(aggrModel);
		olapSchema.setNativeType(getNativeType(aAggregate));
		MIRDimension dimension = new MIRDimension();
		setCommon(dimension, aAggregate);
		dimension.setNativeId(aAggregate.getNativeId());
		olapSchema.addNamespaceElement(dimension);

		// !!! Logic
		// 1. Add stitching
		// 2. Create dimension with same name
		// 3. Copy dimension items
		MIRConnectionPackage cnnPkg = null;

		MIRContent content = (MIRContent) this.getMIRFolderContent(aAggregate);

		BWObjectDependency stitchBWObjectId = null;

		// Create filter for aggregates
		Collection<String> srcFeatureNames = new LinkedHashSet<String>();
		// The filter keeps every measure, but only those characteristics whose physical name
		// appears in one of the aggregate's dimensions.
		for (BWInfoCube.Dimension d : aAggregate.getDetails().getDimensions().values()) {
			for (BWObjectDependencyWithPosition ibo : d.getInfoObjects()) {
				srcFeatureNames.add(ibo.getName());
			}
		}
		// Build features predicate
		IFeaturePredicate featuresFilter = new IFeaturePredicate() {
			@Override
			public boolean checkCondition(MIRFeature f) {				
				return (f instanceof MIRMeasure || srcFeatureNames.contains(f.getPhysicalName()));
			}
		};
		Iterator<BWObjectDependency> it = aAggregate.getReceiveDataFrom().iterator();
		if (it.hasNext()) {
			BWObjectDependency stitchBWObjectIdTmp = it.next();

			MIRStoreContent stitchContent = (MIRStoreContent) this.getMIRFolderContent(stitchBWObjectIdTmp);

			cnnPkg = this.loadStitching(content, aggrModel, stitchContent, true,
					null, featuresFilter, null);
			stitchBWObjectId = stitchBWObjectIdTmp;
		}
		if (cnnPkg != null && stitchBWObjectId != null) {

			// Lest's add measures first
			MIRClassifier classifier = (MIRClassifier) cnnPkg.getNamespaceElement(stitchBWObjectId.getName());
			if (classifier != null && classifier.getFeatureCount() > 0) {
				for (Iterator<MIRFeature> features = classifier.getFeatureIterator(); features.hasNext();) {
					final MIRFeature nextFeature = features.next();
					if (nextFeature instanceof MIRMeasure) {
						final MIRMeasure srcMeasure = (MIRMeasure) nextFeature;
						final MIRMeasure dstMeasure = new MIRMeasure();
						dstMeasure.setName(srcMeasure.getName());
						dstMeasure.setPhysicalName(srcMeasure.getPhysicalName());
						dstMeasure.setDescription(srcMeasure.getDescription());						 
						dstMeasure.addType(srcMeasure.getType());
						dstMeasure.setOptional(srcMeasure.getOptional());
						dimension.addFeature(dstMeasure);
						MIRBridgeLib.addSourceFeature(this.getFeatureMap(dstMeasure), srcMeasure);
					}
				}
			}
			// We have an connection, then we have to copy table as a dimension
			// And copy sources

			// Let's create dimension stucture			
			Map<String, MIRFeature> dimensionMap = new LinkedHashMap<String, MIRFeature>();
			for (BWInfoCube.Dimension d : aAggregate.getDetails().getDimensions().values()) {
				MIRDimension aggregateDimension = fetchDimension(d.getName(), d.getDescription(), dimension.getNamespace());
				aggregateDimension.setType(this.convertDimensionType(d.getType()));
				// The stitched classifier for a dimension is found by the dimension name. If it is
				// missing, the feature lookup below is expected to return null and the InfoObject
				// is skipped.
				MIRClassifier stitchClassifier = (MIRClassifier) cnnPkg.getNamespaceElement(d.getName());				
				for (BWObjectDependencyWithPosition ibo : d.getInfoObjects()) {
					BWAggregate.AggregateInfoObjectItem aggregateItem = aAggregate.getAggregateInfoObject(ibo.getName());
					// InfoObjects that the aggregate does not list are skipped, as are InfoObjects
					// that have no matching stitched feature.
					if (aggregateItem == null) {
						// We can consider log
						continue;						
					}
					// We have to guess which feature in stitched model was the source.
					short position = ibo.getPosition();
					MIRFeature srcFeature = this.getFeatureByTechnicalName(stitchClassifier, ibo.getName());
					if (srcFeature == null) {
						continue;
					}
					MIRDimensionAttribute datt = new MIRDimensionAttribute();											
					datt.setOptional(true);
					datt.setName(getName(ibo.getName(), srcFeature.getDescription()));					
					datt.setPhysicalName(ibo.getName());					
					datt.setPosition(srcFeature.getPosition());
					datt.addType(srcFeature.getType());
					datt.setNativeType(srcFeature.getNativeType());
					aggregateDimension.addFeature(datt);
					// The position is set twice. The second call wins, so the attribute takes the
					// InfoObject's position in the aggregate dimension rather than the source
					// feature's position.
					datt.setPosition(position);
					dimensionMap.put(datt.getPhysicalName(), datt);
					MIRFeatureMap featureMap = this.getFeatureMap(datt);
					MIRBridgeLib.addSourceFeature(featureMap, srcFeature);
					// The feature map records the aggregate's operation for this InfoObject, next
					// to its source feature.
					featureMap.setOperation(aggregateItem.getOperation());
				}
			}
		}
		return aggrModel;
	}

	private void importInfoCubes(BWInfoCubes aRc_infoCubes) throws MIRException {
		IBWImport lc_importer = new IBWImport() {
			@Override
			public MIRStoreModel importIntoMir(final BWObject aRc_currentNode, final MIRFolderContent aRc_folder) throws MIRException {
				// Returning null skips MultiProviders in this pass of the cached import.
				if (aRc_currentNode instanceof BWMultiProvider) {
					// MultiProviders are not imported here.
					return null;
				}
				return importInfoCube((BWInfoCube) aRc_currentNode, (MIRStoreContent) aRc_folder);
			}
		};
		importBWObjectsWithCache(lc_importer, aRc_infoCubes);
	}

	/**
	 * This method imports an InfoCube as a store model holding an OLAP schema.
	 * 
	 * @param aInfoCube
	 * @param aFolder
	 * @throws MIRException
	 */
	private MIRStoreModel importInfoCube(BWInfoCube aInfoCube, MIRStoreContent aFolder) throws MIRException {
		MIRStoreModel stitchingModel = initModel(new MIRStoreModel());

		setCommon(stitchingModel, aInfoCube);
        // The MultiProvider branch applies only when importInfoCube is called from somewhere other
        // than importInfoCubes, which filters MultiProviders out.
        if (aInfoCube instanceof BWMultiProvider) { // Separate profile for MultiProviders
            stitchingModel.getMetadataOrigin().setProfileId(ProfileIds.SAP_BUSINESS_WAREHOUSE__MULTIPROVIDER);
        } else {
            stitchingModel.getMetadataOrigin().setProfileId(ProfileIds.SAP_BUSINESS_WAREHOUSE__INFOCUBE);
        }
		stitchingModel.setStoreType((byte) 1);
		MIRDataTypeLib.setDataStore(stitchingModel, this.dataTypeConverter.getTargetDataStore());

		stitchingModel.addContent(aFolder);
		
		setInfoCubeUDPs(aInfoCube, stitchingModel);
		
		MIROlapSchema olapSchema = getOlapSchema(stitchingModel);
		olapSchema.setNativeType(getNativeType(aInfoCube));

		MIRDimension infoCubeDimension = new MIRDimension();
		setCommon(infoCubeDimension, aInfoCube);
		// Setting native id
		infoCubeDimension.setNativeId(aInfoCube.getNativeId());
		// Type 0 marks the fact dimension of the cube, as set here. The sub-dimensions take their
		// types from convertDimensionType.
		infoCubeDimension.setType((byte) 0);
		olapSchema.addNamespaceElement(infoCubeDimension);
		// Import fact table structure
		importInfoCubeDetails(aInfoCube, infoCubeDimension, stitchingModel);	
		return stitchingModel;
	}

private void setInfoCubeUDPs(BWInfoCube aInfoCube, MIRStoreModel stitchingModel) {
		setInfoCubeType(aInfoCube, stitchingModel);
		setInfoCubeSubtype(aInfoCube, stitchingModel);
		
		// Cube type "v" is matched in any letter case. getCubeType, getFuncName and
		// getClassWriteInterface must not return null, because they are dereferenced without
		// checks. An empty value adds no UDP.
		if (aInfoCube.getCubeType().toLowerCase().equals("v")){
			if (!aInfoCube.getFuncName().isEmpty()){
				setUdp(stitchingModel, stitchingModel, "Function Module_Class_SAP HANA Model", aInfoCube.getFuncName());
			}
			
			if (!aInfoCube.getClassWriteInterface().isEmpty()) {
				setUdp(stitchingModel, stitchingModel, "Class for Write Interface", aInfoCube.getClassWriteInterface());
			}
		}
	}

	private void setInfoCubeSubtype(BWInfoCube infoCube, MIRStoreModel storeModel) {

		String cubeSubtype = "";
		// Subtype codes are matched case-insensitively. An unknown or empty code maps to "Flat
		// InfoCube".
		switch (infoCube.getCubeSubType().toLowerCase()) {
		case "r":
			cubeSubtype = "Based on BAPI";
			break;
		case "s":
			cubeSubtype = "Based on DTP/3.x InfoSource";
			break;
		case "c":
			cubeSubtype = "Based on Function Module";
			break;
		case "h":
			cubeSubtype = "Based on an SAP HANA Model";
			break;
		case "t":
			cubeSubtype = "Based on an SAP HANA Proxytable";
			break;
		default:
			cubeSubtype = "Flat InfoCube";
			break;
		}
		setUdp(storeModel, storeModel, "InfoCube Subtype", cubeSubtype);
	}

	private void setInfoCubeType(BWInfoCube infoCube, MIRStoreModel storeModel) {
		String cubeType = "";
		// Type codes are matched case-insensitively. An unknown or empty code maps to "InfoCube".
		switch (infoCube.getCubeType().toLowerCase()) {
		case "a":
			cubeType = "Aggregate cube";
			break;
		case "b":
			cubeType = "Standard InfoCube";
			break;
		case "h":
			cubeType = "HybridProvider";
			break;
		case "r":
			cubeType = "Renote InfoCube";
			break;
		case "m":
			cubeType = "MultiProvider";
			break;
		case "p":
			cubeType = "Append";
			break;
		case "v":
			cubeType = "Virtual InfoProvider";
			break;
		default:
			cubeType = "InfoCube";
			break;
		}
		setUdp(storeModel, storeModel, "InfoCube Type", cubeType);
	}

	// //////////////////////////////////////////////////////////////////////////
	// Methods
	// //////////////////////////////////////////////////////////////////////////

	private void importMultiProviders(final BWMultiProviders multiProviders) throws MIRException {
		importBWObjectsWithCache(new IBWImport() {
			@Override
			public MIRStoreModel importIntoMir(BWObject bwObject, MIRFolderContent mirContainer) throws MIRException {
				return importMultiProviderDetails((BWMultiProvider) bwObject, (MIRStoreContent) mirContainer);
			}
		}, multiProviders);
	}

	private MIRStoreModel importODSO(BWObject bwObject, MIRContent mirContainer) throws MIRException {
		MIRStoreModel model = initModel(new MIRStoreModel());
		setCommon(model, bwObject);
		model.getMetadataOrigin().setProfileId(ProfileIds.SAP_BUSINESS_WAREHOUSE__DATASTORE_OBJECT);
		model.setStoreType((byte) 1);
		MIRDataTypeLib.setDataStore(model, dataTypeConverter.getTargetDataStore());
		model.addContent(mirContainer);

		MIROlapSchema olapModel = getOlapSchema(model);

		olapModel.setNativeType(getNativeType(bwObject));

		MIRDimension oplapDim = new MIRDimension();
		setCommon(oplapDim, bwObject);
		oplapDim.setNativeId(bwObject.getNativeId());
		olapModel.addNamespaceElement(oplapDim);

		for (BWObjectDependency ds : bwObject.getDependents()) {
			short position = 0;
			if (ds instanceof BWObjectDependencyWithPosition) {
				position = ((BWObjectDependencyWithPosition) ds).getPosition();
			}

			BWInfoObject.InfoObjectType infoObjectType;
			BWInfoObject infoObject = null;
			if (ds.getType().equals(BWObjectType2.INFOOBJECT.getStrValue())) {

				// Association type 002 is a plain InfoObject whose characteristic type comes from
				// the repository object when found. Type 102 is a navigation attribute, resolved
				// by name and always placed after the features already added. Any other type stays
				// a Characteristic but has no InfoObject, so it is only logged.
				if (ds.getAssocType().equals("002")) {
					infoObjectType = BWInfoObject.InfoObjectType.Characteristic;
					infoObject = (BWInfoObject) getBWObject(ds);
					if (infoObject != null) {
						infoObjectType = getInfoObjectType(infoObject);
					}
				} else if (ds.getAssocType().equals("102")) {
					infoObjectType = BWInfoObject.InfoObjectType.NavigationAttribute;
					infoObject = infoObjects.getInfoObjectByNavigationAttributeName(ds.getName());
					// The position of a navigation attribute is recomputed from the current
					// feature count. For example, with 4 features already added it gets position
					// 5.
					position = (short) (oplapDim.getFeatureCount() + 1);
				} else {
					infoObjectType = BWInfoObject.InfoObjectType.Characteristic;
				}

				if (infoObject != null) {
					MIRFeature feature = importInfoObjectInClassifier(infoObject, position, model, oplapDim,
							ds.getName());
					feature.setNativeType(infoObjectType.getDescription());
					// The key flag for a DSO feature is decided by the dependency name appearing
					// in keyFields.
					setKeyFieldUdp(model, feature, ((BWDataStoreObject) bwObject).keyFields.contains(ds.getName()));
				} else {
					BLIB.DBG_DEBUG.log(String.format(
							"Feature '%s' in DSO '%s' doesn't correspond to any InfoObject in the repository!",
							ds.getName(), bwObject.getNativeId()));
				}
			}
		}

		// The row count feature is always added last, at feature count + 1. It receives the key
		// flag like any other feature.
		MIRFeature countFeature = importInfoObjectInClassifier(oneRowCount, (short) (oplapDim.getFeatureCount() + 1),
				model, oplapDim, null);
		setKeyFieldUdp(model, countFeature, ((BWDataStoreObject) bwObject).keyFields.contains(countFeature.getName()));

		return (model);
	}

	/**
	 * The "Key Field" UDP is fetched or created per element type as an SQL_BOOLEAN and stored as
	 * the text "true" or "false".
	 */
	private void setKeyFieldUdp(MIRStoreModel model, MIRFeature feature, boolean isKey) {
		MIRPropertyType prtType = MIRUdpLib.fetchPropertyType(model, feature.getElementType(), "Key Field",
				(byte) 0, "SAP BW", "", "SQL_BOOLEAN", true);
		MIRUdpLib.setPropertyValue(prtType, isKey ? "true" : "false", feature);
	}

	private MIRStoreModel importAODSO(BWObject bwObject, MIRContent mirContainer) throws MIRException {
		MIRStoreModel model = initModel(new MIRStoreModel());
		setCommon(model, bwObject);
		model.getMetadataOrigin().setProfileId(ProfileIds.SAP_BUSINESS_WAREHOUSE__ADVANCED_DATASTORE_OBJECT);
		model.setStoreType((byte) 1);
		MIRDataTypeLib.setDataStore(model, dataTypeConverter.getTargetDataStore());
		model.addContent(mirContainer);

		MIROlapSchema olapModel = getOlapSchema(model);

		olapModel.setNativeType(getNativeType(bwObject));

		MIRDimension oplapDim = new MIRDimension();
		setCommon(oplapDim, bwObject);
		oplapDim.setNativeId(bwObject.getNativeId());
		olapModel.addNamespaceElement(oplapDim);

		// Every advanced DSO gets a 0REQTSN attribute first, with an empty datatype (length and
		// scale 0). It is a key only when all characteristics are keys.
		MIRDimensionAttribute attr = new MIRDimensionAttribute();
		attr.setName(getName("0REQTSN", "Request Transaction Sequence Number"));
		attr.setPhysicalName("0REQTSN");
		attr.setDescription("Request Transaction Sequence Number");
		MIRType type = importDatatype(model, "", 0, 0);
		attr.addType(type);
		if (((BWAdvDataStoreObject) bwObject).allCharAreKey) {
			setKeyFieldUdp(model, attr, true);
		} else {
			setKeyFieldUdp(model, attr, false);
		}
		oplapDim.addFeature(attr);

		for (BWObjectDependency ds : bwObject.getDependents()) {
			short position = 0;
			if (ds instanceof BWObjectDependencyWithPosition) {
				position = ((BWObjectDependencyWithPosition) ds).getPosition();
			}

			BWInfoObject.InfoObjectType infoObjectType;
			BWInfoObject infoObject = null;
			if (ds.getType().equals(BWObjectType2.INFOOBJECT.getStrValue())) {

				if (ds.getAssocType().equals("002")) {
					infoObjectType = BWInfoObject.InfoObjectType.Characteristic;
					infoObject = (BWInfoObject) getBWObject(ds);
					if (infoObject != null) {
						infoObjectType = getInfoObjectType(infoObject);
					}
				} else {
					infoObjectType = BWInfoObject.InfoObjectType.Characteristic;
				}

				// A dependency without a resolvable source container is skipped with a warning
				// before any feature is created.
				MIRStoreContent source = (MIRStoreContent) getMIRFolderContent(ds);
				if (source == null) {
					MBI_SAPBW.WRN_CONNECTION_NO_SOURCE.log(ds.getName(), ds.getType(), bwObject.getName(),
							bwObject.getType());
					continue;
				}

				if (infoObject != null) {
					List<String> techNames = new ArrayList<>();
					techNames.add(infoObject.getName());
					// Stitching links this feature to the InfoObject's own model. If the
					// InfoObject's classifier is absent from that model, the feature is not
					// created at all.
					MIRConnectionPackage stitching = loadStitching(mirContainer, model, source, true, techNames, null);
					MIRClassifier targetClassifier = getClassifierByTechnicalName(stitching, infoObject.getName());
					if (targetClassifier == null) {
						continue;
					}
					MIRFeature infoObjectFeature = getFeatureByTechnicalName(targetClassifier, infoObject.getName());
					MIRFeature feature = importInfoObjectInClassifier(infoObject, position, model, oplapDim,
							ds.getName());
					feature.setNativeType(infoObjectType.getDescription());
					if (!ds.description.isEmpty()) {
						feature.setDescription(ds.description);
					}
					boolean isKeyField = ((BWAdvDataStoreObject) bwObject).keyFields.contains(ds.getName());
					// allCharAreKey overrides keyFields and marks every field as a key.
					if (((BWAdvDataStoreObject) bwObject).allCharAreKey) {
						isKeyField = true;
					}
					setKeyFieldUdp(model, feature, isKeyField);
					MIRBridgeLib.addSourceFeature(getFeatureMap(feature), infoObjectFeature);
				} else {
					BLIB.DBG_DEBUG.log(String.format(
							"Feature '%s' in DSO '%s' doesn't correspond to any InfoObject in the repository!",
							ds.getName(), bwObject.getNativeId()));
				}
			}
		}

		// Plain fields of the advanced DSO are added after the InfoObject features, in the map's
		// iteration order. Their datatypes are derived from the field's length and decimal places.
		for (Map.Entry<String, BWField> entry : ((BWAdvDataStoreObject) bwObject).fields.entrySet()) {
			MIRDimensionAttribute dimAttr = new MIRDimensionAttribute();
			dimAttr.setPhysicalName(entry.getValue().getName());
			dimAttr.setName(getName(entry.getValue().getName(), entry.getValue().description));
			dimAttr.setDescription(entry.getValue().description);
			oplapDim.addFeature(dimAttr);
			boolean isKeyField = ((BWAdvDataStoreObject) bwObject).keyFields.contains(entry.getValue().getName());
			if (((BWAdvDataStoreObject) bwObject).allCharAreKey) {
				isKeyField = true;
			}
			setKeyFieldUdp(model, dimAttr, isKeyField);
			MIRType type2 = importDatatype(model, entry.getValue().getDatatype(),
					Integer.valueOf(entry.getValue().getLength()), Integer.valueOf(entry.getValue().getDecimalPlaces()));
			dimAttr.addType(type2);
		}

		return (model);
	}

	/**
	 * Validation uses the default level. Any failure aborts with the generic validation error
	 * message.
	 */
	private void validate(MIRModel model) throws MIRException {

		boolean valid = MIRValidation.validate(model, MIRValidationLevel.getDefaultLevel());

		if (!valid) {
			throw new MIRException(MBCM.ERR_VALIDATION_ERROR.getMessage());
		}

	}

	/**
	 * Only the first INFOOBJECT entry in getReceiveDataFrom counts. If it is missing from the
	 * repository (null), the object is treated as complete.
	 */
	private boolean hasIncompleteInfoObjectDependencies(BWInfoObject bwObject) throws MIRException {
		BWInfoObject refObject = null;
		for (BWObjectDependency ds : bwObject.getReceiveDataFrom()) {
			if (ds.getType().equals(BWObjectType2.INFOOBJECT.getStrValue())) {
				refObject = (BWInfoObject) getBWObject(ds);
				break;
			}
		}
		if ((refObject != null) && (!isImported(refObject))) {
			return (true);
		}
		return (false);
	}

	/**
	 * Imported means the cache XMI file for the object's container has been written. A null
	 * container is passed straight to getCacheResource, which dereferences it.
	 */
	private boolean isImported(BWObject bwObject) throws MIRException {
		MIMBCacheResourceFile targetXmi = getCacheResource((MIRStoreContent) getMIRFolderContent(bwObject));
		if (targetXmi.isWritten()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Cache resources are memoised per container in the IndexManager until clearIndexes, which
	 * avoids repeated cache lookups for the same container.
	 */
	private MIMBCacheResourceFile getCacheResource(MIRContent container) throws MIRException {
		MIMBCacheResourceFile file = indexes.getResource(container);
		if (file == null) {
			file = cache.getXmiFile(container.getNativeId(), container.getLastModificationTime());
			indexes.addResource(container, file);
		}
		return file;
	}

	private void importInfoObjects(BWInfoObjects bwInfoObjects) throws MIRException {

		shortTexts = (BWInfoObject) getBWObject(shortTextsId);
		mediumTexts = (BWInfoObject) getBWObject(mediumTextsId);
		longTexts = (BWInfoObject) getBWObject(longTextsId);
		langu = (BWInfoObject) getBWObject(languId);
		date = (BWInfoObject) getBWObject(dateId);
		dateFrom = (BWInfoObject) getBWObject(dateFromId);
		dateTo = (BWInfoObject) getBWObject(dateToId);

		List<BWInfoObject> newFiles = new ArrayList<BWInfoObject>(); // InfoObjects not yet written to the cache
		for (BWInfoObject infoObject : bwInfoObjects.getItems()) {
			MIRContent container = (MIRContent) getMIRFolderContent(infoObject.getObjectId());
			if (container != null) {
				MIMBCacheResourceFile xmiFile = getCacheResource(container);
				if (!xmiFile.isWritten()) {
					newFiles.add(infoObject);
				}
			}
		}
		// Details are loaded only for InfoObjects whose cache file is not yet written. Objects
		// with a written file keep whatever details they already hold.
		bwInfoObjects.setDetails(newFiles);

		for (BWInfoObject infoObject : bwInfoObjects.getItems()) {
			BWInfoObject.InfoObjectDetails det = infoObject.getDetails();
			LinkedHashSet<BWInfoObject.Attribute> atts = det.getAttributes();

			// Standard text, language and validity InfoObjects are appended after the existing
			// attributes, each at position size+1. For example, with 3 attributes plus short texts
			// and language, they become positions 4 and 5. Because the set is a LinkedHashSet,
			// adding an equal attribute again is a no-op. 0DATE is never added as an attribute.
			if (det.hasShortTexts && (shortTexts != null)) {
				atts.add(new BWInfoObject.Attribute(shortTexts, (short) (atts.size() + 1)));
			}

			if (det.hasMediumTexts && (mediumTexts != null)) {
				atts.add(new BWInfoObject.Attribute(mediumTexts, (short) (atts.size() + 1)));
			}

			if (det.hasLongTexts && (longTexts != null)) {
				atts.add(new BWInfoObject.Attribute(longTexts, (short) (atts.size() + 1)));
			}

			if (det.isLanguageDependent && (langu != null)) {
				atts.add(new BWInfoObject.Attribute(langu, (short) (atts.size() + 1)));
			}

			if (det.isTimeDependent && (dateFrom != null)) {
				atts.add(new BWInfoObject.Attribute(dateFrom, (short) (atts.size() + 1)));
			}
			if (det.isTimeDependent && (dateTo != null)) {
				atts.add(new BWInfoObject.Attribute(dateTo, (short) (atts.size() + 1)));
			}
		}

		IBWImport importer = new IBWImport() {

			@Override
			public MIRModel importIntoMir(BWObject bwObject, MIRFolderContent mirContainer) throws MIRException {
				return importInfoObject((BWInfoObject) bwObject, (MIRStoreContent) mirContainer);
			}

		};

		// The shared text, language and date InfoObjects are imported before the others, so that
		// their cache files exist when referencing objects are stitched.
		importBWObjectWithCache(importer, shortTexts, true);
		importBWObjectWithCache(importer, mediumTexts, true);
		importBWObjectWithCache(importer, longTexts, true);
		importBWObjectWithCache(importer, langu, true);
		importBWObjectWithCache(importer, date, true);
		importBWObjectWithCache(importer, dateFrom, true);
		importBWObjectWithCache(importer, dateTo, true);

		boolean allOk;
		LinkedHashSet<BWInfoObject> infoObjectsToImport = new LinkedHashSet<BWInfoObject>(bwInfoObjects.getItems());
		LinkedHashSet<BWInfoObject> infoObjectsLater = new LinkedHashSet<BWInfoObject>();

		// objects whose referenced InfoObject is not imported yet are retried in the next pass
		do {
			allOk = true;
			for (BWInfoObject infoObject : infoObjectsToImport) {
				if (hasIncompleteInfoObjectDependencies(infoObject)) {
					infoObjectsLater.add(infoObject);
					allOk = false;
				} else {
					// allOk is also cleared after a successful import, so the loop only ends after
					// a pass over an empty set. If references can never resolve, for example in a
					// cycle, the deferred set never empties and the loop does not terminate.
					allOk = false;
					importBWObjectWithCache(importer, infoObject, true);
				}
			}
			// Swap in the deferred set as the work list, so each pass handles only objects that
			// were not ready in the previous one.
			infoObjectsToImport = infoObjectsLater;
			infoObjectsLater = new LinkedHashSet<BWInfoObject>();
		} while (!allOk);

		// This set is normally empty when the loop exits, so it clears no details here. The
		// details that were loaded stay attached to the InfoObjects.
		for (BWInfoObject infoObject : infoObjectsToImport) {
			infoObject.clearDetails();
		}
		// Index entries are dropped once all InfoObjects are done, so later imports fetch cache
		// resources again.
		indexes.clearIndexes();
	}

	private MIRStoreModel importInfoObject(BWInfoObject bwInfoObject, MIRStoreContent mirContainer)
			throws MIRException {
		MIRStoreModel model = initModel(new MIRStoreModel());

		model.getMetadataOrigin().setProfileId(ProfileIds.SAP_BUSINESS_WAREHOUSE__INFOOBJECT);
		setCommon(model, bwInfoObject);
		model.setStoreType((byte) 1);
		MIRDataTypeLib.setDataStore(model, dataTypeConverter.getTargetDataStore());
		model.addContent(mirContainer);

		if (bwInfoObject.fieldName != null) {
			setUdp(model, model, "Field Name", bwInfoObject.fieldName);
		}

		MIROlapSchema olapModel = getOlapSchema(model);

		MIRDimension oplapDim;
		// The dimension is reused if the OLAP schema already holds one with this technical name.
		// Otherwise it is created with a type derived from the InfoObject type.
		oplapDim = (MIRDimension) getClassifierByTechnicalName(olapModel, bwInfoObject.getName());
		if (oplapDim == null) {
			oplapDim = new MIRDimension();
			setCommon(oplapDim, bwInfoObject);
			oplapDim.setType(convertDimensionType(bwInfoObject.getInfoObjectType()));
			olapModel.addNamespaceElement(oplapDim);
		}

		importInfoObjectInClassifier(bwInfoObject, (short) 0, model, oplapDim, null);

		BWInfoObject refObject = null;
		for (BWObjectDependency ds : bwInfoObject.getReceiveDataFrom()) {
			if (ds.getType().equals(BWObjectType2.INFOOBJECT.getStrValue())) {
				refObject = (BWInfoObject) getBWObject(ds);
				break;
			}
		}

		// When the InfoObject references another InfoObject, its attributes are copied from the
		// referenced object's details and mapped to that object's stitched features. Otherwise its
		// own attributes are imported. The referenced object must have been imported first, which
		// the retry loop in importInfoObjects ensures.
		if (refObject != null) {
			MIRStoreContent source = (MIRStoreContent) getMIRFolderContent(refObject);
			if (source != null) {

				MIRConnectionPackage stitching = loadStitching(mirContainer, model, source, true, null, null);

				MIRClassifier targetClassifier = getClassifierByTechnicalName(stitching, refObject.getName());
				MIRFeature infoObjectFeature = getFeatureByTechnicalName(targetClassifier, refObject.getName());

				for (BWInfoObject.Attribute att : refObject.getDetails().getAttributes()) {
					MIRFeature targetFeature = getFeatureByTechnicalName(targetClassifier, att.getInfoObject().getName());
					MIRFeature feature = importInfoObjectInClassifier(att.getInfoObject(), att.getPosition(), model,
							oplapDim, null);
					MIRBridgeLib.addSourceFeature(getFeatureMap(feature), targetFeature);
				}

				// add the calcuated row count feature;
				importInfoObjectInClassifier(oneRowCount, (short) 0, model, oplapDim, null);

				MIRBridgeLib.addSourceFeature(getFeatureMap(getFeatureByTechnicalName(oplapDim, bwInfoObject.getName())),
						infoObjectFeature);
			}
		} else {

			for (BWInfoObject.Attribute att : bwInfoObject.getDetails().getAttributes()) {
				importInfoObjectAttribute(bwInfoObject, mirContainer, model, att.getInfoObject(), att.getPosition());
			}
		}

		// Compound attributes are always added, whichever branch ran above.
		for (BWInfoObject.Attribute att : bwInfoObject.getCompaundAttributes()) {
			importInfoObjectAttribute(bwInfoObject, mirContainer, model, att.getInfoObject(), att.getPosition());
		}

		// add the calcuated row count feature.
		importInfoObjectInClassifier(oneRowCount, (short) (oplapDim.getFeatureCount() + 1), model, oplapDim, null);

		return (model);
	}

	private void importInfoObjectAttribute(BWObject bwInfoObject, MIRStoreContent mirContainerInfoObject,
			MIRStoreModel model, BWInfoObject attributeInfoObject, short attributePos) throws MIRException {

		// An attribute InfoObject without a folder container is skipped silently.
		MIRStoreContent mirContainer = ((MIRStoreContent) getMIRFolderContent(attributeInfoObject));
		if (mirContainer != null) {
			MIROlapSchema olapModel = getOlapSchema(model);
			MIRClassifier dim = getClassifierByTechnicalName(olapModel, bwInfoObject.getName());
			importInfoObjectInClassifier(attributeInfoObject, attributePos, model, dim, null);
		}
	}

	/**
	 * Returns the last base type in the model with this exact name. If none exists, a new one is
	 * created and added, with its datatype and physical name resolved through MIRBaseTypeList.
	 */
	private MIRBaseType getBaseType(MIRModel model, String name) {
		MIRBaseType type = null;
		Iterator<MIRType> iter = model.getTypeIterator();

		while (iter.hasNext()) {
			MIRType t = iter.next();
			if (t instanceof MIRBaseType) {
				if (t.getName().equals(name)) {
					type = (MIRBaseType) t;
				}
			}
		}

		if (type == null) {
			type = new MIRBaseType();
			type.setName(name);
			type.setDataType(MIRBaseTypeList.getDataTypeName(name));
			type.setPhysicalName(MIRBaseTypeList.getDataTypeName(name));
			model.addType(type);
		}

		return (type);
	}

	/**
	 * Derived types are cloned into the target model together with their base type; base types are
	 * resolved by name in the target model; any other type yields null.
	 */
	private MIRType copyDatatypeInModel(MIRType in, MIRModel targetModel) {
		if (in instanceof MIRDerivedType) {
			MIRDerivedType dt = (MIRDerivedType) in;
			MIRDerivedType ret = (MIRDerivedType) dt.clone();
			ret.addDerivedFromConcreteType((MIRBaseType) copyDatatypeInModel(
					dt.getDerivedFromConcreteType(), targetModel));
			targetModel.addType(ret);
			return ret;
		} else if (in instanceof MIRBaseType) {
			return getBaseType(targetModel, ((MIRBaseType) in).getName());
		}

		return null;
	}

	private MIRDerivedType importDatatype(MIRModel model, String datatype,
			int length, int decPos) {

		// The BW data type name also serves as the native name of the imported type.
		MIRDerivedType ret = dataTypeConverter.getImportType(datatype, length,
				decPos, datatype);

		ret.setUserDefined(false);
		model.addType(ret);

		// set the derived from concrete type

		ret.addDerivedFromConcreteType(getBaseType(model, MIRBaseTypeList
				.getLogicalName(ret.getDataType())));

		return ret;

	}

	private MIRDerivedType importDatatype(MIRStoreModel model, BWField bwField) {
		// Length and decimal places are held as strings; a non-numeric value throws
		// NumberFormatException.
		return importDatatype(model, bwField.getDatatype(), Integer.valueOf(
				bwField.getLength()).intValue(), Integer.valueOf(
				bwField.getDecimalPlaces()).intValue());
	}

	private MIRDerivedType importDatatype(MIRModel model, BWInfoObject infoObject){
		int length = infoObject.outputLength;
		
		// purview
		if(isPurview && infoObject.internalLength>0){
			length = infoObject.internalLength;
		}
		
		return importDatatype(model, infoObject.datatypeInDictionary, length, infoObject.decimalPlaces);		
	}

	private byte importAggregation(String toImport) {
		// 7 is the code for an unspecified aggregation; it is returned for null, for the
		// no-aggregation, last and first BW codes, and for any unknown code.
		byte aggsiag = 7;

		if (toImport == null)
			return aggsiag;
		
		if(toImport.equals("SUM"))
			
		{
			aggsiag = 0;
		} else if(toImport.equals("MIN"))
		{
			aggsiag = 3;
		} else if(toImport.equals("MAX"))
		{
			aggsiag = 4;
		} else if(toImport.equals("AVG"))
		{
			aggsiag = 1;
		} else if(toImport.equals("NOP") ||
				  toImport.equals("NO1") ||
				  toImport.equals("NO2") ||
				  toImport.equals("LAS") ||
				  toImport.equals("FIR"))
		{
			// do nothing, but map to unspecified
			aggsiag = 7;
		}

		return aggsiag;
	}

	private void importODSOs(BWDataStoreObjects odsos) throws MIRException {
		importBWObjectsWithCache(new IBWImport() {
			public MIRStoreModel importIntoMir(BWObject object, MIRFolderContent fc)
					throws MIRException {
				return importODSO(object, (MIRStoreContent) fc);
			}
		}, odsos);
	}
	
	/**
	 * Datastore objects advanced (ADSOs)
	 * 
	 * @param odsos
	 * @throws MIRException
	 */
	private void importAODSOs(BWAdvDataStoreObjects odsos) throws MIRException{
		importBWObjectsWithCache(new IBWImport() {
			public MIRStoreModel importIntoMir(BWObject object, MIRFolderContent fc)
					throws MIRException {
				return importAODSO(object, (MIRStoreContent)fc);
			}
		}, odsos);
	}

	private void importInfoSources3x(BWInfoSources3x infoSources3x) throws MIRException {
		importBWObjectsWithCache(new IBWImport() {
			public MIRStoreModel importIntoMir(BWObject object, MIRFolderContent fc)
					throws MIRException {
				return importInfoSource3x((BWInfoSource3x) object, (MIRStoreContent)fc);
			}
		}, infoSources3x);		
	}
	
	private MIRStoreModel importInfoSource3x(BWInfoSource3x bwIS3x, MIRContent parentFolder) throws MIRException{
		MIRStoreModel ret = initModel(new MIRStoreModel());
	

		// set the folder and the metadata origin
		setCommon(ret, bwIS3x);
		ret.getMetadataOrigin().setProfileId(
				ProfileIds.SAP_BUSINESS_WAREHOUSE__INFOSOURCE3X);
		ret.setStoreType((byte) 1);

		// set up the data type library
		MIRDataTypeLib.setDataStore(ret, dataTypeConverter.getTargetDataStore());
		
		ret.addContent(parentFolder);
		
		MIROlapSchema schema = getOlapSchema(ret);
		
		// create a new dimension
		MIRDimension dims = new MIRDimension();
		setCommon(dims, bwIS3x);		
		dims.setNativeId(bwIS3x.getNativeId());
		
		schema.addNamespaceElement(dims);
		
		// everything is in the communication structure
		for(BWField fld : bwIS3x.getCommunicationFields()){
			
			// Communication fields without an InfoObject name are logged and skipped, so the
			// feature positions may have gaps.
			if(fld.getInfoObject() == null || fld.getInfoObject().length() == 0){
				BLIB.DBG_DEBUG.log(new Object[]{String.format("Attention, one of the attribute with position %d in infoSource3x %s doesn't have a name.", fld.getPosition(), bwIS3x.getNativeId())});
				continue;
			}
			
			InfoObjectType ioType = InfoObjectType.Characteristic;
			
			String infoObjectDescription = "";
			// When no InfoObject has this name, the name is looked up as a navigation attribute;
			// if that also fails, the field is treated as a characteristic with an empty
			// description.
			BWInfoObject infoObject = (BWInfoObject) getBWObject(new BWObjectId(fld.getInfoObject(), BWObjectType2.INFOOBJECT));
			if(infoObject == null) infoObject = infoObjects.getInfoObjectByNavigationAttributeName(fld.getInfoObject());
			if(infoObject != null){
				infoObjectDescription = infoObject.getLongDescription();
				ioType = getInfoObjectType(infoObject);
			}
			
			MIRFeature feat;
			// Key figures become measures; every other InfoObject type becomes a dimension
			// attribute.
			if(ioType == InfoObjectType.KeyFigure){
				feat = new MIRMeasure();
			} else {
				feat = new MIRDimensionAttribute();
			}
			
			feat.setNativeType(ioType.getDescription());
			feat.setName(getName(fld.getInfoObject(), infoObjectDescription));
			feat.setPhysicalName(fld.getInfoObject());
			feat.setDescription(infoObjectDescription);
			// The position is cast to short, so values above 32767 wrap.
			feat.setPosition((short) fld.getPosition());
			
			feat.addType(importDatatype(ret, fld));
			
			dims.addFeature(feat);
		}
				
		return ret;
	}
	
	private void importInfoSources(BWInfoSources infoSources) throws MIRException {
		importBWObjectsWithCache(new IBWImport() {
			public MIRStoreModel importIntoMir(BWObject object, MIRFolderContent fc)
					throws MIRException {
				return importInfoSource((BWInfoSource) object, (MIRStoreContent)fc);
			}
		}, infoSources);			
	}
	
	private MIRStoreModel importInfoSource(BWInfoSource bwIS, MIRContent parentFolder) throws MIRException{
		MIRStoreModel ret = initModel(new MIRStoreModel());
	

		// set the folder and the metadata origin
		setCommon(ret, bwIS);
		ret.getMetadataOrigin().setProfileId(
				ProfileIds.SAP_BUSINESS_WAREHOUSE__INFOSOURCE);
		ret.setStoreType((byte) 1);

		// set up the data type library
		MIRDataTypeLib.setDataStore(ret, dataTypeConverter.getTargetDataStore());
		
		ret.addContent(parentFolder);
		
		MIROlapSchema schema = getOlapSchema(ret);
		
		// create a new dimension
		MIRDimension dims = new MIRDimension();
		setCommon(dims, bwIS);		
		dims.setNativeId(bwIS.getNativeId());
		
		schema.addNamespaceElement(dims);
		
		// everything is in the communication structure
		for(BWField fld : bwIS.getCommunicationFields()){
			
			// Communication fields without an InfoObject name are logged and skipped, so the
			// feature positions may have gaps.
			if(fld.getInfoObject() == null || fld.getInfoObject().length() == 0){
				BLIB.DBG_DEBUG.log(new Object[]{String.format("Attention, one of the attribute with position %d in infoSource %s doesn't have a name.", fld.getPosition(), bwIS.getNativeId())});
				continue;
			}
			
			InfoObjectType ioType = InfoObjectType.Characteristic;
			
			String infoObjectDescription = "";
			// When no InfoObject has this name, the name is looked up as a navigation attribute;
			// if that also fails, the field is treated as a characteristic with an empty
			// description.
			BWInfoObject infoObject = (BWInfoObject) getBWObject(new BWObjectId(fld.getInfoObject(), BWObjectType2.INFOOBJECT));
			if(infoObject == null) infoObject = infoObjects.getInfoObjectByNavigationAttributeName(fld.getInfoObject());
			if(infoObject != null){
				infoObjectDescription = infoObject.getLongDescription();
				ioType = getInfoObjectType(infoObject);
			}
			
			MIRFeature feat;
			if(ioType == InfoObjectType.KeyFigure){
				feat = new MIRMeasure();
			} else {
				feat = new MIRDimensionAttribute();
			}
			
			feat.setNativeType(ioType.getDescription());
			feat.setName(getName(fld.getInfoObject(), infoObjectDescription));
			feat.setPhysicalName(fld.getInfoObject());
			feat.setDescription(infoObjectDescription);
			feat.setPosition((short) fld.getPosition());
			
			feat.addType(importDatatype(ret, fld));
			
			dims.addFeature(feat);
		}
				
		return ret;
	}
	
	private <T extends MIRModel> T initModel(T t) {
		// A metadata origin is added only when the model has none, so an origin that is already
		// set is kept.
		if (t.getMetadataOrigin() == null) {
			// create new metadata origin
			MIRMetadataOrigin mo = generateMetadataOrigin();
			mo.setProfileId(ProfileIds.SAP_BUSINESS_WAREHOUSE__SAP_BW);
			t.addMetadataOrigin(mo);
		}
		return t;
	}

	private void importDataSource(BWDataSourceBase ds,
			MIRStoreModel storeModel, Map<BWDataSourceApplication, MIRDesignPackage> appDesPack) throws MIRException {
		// import a data source and create also all the necessary tables

		// a data source is only imported when it depends on an application
		// component hierarchy node
		MIRDesignPackage dp = null;
		// Only the first dependent that maps to a design package is used; a data source with no
		// such dependent is not imported at all.
		for (BWObjectDependency dep : ds.getDependents()) {
			// search the first targetObject with is also an application
			// component hierarchy node
			if ((dp = appDesPack.get(dep.getTargetObject())) != null) {
				// design package has been found
				break;
			}
		}
		
		if(dp == null)
			return;
		
		// data source is a dataset
		MIRClassifier classifier = new MIRDataSet();
		_setCommonInternal(classifier, ds);

		classifier.setPhysicalName(ds.getDataSource());
		classifier.setNativeType(BWObjectType2.DATASOURCE.getTechName());
		classifier.setNativeId(ds.getNativeId());
		classifier.setComment(ds.getShortDescription());
		
		dp.addNamespaceElement(classifier);
				
		BWSourceSystem sourceSystem = (BWSourceSystem) getBWObject(new BWObjectId(ds.getSourceSystem(), BWObjectType2.SOURCESYSTEM));
		
		MIRNamespaceElement nspElement = null;

		boolean adaptSourceDocumentation = true;
		
		if (sourceSystem != null) {
			// Table-based DB Connect sources place a class directly in the store model; other DB
			// Connect sources use a schema package under a single connection named "Connection".
			if (sourceSystem.getSourceSystemType() == BWSourceSystemType.DBCONNECT
					&& ds.isDbTable()) {
				String dbtable = ds.getPhysicalTableName();
				if (dbtable != null && dbtable.length() > 0) {
					// create a class
					nspElement = new MIRClass();
					((MIRClass) nspElement).setNativeType(getNativeType(ds));
					((MIRClass) nspElement).setName(dbtable);

					addNamespaceElement((MIRClass)nspElement, storeModel);					
				} else {
					MBI_SAPBW.WRN_DATASOURCE3X_EMPTY_TABLENAME
							.log(new Object[] { ds.getTechnicalName() });
				}
			} else if (sourceSystem.getSourceSystemType() == BWSourceSystemType.DBCONNECT
					&& !ds.getDbTable().isEmpty()) {
					
					MIRConnectionPackage pack = null;
					MIRStoreConnection storeConnection = null;
					
					// The connection is shared by all data sources of this store model, so it is
					// created only once.
					storeConnection = (MIRStoreConnection) storeModel.getStoreConnection("Connection");

					if(storeConnection == null){
						storeConnection = new MIRStoreConnection();
						storeConnection.setName("Connection");
						storeConnection.setStoreType((byte) 0);
						storeModel.addStoreConnection(storeConnection);
					}

					pack = storeConnection.getConnectionPackage(ds.getDbSchema());
					
					if(pack == null){						
						pack = new MIRConnectionPackage();
						pack.setName(ds.getDbSchema());
						storeConnection.addConnectionPackage(pack);
					}

					// create a class					
					nspElement = (MIRClassifier) pack.getNamespaceElement(ds.getDbTable());
					
					if(nspElement == null){
						adaptSourceDocumentation = true;
						
						// now create a class
						nspElement = new MIRClass();
						
						nspElement.setName(ds.getDbTable());
						pack.addNamespaceElement(nspElement);
					} else {
						adaptSourceDocumentation = false;
					}		
			} else if(sourceSystem.getSourceSystemType() == BWSourceSystemType.FILE){
				if(ds.getDataSource() != null && ds.getDataSource().length()>0){
					
					MIRConnectionNamespace ns;
					
					MIRFlatTextFile file = new MIRFlatTextFile();
					file.setNativeType(getNativeType(ds));
					
					file.addFlatFileDescriptor(new MIRDelimitedFileDescriptor());
					StringBuilder filterOut = new StringBuilder();
					ns = MIRBridgeLib.getConnectionNamespace(storeModel, ds.getFilePath(), filterOut);

					String name = filterOut.toString();					
					// Naming falls back from the filtered file name, to the technical name with
					// description, to the plain data source name.
					if(name.isEmpty()){
						name = getName(ds.getTechnicalName(), ds.getDescription());
						if(name == null || name.length() == 0){
							name = ds.getName();
						}
					}					
					file.setName(name);
					
					// The existing entry is looked up by the name filtered from the file path, not
					// by the name set on the new file, so a fallback name is never matched here.
					MIRNamespaceElement actElem = ns.getNamespaceElement(filterOut.toString());
					
					if(actElem == null){
						adaptSourceDocumentation = true;
						ns.addNamespaceElement(file);
					} else if(actElem instanceof MIRFlatTextFile){
						// An existing flat file is reused and its attributes are kept; an element
						// of any other type under the same name does not block adding a new file.
						adaptSourceDocumentation = false;
						file = (MIRFlatTextFile) actElem;
					} else {
						adaptSourceDocumentation = true;
						ns.addNamespaceElement(file);
					}
					
					nspElement = file;
				}				
			} 
		}

		List<BWField> fields = ds.getDataSourceFields();
		
		if(fields.isEmpty()){
			// no fields in data source
			MBI_SAPBW.WRN_DATASOURCE_NO_FIELDS.log(new Object[]{ds.getDataSource(), ds.getSourceSystem()})	;
		} else {
			// Fields are sorted before positions are assigned, so positions follow the fields'
			// natural order rather than the order of the list.
			Collections.sort(fields);

			int seginfld = 1;
			for (BWField field : fields) {
				MIRDataAttribute attr = new MIRDataAttribute();

				// field has a name
				if (field.getName().length() > 0) {
					String descr = "";
					BWInfoObject infoObject = infoObjects.getItem(field
							.getInfoObject());
					if (infoObject != null) {
						descr = infoObject.getLongDescription();
					}
					attr.setDescription(descr);
					attr.setName(field.getName());
				} else {
					// field has no name, name it after the data source and its position
					attr.setName(String.format("%s(%d)", ds.getDataSource(),
							seginfld));
				}

				attr.setPhysicalName(attr.getName());
				attr.setPosition((short) seginfld);
				attr.addType(importDatatype(storeModel, field));
				attr.setNativeId(classifier.getNativeId() + "." + attr.getName());
				
				
				// A field whose name is already on the data set is deleted and skipped, and the
				// position counter does not advance for it.
				if(classifier.getFeature(attr.getName())== null){
					classifier.addFeatureUniqueName(attr);

					if(nspElement != null){
						// get feature which might exists
						MIRFeature actAtt = ((MIRClassifier)nspElement).getFeature(attr.getName());
						// When the target table or file was newly created in this call, a fresh
						// attribute is always added, even if one of the same name was found;
						// otherwise an existing attribute is reused as it is.
						if(actAtt == null || adaptSourceDocumentation){
							actAtt = new MIRAttribute();

							((MIRClassifier)nspElement).addFeatureUniqueName(actAtt);						
							
							actAtt.setName(attr.getName());
							actAtt.setPhysicalName(attr.getPhysicalName());
							actAtt.setDescription(attr.getDescription());
							// The position is the feature count taken after the add, so attributes
							// on the target are numbered from 1 in insertion order.
							actAtt.setPosition((short)((MIRClassifier)nspElement).getFeatureCount());
							
							actAtt.addType(attr.getType());						
						}
						
						// add a mapping
						MIRBridgeLib.addSourceFeature(getFeatureMap(attr), actAtt);
					}
					
					
					
					if(field.getLength() != null && field.getLength().length()>0){
						Integer length = Integer.valueOf(field.getLength());
						// A declared length of zero still advances the position by one, so two
						// fields never share a position; an unparsable length throws
						// NumberFormatException here.
						if(length == 0) length = 1;
						
						// The position advances by the field length, not by one: fields of lengths
						// 3, 0 and 5 get positions 1, 4 and 5, and the next field gets 10.
						seginfld += length;
					} else {
						seginfld++;
					}
					
				} else {
					attr.delete();
					continue;
				}
				
				
			}
		}
	}

    private void importDataSource3x(BWDataSource3x dataSource, MIRStoreModel storeModel, Map<BWDataSourceApplication, MIRDesignPackage> dataSource2Package) throws MIRException {
        MIRDesignPackage designPackage = null;
        // The design record goes into the package of the first dependent that has one in the map;
        // a data source with no mapped dependent is skipped entirely and nothing is created for
        // it.
        for (BWObjectDependency d : dataSource.getDependents()) {
            designPackage = dataSource2Package.get(d.getTargetObject());
            if (designPackage != null)
                break;
        }
        if (designPackage == null)
            return;
        MIRClassifier designRecord = new MIRDataSet();
        _setCommonInternal(designRecord, dataSource);
        designRecord.setPhysicalName(dataSource.getDataSource());
        designRecord.setNativeType(BWObjectType2.DATASOURCE3X.getTechName());
        designRecord.setNativeId(dataSource.getNativeId());
        designRecord.setComment(dataSource.getShortDescription());
        designPackage.addNamespaceElementUniqueName(designRecord);
        BWSourceSystem sourceSystem = (BWSourceSystem) getBWObject(new BWObjectId(dataSource.getSourceSystem(), BWObjectType2.SOURCESYSTEM));
        MIRNamespaceElement namespaceElement = null;
        if (sourceSystem != null) {
            // Only DB Connect tables and flat files get a physical element; other source system
            // types, or a missing source system, leave only the design record.
            if (sourceSystem.getSourceSystemType() == BWSourceSystem.BWSourceSystemType.DBCONNECT && dataSource.isDbTable()) {
                String tableName = dataSource.getPhysicalTableName();
                if (tableName != null && tableName.length() > 0) {
                    namespaceElement = new MIRClass();
                    ((MIRClassifier) namespaceElement).setNativeType(getNativeType(dataSource));
                    ((MIRClassifier) namespaceElement).setName(tableName);
                    addNamespaceElement((MIRClassifier) namespaceElement, storeModel);
                } else
                    MBI_SAPBW.WRN_DATASOURCE3X_EMPTY_TABLENAME.log(new Object[]{dataSource.getTechnicalName()});
            } else if (sourceSystem.getSourceSystemType() == BWSourceSystem.BWSourceSystemType.FILE) {
                String fileName = dataSource.getDataSource();
                if (fileName != null && fileName.length() > 0) {
                    MIRFlatTextFile f = new MIRFlatTextFile();
                    f.setNativeType(getNativeType(dataSource));
                    f.setName(fileName);
                    MIRDelimitedFileDescriptor descriptor = new MIRDelimitedFileDescriptor();
                    f.addFlatFileDescriptor(descriptor);
                    // Flat files go in the connection namespace with an empty name, unlike
                    // database tables, which go in the first data package of the store model.
                    MIRBridgeLib.getConnectionNamespace(storeModel, "", new StringBuilder()).addNamespaceElement(f);
                    namespaceElement = f;
                }
            }
        }
        List<BWField> fields = dataSource.getDataSourceFields();
        if (fields.isEmpty())
            MBI_SAPBW.WRN_DATASOURCE_NO_FIELDS.log(new Object[]{dataSource.getDataSource(), dataSource.getSourceSystem()});
        else {
            // Fields are sorted before positions are assigned, so curPos follows the fields'
            // natural order, not the order the source returned them in.
            Collections.sort(fields);
            int curPos = 1;
            for (BWField field : fields) {
                MIRDataAttribute attribute = new MIRDataAttribute();
                if (field.getName().length() > 0) {
                    String description = "";
                    BWInfoObject infoObject = infoObjects.getItem(field.getInfoObject());
                    if (infoObject != null)
                        description = infoObject.getLongDescription();
                    attribute.setDescription(description);
                    attribute.setName(field.getName());
                } else {
                    // Unnamed fields get a name built from the data source name plus the
                    // attribute's position; that position is read before it is set below, so it is
                    // the default of a new attribute, not curPos.
                    attribute.setName(String.format("%s(%d)", dataSource.getDataSource(), attribute.getPosition()));
                }
                attribute.setPhysicalName(attribute.getName());
                attribute.setPosition((short) curPos);
                attribute.addType(importDatatype(storeModel, field));
                attribute.setNativeId(designRecord.getNativeId() + "." + attribute.getName());
                designRecord.addFeatureUniqueName(attribute);
                // The cast is made before the null check; casting null is allowed, and for a flat
                // file it works because MIRFlatTextFile is used here as a classifier.
                MIRClassifier cap = (MIRClassifier) namespaceElement;
                if (namespaceElement != null) {
                    MIRFeature f = new MIRAttribute();
                    cap.addFeatureUniqueName(f);
                    f.setName(attribute.getName());
                    f.setPhysicalName(attribute.getPhysicalName());
                    f.setDescription(attribute.getDescription());
                    // The physical column position is its index in the table or file (1, 2, 3...),
                    // unlike the design attribute, which uses the byte offset in curPos.
                    f.setPosition((short) cap.getFeatureCount());
                    f.addType(attribute.getType());
                    MIRFeature source = attribute;
                    // The physical column is recorded as a source of the design attribute, which
                    // links the table or file to the data source.
                    MIRFeatureMap fmap = getFeatureMap(source);
                    MIRBridgeLib.addSourceFeature(fmap, f);
                }
                // curPos advances by the field's declared length, so positions become byte
                // offsets: fields of length 3 and 5 starting at 1 get positions 1 and 4, and the
                // next starts at 9. A zero length still advances by one so two fields never share
                // a position. A non-numeric length throws NumberFormatException.
                if (field.getLength() != null && field.getLength().length() > 0) {
                    Integer length = Integer.valueOf(field.getLength());
                    if (length == 0) {
                        length = 1;
                    }
                    curPos += length;
                } else
                    curPos++;
            }
        }
    }

    /**
     * Creates a data package only if the model has none, so the classifier always goes into the
     * first data package; its kind (directory or schema) depends only on the first classifier
     * added.
     */
    private void addNamespaceElement(MIRClassifier classifier, MIRStoreModel storeModel) {
        if (storeModel.getDataPackageCount() == 0) {
            MIRDataPackage dataPackage;
            if (classifier instanceof MIRFlatTextFile) {
                dataPackage = new MIRFileDirectory();
            } else {
                dataPackage = new MIRDatabaseSchema();
            }
            storeModel.addDataPackageUniqueName(dataPackage);
        }
        //take the first data package for classifier
        for (Object dataPackage : storeModel.getDataPackages()) {
            ((MIRDataPackage) dataPackage).addNamespaceElement(classifier);
            break;
        }
    }

    private void importInfoSpokes(BWInfoSpokes infoSpokes) throws MIRException {
        importBWObjectsWithCache(new IBWImport() {
            @Override
            public MIRModel importIntoMir(BWObject b, MIRFolderContent fc) throws MIRException {
                return importInfoSpoke((BWInfoSpoke) b, (MIRStoreContent) fc);
            }
        }, infoSpokes);
    }

    private MIRModel importInfoSpoke(BWInfoSpoke infoSpoke, MIRStoreContent folderContent) throws MIRException {
        MIRStoreModel storeModel = initModel(new MIRStoreModel());
        setCommon(storeModel, infoSpoke);
        storeModel.getMetadataOrigin().setProfileId(ProfileIds.SAP_BUSINESS_WAREHOUSE__INFOSPOKE);
        storeModel.addContent(folderContent);

        MIROlapSchema schema = getOlapSchema(storeModel);
        MIRDimension dimension = new MIRDimension();
        setCommon(dimension, infoSpoke);
        dimension.setNativeId(infoSpoke.getNativeId());

        // A LinkedHashSet keeps the first occurrence of each info object name in attribute order
        // and drops duplicates before the item import.
        Collection<String> infoObjects = new LinkedHashSet<>();
        Iterator<BWInfoSpoke.InfoSpokeAttribute> attributes = infoSpoke.getAttributes();
        while (attributes.hasNext()) {
            BWInfoSpoke.InfoSpokeAttribute a = attributes.next();
            infoObjects.add(a.getInfoObjectName());
        }

        // The item import runs before the dimension features are built, because the source
        // features looked up by technical name below come from the model it fills.
        importBWItem(infoSpoke, folderContent, storeModel, false, infoSpoke.getReceiveDataFrom(), infoObjects);

        MIRClassifierMap classifierMap = getClassifierMap(dimension);
        Iterator<BWInfoSpoke.InfoSpokeAttribute> attributes2 = infoSpoke.getAttributes();
        while (attributes2.hasNext()) {
            BWInfoSpoke.InfoSpokeAttribute a = attributes2.next();
            BWInfoObject infoObject = (BWInfoObject) getBWObject(new BWObjectId(a.getInfoObject(), BWObjectType2.INFOOBJECT));
            MIRFeature feature = importInfoObjectInClassifier(infoObject, a.getPosition(), storeModel, dimension, a.getInfoObjectName());
            // An info object that cannot be resolved still gets a placeholder attribute of type
            // "undefined", so every spoke attribute appears in the dimension.
            if (feature == null) {
                MBI_SAPBW.WRN_CONNECTION_NO_SOURCE.log(new Object[] {a.getInfoObject(), a.getInfoObject(), infoSpoke.getName(), infoSpoke.getType()});
                feature = new MIRDimensionAttribute();
                feature.setName(a.getInfoObjectName());
                dimension.addFeatureUniqueName(feature);
                feature.addType(getBaseType(storeModel,"undefined"));
            }
            feature.setPosition(a.getPosition());
            MIRFeatureMap fmap = getFeatureMap(feature);
            // Every source feature with the same technical name is linked, and its classifier is
            // added to the classifier map only once.
            for (MIRFeature tfeature : getAllSourceFeaturesByTechnicalName(storeModel, a.getInfoObjectName())) {
                MIRClassifier classifier = tfeature.getClassifier();
                if (!classifierMap.containsSourceClassifier(classifier))
                    classifierMap.addSourceClassifier(classifier);
                MIRBridgeLib.addSourceFeature(fmap, tfeature);
            }
            List<BWInfoSpoke.Selection> selections = infoSpoke.getSelections(a.getInfoObject());
            // Selections are concatenated with no separator into the feature map's operation text;
            // with no selections the operation is left unset.
            if (selections != null) {
                String operation = "";
                for (BWInfoSpoke.Selection selection : selections)
                    operation = operation + selection;
                fmap.setOperation(operation);
            }
        }
        schema.addNamespaceElement(dimension);
        return storeModel;
    }

    private MIRConnectionPackage loadStitching(MIRContent myFolderContent, MIRModel myModel, MIRStoreContent masterFolderContent,
            boolean trueSource, Collection<String> allowedColumns, String fileName) throws MIRException {
        return loadStitching(myFolderContent, myModel, masterFolderContent, trueSource, null, allowedColumns,  fileName);
    }

    private MIRConnectionPackage loadStitching(MIRContent myFolderContent, MIRModel myModel, MIRStoreContent masterFolderContent,
            boolean trueSource, String foreignName, Collection<String> allowedColumns, String fileName) throws MIRException {
        // A null column list means no filter, so all features are copied.
        IFeaturePredicate predicate = null;
        if (allowedColumns != null) {
            predicate = new IFeaturePredicate() {
                @Override
                public boolean checkCondition(MIRFeature feature) {
                    // Matching uses the physical name, falling back to the logical name when it is
                    // empty.
                    String name = feature.getPhysicalName();
                    if (name == null || name.length() == 0)
                        name = feature.getName();
                    return allowedColumns.contains(name);
                }
            };
        }
        return loadStitching(myFolderContent, myModel, masterFolderContent, trueSource, foreignName, predicate, fileName);
    }

    private MIRConnectionPackage loadStitchingFromMasterSourceModel(MIRContent myFolderContent, MIRModel myModel, MIRStoreContent masterFolderContent,
            boolean trueSource, String foreignName, Collection<String> allowedColumns, BWObject masterBwObject,
            String fileName) throws MIRException {
        // With no master content there is nothing to stitch to, and null is returned.
        if (masterFolderContent == null)
            return null;

        MIRStoreModel foreignModel = (MIRStoreModel) loadModelFromCache(masterFolderContent);
        MIRClassifier sourceClassifier = getClassifierByTechnicalName(foreignModel, masterBwObject.getNativeId());
        MIRConnectionPackage connectionPackage = null;
        // Only the first connection from the master content to this content is used; if there is
        // none, nothing is copied and null is returned.
        for (Iterator<MIRConnection> iter = masterFolderContent.getSupplierOfConnectionIterator(); iter.hasNext();) {
            MIRConnection connection = iter.next();
            if (connection.getClientContent().getNativeId().equals(myFolderContent.getNativeId())) {
                connectionPackage = getConnectionPackage(myModel, (foreignName == null) ? connection.getName() : foreignName,
                        masterBwObject.getName(), trueSource);
                break;
            }
        }
        // Copying needs both the connection and the master object's classifier; a missing
        // classifier gives a connection package with no contents.
        if (connectionPackage != null && sourceClassifier != null) {
            connectionPackage.getStoreConnection().setStoreType(foreignModel.getStoreType());
            IFeaturePredicate predicate = null;
            if (allowedColumns != null) {
                predicate = new IFeaturePredicate() {
                    @Override
                    public boolean checkCondition(MIRFeature feature) {
                        String name = feature.getPhysicalName();
                        if (name == null || name.length() == 0)
                            name = feature.getName();
                        return allowedColumns.contains(name);
                    }
                };
            }
            copyClassifierInModel(connectionPackage, sourceClassifier, null, predicate, trueSource, fileName);
        }
        return connectionPackage;
    }

    private MIRClassifier getClassifierByTechnicalName(MIRModel model, String className) throws MIRException {
        ClassifierSearcher searcher = new ClassifierSearcher(className);
        model.depthTraversal(searcher);
        if (searcher.getResult() == null)
            return null;
        return searcher.getResult();
    }

    private MIRConnectionPackage loadStitching(MIRContent myFolderContent, MIRModel myModel, MIRStoreContent masterFolderContent,
            boolean trueSource, String foreignName, IFeaturePredicate predicate, String fileName) throws MIRException {
        if (masterFolderContent == null)
            return null;

        MIRStoreModel foreignModel = (MIRStoreModel) loadModelFromCache(masterFolderContent);
        MIRDataPackage dataPackage = getDataPackage(foreignModel);
        MIRConnectionPackage connectionPackage = null;
        for (Iterator<MIRConnection> iter = masterFolderContent.getSupplierOfConnectionIterator(); iter.hasNext();) {
            MIRConnection connection = iter.next();
            if (connection.getClientContent().getNativeId().equals(myFolderContent.getNativeId())) {
                connectionPackage = getConnectionPackage(myModel, (foreignName == null) ? connection.getName() : foreignName,
                        dataPackage.getName(), trueSource);
                break;
            }
        }
        if (connectionPackage != null)
            copyDataPackageInModel(connectionPackage, dataPackage, predicate, trueSource, fileName);
        return connectionPackage;
    }

    private void setUdp(MIRModel model, MIRElement element, String udpName, Boolean value) {
        // A Boolean is stored as the text "Yes" or "No"; a null value throws on unboxing.
        _setUdp(model, element, udpName, value ? "Yes" : "No", "SQL_BOOLEAN");
    }

    private void setUdp(MIRModel model, MIRElement element, String udpName, String value) {
        _setUdp(model, element, udpName, value, "SQL_VARCHAR");
    }

    private void _setUdp(MIRModel model, MIRElement element, String udpName, String value, String udpClass) {
        MIRUdpLib.setPropertyValue(MIRUdpLib.fetchPropertyType(model, element.getElementType(), udpName, (byte) 0, "SAP BW",
                "", udpClass, true), value, element);
    }

    private String getStrUdp(MIRModel model, MIRElement element, String udpName) {
        // Reading passes false where writing passes true to the property type fetch; an element
        // with no value gives an empty string, not null.
        MIRPropertyValue val = MIRUdpLib.getPropertyValue(MIRUdpLib.fetchPropertyType(model, element.getElementType(),
                udpName, (byte) 0, "SAP BW", "", "SQL_VARCHAR", false), element);
        if (val != null)
            return val.getValue();
        return "";
    }

    private MIRConnection createStitching(MIRStoreContent masterFolderContent, MIRContent myFolderContent, String connectionName) {
        MIRConnection connection = null;
        // An existing connection to the same master with the same name is reused, so repeated
        // stitching does not add duplicate connections.
        for (MIRConnection con : (SortedSet<MIRConnection>) (SortedSet) myFolderContent.getClientOfConnections()) {
            if (con.getSupplierStoreContent() == masterFolderContent && con.getName().equals(connectionName)) {
                connection = con;
                break;
            }
        }
        if (connection == null) {
            connection = new MIRConnection();
            connection.setName(connectionName);
            // A null master or client leaves that end of a new connection unset.
            if (masterFolderContent != null)
                connection.addSupplierStoreContent(masterFolderContent);
            if (myFolderContent != null)
                connection.addClientContent(myFolderContent);
        }
        return connection;
    }

    private void importBWObjectWithCache(IBWImport proc, BWObject bwObject, boolean clearIndex) throws MIRException {
        if (bwObject == null)
            return;

        MIRContent folderContent = (MIRContent) getMIRFolderContent(bwObject.getObjectId());
        if (folderContent == null)
            return;

        MIRModel model = null;
        try {
            MIMBCacheResourceFile cache = getCacheResource(folderContent);
            // The model is imported only on a cache miss; it is then saved to the cache file and
            // removed from memory, and in both cases it is copied back from the file, so the
            // result always comes from the cache.
            if (!cache.isWritten()) {
                model = proc.importIntoMir(bwObject, folderContent);
                // A null model leaves the cache unwritten and skips the detail and index cleanup
                // below.
                if (model == null)
                    return;
                MIRTypeLib.factorizeTypes(model);
                validate(model);
                File file = cache.getFile();
                xmiManager.saveModel(folderContent, file);
                folderContent.removeModel();
                cache.setWritten();
            }
            File file = cache.getFile();
            xmiManager.copyModel(folderContent, file);
        } catch (UncheckedIOException exc) {
            throw new MIRException(exc);
        }
        BWObjectType2 objType = BWObjectType2.getValue(bwObject.getType());
        // Details are kept for types with recursive dependencies, since other objects may still
        // read them after this import.
        if (!objType.containesRecurciveDependencies())
            if (bwObject instanceof IBWObjectWithDetails)
                ((IBWObjectWithDetails) bwObject).clearDetails();
        if (clearIndex) {
            indexes.tryToClearIndexes(bwObject);
        }
    }

    private <T extends BWObject> void importBWObjectsWithCache(IBWImport proc, BWContainerBase<T> list) throws MIRException {
        importBWObjectsWithCache(proc, list, true);
    }

    private <T extends BWObject> void importBWObjectsWithCache(IBWImport proc, BWContainerBase<T> list, boolean clearIndex)
            throws MIRException {

        // Details are loaded only for items whose cache is not yet written, so cached items are
        // not fetched again from the server.
        List<BWObject> itemsWithCacheMiss = new ArrayList<>();
        for (BWObject item : list.getItems()) {
            MIRContent folderContent = (MIRContent) getMIRFolderContent(item.getObjectId());
            if (folderContent == null)
                continue;
            MIMBCacheResourceFile cacheResourceFile = getCacheResource(folderContent);
            if (cacheResourceFile.isWritten())
                continue;
            itemsWithCacheMiss.add(item);
        }
        list.setDetails(itemsWithCacheMiss);
        for (BWObject bwObject : list.getItems()) {
            if (bwObject != null)
                importBWObjectWithCache(proc, bwObject, clearIndex);
        }
        // Indexes are cleared per object and then all at once after the batch; with clearIndex
        // false both are kept for later imports.
        if (clearIndex) {
            indexes.clearIndexes();
        }
    }
    
    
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
                catch (UncheckedIOException e) {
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

	private void importCompositeProvidersContent(BWCompositeProviders aCompositeProviders, MIRFolder aTopFolder) throws MIRException {

		long time = System.currentTimeMillis();
		for (BWCompositeProvider Provider : aCompositeProviders.getItems()) {
			final MIRContent content = importBWItemWithModelBase(Provider);

			for (Map.Entry<String, String> entry : Provider.depObjects.entrySet()) 
			{
				MIRStoreContent sourceContent = (MIRStoreContent) this.getMIRFolderContent(new BWObjectDependency(entry.getKey(), entry.getValue()));
				if (sourceContent == null) {
					MBI_SAPBW.WRN_CONNECTION_NO_SOURCE.log(entry.getKey(), entry.getValue(), Provider.getName(), Provider.getType());
				} else {
					MIRConnection connection = createStitching(sourceContent, content, this.getInfoSetConnectioName(content, entry.getKey()));
					connection.setUsage((byte) 0);
				}
			}

			if (Provider.getDependents().size() == 0) {
				aTopFolder.addFolderContentUniqueName(content);
			} else {
				// put into one dependent folder
				for (BWObjectDependency dependency : Provider.getDependents())	{
					MIRFolder folder = (MIRFolder) this.getMIRFolderContent(dependency);
					if (folder == null)	{
						// When the dependent's folder was not imported, fall back to the shared
						// "NODESNOTCONNECTED" folder for that dependent type, and to the top
						// folder if that is missing too, so the content is never left without a
						// folder.
						folder = (MIRFolder) this.getMIRFolderContent(new BWObjectId("NODESNOTCONNECTED",	dependency.getType()));
					}
					if (folder == null)	{
						folder = aTopFolder;
					}
					folder.addFolderContentUniqueName(content);
					// Only the first dependent receives the provider, so each composite provider
					// lands in exactly one folder; removing the break would add the same content
					// to every dependent folder.
					break;
				}
			}
		}
		time = System.currentTimeMillis() - time;
		MBI_SAPBW.DBG_PERFORMANCE_COUNTER.log("importCompositeProviderContent", String.valueOf(time));
	}

	private void importAdvDSOContent(BWAdvDataStoreObjects aAdvDataStoreObjects, MIRFolder aTopFolder) throws MIRException {
		for (BWAdvDataStoreObject advDso : aAdvDataStoreObjects.getItems()) {
			MIRContent content = importBWItemWithModelBase(advDso);
			this.importReferences(content, advDso, advDso.getReceiveDataFrom(), true);
			if (advDso.getDependents().size() == 0) {
				aTopFolder.addFolderContentUniqueName(content);
			} else {
				for (final BWObjectDependency dependency : advDso.getDependents()) {
					// InfoObject dependents are not folders: they become stitching connections
					// from the InfoObject to this DataStore object, and the continue keeps them
					// from also being treated as a folder placement.
					if (dependency.getType().equals(BWObjectType2.INFOOBJECT.getStrValue())) {
						// Infoobject stitching
						final MIRStoreContent infoObjSourceContent = (MIRStoreContent) this.getMIRFolderContent(dependency);
						// An InfoObject that was never imported is skipped silently, without the
						// warning used for missing sources elsewhere.
						if (infoObjSourceContent == null) {
							continue;
						}

						MIRConnection connection = createStitching(infoObjSourceContent, content, String.format("%s:%s", content.getNativeId(), infoObjSourceContent.getNativeId()));
						connection.setUsage((byte) 0);
						continue;
					}

					MIRFolder folder = (MIRFolder) this.getMIRFolderContent(dependency);
					if (folder == null) {
						folder = (MIRFolder) this.getMIRFolderContent(new BWObjectId("NODESNOTCONNECTED", dependency.getType()));
					}
					if (folder == null) {
						folder = aTopFolder;
					}
					// Unlike composite providers, an advanced DataStore object is added to every
					// non-InfoObject dependent folder, not just the first.
					folder.addFolderContentUniqueName(content);
				}
			}
		}
	}

	private void importHybridProviders(BWHybridProviders aHybridProviders) throws MIRException {
		importBWObjectsWithCache(new IBWImport() {
			@Override
			public MIRStoreModel importIntoMir(BWObject aObject, MIRFolderContent aContent) throws MIRException {
				return importHybridProviderDetails((BWHybridProvider) aObject, (MIRStoreContent) aContent);
			}
		}, aHybridProviders);
	}

	protected MIRStoreModel importHybridProviderDetails(BWHybridProvider aHybridProvider, MIRStoreContent aContent) throws MIRException	{

		MIRStoreModel model = this.initModel(new MIRStoreModel());
		model.getMetadataOrigin().setProfileId(ProfileIds.SAP_BUSINESS_WAREHOUSE__HYBRID_PROVIDER);
		this.setCommon(model, aHybridProvider);
		model.setStoreType((byte) 1);
		MIRDataTypeLib.setDataStore(model, dataTypeConverter.getTargetDataStore());

		model.addContent(aContent);
		this.setInfoCubeUDPs(aHybridProvider, model);

		MIROlapSchema olapSchema = this.getOlapSchema(model);
		olapSchema.setNativeType(this.getNativeType(aHybridProvider));

		MIRDimension mainDim = new MIRDimension();
		this.setCommon(mainDim, aHybridProvider);
		mainDim.setNativeId(aHybridProvider.getNativeId());

		mainDim.setType((byte) 0);
		olapSchema.addNamespaceElement(mainDim);
		
// check for measures
		Collection<String> formulaMeasures = new LinkedHashSet<>();

		// First pass only collects the field names handed to stitching. From the main InfoObjects,
		// resolved ones count only if they are key figures. Unresolved ones count only through a
		// non-empty alias.
		for (BWObjectDependencyWithPosition mainAttr : aHybridProvider.getInfoObjects())
		{
			BWInfoObject bwInfoObject = (BWInfoObject) this.getBWObject(new BWObjectId(mainAttr.getName(), BWObjectType2.INFOOBJECT));
			if (bwInfoObject != null && bwInfoObject.getInfoObjectType().equals(BWInfoObject.InfoObjectType.KeyFigure.getId()))
			{
				formulaMeasures.add(bwInfoObject.getName());
			}
			else if (bwInfoObject == null)
			{
				String attrNameByIobj = getInfoObjAlias(aHybridProvider, mainAttr.getName());
				if (!attrNameByIobj.isEmpty()) formulaMeasures.add(attrNameByIobj);
			}
		}
		
		// Every dimension InfoObject is collected: the resolved name, else a non-empty alias, else
		// the raw dependency name. The LinkedHashSet drops repeats and keeps first-seen order.
		for (BWInfoCube.Dimension bwDim : aHybridProvider.getDetails().getDimensions().values())
		{
			for (BWObjectDependencyWithPosition depObj : bwDim.getInfoObjects())
			{
				BWInfoObject bwInfoObject = (BWInfoObject) this.getBWObject(new BWObjectId(depObj.getName(), BWObjectType2.INFOOBJECT));
				if (bwInfoObject != null) formulaMeasures.add(bwInfoObject.getName());
				else
				{
					String attrNameByIobj = getInfoObjAlias(aHybridProvider, depObj.getName()); 
					if (!attrNameByIobj.isEmpty()) formulaMeasures.add(attrNameByIobj);
					else formulaMeasures.add(depObj.getName());
				}
			}
		}		
		
// create stitchings
		for (BWObjectDependency dep : aHybridProvider.getReceiveDataFrom()) {
			// Sources that were not imported are skipped here without a warning.
			MIRStoreContent sMDDsourceContent = (MIRStoreContent) this.getMIRFolderContent(dep);
			if (sMDDsourceContent == null) continue;			

			// Stitching is loaded before measures and dimensions are built, so the
			// getAllSourceFeaturesByTechnicalName lookups below can see the source features it
			// brings in.
			loadStitching(aContent, model, sMDDsourceContent, true, formulaMeasures, null);
		}

// measures
		for (BWObjectDependencyWithPosition mainAttr : aHybridProvider.getInfoObjects())
		{
			BWInfoObject bwInfoObject = (BWInfoObject) this.getBWObject(new BWObjectId(mainAttr.getName(), BWObjectType2.INFOOBJECT));
			// Unlike the collection pass above, an unresolved main InfoObject is retried through
			// its alias before being checked for a key figure.
			if (bwInfoObject == null) bwInfoObject = getInfoObjUsingAlias(aHybridProvider, mainAttr.getName());

			if (bwInfoObject != null && bwInfoObject.getInfoObjectType().equals(BWInfoObject.InfoObjectType.KeyFigure.getId())) {
				MIRMeasure featureLevel = (MIRMeasure) importInfoObjectInClassifier(bwInfoObject, mainAttr.getPosition(), model, mainDim, mainAttr.getName());
				for (MIRFeature sourceFeature : getAllSourceFeaturesByTechnicalName(model, mainAttr.getName()))
				{
					// Add source data field
					MIRBridgeLib.addSourceFeature(getFeatureMap(featureLevel), sourceFeature);
				}
			}
		}

// dimensions
		for (BWInfoCube.Dimension infoCubeDim : aHybridProvider.getDetails().getDimensions().values())
{
			MIRDimension dim = this.fetchDimension(infoCubeDim.getName(), infoCubeDim.getDescription(), mainDim.getNamespace());
			dim.setType(this.convertDimensionType(infoCubeDim.getType()));

			for (BWObjectDependencyWithPosition infoCubeAttr : infoCubeDim.getInfoObjects()) {
				BWInfoObject bwInfoObject = (BWInfoObject) this.getBWObject(new BWObjectId(infoCubeAttr.getName(), BWObjectType2.INFOOBJECT));

				Boolean isNavigationAttribute = false;

				// An attribute that does not resolve by its own name is looked up first as a
				// navigation attribute name, then by alias. If both fail, the attribute is dropped
				// from the dimension.
				if (bwInfoObject == null) {
					//find by navigationattribute name
					bwInfoObject = infoObjects.getInfoObjectByNavigationAttributeName(infoCubeAttr.getName());
					if (bwInfoObject == null) {
						// find by naming convention
						bwInfoObject = getInfoObjUsingAlias(aHybridProvider, infoCubeAttr.getName());
					}

					if (bwInfoObject == null) {
						continue;
					}

					// Any attribute reached through a fallback lookup is treated as a navigation
					// attribute, including one found only by alias.
					isNavigationAttribute = true;
				}

				MIRFeature featureLevel = importInfoObjectInClassifier(bwInfoObject, infoCubeAttr.getPosition(), model, dim, infoCubeAttr.getName());
				if (isNavigationAttribute) {
					BWInfoObject.NavigationAttribute navigationAttribute = null;
					for (BWInfoObject.NavigationAttribute item : bwInfoObject.getNavAttributes().values()) {
						if (item.getTechName().equals(infoCubeAttr.getName())) {
							navigationAttribute = item;
							break;
						}
					}

					// The navigation attribute's name and description replace the InfoObject's
					// only when a description exists; the native type is set either way.
					if (navigationAttribute != null && !navigationAttribute.getDescription().isEmpty()) {
						featureLevel.setName(this.getName(navigationAttribute.getTechName(), navigationAttribute.getDescription()));
						featureLevel.setDescription(navigationAttribute.getDescription());
					}
					featureLevel.setNativeType(BWInfoObject.InfoObjectType.NavigationAttribute.getDescription());
				}
				for (MIRFeature sourceFeature : getAllSourceFeaturesByTechnicalName(model, infoCubeAttr.getName())) {	
					// Add source data field
					MIRBridgeLib.addSourceFeature(getFeatureMap(featureLevel), sourceFeature);
				}
			}
		}

		// Every hybrid provider always gets a 0INFOPROV characteristic on its main dimension,
		// typed CHAR with length 30 and scale 0, whatever its InfoObjects are.
		MIRDimensionAttribute refFeature = new MIRDimensionAttribute();
		refFeature.setPhysicalName("0INFOPROV");
		refFeature.setName(this.getName("0INFOPROV", "InfoProvider"));
		refFeature.setDescription("InfoProvider");
		refFeature.setNativeType(BWInfoObject.InfoObjectType.Characteristic.getDescription());
		refFeature.addType(this.importDatatype(model, "CHAR", 30, 0));
		mainDim.addFeatureUniqueName(refFeature);

		return model;
	}
	
	private void importOODSs(BWOpenODSs aOODSs) throws MIRException {
		importBWObjectsWithCache(new IBWImport() {
			@Override
			public MIRStoreModel importIntoMir(BWObject aObject, MIRFolderContent aContent) throws MIRException {
				return importOODS((BWOpenODS) aObject, (MIRStoreContent) aContent);
			}
		}, aOODSs);
	}

	private MIRStoreModel importOODS(BWOpenODS aOODS, MIRStoreContent aProviderItem) throws MIRException {

		MIRStoreModel model = this.initModel(new MIRStoreModel());

		this.setCommon(model, aOODS);
		model.getMetadataOrigin().setProfileId(ProfileIds.SAP_BUSINESS_WAREHOUSE__OPEN_ODS);
		model.setStoreType((byte) 1);
		MIRDataTypeLib.setDataStore(model, dataTypeConverter.getTargetDataStore());
		model.addContent(aProviderItem);

		MIROlapSchema olapSchema = this.getOlapSchema(model);
		olapSchema.setNativeType(this.getNativeType(aOODS));

		MIRDimension dimension = new MIRDimension();
		this.setCommon(dimension, aOODS);
		dimension.setNativeId(aOODS.getNativeId());

		olapSchema.addNamespaceElement(dimension);


		MIRStoreContent sourceContent = null;
		BWObject MasterSource = null;

		List<BWObjectDependency> aDependency = aOODS.getReceiveDataFrom();
		if (aDependency != null) {
			// When several DATASOURCE dependencies exist, the last one wins for sourceContent.
			// Other dependency types are ignored.
			for(BWObjectDependency item : aDependency) {
				if (item.getType().equals(BWObjectType2.DATASOURCE.getStrValue())) {
					sourceContent = (MIRStoreContent) this.getMIRFolderContent(item);
					if (sourceContent == null) {
						MBI_SAPBW.WRN_CONNECTION_NO_SOURCE.log(item.getName(), item.getType(), aOODS.getName(), aOODS.getSourceType());
					}
					else {
						// A native type that differs from the dependency's own marks a master-data
						// source. Stitching then goes through loadStitchingFromMasterSourceModel
						// instead of plain loadStitching.
						if (!sourceContent.getNativeType().equals(this.getNativeType(item))) {
							MasterSource = this.getBWObject(item);
						}
					}
				}
			}
		}


		Map<String, MIRFeature> sourceFields = new LinkedHashMap<String, MIRFeature>();

		for (BWOpenODS.Field field : aOODS.getOodsFields()) {
			boolean isExists = false;

			// Fields are matched by physical name. A repeated field name is skipped, so the first
			// occurrence defines the feature.
			for (final MIRFeature feature : (SortedSet<MIRFeature>) (SortedSet) dimension.getFeatures()) {
				if (feature.getPhysicalName().equals(field.getName())) {
					isExists = true;
					break;
				}
			}
			if(!isExists) {
				final MIRFeature feature;

				// Only Sum, Min and Max key figure fields become measures. Every other field type
				// becomes an optional dimension attribute.
				if (field.getFieldType().equals(BWOpenODS.Field.OODSFieldType.SumKeyFigure.getId())
						|| field.getFieldType().equals(BWOpenODS.Field.OODSFieldType.MinKeyFigure.getId())
						|| field.getFieldType().equals(BWOpenODS.Field.OODSFieldType.MaxKeyFigure.getId())) {
					MIRMeasure measure = new MIRMeasure();
					measure.setOptional(true);
					feature = measure;
				}
				else {
					MIRDimensionAttribute attr = new MIRDimensionAttribute();
					attr.setOptional(true);
					feature = attr;
				}

				this.setCommon(feature, aOODS);
				feature.setPhysicalName(field.getName());
				feature.setName(this.getName(field.getName(), field.getDescription()));
				feature.setPosition(field.getPosition());
				feature.setDescription(field.getDescription());

				BWOpenODS.Field.OODSFieldType sapFieldType = BWOpenODS.Field.OODSFieldType.getById(field.getFieldType());
				// An unrecognised field type id leaves the native type unset rather than failing.
				if (sapFieldType != null) {
					feature.setNativeType(sapFieldType.getDescription());
				}

				dimension.addFeatureUniqueName(feature);
				// Open ODS fields carry no data type of their own here, so each gets the base type
				// "undefined".
				feature.addType(this.getBaseType(model, "undefined"));

				// Keyed by the source field, so the key set is the list of fields to stitch. Two
				// fields with the same source field keep only the later feature.
				sourceFields.put(field.getSourceField(), feature);
			}
		}
		MIRConnectionPackage connectionPackage = null;
		if (MasterSource == null) {
			connectionPackage = this.loadStitching(aProviderItem, model, sourceContent, true, sourceFields.keySet(), null);
		}
		else {
			connectionPackage = this.loadStitchingFromMasterSourceModel(aProviderItem, model, sourceContent, true, null, sourceFields.keySet(), MasterSource, null);
		}

		if(connectionPackage != null) {
			MIRClassifier sourceClassifier = connectionPackage.getStoreConnection().getConnectionClassifier(aOODS.getSourceObject());

			// A classifier whose physical name equals the source object overrides the result of
			// getConnectionClassifier. Otherwise that lookup's result is kept.
			for (final MIRClassifier classifier : (SortedSet<MIRClassifier>) (SortedSet) connectionPackage.getStoreConnection().getConnectionClassifiers()) {
				if (classifier.getPhysicalName().equals(aOODS.getSourceObject())) {
					sourceClassifier = classifier;
					break;
				}
			}

			if(sourceClassifier != null) {
				MIRClassifierMap classifierMap = new MIRClassifierMap();
				this.addSourceClassifier(classifierMap, sourceClassifier);
				classifierMap.addDestinationClassifier(dimension);
				dimension.addClassifierMap(classifierMap);

				for (final MIRFeature sourceFld : (SortedSet<MIRFeature>) (SortedSet) sourceClassifier.getFeatures()) {
					// Source fields are matched by logical name first, since the map is keyed by
					// source field names.
					MIRFeature featureFld = sourceFields.get(sourceFld.getName());
					if(featureFld == null) {
						// fall back to the physical name
						featureFld = sourceFields.get(sourceFld.getPhysicalName());
					}

					MIRFeatureMap featureMap = new MIRFeatureMap();
					MIRBridgeLib.addSourceFeature(featureMap, sourceFld);
					featureMap.addDestinationFeature(featureFld);
					classifierMap.addFeatureMap(featureMap);
				}
			}
		}

		// Runs after all mappings are attached, so cleanup sees the final connection state.
		this.cleanupModelConnection(model);
		return model;
	}

	private void importSourceSystemDetails(final BWSourceSystems aSourceSystems, final BWDataSources aDataSources, final BWDataSources3x aDataSources3x, final BWDataSourceApplications aDataSourceApplications) throws MIRException
	{
		// Details for all containers are loaded up front, before any source system is built, so
		// the per-system lookups below can draw on every application and data source.
		aDataSourceApplications.setDetails(aDataSourceApplications.getItems());
		aDataSources.setDetails(aDataSources.getItems());
		aDataSources3x.setDetails(aDataSources3x.getItems());
		aSourceSystems.setDetails(aSourceSystems.getItems());

		for (final BWSourceSystem sourceSystem : aSourceSystems.getItems())
		{
			// Null entries in the source system list are skipped.
			if (sourceSystem != null)
			{
				Collection<BWDataSourceApplication> applications = aDataSourceApplications.getItemsBySourceSystem(sourceSystem.getName());
				Collection<BWDataSource> dataSources = aDataSources.getDataSources(sourceSystem.getName());
				Collection<BWDataSource3x> dataSources3x = aDataSources3x.getDataSources(sourceSystem.getName());

				MIRStoreContent folder = (MIRStoreContent) this.getMIRFolderContent(sourceSystem.getObjectId());
				MIRStoreModel model = null;
				try {
					// The cache resource is obtained before the model is built, and its file is
					// the target of the save below.
					MIMBCacheResourceFile cache = this.getCacheResource(folder);
					model = this.importSourceSystem(sourceSystem, folder, applications, dataSources, dataSources3x);

					// The model is attached to its folder only while it is saved. It is copied
					// from the written cache file and then detached again.
					folder.addModel(model);

					// Factorize Types
					MIRTypeLib.factorizeTypes(model);
					this.validate(model);

					File file = cache.getFile();
					xmiManager.saveModel(folder, file);
					// Marks the cache file as written only after a successful save, so a failed
					// save is not recorded as cached.
					cache.setWritten();
					// create the mix object with the resource
					xmiManager.copyModel(folder, cache.getFile());
					folder.removeModel();

				} catch (UncheckedIOException ex) {
					// IO failures from caching abort the whole import as a MIRException.
					throw new MIRException(ex);
				}

			}
		}

		// Indexes are cleared only after all source systems are done, since each system's import
		// may use entries made for the others.
		this.indexes.clearIndexes();
	}

	protected MIRStoreModel importSourceSystem(final BWSourceSystem aSourceSystem, final MIRStoreContent aModelBase, final Collection<BWDataSourceApplication> aApplications, final Collection<BWDataSource> aSources, final Collection<BWDataSource3x> aSources3x) throws MIRException
	{
		MIRStoreModel model = this.initModel(new MIRStoreModel());
		model.getMetadataOrigin().setProfileId(ProfileIds.SAP_BUSINESS_WAREHOUSE__SOURCE_SYSTEM);

		this.setCommon(model, aSourceSystem);
		MIRDataTypeLib.setDataStore(model, dataTypeConverter.getTargetDataStore());
		this.setSourceSystemUDPs(model, aSourceSystem, model);
		model.setStoreType((byte) 0);

		BWSourceSystem.DatabaseSystem dbSystem = BWSourceSystem.DatabaseSystem.getFromSapName(aSourceSystem.getDbms());
		// An unrecognised DBMS name leaves the system type unset instead of writing Unknown.
		if (dbSystem != BWSourceSystem.DatabaseSystem.Unknown)
		{
			model.setSystemType(dbSystem.getMirName());
		}

		// Applications are imported first because the data source imports place their content by
		// way of the returned application-to-package map.
		Map<BWDataSourceApplication, MIRDesignPackage> sourceData = importDataSourceApplications(aSourceSystem, model, aApplications);

		this.importDataSources(aSources, model, sourceData);
		this.importDataSources3x(aSources3x, model, sourceData);

		// Runs after both data source kinds are imported, so it sees their final use of the
		// application packages.
		this.cleanupDataSourceApplications(model);

		return model;
	}

	private void importDataSources3x(Collection<BWDataSource3x> aSources3x, MIRStoreModel aModel, Map<BWDataSourceApplication, MIRDesignPackage> aSourceData) throws MIRException
	{
		// A missing collection means no 3.x data sources for this system and is not an error.
		if(aSources3x == null)
		{
			return;
		}
		for (final BWDataSource3x dataSource3x : aSources3x)
		{
			this.importDataSource3x(dataSource3x, aModel, aSourceData);
		}
	}

	private void importDataSources(Collection<BWDataSource> aSources, MIRStoreModel aModel, Map<BWDataSourceApplication, MIRDesignPackage> aSourceData) throws MIRException
	{
		// A missing collection means no data sources for this system and is not an error.
		if(aSources == null)
		{
			return;
		}
		for (final BWDataSource source : aSources)
		{
			this.importDataSource(source, aModel, aSourceData);
		}
	}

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

	/**
	 * Imports content for InfoSets
	 */
	private void importInfoSetContent(BWInfoSets items) throws MIRException {
		long startTime = System.currentTimeMillis();

		MIRFolder res = infoAreas.getContainer();
		for (BWInfoSet item : items.getItems()) {
			MIRContent content = importBWItemWithModelBase(item);

			for (BWInfoSet.TableItem tableItem : item.getTableItems()) {

				// find the BWObjectDependency for this table item and provide
				// (if it is available) stitching from that into this infoSet
				BWObjectDependency dep = null;
				// A table item is matched to a source dependency by name only; the first match
				// wins, and table items without a match get no stitching.
				for (BWObjectDependency depObj : item.getReceiveDataFrom()) {
					if (tableItem.getName().equals(depObj.getName())) {
						dep = depObj;
						break;
					}
				}

				if (dep != null) {
					MIRStoreContent depMIRContent = (MIRStoreContent) getMIRFolderContent(dep);

					if (depMIRContent == null) {
						MBI_SAPBW.WRN_CONNECTION_NO_SOURCE.log(new Object[]{dep.getName(), dep.getType(), item.getName(),
								item.getType()});
						// Skipping here keeps the loop going for the remaining table items instead
						// of failing the whole InfoSet.
						continue;
					}

					// The connection name combines the InfoSet's native id with the table alias,
					// for example "ZSET:T1", so two aliases of the same table get separate
					// connections.
					createStitching(depMIRContent, content, getInfoSetConnectioName(content, tableItem.getAlias())).setUsage(
							(byte) 0);
				}
			}

			// Content with no dependents goes straight into the InfoArea container; otherwise it
			// is placed under the first dependent's folder, then under that type's
			// NODESNOTCONNECTED folder, and finally back in the InfoArea container.
			if (item.getDependents().size() == 0) {
				res.addFolderContentUniqueName(content);
			} else {
				for (BWObjectDependency dependencies : item.getDependents()) {
					MIRFolder parent = (MIRFolder) getMIRFolderContent(dependencies);
					if (parent == null) {
						parent = (MIRFolder) getMIRFolderContent(new BWObjectId("NODESNOTCONNECTED", dependencies.getType()));
					}

					if (parent == null) {
						parent = res;
					}

					parent.addFolderContentUniqueName(content);
					// Only the first dependent decides the parent folder; any further dependents
					// are ignored because content is added with a unique name to a single folder.
					break; // only the 1st is supported
				}
			}
		}

		long elapsedMilliSeconds = System.currentTimeMillis() - startTime;
		MBI_SAPBW.DBG_PERFORMANCE_COUNTER.log(new Object[]{"importInfoSetContent", String.valueOf(elapsedMilliSeconds)});
	}

	/**
	 * Builds "<nativeId>:<alias>" names for InfoSet connections.
	 */
	private String getInfoSetConnectioName(MIRContent content, String name) {
		return String.format("%s:%s", content.getNativeId(), name);
	}

	/**
	 * Imports folder contents for BWObject with referenced concept support.
	 */
	private void importFolderContent(BWContainerBase<?> objects, MIRFolder parentFolder) throws MIRException {
		long startTime = System.currentTimeMillis();

		for (Object bwObject : objects.getItems()) {
			importFolderContent(parentFolder, (BWObject) bwObject);
		}

		long elapsedMilliSeconds = System.currentTimeMillis() - startTime;
		MBI_SAPBW.DBG_PERFORMANCE_COUNTER.log(new Object[]{"importFolderContent", String.valueOf(elapsedMilliSeconds)});
	}

	private MIRContent importFolderContent(MIRFolder parentFolder, BWObject item) throws MIRException {
		MIRContent res = importBWItemWithModelBase(item);

		// Sources are stitched in the forward direction, so usage is 0 on every connection
		// created.
		importReferences(res, item, item.getReceiveDataFrom(), true);

		if (item.getDependents().size() == 0) {
			parentFolder.addFolderContentUniqueName(res);
		} else {
			for (BWObjectDependency dependencies : item.getDependents()) {
				MIRFolder parent = (MIRFolder) getMIRFolderContent(dependencies);
				if (parent == null) {
					parent = (MIRFolder) getMIRFolderContent(new BWObjectId("NODESNOTCONNECTED", dependencies.getType()));
				}

				if (parent == null) {
					parent = parentFolder;
				}

				parent.addFolderContentUniqueName(res);
				break; // only the 1st is supported
			}
		}

		return res;
	}

	/**
	 * Imports InfoCube contents. Regular cubes are stitched to their
	 * InfoObjects, MultiProviders and HybridProviders to their sources.
	 */
	private void importInfoCubesContent(BWInfoCubes items, MIRFolder res) throws MIRException {
		long startTime = System.currentTimeMillis();

		for (BWInfoCube cube : items.getItems()) {

			// MultiProviders & HybridProviders are connected to the objects
			// they receive data from rather than to infoObjects
			if (cube instanceof BWMultiProvider || cube instanceof BWHybridProvider) {
				MIRContent content = importBWItemWithModelBase(cube);
				importReferences(content, cube, cube.getReceiveDataFrom(), true);
				if (cube.getDependents().size() == 0) {
					res.addFolderContentUniqueName(content);
				} else {
					for (BWObjectDependency dependencies : cube.getDependents()) {
						MIRFolder parent = (MIRFolder) getMIRFolderContent(dependencies);
						if (parent == null) {
							parent = (MIRFolder) getMIRFolderContent(new BWObjectId("NODESNOTCONNECTED", dependencies.getType()));
						}

						if (parent == null) {
							parent = res;
						}

						parent.addFolderContentUniqueName(content);
						break; // only the 1st is supported
					}
				}
			} else {
				MIRContent content = importBWItemWithModelBase(cube);

				for (BWObjectDependency objDep : cube.getInfoObjects()) {
					MIRStoreContent depMIRContent = (MIRStoreContent) getMIRFolderContent(objDep);
					// Unlike the other stitching loops, an InfoObject with no imported content is
					// skipped without a warning.
					if (depMIRContent == null) {
						continue;
					}

					createStitching(depMIRContent, content, String.format("%s:%s", content.getNativeId(),
							depMIRContent.getNativeId())).setUsage((byte) 0);
				}

				if (cube.getDependents().size() == 0) {
					res.addFolderContentUniqueName(content);
				} else {
					for (BWObjectDependency dependencies : cube.getDependents()) {
						MIRFolder parent = (MIRFolder) getMIRFolderContent(dependencies);
						if (parent == null) {
							parent = (MIRFolder) getMIRFolderContent(new BWObjectId("NODESNOTCONNECTED", dependencies.getType()));
						}

						if (parent == null) {
							parent = res;
						}

						parent.addFolderContentUniqueName(content);
						break; // only the 1st is supported
					}
				}
			}
		}

		long elapsedMilliSeconds = System.currentTimeMillis() - startTime;
		MBI_SAPBW.DBG_PERFORMANCE_COUNTER.log(new Object[]{"importInfoCubesContent", String.valueOf(elapsedMilliSeconds)});
	}

	/**
	 * Imports folder contents, stitches them to their sources and adds them
	 * as referenced content to their parent folders.
	 */
	private void connectFolderContent(BWContainerBase<? extends BWObject> classes) throws MIRException {
		long startTime = System.currentTimeMillis();

		Collection<? extends BWObject> items = classes.getItems();
		MIRFolder res = classes.getContainer();

		for (BWObject item : items) {
			MIRContent content = importBWItemWithModelBase(item);
			// Content is owned by the container folder; dependent folders below only receive it as
			// referenced content, so it can appear under several parents.
			res.addFolderContentUniqueName(content);

			importReferences(content, item, item.getReceiveDataFrom(), true);

			for (BWObjectDependency dependents : item.getDependents()) {
				// handle the parent
				MIRFolder parent = (MIRFolder) getMIRFolderContent(dependents);
				if (parent == null) {
					parent = (MIRFolder) getMIRFolderContent(new BWObjectId("NODESNOTCONNECTED", dependents.getType()));
				}
				// A dependent with neither its own folder nor a NODESNOTCONNECTED folder is
				// skipped; the content stays only in the container.
				if (parent == null) {
					continue;
				}

				parent.addReferencedFolderContent(content);
			}
		}

		long elapsedMilliSeconds = System.currentTimeMillis() - startTime;
		MBI_SAPBW.DBG_PERFORMANCE_COUNTER.log(new Object[]{"connectFolderContent", String.valueOf(elapsedMilliSeconds)});
	}

	private void connectFolderContentsRecursively(BWInfoObjects items) throws MIRException {
		long startTime = System.currentTimeMillis();

		Collection<BWInfoObject> objects = items.getItems();
		MIRFolder res = items.getContainer();

		for (BWInfoObject channel : objects) {
			// Each top-level InfoObject starts with an empty visited chain, since cycles are only
			// tracked along one recursion path.
			connectFolderContentRecursively(channel, res, new LinkedHashSet<String>());
		}

		long elapsedMilliSeconds = System.currentTimeMillis() - startTime;
		MBI_SAPBW.DBG_PERFORMANCE_COUNTER.log(new Object[]{"connectFolderContentsRecursively",
				String.valueOf(elapsedMilliSeconds)});
	}

	// tracks the chain of visited items to detect and recover
	// from self-referencing items
	private boolean connectFolderContentRecursively(BWInfoObject item, MIRFolder res, Set<String> objHierarchy)
			throws MIRException {

		Set<String> objHierarchyNew = new LinkedHashSet<String>(objHierarchy);
		// Each recursion level works on its own copy of the visited chain, so sibling branches do
		// not see each other's names; only a name already on the current path counts as a cycle
		// and makes this return false.
		if (!objHierarchyNew.add(item.getName())) {
			return false;
		}

		// An item that already has MIR content was imported earlier through another path, so it is
		// reported as connected without importing it a second time.
		if (getMIRFolderContent(item) != null) {
			return true;
		}

		MIRContent content = importBWItemWithModelBase(item);

		// building source connections
		for (Iterator<BWObjectDependency> sourceDeps = item.getReceiveDataFrom().iterator(); sourceDeps.hasNext();) {

			BWObjectDependency objDep = sourceDeps.next();

			// Only sources of the same type as this item are imported depth-first here, so that
			// their content exists before the lookup below; sources of other types must already
			// have been imported.
			if (objDep.getType().equals(item.getType())) {
				// objDep references the same item type as parent one
				if (!connectFolderContentRecursively((BWInfoObject) getBWObject(objDep), res, objHierarchyNew)) {
					MBI_SAPBW.WRN_SELFREFERENCED_ENTITY.log(new Object[]{objDep.getName(), objDep.getType(),
							item.getName(), item.getType()});
					// The self-referencing source is removed from the item's own receive-data-from
					// collection, so this mutates the BW object and later passes will not see that
					// dependency.
					sourceDeps.remove();
					continue;
				}
			}

			MIRStoreContent depMIRContent = (MIRStoreContent) getMIRFolderContent(objDep);
			if (depMIRContent == null) {
				MBI_SAPBW.WRN_CONNECTION_NO_SOURCE.log(new Object[]{objDep.getName(), objDep.getType(), item.getName(),
						item.getType()});
				continue;
			}

			createStitching(depMIRContent, content, String.format("%s:%s", content.getNativeId(), depMIRContent.getNativeId()))
					.setUsage((byte) 0);
		}

		res.addFolderContentUniqueName(content);

		for (BWObjectDependency dep : item.getDependents()) {
			MIRFolder parent = (MIRFolder) getMIRFolderContent(dep);
			if (parent == null) {
				parent = (MIRFolder) getMIRFolderContent(new BWObjectId("NODESNOTCONNECTED", dep.getType()));
			}
			if (parent == null) {
				continue;
			}

			parent.addReferencedFolderContent(content);
		}

		return true;
	}

	/**
	 * A null reference collection is a no-op. Each reference without imported content is logged
	 * and skipped; forward sets usage 0, otherwise 1.
	 */
	private void importReferences(MIRContent target, BWObject obj, Collection<BWObjectDependency> refs, boolean forward) {
		if (refs == null) {
			return;
		}

		for (BWObjectDependency ref : refs) {
			MIRStoreContent refCnt = (MIRStoreContent) getMIRFolderContent(ref);
			if (refCnt == null) {
				MBI_SAPBW.WRN_CONNECTION_NO_SOURCE.log(new Object[]{ref.getName(), ref.getType(), obj.getName(),
						obj.getType()});
				continue;
			}

			MIRConnection conn = createStitching(refCnt, target, String.format("%s:%s", target.getNativeId(),
					refCnt.getNativeId()));
			conn.setUsage(forward ? (byte) 0 : (byte) 1);

			// A stitched source whose native type differs from the type the dependency expects is
			// marked with matching rule 6 instead of the default, so the link is still made across
			// mismatched object types.
			if (!refCnt.getNativeType().equals(getNativeType(ref))) {
				conn.setMatchingRule((short) 6);
			}
		}
	}

	/**
	 * Imports open hubs
	 */
	private void importOpenHubs(BWOpenHubs openHubs) throws MIRException {
		importBWObjectsWithCache(new IBWImport() {

			@Override
			public MIRStoreModel importIntoMir(BWObject bwObject, MIRFolderContent target) throws MIRException {
				return importOpenHub((BWOpenHub) bwObject, (MIRStoreContent) target);
			}
		}, openHubs);
	}

	/**
	 * Imports an open hub
	 * 
	 * @return newly created model
	 */
	private MIRStoreModel importOpenHub(BWOpenHub hub, MIRStoreContent theTarget) throws MIRException {
		MIRStoreModel model = initModel(new MIRStoreModel());
		setCommon(model, hub);
		model.getMetadataOrigin().setProfileId(ProfileIds.SAP_BUSINESS_WAREHOUSE__OPEN_HUB_DESTINATION);
		model.setStoreType((byte) 1);
		MIRDataTypeLib.setDataStore(model, dataTypeConverter.getTargetDataStore());

		model.addContent(theTarget);

		// create storeConnections
		// collect unique field names
		Collection<String> fields = new LinkedHashSet<String>();
		for (BWOpenHub.OpenHubField field : hub.getFields()) {
			fields.add(field.getTechName());
		}

		for (BWObjectDependency link : hub.getReceiveDataFrom()) {
			// Only these source types get a store connection; links of any other type, and null
			// links, are ignored.
			if (link != null
					&& (link.getType().equals(BWObjectType2.INFOCUBE.getStrValue())
							|| link.getType().equals(BWObjectType2.DATASTOREOBJECT.getStrValue())
							|| link.getType().equals(BWObjectType2.DATASOURCE.getStrValue())
							|| link.getType().equals(BWObjectType2.INFOSOURCE.getStrValue())
							// OpenHub also gets data from InfoSpokes and InfoObjects
							|| link.getType().equals(BWObjectType2.INFOSPOKE.getStrValue()) || link.getType().equals(
							 BWObjectType2.INFOOBJECT.getStrValue()))) {

				createStoreConnection(hub, theTarget, model, false, link, true, null, fields);
			}
		}

		// add OLAP schema
		MIROlapSchema schema = getOlapSchema(model);
		schema.setNativeType(getNativeType(hub));

		MIRDimension nmSpace = new MIRDimension();
		setCommon(nmSpace, hub);
		nmSpace.setNativeId(hub.getNativeId());
		schema.addNamespaceElementUniqueName(nmSpace);

		for (BWOpenHub.OpenHubField field : hub.getFields()) {
			Object dfSource = null;
			// A field whose technical name is an InfoObject of type KeyFigure becomes a measure;
			// every other field, including one with no matching InfoObject, becomes a dimension
			// attribute.
			BWInfoObject infoObject = BWInfoObject.class.cast(getBWObject(new BWObjectId(field.getTechName(),
					BWObjectType2.INFOOBJECT)));

			MIRFeature df;
			if (infoObject != null && getInfoObjectType(infoObject) == BWInfoObject.InfoObjectType.KeyFigure) {
				df = new MIRMeasure();
			} else {
				df = new MIRDimensionAttribute();
			}

			df.setPhysicalName(field.getName());
			df.setName(getName(field.getName(), field.getDescription()));
			df.setDescription(field.getDescription());
			df.setPosition(field.getPosition());

			df.addType(importDatatype(model, field.getType(), field.getLeng(), field.getDecimals()));

			// The navigation-attribute lookup runs after the measure decision, so a field found
			// only this way always stays a dimension attribute and only gains its native type.
			if (infoObject == null) {
				infoObject = infoObjects.getInfoObjectByNavigationAttributeName(field.getTechName());
			}

			if (infoObject != null) {
				df.setNativeType(getInfoObjectType(infoObject).getDescription());
			}

			nmSpace.addFeatureUniqueName(df);
			MIRFeatureMap dfMap = getFeatureMap(df);

			for (MIRFeature sourceFeature : getAllSourceFeaturesByTechnicalName(model, field.getTechName())) {
				MIRBridgeLib.addSourceFeature(dfMap, sourceFeature);
			}
		}

		// The destination type is always recorded as a UDP; file, directory, separator and table
		// UDPs are set only when the value is not null.
		BWOpenHub.OpenHubDestinationTypes ohDestType = BWOpenHub.OpenHubDestinationTypes.fromId(hub.getDestType());
		setUdp(model, nmSpace, OpenHubUDP.DestType.toString(), ohDestType.getName());

		if (ohDestType == BWOpenHub.OpenHubDestinationTypes.File1 || ohDestType == BWOpenHub.OpenHubDestinationTypes.File2) {
			if (hub.getFile() != null) {
				setUdp(model, nmSpace, OpenHubUDP.FileName.toString(), hub.getFile());
			}
			if (hub.getPath() != null) {
				setUdp(model, nmSpace, OpenHubUDP.Directory.toString(), hub.getPath());
			}
			if (hub.getSeparator() != null) {
				setUdp(model, nmSpace, OpenHubUDP.Separator.toString(), hub.getSeparator());
			}
		} else if (ohDestType == BWOpenHub.OpenHubDestinationTypes.Table) {
			if (hub.getDbTable() != null) {
				setUdp(model, nmSpace, OpenHubUDP.Table.toString(), hub.getDbTable());
			}
			// The two table flags are always written as booleans, even when no database table name
			// is given.
			setUdp(model, nmSpace, OpenHubUDP.DeletingData.toString(), Boolean.valueOf(hub.getIsWritemode()));
			setUdp(model, nmSpace, OpenHubUDP.TechnicalKey.toString(), Boolean.valueOf(hub.getIsTechnicalKey()));
		} else if (ohDestType == BWOpenHub.OpenHubDestinationTypes.ThirdPartyApplication) {
			for (BWOpenHub.OpenHubVariable var : hub.getVariables()) {
				// Only the first 3RDPARTYSYSTEM variable is used as the RFC destination; if none
				// exists the UDP is not set.
				if (var.getName().equals("3RDPARTYSYSTEM")) {
					setUdp(model, nmSpace, OpenHubUDP.DestinationTool.toString(), var.getValue());
					break;
				}
			}
		}
		return model;
	}

	private void importInfoSetQuieries(BWInfoSetQueries infoSetQueries) throws MIRException {
		importBWObjectsWithCache(new IBWImport() {

			@Override
			public MIRModel importIntoMir(BWObject bwObject, MIRFolderContent target) throws MIRException {
				return importInfoSetQuery((BWInfoSetQuery) bwObject, (MIRStoreContent) target);
			}
		}, infoSetQueries);
	}

	/**
	 * Imports an InfoSet query
	 * 
	 * @return newly created model
	 */
	private MIRStoreModel importInfoSetQuery(BWInfoSetQuery infoSetQuery, MIRContent theTarget) throws MIRException {

		MIRStoreModel smSource = initModel(new MIRStoreModel());
		setCommon(smSource, infoSetQuery);
		smSource.getMetadataOrigin().setProfileId(ProfileIds.SAP_BUSINESS_WAREHOUSE__INFOSET_QUERY);
		smSource.setStoreType((byte) 1);
		MIRDataTypeLib.setDataStore(smSource, dataTypeConverter.getTargetDataStore());

		// The store content must be attached to the model before store connections are created
		// from it.
		smSource.addContent(theTarget);

		for (BWObjectDependency infoSetDep : infoSetQuery.getReceiveDataFrom()) {
			createStoreConnection(infoSetQuery, theTarget, smSource, false, infoSetDep, true, null, null);
		}

		return smSource;
	}

	private void importInfoSetsClassic(BWInfoSetsClassic infoSets) throws MIRException {
		importBWObjectsWithCache(new IBWImport() {

			@Override
			public MIRModel importIntoMir(BWObject bwObject, MIRFolderContent target) throws MIRException {
				return importInfoSetClassic((BWInfoSetClassic) bwObject, (MIRStoreContent) target);
			}
		}, infoSets);
	}

	/**
	 * Import Classic BW InfoSet
	 * 
	 * @param infoSet
	 * @throws MIRException
	 */
	private MIRStoreModel importInfoSetClassic(BWInfoSetClassic infoSet, MIRContent folderContent) throws MIRException
	{
		MIRStoreModel infoSetMirModel = initModel(new MIRStoreModel());
		setCommon(infoSetMirModel, infoSet);

		infoSetMirModel.getMetadataOrigin().setProfileId(ProfileIds.SAP_BUSINESS_WAREHOUSE__CLASSIC_INFOSET);
		infoSetMirModel.setStoreType((byte) 1);

		MIRDataTypeLib.setDataStore(infoSetMirModel, dataTypeConverter.getTargetDataStore());
		infoSetMirModel.addContent(folderContent);

		// OLAP Schema
		MIROlapSchema olapSchema = getOlapSchema(infoSetMirModel);
		olapSchema.setNativeType(getNativeType(infoSet));

		// Dimension
		MIRDimension dimension = new MIRDimension();
		setCommon(dimension, infoSet);
		olapSchema.addNamespaceElementUniqueName(dimension);

		// Map with Field Names
		Map<String, String> fieldNames = new LinkedHashMap<String, String>();
		for (BWObjectDependency objectDependency : infoSet.getDependents())
		{
			BWObject target1 = objectDependency.getTargetObject();
			if (target1 == null)
			{
				continue;
			}

			for (BWObjectDependency dependency : target1.getDependents())
			{
				BWObject target2 = dependency.getTargetObject();
				if (target2 == null)
				{
					continue;
				}

				if (!(target2 instanceof BWInfoObject))
				{
					continue;
				}
			}
		}

		// --- Source Mappings ---
		// Bridge Connection
		Collection<String> fieldNamesExported = new LinkedHashSet<>();
		for (BWInfoSetClassic.InfoSetField infoSetField : infoSet.getFields())
		{
			// Falls back to the field's own name when no mapped name exists or it is empty.
			String fName = fieldNames.get(infoSetField.getName());
			if (fName == null || fName.length() == 0)
			{
				fName = infoSetField.getName();
			}
			fieldNamesExported.add(fName);
		}
		for (BWObjectDependency receiver : infoSet.getReceiveDataFrom())
		{
			createStoreConnection(infoSet, folderContent, infoSetMirModel, false, receiver, true, null, fieldNamesExported);
		}

		// --- Dimension Fields ---
		for (BWInfoSetClassic.InfoSetField infoSetField : infoSet.getFields())
		{
			// UnKnown DATATYPE
			MIRBaseType baseType = null;

			// Attribute
			MIRFeature mirAttribute = new MIRDimensionAttribute();

			// Same fallback as above, so attribute names match the exported field names.
			String tName = fieldNames.get(infoSetField.getName());
			if (tName == null || tName.length() == 0)
			{
				tName = infoSetField.getName();
			}

			// Structure Name + - + Name
			mirAttribute.setPhysicalName(String.format("%s-%s", infoSetField.getStructureName(), tName));
			mirAttribute.setName(getName(infoSetField.getName(), infoSetField.getLDescription()));
			mirAttribute.setDescription(infoSetField.getLDescription());

			baseType = getBaseType(infoSetMirModel, "undefined");
			mirAttribute.addType(baseType);

			// Add to the Dimension
			dimension.addFeatureUniqueName(mirAttribute);

			// Get Feature Map
			MIRFeatureMap featureMap = getFeatureMap(mirAttribute);

			// Mapping:
			List<MIRFeature> features = this.getAllSourceFeaturesByTechnicalName(infoSetMirModel, tName);
			for (MIRFeature feature : features)
			{
				MIRBridgeLib.addSourceFeature(featureMap, feature);
			}
		}

		return infoSetMirModel;
	}

	/**
	 * Import the InfoSets into MIR Meta Data
	 * 
	 * @param infoSets
	 * @throws MIRException
	 */
	private void importInfoSets(BWInfoSets infoSets) throws MIRException
	{
		// Each InfoSet is imported through the cache, so an object already imported is not built
		// again.
		importBWObjectsWithCache(new IBWImport()
		{
			@Override
			public MIRModel importIntoMir(BWObject bwObject, MIRFolderContent folderContent) throws MIRException
			{
				return importInfoSet((BWInfoSet) bwObject, (MIRStoreContent) folderContent);
			}

		}, infoSets);
	}
	
	/**
	 * Import InfoSet into MIR
	 * 
	 * @param infoSet
	 * @throws MIRException
	 */
	private MIRStoreModel importInfoSet(BWInfoSet infoSet, MIRContent folderContent) throws MIRException
	{
		MIRStoreModel infoSetMirModel = initModel(new MIRStoreModel());
		setCommon(infoSetMirModel, infoSet);

		infoSetMirModel.getMetadataOrigin().setProfileId(ProfileIds.SAP_BUSINESS_WAREHOUSE__INFOSET);
		infoSetMirModel.setStoreType((byte) 1);

		MIRDataTypeLib.setDataStore(infoSetMirModel, dataTypeConverter.getTargetDataStore());
		infoSetMirModel.addContent(folderContent);

		// OLAP Schema
		MIROlapSchema olapSchema = getOlapSchema(infoSetMirModel);
		olapSchema.setNativeType(getNativeType(infoSet));

		MIRDesignPackage mirdp = null;

		// A design package is created only when there are joins to hold.
		if (infoSet.getTableJoins() != null && infoSet.getTableJoins().size() > 0)
		{
			mirdp = new MIRDesignPackage();
			mirdp.setName(infoSet.getName());
			mirdp.setUserDefined(false);
			infoSetMirModel.addDesignPackage(mirdp);
		}

		// --- Source Mappings ---
		// Bridge Connection
		for (BWInfoSet.TableItem tableItem : infoSet.getTableItems())
		{

			for (BWObjectDependency receiver : infoSet.getReceiveDataFrom())
			{
				//Check the fields to be imported
				Collection<String> fieldNamesExported = new LinkedHashSet<>();
				for (BWInfoSet.TableField tableField : tableItem.getFields()){
					fieldNamesExported.add(tableField.getName());						
				}
				
				// The field set is built before the name test, but it is only used for the
				// receiver whose name equals the table name; the break keeps it to one connection
				// per table item.
				if (!receiver.getName().equals(tableItem.getName()))
					continue;

				createStoreConnection(infoSet, folderContent, infoSetMirModel, false, receiver, true,getInfoSetConnectioName(folderContent,tableItem.getAlias()), fieldNamesExported);
				break;
			}
		}

		// --- Dimension Fields ---
		// Dimension
		MIRDimension mirDimension = new MIRDimension();
		setCommon(mirDimension, infoSet);
		mirDimension.setNativeId(infoSet.getNativeId());
		olapSchema.addNamespaceElementUniqueName(mirDimension);

		// Field Name Map
		Map<String, String> fieldNamesMap = new LinkedHashMap<String, String>();

		// Each table item also adds the row count attribute to the dimension at position feature
		// count + 1, e.g. 4 features give position 5.
		for (BWInfoSet.TableItem tableItem : infoSet.getTableItems())
		{
			for (BWInfoSet.TableField tableField : tableItem.getFields())
			{
				// The field is first resolved as an InfoObject dependency, then as a navigation
				// attribute; if both fail it stays null, becomes a plain dimension attribute and
				// gets no native type.
				BWInfoObject childBWInfoObject = (BWInfoObject) getBWObject(new BWObjectId(tableField.getName(), BWObjectType2.INFOOBJECT));

				//if the field is a navigation attibute there is no dependency so search manually
				if (childBWInfoObject == null)
					childBWInfoObject = infoObjects.getInfoObjectByNavigationAttributeName(tableField.getName());				
				
				// Attribute
				MIRFeature mirAttribute;

				// Key figures become measures; everything else, including unresolved fields,
				// becomes a dimension attribute.
				if (this.getInfoObjectType(childBWInfoObject) == BWInfoObject.InfoObjectType.KeyFigure)
					mirAttribute = new MIRMeasure();
				else
					mirAttribute = new MIRDimensionAttribute();

				mirAttribute.setPhysicalName(tableField.getAlias());
				// The logical name joins table alias and field alias, e.g. table alias "T1" and
				// field alias "F1" give "T1_F1".
				mirAttribute.setName(getName(String.format("%s_%s", tableItem.getAlias(), tableField.getAlias()), tableField.getName()));
				mirAttribute.setDescription(tableField.getName());  //Original name
				MIRBaseType baseType = getBaseType(infoSetMirModel, "undefined");
				mirAttribute.addType(baseType);

				// Add to the Dimension
				mirDimension.addFeatureUniqueName(mirAttribute);

				//add native type based on original infoobject
				if (childBWInfoObject != null)
					mirAttribute.setNativeType(getInfoObjectType(childBWInfoObject).getDescription());
				
				// Get Feature Map
				MIRFeatureMap featureMap = getFeatureMap(mirAttribute);

				List<MIRFeature> features = this.getAllSourceFeaturesByTechnicalName(infoSetMirModel, tableField.getName(), getInfoSetConnectioName(folderContent,tableItem.getAlias()));

				for (MIRFeature feature : features)
				{
					// Only source features whose classifier has the table item's physical name are
					// mapped, so equal field names in other tables are ignored.
					if (feature.getClassifier().getPhysicalName().equals(tableItem.getName()))
					MIRBridgeLib.addSourceFeature(featureMap, feature);					
				}
						
				// Maps field alias to technical name; the join loop below uses it to turn join
				// field aliases into source feature names.
				fieldNamesMap.put(tableField.getAlias(), tableField.getName());

			}

			// --- Another Dimension, mandatory, it is used to detect how many rows have been imported ---
			// Attribute
			this.importInfoObjectInClassifier(oneRowCount, (short) (mirDimension.getFeatureCount() + 1), infoSetMirModel,
					mirDimension, null);
		}
		
		for (BWInfoSet.TableJoins tableJoins : infoSet.getTableJoins())
		{
			// The design package exists only when the InfoSet has table joins, so there is nowhere
			// to put a join without it.
			if (mirdp == null)
				continue;

			// TODO use correct parameters from BW
			int joinType = 0;
			String leftMultiplicity = "1..*";
			String rightMultiplicity = "1..*";

			MIRClassifier leftClassifier = getSourceClassifierByPackageTechnicalName(infoSetMirModel, getInfoSetConnectioName(folderContent,tableJoins.getTableAliasLeft()));
			MIRClassifier rightClassifier =  getSourceClassifierByPackageTechnicalName(infoSetMirModel, getInfoSetConnectioName(folderContent,tableJoins.getTableAliasRight()));
			boolean skip = false;

			// Both sides are checked before skipping so that every missing classifier gets its own
			// debug message.
			if (leftClassifier == null)
			{
				BLIB.DBG_DEBUG.log(String.format("Cannot retreive source classifier '%s' for infoSet '%s'", tableJoins.getTableAliasLeft(), infoSet.getNativeId()));
				skip = true;
			}
			if (rightClassifier == null)
			{
				BLIB.DBG_DEBUG.log(String.format("Cannot retreive destination classifier '%s' for infoSet '%s'", tableJoins.getTableAliasRight(), infoSet.getNativeId()));
				skip = true;
			}

			if(skip)
			{			
				continue;
			}

			// Join
			MIRJoin join = new MIRJoin();
			join.setName(tableJoins.getTableAliasLeft() + "-" + tableJoins.getTableAliasRight());
			join.setType((byte) joinType);
			join.setUserDefined(true);
			mirdp.addNamespaceElementUniqueName(join);

			// Join Role Left
			MIRJoinRole leftRole = new MIRJoinRole();
			leftRole.setLeft(true);
			leftRole.setMultiplicity(leftMultiplicity);
			leftRole.addJoin(join);
			leftRole.addClassifier(leftClassifier);

			// Join Role Right
			MIRJoinRole rightRole = new MIRJoinRole();
			rightRole.setLeft(false);
			rightRole.setMultiplicity(rightMultiplicity);
			rightRole.addJoin(join);
			rightRole.addClassifier(rightClassifier);

			// Condition
			MIRCondition condition = new MIRCondition();
			condition.setName(join.getName());
			condition.addClassifier(join);

			// Classifier Map
			MIRClassifierMap classifierMap = new MIRClassifierMap();
			classifierMap.addDestinationClassifier(join);
			addSourceClassifier(classifierMap, leftClassifier);
			addSourceClassifier(classifierMap, rightClassifier);
			classifierMap.addClassifier(join);

			MIRFeature leftFeature = getFeatureByTechnicalName(leftClassifier, fieldNamesMap.get(tableJoins.getFieldAliasLeft()));
			MIRFeature rightFeature = getFeatureByTechnicalName(rightClassifier, fieldNamesMap.get(tableJoins.getFieldAliasRight()));

			// The join, its roles and its condition are already attached at this point; only the
			// feature map is left out when a join field cannot be resolved.
			if (leftFeature == null || rightFeature == null)
			{
				continue;
			}

			// Feature Map
			MIRFeatureMap featureMap = new MIRFeatureMap();
			featureMap.addClassifierMap(classifierMap);
			MIRBridgeLib.addSourceFeature(featureMap, leftFeature);
			MIRBridgeLib.addSourceFeature(featureMap, rightFeature);
			featureMap.addDestinationFeature(condition);
			featureMap.setPosition((short) classifierMap.getFeatureMapCount());

			String semantics = "";
			String leftTable = leftClassifier != null ? leftClassifier.getPhysicalName() : semantics;
			String rightTable = rightClassifier != null ? rightClassifier.getPhysicalName() : semantics;
			// The operation reads like a SQL equality, e.g. "TAB1.F1 = TAB2.F2".
			featureMap.setOperation(String.format("%s.%s = %s.%s", leftTable, leftFeature.getPhysicalName(), rightTable, rightFeature.getPhysicalName()));
		}

		return infoSetMirModel;
	}
	
	/**
	 * Import composite providers into mir metadata
	 * 
	 * @param compositeProviders
	 * @throws MIRException
	 */
	private void importCompositeProviders(BWCompositeProviders compositeProviders) throws MIRException
	{
		// Composite providers go through the same cached import path as InfoSets.
		importBWObjectsWithCache(new IBWImport()
		{
			@Override
			public MIRModel importIntoMir(BWObject bwObject, MIRFolderContent folderContent) throws MIRException
			{
				return importCompositeProvider((BWCompositeProvider) bwObject, (MIRStoreContent) folderContent);
			}

		}, compositeProviders);
	}
	
	/**
	 * Import the composite provider and its views in MIR Metadata
	 * 
	 * @param cp
	 * @throws MIRException
	 */
	private MIRStoreModel importCompositeProvider(BWCompositeProvider cp,   MIRContent folderContent) throws MIRException
	{

		MIRStoreModel providerModel = initModel(new MIRStoreModel());
		setCommon(providerModel, cp);

		providerModel.getMetadataOrigin().setProfileId(ProfileIds.SAP_BUSINESS_WAREHOUSE__COMPOSITE_PROVIDER);
		providerModel.setStoreType((byte) 1);

		MIRDataTypeLib.setDataStore(providerModel, dataTypeConverter.getTargetDataStore());
		providerModel.addContent(folderContent);

		// Create Design package to store all the dimensions
		MIRDesignPackage mirdp = new MIRDesignPackage();
		mirdp.setName(providerModel.getName());

		providerModel.addDesignPackage(mirdp);

		// OLAP Schema
		MIROlapSchema olapSchema = getOlapSchema(providerModel);
		olapSchema.setNativeType(getNativeType(cp));

		Map<String,MIRDimension> viewDimMap=new LinkedHashMap<>();
		int viewCount=1;	
		for (BWCompositeProvider.View view: cp.views)
		{			
			List<MIRClassifier> classList = new ArrayList<MIRClassifier>();
			
			MIRDimension mirDimension = new MIRDimension();
			mirDimension.setName(view.name);
			mirdp.addNamespaceElementUniqueName(mirDimension);
			
			// Internal inputs refer to earlier views by name, so a view must come after the views
			// it reads from; an unknown name gives a null entry.
			viewDimMap.put(mirDimension.getName(),mirDimension);

			if (view.type.equals("View:JoinNode"))
			{
				mirDimension.setNativeType("Join");
				List<MIRClassifier> leftClassList = new ArrayList<MIRClassifier>();
				List<MIRClassifier> rightClassList = new ArrayList<MIRClassifier>();

				for (BWCompositeProvider.Input input : view.inputs)
				{
					if (input.type.equals("external"))	
					{
						// Creates the connection from other infosets to the mir model
						createStoreConnection(cp, folderContent, providerModel, input);

						// Join inputs are matched by suffix, so the join's left or right input
						// only needs to end with the input alias.
						if (view.join.leftInput.endsWith(input.alias))
						{
							leftClassList = getSourceClassifiersByPackageTechnicalName(providerModel,getInfoSetConnectioName(folderContent,input.name));
							if (leftClassList != null)
								classList.addAll(leftClassList);
						}
						if (view.join.rightInput.endsWith(input.alias))
						{
							rightClassList= getSourceClassifiersByPackageTechnicalName(providerModel,getInfoSetConnectioName(folderContent,input.name));
							if ( rightClassList != null)
								classList.addAll(rightClassList);
						}
					}
					else if (input.type.equals("internal"))
					{						
						if (view.join.leftInput.endsWith(input.alias))
						{
							leftClassList.add(viewDimMap.get(input.name)); 
							if (leftClassList != null)
								classList.addAll(leftClassList);
						}
						if (view.join.rightInput.endsWith(input.alias))
						{
							rightClassList.add(viewDimMap.get(input.name));
							if ( rightClassList != null)
								classList.addAll(rightClassList);
						}
					}
				}

				// Type, columns and join condition are set only when both sides yield at least one
				// classifier; otherwise the view dimension stays empty.
				if (leftClassList.size() > 0 && rightClassList.size() > 0)
				{
					
					// Join types other than "inner" and "right" keep code 2; "inner" maps to 0 and
					// "right" to 3.
					int viewTypeCode=2;
					
					if (view.join.joinType.equals("inner"))
					{
						viewTypeCode=0;						
					}
					else if  (view.join.joinType.equals("right"))
					{
						viewTypeCode=3;
					}

					// Set type						
					mirDimension.setType((byte)viewTypeCode);

					// viewCount equals the view count only on the last view, which also builds the
					// composite provider's top-level dimension.
					createViewColumns(providerModel, view, classList, mirDimension, viewCount==cp.views.size(), olapSchema);				
							
					// Join Condition
					createJoinCondition(view, leftClassList, rightClassList, mirDimension);
				}
				
			}
			else if (view.type.equals("View:Union"))
			{
				mirDimension.setNativeType("Union");
				for (BWCompositeProvider.Input input : view.inputs)
				{
					if (input.type.equals("external"))
					{
						// Creates the connection from other infosets to the mir model
						createStoreConnection(cp, folderContent, providerModel, input);
						classList.addAll(getSourceClassifiersByPackageTechnicalName(providerModel,getInfoSetConnectioName(folderContent,input.name)));
					}
					else if (input.type.equals("internal"))					
					{						
						classList.add(viewDimMap.get(input.name));
					}
				}

				// A union has no join condition; its columns just map to every matching field of
				// all inputs.
				createViewColumns(providerModel, view, classList,mirDimension, viewCount==cp.views.size(),olapSchema);				
			}

			viewCount++;
		}
		return providerModel;
	}
	
	private void createJoinCondition(BWCompositeProvider.View view, List<MIRClassifier> leftClassList, List<MIRClassifier> rightClassList, MIRDimension mirDimension)
	{		
		
		// Condition
		MIRCondition condition = new MIRCondition();
		condition.setName(mirDimension.getName());		
		condition.setNativeType("JoinCondition");
		condition.addClassifier(mirDimension);


		// An existing classifier map on the dimension is reused so that the join's sources and
		// feature maps collect in one place.
		MIRClassifierMap classifierMap = mirDimension.getClassifierMap();
		if (classifierMap == null)
		{
			// Classifier Map
			classifierMap = new MIRClassifierMap();
			classifierMap.addDestinationClassifier(mirDimension);
			classifierMap.addClassifier(mirDimension);
		}

		int colNumber=0;
		// Left and right join columns are paired by position, so rightColumnNames must have at
		// least as many entries as leftColumnNames or the get below fails.
		for(String  leftCol: view.join.leftColumnNames)
		{
			// left and right column names are paired by position
			String rightCol=view.join.rightColumnNames.get(colNumber++);
			
			MIRFeature feature = null;
			MIRFeature rightFeature = null;
			
			// The first left classifier that has the column wins, and only that classifier is
			// added as a source; the right side below works the same way.
			for (MIRClassifier classifier : leftClassList)
			{
				feature = getFeatureByTechnicalName(classifier, leftCol);
				if (feature != null)
				{
					addSourceClassifier(classifierMap, classifier);
					break;
				}
			}
			
			for (MIRClassifier classifier : rightClassList)
			{
				rightFeature = getFeatureByTechnicalName(classifier,rightCol);
				if (rightFeature != null)
				{
					addSourceClassifier(classifierMap, classifier);
					break;
				}
			}
			
			// A pair whose column is missing on either side is skipped, but a classifier found for
			// the other side stays in the classifier map.
			if (feature == null || rightFeature == null)
			{
				continue;
			}

			// Feature Map
			MIRFeatureMap featureMap = new MIRFeatureMap();
			featureMap.addClassifierMap(classifierMap);
			MIRBridgeLib.addSourceFeature(featureMap, feature);
			MIRBridgeLib.addSourceFeature(featureMap, rightFeature);
			featureMap.addDestinationFeature(condition);
			featureMap.setPosition((short) classifierMap.getFeatureMapCount());

			String leftTable = feature.getClassifier().getPhysicalName();
			// Views built from other views have no physical name, so the logical name is used in
			// the operation text instead.
			if (leftTable.isEmpty())
			leftTable = feature.getClassifier().getName();
			
			String rightTable = rightFeature.getClassifier().getPhysicalName();
			if(rightTable.isEmpty())
				rightTable=rightFeature.getClassifier().getName();
			
			String featureMapLeftName = feature.getPhysicalName().isEmpty() ? feature.getName() : feature.getPhysicalName();
			String featureMapRightName = rightFeature.getPhysicalName().isEmpty() ? rightFeature.getName() : rightFeature.getPhysicalName();
			String mapOperationName = String.format("%s.%s = %s.%s", leftTable, featureMapLeftName, rightTable, featureMapRightName);
			// Conditions for several column pairs are chained into one comment, e.g. "A.X = B.Y
			// AND A.Z = B.W"; this relies on getComment returning an empty string before the first
			// pair.
			if(condition.getComment().equals(""))
				condition.setComment(mapOperationName);
			else
				condition.setComment(condition.getComment() + " AND "+mapOperationName);
			
			featureMap.setOperation(mapOperationName);
		}


	}

	
	private void createViewColumns(MIRStoreModel providerModel, BWCompositeProvider.View view, List<MIRClassifier> classList, MIRDimension mirDimension,  boolean isLastView, final MIROlapSchema olapSchema)
	{
		MIRDimension lastDim=null;
		
		// Only the last view gets a top-level dimension named after the composite provider, which
		// exposes the final columns.
		if (isLastView==true)
		{
			lastDim = new MIRDimension();
			lastDim.setName(providerModel.getName()); //Load name of the composite provider package
			lastDim.setDescription(providerModel.getDescription());
			lastDim.setPhysicalName(providerModel.getPhysicalName());
			lastDim.setNativeType("Composite Provider");
			olapSchema.addNamespaceElementUniqueName(lastDim);
		}
		
		//For each column create a attribute
		for (BWCompositeProvider.Column column: view.columns)
		{
			MIRFeature mirAttribute = null;
			// Create Attributes
			// Create Datatypes
			MIRType baseType = null;
			// UnKnown DATATYPE
			if (!"".equals(column.typeName))
				baseType = importDatatype(providerModel, column.typeName, column.typeLenght, 0);
			else
				baseType = getBaseType(providerModel, "undefined");

			// An attribute with the same name is reused, so a column listed twice in a view yields
			// one attribute.
			mirAttribute = getFeatureByTechnicalName(mirDimension, column.name);
			if (mirAttribute == null)
			{
				mirAttribute = new MIRDimensionAttribute();
				mirAttribute.setName(column.name);
				mirAttribute.addType(baseType);
				mirDimension.addFeature(mirAttribute);
			}

			MIRFeature lastAtr=null;
			if (isLastView==true)
			{
				// Each top-level attribute is created once and fed from the last view's attribute
				// of the same name.
				lastAtr=getFeatureByTechnicalName(lastDim, column.name);
				if ( lastAtr== null)
				{
					lastAtr = new MIRDimensionAttribute();
					lastAtr.setName(column.name);
					lastAtr.setPhysicalName(column.name);
					lastAtr.addType(baseType);
					lastDim.addFeature(lastAtr);					
					
					MIRFeatureMap fMapLastDimToView = getFeatureMap(lastAtr);
					MIRBridgeLib.addSourceFeature(fMapLastDimToView, mirAttribute );					
				}
			}
			
			//get the mapping(s) with underline infosets
			for(BWCompositeProvider.Input input: view.inputs)
			{
				// Only inputs that map this column contribute; every classifier in the view
				// holding the mapped field becomes a source.
				String mappedField=input.mapping.get(column.name);
				if(mappedField==null)
					continue;
				
				MIRFeatureMap featureMap = getFeatureMap(mirAttribute);
				for (MIRClassifier classifier: classList)
				{					
					MIRFeature srcAttribute = getFeatureByTechnicalName(classifier, mappedField);
					if(srcAttribute!=null)
						MIRBridgeLib.addSourceFeature(featureMap, srcAttribute);
				}
			}

		}
	}
	
	private void createStoreConnection(BWCompositeProvider  compositeProvider, MIRContent folderContent, MIRStoreModel providerModel, BWCompositeProvider.Input input) throws MIRException
	{
		// The exported fields are the source field names the input mapping points to, not the view
		// column names.
		Collection<String> fieldNamesExported = new LinkedHashSet<>();
		for (String mirAtr : input.mapping.values())
			fieldNamesExported.add(mirAtr);

		// Gives null when the input has no entry in depObjects.
		String baseSystemId=compositeProvider.depObjects.get(input.name);
		
		createStoreConnection(compositeProvider, folderContent, providerModel, false, new BWObjectId(input.name, baseSystemId), true, getInfoSetConnectioName(folderContent,input.name), fieldNamesExported);
	}
	
	/**
	 * Add a classifier to the classifier map as source, if not already there
	 * @param classifierMap
	 * @param classifier
	 */
	private void addSourceClassifier (MIRClassifierMap classifierMap, MIRClassifier classifier) 
	{
		// Null map or classifier is ignored and duplicates are not added, so callers may pass
		// lookup results unchecked.
		if (classifierMap != null && classifier!=null && (!classifierMap.containsSourceClassifier(classifier)))
			classifierMap.addSourceClassifier(classifier);
	}
	
	/**
	 * Cleanup InfoObject
	 * 
	 * @param infoObject
	 */
	private void cleanupInfoObject(BWInfoObject infoObject)
	{
		// A null InfoObject is ignored.
		if (infoObject == null)
		{
			return;
		}

		List<MIRConnection> connList = new ArrayList<MIRConnection>();
		// Delete folder and the content
		MIRStoreContent vfolderContent = (MIRStoreContent) this.getMIRFolderContent(infoObject.getObjectId());
		if (vfolderContent != null)
		{
			// Connections are copied out before the folder is deleted and removed afterwards, so
			// the iterator is not used on deleted content.
			Iterator<MIRConnection> connIt = vfolderContent.getSupplierOfConnectionIterator();
			while (connIt.hasNext())
				connList.add(connIt.next());

			vfolderContent.delete();
		}

		for (MIRConnection conn : connList)
			conn.delete();
	}
	
	private MIRContent importBWItemWithModelBase(BWObject infoObject) throws MIRException
	{
        return createMirContent(infoObject);
	}
	
	private MIRStoreContent createMirContent(BWObject infoObject) {
		MIRStoreContent mirContent = new MIRStoreContent();
		setCommon(mirContent, infoObject);
		setIndex(infoObject, mirContent);
		return mirContent;
	}


  /**
   * Store a BW object as a storeModel
   * 
   * @param object The BW object to convert to MIR.
   * @param content The folder content that will contain the storeModel for BW object.
   * @param model The model for the BW object 
   * @param asDimension Whether to add a dimension for the BW object when no source is found.
   * @param list The sources to map the BW object to MIR.
   * @param attributeFilter The list of names of attributes to import from the BW object.
   * @throws MIRException
   */
	private void importBWItem(BWObject object, MIRStoreContent content, 
			MIRStoreModel model,
      boolean asDimension,
      List<BWObjectDependency> list, 
      Collection<String> attributeFilter) throws MIRException
	{
		model.setStoreType((byte) 1);
		MIRDataTypeLib.setDataStore(model, dataTypeConverter.getTargetDataStore());
    boolean blnCreateDedicatedClassifier = true;
    
    int nbSourceFound = 0;
    for (BWObjectDependency di : list)
    {
      boolean bFound = createStoreConnection(object, content, model, asDimension, di, 
          blnCreateDedicatedClassifier, null /* no profile */,
          attributeFilter);
      // Acts as a sticky flag: once any dependency yields a connection it stays 1. Every
      // dependency is still processed, so all available sources get stitched, not just the first.
      nbSourceFound = nbSourceFound != 0 || bFound ? 1 : 0;
    }
    // A dimension is only created when no dependency produced a connection and the caller asked
    // for one. Otherwise the connections already carry the dimensions.
    if (nbSourceFound == 0)
    {
    	if (asDimension)
    	{
    		MIRDimension dim = new MIRDimension();
    	  setCommon(dim, object);
    	  dim.setNativeId(object.getNativeId());
        getOlapSchema(model).addNamespaceElementUniqueName(dim);
    	}    	
    }
	}

	
	private  boolean createStoreConnection(BWObject object, MIRContent content,
			MIRStoreModel model, boolean as_dimension, BWObjectId bwSource, 
			boolean blnCreateDedicatedClassifier, String srcProfile, Collection<String> attributeFilter)
	throws MIRException
  {
		MIRStoreContent srcFolderContent = (MIRStoreContent) getMIRFolderContent(bwSource);
		if (srcFolderContent == null)
		{
			// no source has been imported for this object
			MBI_SAPBW.WRN_CONNECTION_NO_SOURCE.log(bwSource.getName(),
						bwSource.getType(), object.getName(), object.getType());
			return false;
		}
		// A missing cached model is treated like a missing source: no connection, and the caller
		// counts this dependency as not found.
		MIRStoreModel srcModel = (MIRStoreModel) loadModelFromCache(srcFolderContent);
		
		// the source model could not be loaded from the cache
		if (srcModel == null)
		{
			return false;
		}
		
		// determine if the imported objects contains the source
		BWObject srcBWObject = null;
		// A BW object is looked up only when the source content's native type differs from the
		// type expected for the dependency. In that case the stitching goes through that object's
		// own source model instead of the folder content directly.
		if (!srcFolderContent.getNativeType().equals(getNativeType(bwSource)))
		{
			srcBWObject = getBWObject(bwSource);
		}
		MIRConnectionPackage cp;
		if (srcBWObject == null)
		{
			cp = loadStitching(content, model, srcFolderContent, 
			  blnCreateDedicatedClassifier, srcProfile, attributeFilter, 
				null /* db_objects */);
		}
		else
		{
			// stitch on the source model of the matching BW object
			cp = loadStitchingFromMasterSourceModel(content, model, srcFolderContent,
			  blnCreateDedicatedClassifier, srcProfile, attributeFilter, srcBWObject, /* db_objects */ null);
		}
		if (as_dimension)
		{
		  // for each dimension of the connection package, find or create
			// a dimension named after the BW object
			MIROlapSchema schema_dest = getOlapSchema(model);
			for (Iterator i_conn_classifiers = cp.getNamespaceElementIterator(); i_conn_classifiers.hasNext(); )
			{
				MIRClassifier src_classifier = (MIRClassifier) i_conn_classifiers.next();
        if (!(src_classifier instanceof MIRDimension)) continue;
        
        // find the destination namespace. 
        MIRClassifier dst_namespace = getClassifierByTechnicalName(schema_dest, object.getTechnicalName());
        if (dst_namespace == null)
        {
        	dst_namespace = new MIRDimension();
        	setCommon(dst_namespace, object);
        	dst_namespace.setNativeId(object.getNativeId());
          schema_dest.addNamespaceElementUniqueName(dst_namespace);
        }
          
				// copy source features to destination namespace
				for (Iterator i_src_features = src_classifier.getFeatureIterator(); i_src_features.hasNext(); )
				{
					MIRFeature src_feat = (MIRFeature) i_src_features.next();
					if (src_feat instanceof MIRCondition) continue; // conditions are not copied to dimensions
					// copyFeature may decline a feature by returning null. Such features are
					// skipped, so the destination gets no attribute and no lineage for them.
					MIRFeature dst_attr = copyFeature(dst_namespace, src_feat, schema_dest.getStoreModel());
					if (dst_attr == null) continue;
					dst_namespace.addFeatureUniqueName(dst_attr);
					// Records lineage from the copied attribute back to the source feature, so the
					// dimension attribute traces to the stitched source.
					MIRBridgeLib.addSourceFeature(getFeatureMap(dst_attr), src_feat);
				}
			}
		}
		return true;
  }

	private MIRFolderContent getMIRFolderContent(BWObject obj)
	{
		return indexes.getMIRFolderContent(obj);
  }

	private MIRFolderContent getMIRFolderContent(BWObjectId id)
	{
		return indexes.getMIRFolderContent(id);
  }

	private BWObject getBWObject(BWObjectId id)
	{
		return indexes.getBWObject(id);
  }

	private void setIndex(BWObject obj, MIRFolderContent content)
	{
		indexes.addMirObject(obj.getObjectId(), content);
  }
	
  /**
   * Builds a display name from an id and a text according to the configured naming option. For id
   * "A1" and text "Sales", KEY_TEXT gives "[A1] Sales", TEXT_KEY gives "Sales [A1]" and
   * TEXT_UND_KEY gives "Sales_A1". When the id is null or empty, the text is returned unchanged,
   * even if it is null.
   */
  private String getName(String bo_id,String bo_text)
  {
    if (bo_id == null || bo_id.length() == 0) 
      return bo_text;
    if (bo_text == null) bo_text = "";
    if (bo_techName.equals(MBI_SAPBW.BP_TECH_NAME_ENUM_KEY_TEXT.getId())) 
    {
      if (bo_text.length() > 0)
      {
        return String.format("[%s] %s", bo_id, bo_text);
      }
      return String.format("[%s]", bo_id);
    }
    else if (bo_techName.equals(MBI_SAPBW.BP_TECH_NAME_ENUM_TEXT_KEY.getId())) 
    {
      if (bo_text.length() > 0)
      {
        return String.format("%s [%s]", bo_text, bo_id);
      }
      return String.format("[%s]", bo_id);
    }
    else if (bo_techName.equals(MBI_SAPBW.BP_TECH_NAME_ENUM_TEXT_UND_KEY.getId())) 
    {
      if (bo_text.length() > 0)
      {
        return String.format("%s_%s", bo_text, bo_id);
      }
      return bo_id;
    }
    else
    {
      // Any other option value falls back to the bracketed id alone, and the text is dropped.
      return String.format("[%s]", bo_id);
    }
  }

	
/**
 * @return True if the test is successful.
 */
public boolean test(BridgeOptions options) throws MIRException
{
	// Options must be decoded first because they create and configure sapBwClient.
	decodeOptions(options);
	boolean result = true;
	
	try
	{
		if (!sapBwClient.isOfflineMode()) 
		{
			sapBwClient.connectToSapBw();
		}
		// The function module version is checked even in offline mode. Only connecting and
		// disconnecting depend on the mode.
		sapBwClient.checkMITIFunctionModuleVersion();
		if (!sapBwClient.isOfflineMode())
		{
			sapBwClient.disconnect();
		}
	}
	finally
	{
		// cleanup runs whether the check succeeds or throws. A failure propagates as an exception
		// rather than returning false.
		sapBwClient.cleanup();
	}
	return result;
}

private void importTransformations(BWTransformations transformations) throws MIRException
{
	IBWImport importer = new IBWImport()
	{
		public MIRModel importIntoMir(BWObject object,
				MIRFolderContent content) throws MIRException
		{
      return importTransformation((BWTransformation) object, (MIRDiRuntimeContent) content, null);
		}
	};
	
	transformations.setImportLauncher(new BWUpdateRules.ImportLauncher<BWTransformation>()
	{
		public void Launch(BWTransformation b_node) throws MIRException
		{
	  	IBWImport b_importer = new IBWImport()
			{
				public MIRModel importIntoMir(BWObject object,
						MIRFolderContent content) throws MIRException
				{
					return importTransformation((BWTransformation) object, (MIRDiRuntimeContent) content, null);
				}
			};
			importBWObjectWithCache(b_importer, b_node, true);
		}
	});

	// The launcher set above handles objects imported on demand, with its third argument true. The
	// bulk pass here uses false.
	importBWObjectsWithCache(importer, transformations, false);
	
	// expert routines are applied after the import:
	// for each such transformation, map sources to destinations
	Iterator localExpertRoutine = transformations.getTransformationsWithExpertRoutine();
	// Mapping rules are looked up by transformation name. A transformation with an expert routine
	// but no rule falls back to a cartesian product of sources to destinations.
	Map<String, Collection<FeatureMappingItem>> mapping = featureMappingRules.get(BWObjectType2.TRANSFORMATION);
	MIRDate modificationSinceDate = null;
	if (lastModifiedMapping != 0)
	{
		modificationSinceDate = new MIRDate(lastModifiedMapping);
	}
	while (localExpertRoutine.hasNext())
	{
		BWTransformation trf = (BWTransformation) localExpertRoutine.next();
		MIRDiRuntimeContent cont = (MIRDiRuntimeContent) getMIRFolderContent(trf);
    // The model was saved and unloaded during the bulk pass, so it is reloaded here. A model
    // missing from the cache is skipped without being saved again.
    MIRDiModel model = (MIRDiModel) loadModelFromCache(cont);
    if (model == null) continue;

    Collection<FeatureMappingItem> featureMap = null;
    if (mapping != null)
    {
    	featureMap = mapping.get(trf.getName());
    }
    if (featureMap == null)
    {
    	transformation_applyCartesianProduct(model, trf);
    }
    else
  	{
    	// apply the feature mapping and import the model
    	transformation_applyMappingRules(trf, featureMap);
      // The model is passed in so the transformation is re-imported into the already loaded model,
      // now using the mapping rules applied just above.
      importTransformation(trf, cont, model);
      if (modificationSinceDate != null)
    	{
    		// tag the model key with the mapping date
        cont.setModelKey(String.format("%s_%s", cont.getModelKey(), modificationSinceDate.toString()));
        // The modification time is only moved forward, never back, so the later of the model date
        // and the mapping date wins.
        if (modificationSinceDate.compareTo(cont.getLastModificationTime()) > 0)
        {
          cont.setLastModificationTime(modificationSinceDate);
        }
    	}
  	}

  	MIRTypeLib.factorizeTypes(model);
    validate(model);

  	// Save before removeModel. Once unloaded, the changes exist only in what the manager stored.
  	xmiManager.saveModel(cont);
  	// cleanup model from memory
  	cont.removeModel();
	} 
	// Indexes are cleared only after expert routines are processed, because that loop still
	// resolves folder contents through them.
	indexes.clearIndexes();
}

private void importTransferRules(BWTransferRules transferRules) throws MIRException
{
	IBWImport importer = new IBWImport()
	{
		public MIRModel importIntoMir(BWObject object,
				MIRFolderContent content) throws MIRException
		{
			return importTransferRule((BWTransferRule) object, (MIRDiRuntimeContent) content);
		}
	};
	
	transferRules.setImportLauncher(new BWUpdateRules.ImportLauncher<BWTransferRule>()
	{
		public void Launch(BWTransferRule b_node) throws MIRException
		{
	  	IBWImport b_importer = new IBWImport()
			{
				public MIRModel importIntoMir(BWObject object,
						MIRFolderContent content) throws MIRException
				{
					return importTransferRule((BWTransferRule) object, (MIRDiRuntimeContent) content);
				}
			};
			importBWObjectWithCache(b_importer, b_node, true);
		}
	});

	importBWObjectsWithCache(importer, transferRules);
}


private void importUpdateRules(BWUpdateRules updateRules) throws MIRException
{
	IBWImport importer = new IBWImport()
	{
		public MIRModel importIntoMir(BWObject object,
				MIRFolderContent content) throws MIRException
		{
			return importUpdateRule((BWUpdateRule) object, (MIRDiRuntimeContent) content);
		}
	};

	updateRules.setImportLauncher(new BWUpdateRules.ImportLauncher<BWUpdateRule>()
			{
				public void Launch(BWUpdateRule b_node) throws MIRException
				{
			  	IBWImport b_importer = new IBWImport()
					{
						public MIRModel importIntoMir(BWObject object,
								MIRFolderContent content) throws MIRException
						{
							return importUpdateRule((BWUpdateRule) object, (MIRDiRuntimeContent) content);
						}
					};
					importBWObjectWithCache(b_importer, b_node, true);
				}
			});
	importBWObjectsWithCache(importer, updateRules);
}

private MIRModel importUpdateRule(BWUpdateRule b_update_rule,
		MIRDiRuntimeContent content) throws MIRException
{
	MIRModel model = initModel(new MIRDiModel());
  model.getMetadataOrigin().setProfileId(ProfileIds.SAP_BUSINESS_WAREHOUSE__UPDATE_RULE);
  setCommon(model, b_update_rule);
	model.setNativeId(b_update_rule.getNativeId());
  model.addContent(content);
  model.setDesignLevel((byte) 1);
  
  // search for receive data from, and the send data to
	MIRStoreContent receiveDataFrom = null;
	MIRStoreContent sendDataTo = null;
	
	List<BWObjectDependency> receive = b_update_rule.getReceiveDataFrom();
	List<BWObjectDependency> send = b_update_rule.getSendDataTo();

	if (receive != null)
	{
		for (Iterator<BWObjectDependency> i_receive = receive.iterator(); i_receive.hasNext();)
		{
			BWObjectDependency ds = (BWObjectDependency) i_receive.next();
			String t = ds.getType();
			if (!t.equals(BWObjectType2.INFOSOURCE3X.getStrValue())
					&& !t.equals(BWObjectType2.INFOCUBE.getStrValue())
				&& !t.equals(BWObjectType2.DATASTOREOBJECT.getStrValue())) continue;
			// If several qualifying dependencies exist, the last one that qualifies wins. A
			// dependency with no imported content resets the value to null.
			receiveDataFrom = (MIRStoreContent) getMIRFolderContent(ds);
		}
	}
	
	if (send != null)
	{
		for (Iterator<BWObjectDependency> i_receive = send.iterator(); i_receive.hasNext();)
			{
				BWObjectDependency ds = (BWObjectDependency) i_receive.next();
				String t = ds.getType();
				if (!t.equals(BWObjectType2.INFOCUBE.getStrValue())
		        && !t.equals(BWObjectType2.INFOOBJECT.getStrValue())
					&& !t.equals(BWObjectType2.DATASTOREOBJECT.getStrValue())) continue;
				sendDataTo = (MIRStoreContent) getMIRFolderContent(ds);
			}
	}

  // skip the mappings if the dependencies are not imported.

	if (receiveDataFrom == null || sendDataTo == null)
	{
		cleanupModelConnection(model);
		return model;
	}
	// apply the routine to all sources
	BWUpdateRule.BWUpdateRuleRoutine globalRoutine = b_update_rule.getGlobalRoutine();
	
  Collection<BWUpdateRuleKeyFigureMapping> bw_key_figure_mappings = b_update_rule.getDetails().getKeyFigureMappings();
  if (bw_key_figure_mappings == null)
  {
  	cleanupModelConnection(model);
  	return model;
  }

	// The set gathers every source info object used by any rule, without duplicates and in order.
	// It restricts which attributes the source stitching loads.
	Collection<String> bw_attributes = new LinkedHashSet<String>();
	for (Iterator<BWUpdateRuleKeyFigureMapping> keyFig = bw_key_figure_mappings.iterator(); keyFig.hasNext();)
	{
		BWUpdateRuleKeyFigureMapping kf = keyFig.next();
		bw_attributes.add(kf.getSourceInfoObject());
	}
	
  List<BWUpdateRuleCharacteristicMapping> bw_characteristic_mappings = b_update_rule.getDetails().getCharacteristicMappings();
  if (bw_characteristic_mappings == null)
  {
  	bw_characteristic_mappings = new ArrayList<BWUpdateRuleCharacteristicMapping>();
  }

  for (Iterator<BWUpdateRuleCharacteristicMapping> chara = bw_characteristic_mappings.iterator(); chara.hasNext();)
  {
  	BWUpdateRuleCharacteristicMapping ch = chara.next();
    bw_attributes.add(ch.getSourceInfoObject());

  }


	for (Iterator<BWUpdateRuleKeyFigureMapping> keyFig = bw_key_figure_mappings.iterator(); keyFig.hasNext();)
	{
		BWUpdateRuleKeyFigureMapping kf = keyFig.next();
		String rule_nr = kf.getRuleNo();
		// The source stitching is loaded for every rule, before the NOP check, so NOP rules still
		// get a source connection package.
		MIRConnectionPackage source = loadStitching(content, model, receiveDataFrom, true, 
        getUpdateRuleSrcConnectionName(content.getNativeId(), sendDataTo, receiveDataFrom), 
        bw_attributes, "Mapping_" + kf.getRuleNo());
		String measure0 = kf.getInfoObject();
      
		if (kf.getUpdType().equals("NOP")) continue;
		
		// The target side loads only this rule's key figure plus the targets of the characteristic
		// mappings that share its rule number.
		Collection<String> measures0 = new ArrayList<String>();
    measures0.add(kf.getInfoObject());
    for (BWUpdateRuleCharacteristicMapping chart_mapping : bw_characteristic_mappings)
		{
      if (!chart_mapping.getRuleNo().equals(rule_nr)) continue;
      measures0.add(chart_mapping.getTargetInfoObject());
		}
		MIRConnectionPackage target = loadStitching(content, model, sendDataTo, false, 
        getUpdateRuleDstConnectionName(content.getNativeId(), sendDataTo, receiveDataFrom, kf), 
        measures0, "Mapping_" + kf.getRuleNo());

    String source0 = kf.getSourceInfoObject();
		String sourceUnit0 = kf.getSourceUnitInfoObject();
		
		MIRQueryColumn src_feat = getMappingDataAttribute(source, source0, "Mapping_" + kf.getRuleNo(), true);
		MIRQueryColumn dst_feat = getMappingDataAttribute(target, measure0, "Mapping_" + kf.getRuleNo(), false);
		MIRQueryColumn src_feat_unit = getMappingDataAttribute(source, sourceUnit0, "Mapping_" + kf.getRuleNo(), true);
			
		if (dst_feat != null)
		{
			MIRFeatureMap map = getFeatureMap(dst_feat);
			MIRSummaryMap map0 = new MIRSummaryMap();
			map0.addDestinationFeature(dst_feat);			
			// addSourceFeature is called even when a feature is null, which is why no null checks
			// wrap these two calls. The summary map calls below do check for null.
			MIRBridgeLib.addSourceFeature(map, src_feat);
			MIRBridgeLib.addSourceFeature(map, src_feat_unit);
			if (src_feat != null) addSourceFeature(map0, source.getStoreConnection().getStoreType(), src_feat);
			if (src_feat_unit != null) addSourceFeature(map0, source.getStoreConnection().getStoreType(), src_feat_unit);

			String calc = kf.getCalculationType();
			
			if (calc.equals(BWUpdateRuleKeyFigureMapping.CALCULATION_TYPE_INFO_OBJECT))
			{
				// For an info-object calculation, the operation is simply the source info object
				// name.
				map.setOperation(source0);
			}
			else if (calc.equals(BWUpdateRuleKeyFigureMapping.CALCULATION_TYPE_FORMULA))
			{
				// formulas are not set as operation
			}
			else if (calc.equals(BWUpdateRuleKeyFigureMapping.CALCULATION_TYPE_ROUTINE))
			{
				BWUpdateRule.BWUpdateRuleRoutine rr = b_update_rule.getRuleRoutineByNumber(kf.getRoutine());
				if (rr != null)
				{
					StringBuilder operation = new StringBuilder();
					// For a routine, the global routine code is prepended to the rule's own
					// routine code, so the operation holds both, global first.
					if (globalRoutine != null) operation.append(globalRoutine.getRoutineCodeT());
					operation.append(rr.getRoutineCodeT());
					map.setOperation(operation.toString());
				}
			}
		}

  	// look for attribute or dimension mapping matching the rule
  	// and that maps a source to a destination
  	for (Iterator<BWUpdateRuleCharacteristicMapping> chara = bw_characteristic_mappings.iterator(); chara.hasNext();)
  	{
    	BWUpdateRuleCharacteristicMapping ch = chara.next();
  		if (!ch.getRuleNo().equals(rule_nr)) continue;

  		String source_nm = ch.getSourceInfoObject();
  		String dest_nm = ch.getTargetInfoObject();
  		
  		MIRQueryColumn source_classifier = getMappingDataAttribute(source, source_nm, "Mapping_" + kf.getRuleNo(), true);
  		MIRQueryColumn dest_classifier = getMappingDataAttribute(target, dest_nm, "Mapping_" + kf.getRuleNo(), false);
  		if (dest_classifier == null)
  		{
  			// A characteristic whose destination column cannot be found is skipped, and it gets no
  			// lineage.
  			continue;
  		}
  		MIRBridgeLib.addSourceFeature(getFeatureMap(dest_classifier), source_classifier);
  		MIRSummaryMap map0 = new MIRSummaryMap();
  		map0.addDestinationFeature(dest_classifier);
  		if (source_classifier != null) addSourceFeature(map0, source.getStoreConnection().getStoreType(), source_classifier);
  	}
	}
	// Type-0 connection packages are deleted only after all mappings are built, because lookups
	// resolve columns through them.
	cleanupModelConnection(model);
	return model;
}
/**
 * Add the source features of the given column to this summary map
 * @param map the summary map to complete
 * @param dstStore the store type of the connection of the column
 * @param source the column
 */
private void addSourceFeature(MIRSummaryMap map, byte dstStore, MIRQueryColumn source)
{
  // For type-0 connections, the column is an intermediate stitching column. Lineage is taken from
  // the features it is mapped from rather than from the column itself.
  if (dstStore == 0)
  {
    // use the features the column is mapped from
    for (MIRFeature feat : (SortedSet<MIRFeature>) (SortedSet) source.getDestinationOfFeatureMap().getSourceFeatures())
    {
      MIRBridgeLib.addSourceFeature(map, feat);
    }
  }
  else
  {
    MIRBridgeLib.addSourceFeature(map, source);
  }
}
/**
 * Delete the connection packages of the store connections of type 0
 * @param model
 */
private void cleanupModelConnection(MIRModel model)
{
  for (MIRStoreConnection conn : (SortedSet<MIRStoreConnection>) (SortedSet) model.getStoreConnections())
  {
  	if (conn.getStoreType() == 0)
  	{
  		for (MIRConnectionPackage query : (SortedSet<MIRConnectionPackage>) (SortedSet) conn.getConnectionPackages())
      {
      	query.delete();
    	  
        MIRConnectionPackage mci_query = null;
      }
  	}
	}
	
}


private MIRQueryColumn getMappingDataAttribute(MIRConnectionPackage mcp, String infoObject,
		String query_name, boolean blnSource)
{
	// For type-0 connections, the search goes through the classifier maps to the tables behind the
	// stitching classifiers. From the source side it follows the destination classifier; from the
	// target side it follows the source classifiers.
	if (mcp.getStoreConnection().getStoreType() == 0)
	{
		for (Iterator classifier_table = mcp.getStoreConnection().getConnectionClassifiers().iterator(); classifier_table.hasNext();)
		{
			MIRClassifier stitching_table = (MIRClassifier) classifier_table.next();			
    	SortedSet<?> classif_classif_map = blnSource ? stitching_table.getSourceOfClassifierMaps() : stitching_table.getDestinationOfClassifierMaps();
			for (Iterator<?> cl_cl_map = classif_classif_map.iterator(); cl_cl_map.hasNext();)
			{
				MIRClassifierMap class_map = (MIRClassifierMap) cl_cl_map.next();
				// Wrapped in a set so that the single destination and multiple sources are
				// iterated the same way below.
				SortedSet dbClassifiers = new TreeSet<MIRClassifier>();
				if (blnSource)
				{
					dbClassifiers.add(class_map.getDestinationClassifier());
				}
				else
				{
					dbClassifiers = class_map.getSourceClassifiers();
				}
				for (Iterator iDbClassifieris = dbClassifiers.iterator(); iDbClassifieris.hasNext();)
				{
					MIRClassifier dbClassifier = (MIRClassifier) iDbClassifieris.next();
        	MIRQueryColumn feat = getQueryColumn(infoObject, query_name, dbClassifier);

  				// A mapping which maps on first DB table found.
  				if (feat != null) return feat;
				}
			}
		}
	}
	else
	{
 		for (Iterator classifier = mcp.getClassifiers().iterator(); classifier.hasNext();)
 		{
			MIRClassifier cl = (MIRClassifier) classifier.next();
	    MIRQueryColumn feat = getQueryColumn(infoObject, query_name, cl);
			if (feat != null) return feat;
 		}
	}
	// Returns the first matching column in iteration order. Null means no classifier has a column
	// for this info object in the named query.
	return null; // no feature found for this info object
}

    /**
     * Resolves a field of a query table by technical name. Returns null when dstObject is not a
     * MIRQueryTable, when the transformation name differs from queryId, or when no feature has
     * that name.
     */
    private MIRQueryColumn getQueryColumn(String fieldName, String queryId, MIRClassifier dstObject) {
        if (dstObject instanceof MIRQueryTable) {
            MIRQueryTable query = (MIRQueryTable) dstObject;
            MIREmbeddedTransformation transformation = query.getInputOfEmbeddedTransformation();
            if (transformation == null) {
                transformation = query.getOutputOfEmbeddedTransformation();
            }
            // Only a query whose embedded transformation is named queryId can own the column; any
            // other query yields null. The cast assumes the input or output transformation exists,
            // so a query with neither fails here.
            if (!((MIRTransformation) transformation).getName().equals(queryId))
                return null;
            MIRQueryColumn dstAttribute = (MIRQueryColumn) getFeatureByTechnicalName(query,
                    fieldName);
            if (dstAttribute != null)
                return dstAttribute;
        }
        return null;
    }

    /**
     * Imports one connection per object of the container, all placed under the container's folder.
     */
    private void importMIRConnections(BWContainerBase<? extends BWObject> queries) throws MIRException {
        for (BWObject bwObject: queries.getItems()) {
            importMIRConnection(bwObject, queries.getContainer());
        }
    }

    /**
     * Builds, for each transformation, a design content with a runtime content stitched to every
     * read object and to one destination. Transformations without rules, sources or a destination
     * are skipped.
     */
    private void importMIRConnections(BWTransformations transformations) throws MIRException {
        Map<String, Collection<FeatureMappingItem>> transformationMappingRules = this.featureMappingRules.get(BWObjectType2.TRANSFORMATION);
        for (BWTransformation bwTransformation: transformations.getItems()) {
            // A transformation with no rules gets a warning and no connection; its technical name
            // and description are preferred as its display name, falling back to getName() when
            // that is empty.
            if (bwTransformation.getTransformationRules().size() == 0) {
                // warn and ignore
                String bwTransformationName = getName(bwTransformation.getTechnicalName(), bwTransformation.getDescription());
                if (bwTransformationName == null || bwTransformationName.length() == 0) {
                    bwTransformationName = bwTransformation.getName();
                }
                MBI_SAPBW.WRN_TRANSFORMATION_WITHOUT_RULE_GROUP.log(new Object[] {bwTransformationName});
                continue;
            }
            MIRFolder parent = transformations.getContainer();
       
            Collection<BWStoreContent> connectionEnds = new LinkedHashSet<BWStoreContent>();
            MIRStoreContent dstEnd = null;

            // resolve external object features to their info objects
            if (transformationMappingRules != null) {
                Collection<FeatureMappingItem> transformationMappings = transformationMappingRules.get(bwTransformation.getName());
                if (transformationMappings != null) {
                    for (FeatureMappingItem transformationMapping: transformationMappings) {
                        // get the relevant Feature
                        Iterator<FeatureMappingItem.Feature> items = transformationMapping.getSrcFeatureNames();
                        while (items.hasNext()) {
                            FeatureMappingItem.Feature item = items.next();
                            // Only the first resolved external object of a mapping item is used,
                            // because of the break below. When no info object exists for the data
                            // element, the loop moves on to the next feature.
                            if (item.getFeatureType() == FeatureMappingItem.FeatureType.ExternalObject) {
                                BWInfoObject io = this.infoObjects.getItem(item.getEntityDataElement());
                                if (io == null) {
                                    BLIB.DBG_DEBUG.log(new Object[] {String.format(
                                            "There are no infoObjects defined for the, data element(%s) which is used for the entity %s(%s)!",
                                            item.getEntityDataElement(),
                                            transformationMapping.getEntityId().getName(),
                                            transformationMapping.getEntityId().getType())});
                                    continue;
                                }
                                // register the info object as a dependency of the transformation
                                bwTransformation.getDependents()
                                        .add(new BWObjectDependency(io.getName(), io.getType()));
                                // The feature's entity name is replaced by the info object id, so
                                // later lookups go to the info object and not to the external
                                // object.
                                item.setEntityName(io.getObjectId());
                                // only the first resolved external object is used
                                break;
                            }
                        }
                    }
                }
            }

            List<BWObjectDependency> bwEnds = new ArrayList<BWObjectDependency>();
            bwEnds.addAll(bwTransformation.getReceiveDataFrom());
            // Dependents are added after the receive-from objects. This includes info objects
            // registered just above, so the resolution step must run before this list is built.
            bwEnds.addAll(bwTransformation.getDependents());

            for (BWObjectDependency bwEnd : bwEnds) {
                MIRStoreContent connectionEnd = (MIRStoreContent) getMIRFolderContent((BWObjectId)bwEnd);
                if (connectionEnd == null) {
                    MBI_SAPBW.WRN_CONNECTION_NO_SOURCE.log(new Object[]{bwEnd.getName(), bwEnd.getType(), bwTransformation.getName(), bwTransformation.getType()});
                    continue;
                }
                // Dependents are also read objects
                boolean isContainer = !(connectionEnd.getNativeType().equals(getNativeType(bwEnd)));
                connectionEnds.add(new BWStoreContent(connectionEnd, isContainer));
            }
            // With several send-to targets, the last one that resolves to a store content is kept
            // as the destination. A later target that fails to resolve resets dstEnd to null.
            bwEnds = bwTransformation.getSendDataTo();
            if (bwEnds != null) {
                for (BWObjectDependency bwEnd : bwEnds) {
                    BWObject bwObject = getBWObject((BWObjectId)bwEnd);
                    if (bwObject != null) {
                        dstEnd = (MIRStoreContent) getMIRFolderContent((BWObjectId) bwEnd);
                        if(dstEnd == null) {
                            MBI_SAPBW.WRN_CONNECTION_NO_DESTINATION.log(new Object[] { bwEnd.getName(),
                                    bwEnd.getType(), bwTransformation.getName(), bwTransformation.getType() });
                        }
                    } else {
                        MBI_SAPBW.WRN_CONNECTION_NO_DESTINATION.log(
                                new Object[] { bwEnd.getName(), bwEnd.getType(), bwTransformation.getName(), bwTransformation.getType() });
                    }
                }
            }
            
            // Both at least one source end and a destination are required; otherwise no design
            // content is created.
            if (connectionEnds.size() == 0) {
                continue;
            }
            // no destination data object was found
            if (dstEnd == null) {
            	continue;
            }
            MIRDiDesignContent designContent = new MIRDiDesignContent();
            setCommon(designContent, bwTransformation);
            MIRDiModel designModel = initModel(new MIRDiModel());
            designModel.setName(designContent.getName());
            designContent.addModel(designModel);
            // The design content shares common attributes with the runtime content, so "_design"
            // is appended to keep their native ids distinct.
            designContent.setNativeId(designContent.getNativeId() + "_design");
            parent.addFolderContentUniqueName(designContent);
            xmiManager.saveModel(designContent);

            
            MIRDiRuntimeContent transformationContent = new MIRDiRuntimeContent();
            setCommon(transformationContent, bwTransformation);
            setIndex(bwTransformation, transformationContent);
            designContent.addDiRuntimeContent(transformationContent);

            for (BWStoreContent connectionEndWrapper : connectionEnds) {
                MIRStoreContent connectionEnd = connectionEndWrapper.getStoreContent();
                MIRConnection stitching = createStitching(connectionEnd, transformationContent, getTransformationSrcConnectionName(transformationContent.getNativeId(), dstEnd, connectionEnd));
                // Usage 0 marks read connections and usage 1 marks the write connection to the
                // destination.
                stitching.setUsage((byte)0);
                if (connectionEndWrapper.isContainer()) {
                    stitching.setMatchingRule((short)0x000006);
                }
            }

            MIRConnection stitching = createStitching(dstEnd, transformationContent, getTransformationDstConnectionName(transformationContent.getNativeId(), dstEnd, null, null));
            stitching.setUsage((byte)1);
        }
    }
  
    /**
     * Same scheme as for transformations, but an update rule links exactly one source and one
     * destination. With several candidates the last one processed wins, and a later failed lookup
     * resets it to null.
     */
    private void importMIRConnections(BWUpdateRules updateRules) throws MIRException {
        for (BWUpdateRule updateRule : updateRules.getItems()) {
            MIRStoreContent sourceEnd = null, destEnd = null;

            // find source connection
            List<BWObjectDependency> bwEnds = updateRule.getReceiveDataFrom();
            if (bwEnds != null) {
                for (BWObjectDependency bwEnd : bwEnds) {
                    BWObject bwObject = getBWObject((BWObjectId)bwEnd);
                    if (bwObject != null) {
                        sourceEnd = (MIRStoreContent) getMIRFolderContent((BWObjectId) bwEnd);
                    	if (sourceEnd == null) {
                            MBI_SAPBW.WRN_CONNECTION_NO_SOURCE.log(new Object[] { bwEnd.getName(),
                                    bwEnd.getType(), updateRule.getName(), updateRule.getType() });
                    	}
                    } else {
                        MBI_SAPBW.WRN_CONNECTION_NO_SOURCE.log(
                                new Object[] { bwEnd.getName(), bwEnd.getType(), updateRule.getName(), updateRule.getType() });
                    }
                }
            }
            // find destination connection
            bwEnds = updateRule.getSendDataTo();
            if (bwEnds != null) {
                for (BWObjectDependency bwEnd : bwEnds) {
                    BWObject bwObject = getBWObject((BWObjectId)bwEnd);
                    if (bwObject != null) {
                        destEnd = (MIRStoreContent) getMIRFolderContent((BWObjectId) bwEnd);
                    	if (destEnd == null) {
	                        MBI_SAPBW.WRN_CONNECTION_NO_DESTINATION.log(new Object[] { bwEnd.getName(), bwEnd.getType(), updateRule.getName(), updateRule.getType() });
                    	} 
                    } else {
                        MBI_SAPBW.WRN_CONNECTION_NO_DESTINATION.log( new Object[] { bwEnd.getName(), bwEnd.getType(), updateRule.getName(), updateRule.getType() });
                    }
                }
            }
            if (sourceEnd == null || destEnd == null) {
                continue;
            }
            
            MIRDiDesignContent designContent = new MIRDiDesignContent();
            setCommon(designContent, updateRule);
            MIRDiModel designModel = initModel(new MIRDiModel());
            designModel.setName(designContent.getName());
            designContent.addModel(designModel);
            designContent.setNativeId(designContent.getNativeId() + "_design");
            updateRules.getContainer().addFolderContentUniqueName(designContent);
            xmiManager.saveModel(designContent);
            
            MIRDiRuntimeContent transformationContent = new MIRDiRuntimeContent();
            setCommon(transformationContent, updateRule);
            setIndex(updateRule, transformationContent);
            designContent.addDiRuntimeContent(transformationContent);
            
            MIRConnection stitching = createStitching(sourceEnd, transformationContent, getUpdateRuleSrcConnectionName(transformationContent.getNativeId(), destEnd, sourceEnd));
            stitching.setUsage((byte)0);

            MIRConnection connection = createStitching(destEnd, transformationContent, getUpdateRuleDstConnectionName(transformationContent.getNativeId(), destEnd, sourceEnd, null));
            connection.setUsage((byte)1);
        }
    }

    /**
     * Builds or extends the DI model of a transformation. The routines and the profile are set
     * only when the model is created here; a passed-in model only gets new mappings for the rule
     * groups. It returns early without stitching when the destination or the source cannot be
     * resolved.
     */
    private MIRModel importTransformation(BWTransformation bwTransformation, MIRDiRuntimeContent rootContent, MIRModel result) throws MIRException {
        String glbcode = bwTransformation.getGlbcode();
        String glbcode2 = bwTransformation.getGlbcode2();

        if (result == null) {
            result = initModel(new MIRDiModel());
            result.getMetadataOrigin().setProfileId(ProfileIds.SAP_BUSINESS_WAREHOUSE__TRANSFORMATION);
            setCommon(result, bwTransformation);
            result.setNativeId(bwTransformation.getNativeId());
            result.setDesignLevel((byte)01);
            result.addContent(rootContent);
            importTransformation_setExpertRoutine(bwTransformation, result);
            importTransformation_setStartRoutine(bwTransformation, result);
            importTransformation_setEndRoutine(bwTransformation, result);
        }


        MIRStoreContent transDestination = null;
        // Only the last send-to object is used as the destination.
        for (BWObjectDependency bwEnd : bwTransformation.getSendDataTo()) {
            transDestination = (MIRStoreContent) getMIRFolderContent(bwEnd);
        }
        if (transDestination == null) {
            return result;
        }

        MIRStoreContent transSource = null;
        BWObject master_transSource_bwObj = null;
        // Only the last receive-from object is used as the source. master_transSource_bwObj is
        // reset each pass, so it always refers to that last source.
        for (BWObjectDependency bwEnd : bwTransformation.getReceiveDataFrom()) {
            master_transSource_bwObj = null;
            transSource = (MIRStoreContent) getMIRFolderContent(bwEnd);
            // a source whose native type differs from the dependency's is used as master source
            if (transSource != null && (transSource.getNativeType().equals(getNativeType(bwEnd)) == false)) {
                master_transSource_bwObj = getBWObject(bwEnd);
            }
        }
        if (transSource == null) {
            return result;
        }
        final String transSourceQualName = transSource.getNativeId();

        // field names per classifier name, for source and destination
        Map<String, Collection<String>> filterMappings = new LinkedHashMap<String, Collection<String>>();
        Map<String, Collection<String>> dstFilterMappings = new LinkedHashMap<String, Collection<String>>();
        for (BWTransformationField paramObj: bwTransformation.getTransformationFields()) {
            // Param type "1" marks destination fields; every other type is treated as a source
            // field. The fields are grouped by the destination or source name so that only those
            // fields are stitched.
            if (paramObj.getParamType().equals("1") == true) {
                String qualName = transDestination.getName();
                Collection<String> filterFields = dstFilterMappings.get(qualName);
                if (filterFields == null) {
                    filterFields = new LinkedHashSet<String>();
                    dstFilterMappings.put(qualName, filterFields);
                }
                filterFields.add(paramObj.getFieldName());
            } else {
                if(transSource == null) {
                	continue;
                }
                final String qualName = transSource.getName();
                Collection<String> filterFields = filterMappings.get(qualName);
                if (filterFields == null) {
                    filterFields = new LinkedHashSet<String>();
                    filterMappings.put(qualName, filterFields);
                }
                filterFields.add(paramObj.getFieldName());
            }
        }

        // each rules group is imported as its own mapping
        MIRConnectionPackage dstCnxnPack = null;
        // One mapping named "Mapping_" plus the group id is created per rules group. The source
        // package is reused from the previous group when the current lookup returns null and that
        // one did not.
        for (BWTransformation.TransformationRulesGroup transGroup : bwTransformation.getTransformationRulesGroups().values()) {
            if(transSource != null) {
            	if (master_transSource_bwObj == null) {
                    dstCnxnPack = loadStitching(rootContent, result,  transSource, true, getTransformationSrcConnectionName(rootContent.getNativeId(), transDestination, transSource), filterMappings.get(transSource.getName()), "Mapping_" + transGroup.getId());
            	} else {
                    dstCnxnPack = loadStitchingFromMasterSourceModel(rootContent, result, transSource, true, getTransformationSrcConnectionName(rootContent.getNativeId(), transDestination, transSource), filterMappings.get(transSource.getName()), master_transSource_bwObj, "Mapping_" + transGroup.getId());
            	}
            }
            if (dstCnxnPack == null) {
            	continue;
            }
            String dstConnectionName = getTransformationDstConnectionName(rootContent.getNativeId(), transDestination, null, transGroup);
                        
            MIRConnectionPackage connectionPack = loadStitching(rootContent,
                    result, transDestination, false, dstConnectionName, dstFilterMappings.get(transDestination.getName()), "Mapping_" + transGroup.getId());
            connectionPack.setDescription(transGroup.getName());
            
            Collection<BWTransformation.BWTransformationRule> allTransGroupRules = new ArrayList<BWTransformation.BWTransformationRule>();
            for (BWTransformation.BWTransformationRule transRule : bwTransformation.getTransformationRules().values()) {
                if (transRule.getGroupId().equals(transGroup.getId())) {
                    allTransGroupRules.add(transRule);
                }
            }
            
            // Open connections for lookup objects, used in routines
            Map<MIRStoreContent, MIRConnectionPackage> commonLookups = new LinkedHashMap<MIRStoreContent, MIRConnectionPackage>();
            for (BWTransformation.BWTransformationRule transRule : allTransGroupRules) {
                String ruleRef = transRule.getRefRule();
                // An empty reference or "0" means the rule does not reference another one;
                // otherwise the referenced rule's fields and type replace this rule's.
                if ((ruleRef != null) && (ruleRef.length() > 0) && (ruleRef.equals("0") == false)) {
                    // use the referenced rule instead of this one
                    BWTransformation.BWTransformationRule newTransRule = bwTransformation.getTransformationRules().get(ruleRef);
                    if (newTransRule == null) {
                        BLIB.DBG_DEBUG.log(new Object[] {
                                String.format("Reference rule no %s is not defined for the rule no %s, (%s).", ruleRef,
                                        transRule.getRuleId(), bwTransformation.getNativeId())});
                        continue;
                    }
                    transRule = newTransRule;
                }
                // get the fields of the rule
                List<BWTransformationField> transRuleFields = new ArrayList<BWTransformationField>();
                for (BWTransformationField transField: bwTransformation.getTransformationFields()) {
                    if (transField.getRuleId().equals(transRule.getRuleId())) {
                        transRuleFields.add(transField);
                    }
                }
                for (BWTransformationField srcParamObj : transRuleFields) {
                    if (srcParamObj.getParamType().equals("1")) {
                        MIRQueryColumn dstAttribute = getMappingDataAttribute(connectionPack, srcParamObj.getFieldName(), "Mapping_" + transGroup.getId(), false);
                        // A missing destination column is only logged. getFeatureMap is then
                        // called with null, and only a non-null feature map lets the rule be
                        // applied.
                        if(dstAttribute == null) {
                            BLIB.DBG_DEBUG.log(new Object[] {
                                    String.format("could not find field %s.%s to stitch it in transformation %s",
                                            transDestination.getNativeId(), srcParamObj.getFieldName(), bwTransformation.getNativeId())});
                        }
                        MIRFeatureMap featureMap = getFeatureMap(dstAttribute);
                        if (featureMap == null) {
                            continue;
                        }
                        MIRSummaryMap sumMapping = new MIRSummaryMap();
                        sumMapping.addDestinationFeature(dstAttribute);
                        
                        // map the source fields of the rule to the destination field
                        for (BWTransformationField transField : transRuleFields) {
                            if (transField.getParamType().equals("1")) {
                                continue;
                            }
                            MIRConnectionPackage transDestPack = null;
                            // Fields read from an external entity are taken from a lookup
                            // connection. There is one connection per lookup store content in each
                            // group, cached in commonLookups.
                            if (transField.getExternalEntityName() != null) {
                                // lookup connection, open a new one if there is such an object
                                MIRStoreContent selectedSource = (MIRStoreContent) getMIRFolderContent(transField.getExternalEntityName());

                                MIRConnectionPackage selectedCnxnPack = commonLookups.get(selectedSource);
                                if (selectedCnxnPack == null) {
                                    // cache the found lookup connection
                                	selectedCnxnPack = loadStitching(rootContent,
                                        result, selectedSource, true, getTransformationSrcConnectionName(rootContent.getNativeId(), transDestination, selectedSource), (Collection<String>) null, "Mapping_" + transGroup.getId());
                                    commonLookups.put(selectedSource, selectedCnxnPack);
                                }
                                transDestPack = selectedCnxnPack;
                            }
                            if (transDestPack == null) {
                                transDestPack = dstCnxnPack;
                            }
                            String qualName = transSource != null ? transSourceQualName : "";
                            MIRQueryColumn srcAttribute = getMappingDataAttribute(transDestPack, transField.getFieldName(), "Mapping_" + transGroup.getId(), true);
                            if(srcAttribute == null) {
                                BLIB.DBG_DEBUG.log(new Object[] {
                                        String.format("could not find field %s.%s to stitch it in transformation %s",
                                                qualName, transField.getFieldName(), bwTransformation.getNativeId())});
                            }
                            // A null source attribute is still passed to the feature map helper,
                            // but it is kept out of the summary map.
                            MIRBridgeLib.addSourceFeature(featureMap, srcAttribute);
                            // srcAttribute can be null
                            if(srcAttribute != null) {
	                            // Add feature to summary mapping
	                            addSourceFeature(sumMapping, transDestPack.getStoreConnection().getStoreType(), srcAttribute);
                            }
                        }

                        // rule operation
                        if (transRule.getRuleType().equals("ROUTINE")) {
                            // extract routine code from all routine paramtypes
                            String operationString = printAbap(glbcode, glbcode2, transRule.getRoutine(), transRule.getInverseRoutine());
                            featureMap.setOperation(String.format("(%s) %s", transRule.getRuleType(), operationString));
                        } else if (transRule.getRuleType().equals("CONSTANT")) {
                            featureMap.setOperation(String.format("(%s) %s", transRule.getRuleType(), transRule.getConstant()));
                        } else if (transRule.getRuleType().equals("FORMULA")) {
                            // no operation is set for formulas
                        }

                    }
                }

                // set the transfer routine as operation of the output features without mapping
                for (MIRTransformationDataSet dataSet : (Collection<MIRTransformationDataSet>) (Collection) ((MIRDiModel)result).getTransformation("Mapping_" + transGroup.getId()).getOutputTransformationDataSets()) {
                    for (MIRFeature destinationFeature : (List<MIRFeature>) (List) dataSet.getFeatureByPosition()) {
                            if (MIRBridgeLib.getDestinationOfFeatureMap(destinationFeature, false) == null) {
                                String operation = getStrUdp(result, destinationFeature, "TransferRoutine");
                                if (operation.length() > 0) {
                                    getFeatureMap(destinationFeature).setOperation(operation);
                                }
                            }
                    }
                }
            }
        }

        cleanupModelConnection(result);

        return result;
    }
  

    private void importQueries(BWQueries queries) throws MIRException {
        importBWObjectsWithCache(new IBWImport() {
            @Override
			public MIRStoreModel importIntoMir(BWObject bwObject, MIRFolderContent folder)
                    throws MIRException {
                return importQuery((BWQuery)bwObject, (MIRStoreContent)folder);
            }
        }, queries);
    }

    /**
     * Example: with isinfoSet, "SET___FIELD" gives "FIELD". A separator at index 0 is left as is,
     * and so are null, empty or non-infoset ids.
     */
    private String getQueryItemSrcObjectName(String nativeId, boolean isinfoSet) {
        String sourceName = nativeId;

        // infoset fields are prefixed, separated by "___"; keep the part after the last separator
        if ((nativeId != null) && (nativeId.length() > 0) && isinfoSet) {
            String virtSep = "___";
            int lastVirtSepIndex = nativeId.lastIndexOf(virtSep);
            if (lastVirtSepIndex > 0) {
                sourceName = nativeId.substring(lastVirtSepIndex + virtSep.length());
            }
        }
        return sourceName;
    }


   private enum TransformationUDP {
      StartRoutine("StartRoutine"),
      EndRoutine("EndRoutine"),
      Routine("Routine"),
      IsExpert("IsExpertMode");
      
      private TransformationUDP( String id ) { _id = id; }
      @Override public String toString() { return _id; }
      private String _id;
   }

   private enum TransferRuleUDP {
      StartRoutine("StartRoutine"),
      OperationType("OperationType"),
      RoutineFieldsMappingMode("RoutineFieldsMappingMode");
      
      private TransferRuleUDP( String id ) { _id = id; }
      @Override public String toString() { return _id; }
      private String _id;
   }


	
	/**
	 * loads given query to model (linage) model
	 * 
	 * @param query
	 *           imported query
	 * @throws MIRException
	 */
	private MIRStoreModel importQuery( BWQuery query, MIRStoreContent storeContent ) throws MIRException {
		MIRStoreModel model = initModel(new MIRStoreModel());
		setCommon(model, query);
		model.getMetadataOrigin().setProfileId(ProfileIds.SAP_BUSINESS_WAREHOUSE__QUERY);
		model.addContent(storeContent);

		// build map of source generic-feature names
		Collection<String> genericNames = new LinkedHashSet<String>();
		Collection<BWQueryItemRef> queryItems = query.get_items().values();
		// based on the source, check if the info set is used
		boolean useInfoObjectsAsSimpleFields = false;
		// Only one INFOSET among the query's sources is needed to switch every item to
		// simple-field naming, so the loop stops at the first match. Null entries in the source
		// list are skipped.
		for (BWObjectId dependecyObject : query.getReceiveDataFrom()) {
			if (dependecyObject != null && dependecyObject.getType().equals(BWObjectType2.INFOSET.getStrValue())) {
				useInfoObjectsAsSimpleFields = true;
				break;
			}
		}
		// This first pass only gathers generic-feature names, so that importBWItem can create the
		// source features before any query item is imported and linked to them.
		for (BWQueryItemRef qir : queryItems) {
			if (qir == null)
				continue;
			// these item types are not imported as features
			if (qir.getItemType() == BWQueryItemType.SELECTION_OBJECT || qir.getItemType() == BWQueryItemType.QUERY_SHEET
					|| qir.getItemType() == BWQueryItemType.VARIABLE_SEQUENCE || qir.getItemType() == BWQueryItemType.NO_LAYOUT)
				continue;
			// A selection item adds both its low characteristic value and the name of its
			// selection info object. The item's own info object is added as well. Because the set
			// is a LinkedHashSet, repeated names are stored once and insertion order is kept.
			BWQueryItemRef.SelectionSpecification selSpec = qir.getLastSelectionSpecification(false);
			String infoObjectName = "";
			if (selSpec != null) {
				infoObjectName = getQueryItemSrcObjectName(selSpec.getInfoObject(), useInfoObjectsAsSimpleFields);
				genericNames.add(selSpec.getLowCharacteristicValue());
				genericNames.add(infoObjectName);
			}
			infoObjectName = getQueryItemSrcObjectName(qir.getInfoObject(), useInfoObjectsAsSimpleFields);
			genericNames.add(infoObjectName);
		}
		// import generic-features
		importBWItem(query, storeContent, model, false, query.getReceiveDataFrom(), genericNames);

		MIROlapSchema schema = getOlapSchema(model);
		MIRDimension queryDim = new MIRDimension();
		setCommon(queryDim, query);
		queryDim.setNativeId(query.getNativeId());

		// used for lineage_BWQueryItems
		Map<String, BWQueryFormula> featuresWithFormulas = new LinkedHashMap<String, BWQueryFormula>();
		Map<String, BWQueryItemRef> featuresAsCondition = new LinkedHashMap<String, BWQueryItemRef>();

		// The skip rule here must stay the same as in the first pass, so that every item imported
		// as a feature had its source names gathered there.
		for (BWQueryItemRef qir : queryItems) {
			if (qir == null)
				continue;
			// these item types are not imported as features
			if (qir.getItemType() == BWQueryItemType.SELECTION_OBJECT || qir.getItemType() == BWQueryItemType.QUERY_SHEET
					|| qir.getItemType() == BWQueryItemType.VARIABLE_SEQUENCE || qir.getItemType() == BWQueryItemType.NO_LAYOUT)
				continue;

			BWQueryItem queryItem = qir.getItem();

			MIRFeature queryItemFeature = importQueryItem(schema, query, queryDim, qir);
			if (queryItemFeature == null)
				continue;
			// Handle the case when the query item has formula defined
			if (queryItem != null && queryItem instanceof BWQueryFormula) {
				// Both maps are keyed by feature name, so if two items produce the same name, only
				// the last one keeps its formula or condition lineage.
				featuresWithFormulas.put(queryItemFeature.getName(), (BWQueryFormula) queryItem);
			}

			if (queryItem != null && (queryItem.get_requiredType() == BWQueryItem.RequiredType.condition || queryItem.get_requiredType() == BWQueryItem.RequiredType.exception)) {
				featuresAsCondition.put(queryItemFeature.getName(), qir);
			}
		}
		// Lineage step for the formula case
		for (String queryItemName : featuresWithFormulas.keySet()) {
			MIRFeature queryFeature = queryDim.getFeature(queryItemName);
			BWQueryFormula queryFormula = featuresWithFormulas.get(queryItemName);
			for (BWQueryFormula.FormulaNode formNode : queryFormula.get_nodes().values()) {
				importBwQueryItemFormulaLineage(schema, query, queryDim, queryFeature, formNode.get_operFlg1(), formNode.get_oper1());
				importBwQueryItemFormulaLineage(schema, query, queryDim, queryFeature, formNode.get_operFlg2(), formNode.get_oper2());
			}
		}

		// Lineage step for the condition/exception case
		for (String featureName : featuresAsCondition.keySet()) {
			importQueryItemConditionLineage(queryDim.getFeature(featureName), featuresAsCondition.get(featureName), query, queryDim);
		}

		// The dimension is added to the schema only after all of its features and lineage have
		// been built.
		schema.addNamespaceElement(queryDim);
		return model;
	}

	/**
	 * loads given transfer rule to model (linage) model
	 */
	private MIRModel importTransferRule(BWTransferRule transferRule, MIRDiRuntimeContent runtimeContent) throws MIRException {
		MIRModel model = initModel(new MIRDiModel());
		model.getMetadataOrigin().setProfileId(ProfileIds.SAP_BUSINESS_WAREHOUSE__TRANSFER_RULE);
		setCommon(model, transferRule);
		model.setNativeId(transferRule.getNativeId());
		model.setDesignLevel((byte) 1);

		if (transferRule.getStartRoutine() != null) {
			setUdp(model, model, TransferRuleUDP.StartRoutine.toString(), transferRule.getStartRoutine().getCode());
		}

		model.addContent(runtimeContent);

		BWObjectId topField = null;
		MIRStoreContent destinationContent = null;
		MIRStoreContent sourceContent = null;
		List<BWObjectDependency> recData = transferRule.getReceiveDataFrom();
		List<BWObjectDependency> sentData = transferRule.getSendDataTo();

		// check the source from the TR
		BWObject masterSTR = null;
		if (recData != null) {
			for (BWObjectDependency infSource : recData) {
				if (infSource.getType().equals(BWObjectType2.DATASOURCE3X.getStrValue())) {
					sourceContent = (MIRStoreContent) getMIRFolderContent(infSource);
					if (sourceContent == null) {
						MBI_SAPBW.WRN_CONNECTION_NO_SOURCE.log(infSource.getName(), infSource.getType(), transferRule.getName(), transferRule.getType());
						continue;
					}
					// A source content whose native type differs from that of the dependency marks
					// it as coming through a master source, and stitching then goes through that
					// object instead. If several DATASOURCE3X sources qualify, the last one found
					// wins.
					if (!sourceContent.getNativeType().equals(getNativeType(infSource))) {
						masterSTR = getBWObject(infSource);
					}
				}
			}
		}
		if (sentData != null) {
			for (BWObjectDependency sd : sentData) {
				String infType = sd.getType();
				if (infType.equals(BWObjectType2.AGGREGATE.getStrValue()) || infType.equals(BWObjectType2.INFOOBJECT.getStrValue()) || infType.equals(BWObjectType2.INFOSOURCE3X.getStrValue()) || infType.equals(BWObjectType2.INFOCUBE.getStrValue()) || infType.equals(BWObjectType2.DATASTOREOBJECT.getStrValue())) {
					destinationContent = (MIRStoreContent) getMIRFolderContent(sd);
					if (destinationContent == null) {
						MBI_SAPBW.WRN_CONNECTION_NO_DESTINATION.log(sd.getName(), sd.getType(), transferRule.getName(), transferRule.getType());
						continue;
					}
					// When more than one dependency qualifies, the last valid destination is used
					// both as topField and as destinationContent.
					topField = sd;
				}
			}
		}
		// Stitching needs a source content, a destination content and a destination object, so if
		// any one of them is missing the model is returned with only its start routine and runtime
		// content set, and no connections are built.
		if (sourceContent == null || topField == null || destinationContent == null) {
			return model;
		}
		// Field mapping is built only for INFOOBJECT and INFOSOURCE3X destinations. AGGREGATE,
		// INFOCUBE and DATASTOREOBJECT destinations end up with connections but no feature maps.
		if (topField != null && (topField.getType().equals(BWObjectType2.INFOOBJECT.getStrValue()) || topField.getType().equals(BWObjectType2.INFOSOURCE3X.getStrValue()))) {
			Collection<String> destNames = new LinkedHashSet<String>();
			Collection<String> origNames = new LinkedHashSet<String>();
			Collection<BWTransferRule.TransferRuleField> tf = transferRule.getTransferFields().values();
			for (BWTransferRule.TransferRuleField iter : tf) {
				// we are going to use all infoObjectField which are in the source system
                origNames.add(iter.getSrcFieldName());
				
				destNames.add(iter.getInfoObjectName());
				BWTransferRule.TransferRuleRoutine routine = iter.getConversionRuleGlobal();
				if (routine != null) {
					if (routine.getSourceFieldsMode() == BWTransferRule.TransferRuleRoutineFieldsMode.SELECTEDFIELDS) {
						for (Iterator<String> it = routine.getroutineFields(); it.hasNext();) {
							origNames.add(it.next());
						}
					} else if (routine.getSourceFieldsMode() == BWTransferRule.TransferRuleRoutineFieldsMode.ALLFIELDS) {
						// An ALLFIELDS routine can read any source field, so a null name set is
						// passed on to loadStitching in place of a partial set, and the loop stops
						// because nothing added later would be used.
						origNames = null;
						break;
					}
				}
				routine = iter.getConversionRuleLocal();
				if (routine != null) {
					if (routine.getSourceFieldsMode() == BWTransferRule.TransferRuleRoutineFieldsMode.SELECTEDFIELDS) {
						for (Iterator<String> it = routine.getroutineFields(); it.hasNext();) {
							origNames.add(it.next());
						}
					} else if (routine.getSourceFieldsMode() == BWTransferRule.TransferRuleRoutineFieldsMode.ALLFIELDS) {
						// This is the same rule as for the global routine: with ALLFIELDS on the
						// local routine the source name set becomes null and the loop ends at
						// once.
						origNames = null;
						break;
					}
				}
			}

			MIRConnectionPackage srcCp = null;
			if (masterSTR == null) {
				srcCp = loadStitching(runtimeContent, model, sourceContent, true, origNames, "Mapping");
			} else {
				srcCp = loadStitchingFromMasterSourceModel(runtimeContent, model, sourceContent, true, null, origNames, masterSTR, "Mapping");
			}
			MIRConnectionPackage dstCp = loadStitching(runtimeContent, model, destinationContent, false, destNames, "Mapping");

			Collection<BWTransferRule.TransferRuleField> tfColl = transferRule.getTransferFields().values();
			// If the source package could not be stitched, no feature maps are made. Cleanup still
			// runs on the model.
			if (tfColl != null && srcCp != null) {
				for (BWTransferRule.TransferRuleField field : tfColl) {
					MIRQueryColumn destQC = getMappingDataAttribute(dstCp, field.getInfoObjectName(), "Mapping", false);
					MIRFeatureMap fMap = getFeatureMap(destQC);
					// A destination field that has no mapping column in dstCp is skipped, and it
					// gets no operation type either.
					if (fMap == null) {
						continue;
					}

					MIRSummaryMap summaryMap = new MIRSummaryMap();
					summaryMap.addDestinationFeature(destQC);

					BWTransferRule.TransferRuleOperationType infObjOperationType = field.getOperationType();
					if (infObjOperationType != BWTransferRule.TransferRuleOperationType.NONE) {
						setUdp(model, destQC, TransferRuleUDP.OperationType.toString(), infObjOperationType.toString());
					}
					if (field.getSrcFieldName() != null && field.getSrcFieldName().length() > 0) {
						MIRQueryColumn srcColumn = getMappingDataAttribute(srcCp, field.getSrcFieldName(), "Mapping", true);
						if (srcColumn != null) {
							MIRBridgeLib.addSourceFeature(fMap, srcColumn);
							addSourceFeature(summaryMap, srcCp.getStoreConnection().getStoreType(), srcColumn);
						}
					}

					String fixedValue = field.getFixed_value();
					if (fixedValue != null && fixedValue.length() > 0) {
						// Fixed date values arrive as yyyyMMdd and are turned into an MIRDate
						// string, so that, for example, 20240131 is parsed as that calendar day.
						// Other data types keep the raw text.
						if (destQC.getType().getDataType().equals("SQL_DATE")) {
							fixedValue = new MIRDate(decodeDate(fixedValue, "yyyyMMdd")).toString();
						}
						fMap.setOperation(fixedValue);
					}
					// The global and then the local conversion routine may each overwrite the
					// operation that was set from a fixed value, so the last non-null one among
					// fixed value, global routine and local routine is what remains.
					importConversionRoutine(model, srcCp, destQC, fMap, field.getConversionRuleGlobal(), "Mapping");
					importConversionRoutine(model, srcCp, destQC, fMap, field.getConversionRuleLocal(), "Mapping");
					String formulaId = field.getFormula_id();
					if (formulaId != null && formulaId.length() > 0) {
					}
				}
			}
		}
		cleanupModelConnection(model);
		return model;
	}

	private void transformation_applyMappingRules(BWTransformation transformation, Collection<FeatureMappingItem> mappingItems) {
		String groupId = null;
		// setup rule group id
		for (BWTransformation.TransformationRulesGroup group : transformation.getTransformationRulesGroups().values()) {
			groupId = group.getId();
			if (group.getGroupType().equals("S")) {
				if (groupId != null && groupId.length() > 0)
					break;
			}
		}
		for (FeatureMappingItem entry : mappingItems) {
			// Each mapping item becomes its own ROUTINE rule with a fresh random id. That id is
			// used as the rule key, the ABAP id and the ruleId of every field that belongs to it.
			String guid = UUID.randomUUID().toString();
			BWTransformation.BWTransformationRule transfRule = new BWTransformation.BWTransformationRule();
			transfRule.setRuleId(guid);
			transfRule.setRuleType("ROUTINE");

			ABAP ruleRoutine = new ABAP(guid);
			ruleRoutine.addCodeLine(entry.getOperation(), "0");
			transfRule.setRoutine(ruleRoutine);
			transfRule.setGroupId(groupId);

			transformation.getTransformationRules().put(guid, transfRule);

			BWTransformationField transField = new BWTransformationField();
			transField.setRuleId(guid);

			// export field
			transField.setParamType("1");
			transField.setFieldName(entry.getDstFeatureName().getFeatureName());
			transformation.getTransformationFields().add(transField);

			// source fields
			for (Iterator<FeatureMappingItem.Feature> itr = entry.getSrcFeatureNames(); itr.hasNext();) {
				FeatureMappingItem.Feature feature = itr.next();
				transField = new BWTransformationField();
				transField.setRuleId(guid);
				transField.setParamType("0");
				transField.setFieldName(feature.getFeatureName());
				if (feature.getFeatureType() == FeatureMappingItem.FeatureType.ExternalObject) {
					transField.setExternalEntityName(feature.getEntityName());
				}

				transformation.getTransformationFields().add(transField);
			}
		}
	}

	/**
	 * This links every feature of every source classifier to every feature of every destination
	 * classifier, as used for expert transformations. With m source features and n destination
	 * features, this adds m×n source links, for example 10×20 = 200.
	 */
	private void transformation_applyCartesianProduct(MIRDiModel model, BWTransformation transformation) {
		// only the first source connection and connection package are used
		MIRStoreConnection srcStoreConnection = (MIRStoreConnection) getFirstOrNull(model.getSourceStoreConnectionIterator());
		if (srcStoreConnection == null) {
			BLIB.DBG_DEBUG.log(String.format("Cannot load srcConnection for expert transformation %s.", transformation.getNativeId()));
			return;
		}

		MIRConnectionPackage srcConnectionPackage = (MIRConnectionPackage) getFirstOrNull(srcStoreConnection.getConnectionPackageIterator());
		if (srcConnectionPackage == null) {
			BLIB.DBG_DEBUG.log(String.format("Cannot load srcConnectionPackage for expert transformation %s.", transformation.getNativeId()));
			return;
		}

		for (Iterator<MIRNamespaceElement> p1nsei = srcConnectionPackage.getNamespaceElementIterator(); p1nsei.hasNext();) {
			MIRNamespaceElement p1nse = p1nsei.next();
			if (!(p1nse instanceof MIRClassifier)) {
				continue;
			}
			MIRClassifier p1c = (MIRClassifier) p1nse;

			for (Iterator<MIRStoreConnection> p2storeConnItr = model.getDestinationStoreConnectionIterator(); p2storeConnItr.hasNext();) {
				MIRStoreConnection p2storeConn = p2storeConnItr.next();
				// Only the first connection package of each destination connection is used. A
				// destination without a package is logged and skipped, and the others are still
				// processed.
				MIRConnectionPackage p2MIRConnectionPackage = (MIRConnectionPackage) getFirstOrNull(p2storeConn.getConnectionPackageIterator());
				if (p2MIRConnectionPackage == null) {
					BLIB.DBG_DEBUG.log(String.format("Cannot load dstConnectionPackage for expert transformation %s.", transformation.getNativeId()));
					continue;
				}
				for (Iterator<MIRNamespaceElement> p2nsei = p2MIRConnectionPackage.getNamespaceElementIterator(); p2nsei.hasNext();) {
					MIRNamespaceElement p2nse = p2nsei.next();
					if (!(p2nse instanceof MIRClassifier)) {
						continue;
					}
					MIRClassifier p2c = (MIRClassifier) p2nse;

					for (Iterator<MIRFeature> p1fi = p1c.getFeatureIterator(); p1fi.hasNext();) {
						MIRFeature p1f = p1fi.next();

						for (Iterator<MIRFeature> p2fi = p2c.getFeatureIterator(); p2fi.hasNext();) {
							MIRFeature p2f = p2fi.next();
							MIRFeatureMap fMap = getFeatureMap(p2f);
							MIRBridgeLib.addSourceFeature(fMap, p1f);
						}
					}
				}
			}
		}
	}

	/**
	 * this method gets folder content and runs though all of its children connect them to particular source items if any, or mark them as
	 * replicated otherwise
	 * 
	 * @param folderStoreContent
	 *           source folder container
	 * @throws MIRException
	 */
	private void connectFolderContentsRecursively(BWContainerBase<? extends BWObject> folderStoreContent) throws MIRException {
		long start = System.currentTimeMillis();
		Collection<?> items = folderStoreContent.getItems();
		MIRFolder tolder = (MIRFolder) folderStoreContent.getContainer();
		for (Iterator<?> iter = items.iterator(); iter.hasNext();) {
			BWObject element = (BWObject) iter.next();
			// Each top-level item starts with a new visited set, so any cycle tracking is done
			// separately for each item and not shared between them.
			connectFolderContentRecursively(element, tolder, new LinkedHashSet());
		}
		long stop = System.currentTimeMillis();
		MBI_SAPBW.DBG_PERFORMANCE_COUNTER.log("connectFolderContentsRecursively", String.valueOf((stop - start)));
	}
	
	private void importConversionRoutine(MIRModel model, MIRConnectionPackage connectionPackage, MIRQueryColumn destAttribute, MIRFeatureMap fMap, BWTransferRule.TransferRuleRoutine conversionRule, String runtimeType) {
		if (conversionRule == null) {
			return;
		}
		// The routine code replaces any operation already set on the map.
		fMap.setOperation(conversionRule.getCode());
		setUdp(model, destAttribute, TransferRuleUDP.RoutineFieldsMappingMode.toString(), conversionRule.getSourceFieldsMode().getName());
		if (conversionRule.getSourceFieldsMode() == BWTransferRule.TransferRuleRoutineFieldsMode.SELECTEDFIELDS) {
			for (Iterator<String> it = conversionRule.getroutineFields(); it.hasNext();) {
				MIRQueryColumn srcColumn = getMappingDataAttribute(connectionPackage, it.next(), runtimeType, true);
				if (srcColumn != null) {
					MIRBridgeLib.addSourceFeature(fMap, srcColumn);
				}
			}
		} else if (conversionRule.getSourceFieldsMode() == BWTransferRule.TransferRuleRoutineFieldsMode.ALLFIELDS) {
			// In ALLFIELDS mode the routine is treated as reading every feature of every
			// classifier in the source package.
			for (Iterator<MIRNamespaceElement> nseiterator = connectionPackage.getNamespaceElementIterator(); nseiterator.hasNext();) {
				MIRNamespaceElement element = nseiterator.next();
				if (!(element instanceof MIRClassifier)) {
					continue;
				}
				MIRClassifier cls = (MIRClassifier) element;
				for (Iterator<MIRFeature> it = cls.getFeatureIterator(); it.hasNext();) {
					MIRFeature feat = it.next();
					MIRBridgeLib.addSourceFeature(fMap, feat);
				}
			}
		}
	}
	
	private String getTransformationSrcConnectionName(String id, MIRStoreContent sourceStoreContent, MIRStoreContent dstStoreContent) {
		// The id is combined with the destination and source native ids in that order, for example
		// "T1:DST__SRC". The destination connection name uses the reverse order, so the two names
		// stay distinct.
		return String.format("%s:%s__%s", id, dstStoreContent.getNativeId(), sourceStoreContent.getNativeId());
	}

	private String getTransformationDstConnectionName(String id, MIRStoreContent sourceStoreContent, MIRStoreContent dstStoreContent, BWTransformation.TransformationRulesGroup trg) {
		// A null destination content gives an empty final part, for example "T1:SRC__".
		return String.format("%s:%s__%s", id, sourceStoreContent.getNativeId(), dstStoreContent == null ? "" : dstStoreContent.getNativeId());
	}

	private String getUpdateRuleSrcConnectionName(String id, MIRStoreContent sourceStoreContent, MIRStoreContent dstStoreContent) {
		// The S__ and D__ markers keep update-rule connection names apart from the transformation
		// names built from the same ids.
		return String.format("%s:S__%s__%s", id, dstStoreContent.getNativeId(), sourceStoreContent.getNativeId());
	}

	private String getUpdateRuleDstConnectionName(String id, MIRStoreContent sourceStoreContent, MIRStoreContent dstStoreContent, BWUpdateRuleKeyFigureMapping updateRuleKeyFig) {
		return String.format("%s:D__%s__%s", id, sourceStoreContent.getNativeId(), dstStoreContent.getNativeId());
	}

	private void importTransformation_setExpertRoutine(BWTransformation  transformation, MIRModel model) {
		if (transformation.getExpertRoutine() != null) {
			// The expert routine is printed together with both global code blocks and its inverse
			// routine, so the stored UDP holds the full ABAP context. IsExpert is set only when an
			// expert routine exists.
			String expertRoutineABAP = printAbap(transformation.getGlbcode(), transformation.getGlbcode2(), transformation.getExpertRoutine(), transformation.getInverseExpertRoutine());
			setUdp(model, model, TransformationUDP.Routine.toString(), expertRoutineABAP);
			setUdp(model, model, TransformationUDP.IsExpert.toString(), Boolean.valueOf(true));
		}
	}

	private void importTransformation_setStartRoutine(BWTransformation  transformation, MIRModel model) {
		if (transformation.getStartRoutine() != null) {
			String startRoutineABAP = printAbap(transformation.getGlbcode(), transformation.getGlbcode2(), transformation.getStartRoutine(), transformation.getInverseStartRoutine());
			setUdp(model, model, TransformationUDP.StartRoutine.toString(), startRoutineABAP);
		}
	}

	private void importTransformation_setEndRoutine(BWTransformation  transformation, MIRModel model) {
		if (transformation.getEndRoutine() != null) {
			String endRoutineABAP = printAbap(transformation.getGlbcode(), transformation.getGlbcode2(), transformation.getEndRoutine(), transformation.getInverseEndRoutine());
			setUdp(model, model, TransformationUDP.EndRoutine.toString(), endRoutineABAP);
		}
	}

    
    /**
     * MIR Stitching self reference loop test support
     */
    private boolean connectFolderContentRecursively(BWObject bwObject, MIRFolder rootFolder, Set<String> hierarchy) throws MIRException
    {
    	// A missing object counts as connected, so the caller neither logs a loop nor removes the
    	// dependency.
    	if (bwObject == null)
    		return true;

    	// self reference detection
    	Set<String> currentHierarchy = new LinkedHashSet<>(hierarchy);
    	// Each recursion level works on its own copy of the path, so sibling branches never see
    	// each other's names; a name already on the current path means a cycle, and false tells
    	// the caller to drop that dependency.
    	if (!currentHierarchy.add(bwObject.getName()))
    		return false;

    	// already imported
    	MIRContent mirObject = (MIRContent) getMIRFolderContent(bwObject);
    	// An object already present in the index was connected earlier, so the walk stops here and
    	// each object is imported and stitched once even when reached by several paths.
    	if (mirObject != null)
    		return true;

    	// The object is imported before its same-type sources are walked, so a later visit through
    	// a cycle finds it in the index and returns early instead of importing it twice.
    	mirObject = importBWItemWithModelBase(bwObject);

		for (Iterator<BWObjectDependency> iter = bwObject.getReceiveDataFrom().iterator(); iter.hasNext();)
        {
			BWObjectDependency dependency = iter.next();

			// Only same-type sources are walked recursively so they exist before being stitched;
			// sources of other types are expected to be in the index already.
			if (dependency.getType().equals(bwObject.getType()))
			{
				BWObject dependencyObject = getBWObject(dependency);

				if (dependencyObject == null)
				{
					// dependency object is already absent in index
					MBI_SAPBW.WRN_CONNECTION_NO_SOURCE.log(
					        dependency.getName(),
					        dependency.getType(),
					        bwObject.getName(),
					        bwObject.getType());

					continue;
				}

				if (!connectFolderContentRecursively(dependencyObject, rootFolder, currentHierarchy))
				{
					// self reference loop detected
					MBI_SAPBW.WRN_SELFREFERENCED_ENTITY.log(
					        dependency.getName(),
					        dependency.getType(),
					        bwObject.getName(),
					        bwObject.getType());

					// The dependency that closes a loop is removed through the iterator, which is
					// the only way to drop it without a ConcurrentModificationException, so the
					// loop is not stitched.
					iter.remove();
					
					continue;
				}
			}

        	// take dependency details
            MIRStoreContent smirObject = (MIRStoreContent) getMIRFolderContent(dependency);

            // checks
            if (smirObject == null)
            {
                // dependency object is already absent in index
    			MBI_SAPBW.WRN_CONNECTION_NO_SOURCE.log(
    			        dependency.getName(),
    			        dependency.getType(),
    			        bwObject.getName(),
    			        bwObject.getType());

                continue;
            }

            // stitch
            MIRConnection connection = createStitching(smirObject, mirObject, String.format("%s:%s", mirObject.getNativeId(), smirObject.getNativeId()));
            // Every stitched connection is given usage 0.
            connection.setUsage((byte) 0);        	
        }

		// add mirObject to rootFolder as a root node
		rootFolder.addFolderContentUniqueName(mirObject);

		// take dependents -- referenced from objects
		for (BWObjectDependency dependent : bwObject.getDependents())
		{
        	// Dependents are attached as referenced content of their folder; when a dependent has
        	// no folder of its own, the shared not-connected node of the same type is used, and if
        	// that is absent too the dependent is skipped.
        	MIRFolder smirObject = (MIRFolder) getMIRFolderContent(dependent);

        	if (smirObject == null)
			{
        		// fall back to the special node for objects that are not connected
                smirObject = (MIRFolder) getMIRFolderContent(new BWObjectId("NODESNOTCONNECTED", dependent.getType()));
			}

	        if (smirObject == null)
	        {
	            // dependency object is already absent in index
	            continue;
	        }

	        // stitch
			smirObject.addReferencedFolderContent(mirObject);
		}

        return true;
    }
	
	/**
	 * Import the lineage of a Query Item condition, built from its selection specification terms
	 * 
	 * @param conditionFeature
	 * @param conditionItemRef
	 * @param query
	 * @param dimension
	 */
	private void importQueryItemConditionLineage(MIRFeature conditionFeature, BWQueryItemRef conditionItemRef, BWQuery query, MIRDimension dimension)
					{
		// Specifications sharing a term number belong to one term; the insertion-ordered map keeps
		// terms in sorted term-number order, so the operation text is repeatable.
		Map<Integer, BWQueryItemConditionTerm> terms = new LinkedHashMap<Integer, BWQueryItemConditionTerm>();
		List<BWQueryItemRef.SelectionSpecification> selectionSpecifications = conditionItemRef.getSelectionSpecifications();
		// Specifications are sorted in place on the item's own list, so term numbers come out in a
		// stable order and the caller's list is reordered as well.
		Collections.sort(selectionSpecifications);
		
		for (BWQueryItemRef.SelectionSpecification selectionSpecification : selectionSpecifications) 
		{
			Integer termNumber = new Integer(selectionSpecification.getTermNumber());
			BWQueryItemConditionTerm term = terms.get(termNumber);
			if (term == null)
			{
				term = new BWQueryItemConditionTerm(query);
				
				terms.put(termNumber, term);
	}
	
			term.addTetmItem(selectionSpecification);
		}
		
		String conditionFeatureOperation = "";
		
		MIRFeatureMap conditionFeatureMap = getFeatureMap(conditionFeature);
		for (BWQueryItemConditionTerm conditionTerm: terms.values())
		{
			// Each term adds "(condition); ", so two terms give "(c1); (c2); " with a trailing
			// separator; no terms leave the operation empty.
			conditionFeatureOperation += String.format("(%s); ", conditionTerm.getCondition());
			
			for (BWQueryItemRef itemRef: conditionTerm.getDependents())
			{
				MIRFeature sourceFeature = getFeatureByTechnicalName(dimension, itemRef.getName());
				
				MIRBridgeLib.addSourceFeature(conditionFeatureMap, sourceFeature);
			}
		}

		conditionFeatureMap.setOperation(conditionFeatureOperation);
			}

    /**
     * Importing Query Item calculated from a Formula Lineage
     * 
     * @param olapSchema
     * @param query
     * @param dimension
     * @param targetFeature
     * @param operandType
     * @param nodeKey
     */
	private void importBwQueryItemFormulaLineage(MIROlapSchema olapSchema, BWQuery query, MIRDimension dimension, MIRFeature targetFeature, String operandType, String nodeKey)
	{
		// Only basis and infoobject operands point at query items; other operand types and a
		// missing target leave the feature map untouched.
		if (targetFeature == null
		        || (!operandType.equals(BWQueryFormula.OperandType.basis.getStrValue()) && !operandType.equals(BWQueryFormula.OperandType.infoObject.getStrValue())))
		{
			return;
		}

		MIRFeatureMap featureMap = getFeatureMap(targetFeature);

		// search corresponding item
		BWQueryItemRef itemref = query.get_items().get(nodeKey);
		if (itemref != null)
		{
			MIRFeature sourceFeature = getFeatureByTechnicalName(dimension, itemref.getName());
			if (sourceFeature == null)
			{
				// When the item's own name matches no feature, its parent ids are tried in order
				// and the first match is used; if none matches, null is passed on as the source.
				for (String parent : itemref.getParentIds())
				{
					sourceFeature = getFeatureByTechnicalName(dimension, parent);
					if (sourceFeature != null)
						break;
				}
			}

			// link to the target feature
			MIRBridgeLib.addSourceFeature(featureMap, sourceFeature);
		}
	}

	/**
	 * Import Query Item as a feature with its lineage
	 * 
	 * @param olapSchema
	 * @param srcQuery
	 * @param feature
	 * @param item
	 */
	private MIRFeature importQueryItem(MIROlapSchema olapSchema, BWQuery srcQuery, MIRClassifier feature, BWQueryItemRef item)
	{
		boolean isFormulaCalc = (item.getItem() != null) && (item.getItem() instanceof BWQueryFormula);
		
		// skip row and column items that have no own technical name
		String iobjName = item.getTechnicalName();
		// Row and column items whose technical name is empty or the same as their name are
		// layout-only and produce no feature; filters and other types with such names still go on.
		if (((iobjName == null) || (iobjName.length() == 0) || iobjName.equals(item.getName())) && ((item.getItemType() == BWQueryItemType.COLUMN) || (item.getItemType() == BWQueryItemType.ROW)))
			return null;
		
		// common
		// real feature
		MIRFeature qitem = null;
		
		// use description of Infoobject if Text of ref is derived format Infocube
		// take parents or selection specification INFOOBJECTS
		String description = item.getDescription();
		// A default text with no description is replaced, when possible, by the info object's
		// short description, looked up first by the item's info object, then by the last
		// selection's info object, then by its low characteristic value.
		if (item.isDefaultText() && ((description == null) || (description.length() == 0)))
		{
			// constant description
			if ((iobjName != null) && iobjName.equals(this.oneRowCountId.getName()))
			{
				// The row-count info object gets a fixed description, which the info-object lookup
				// below overwrites if it finds a short description.
				item.setDescription("Number of Records");
			}

			// take infoobject from primary catalog
			BWInfoObject infoobject = getInfoOrNavigationObject(item.getInfoObject());
            if(infoobject == null)
            {
            	// take last selection specification
            	BWQueryItemRef.SelectionSpecification selectionSpecification = item.getLastSelectionSpecification(false);
                // infoobject from selection criteria
                // first try to get infoobject from selection info object attribute
                if (selectionSpecification != null)
                {
                	infoobject = getInfoOrNavigationObject(selectionSpecification.getInfoObject());

                	// second try to get infoobject from selection low characteristic value attribute
                	if (infoobject == null)
                	{
                		infoobject = getInfoOrNavigationObject(selectionSpecification.getLowCharacteristicValue());
                	}
                }
            }

            if (infoobject != null)
            {
            	item.setDescription(infoobject.getShortDescription());
            }
		}
		
		
		// Filters become conditions, subcolumns and formatted-reporting-order items become
		// measures, and all other items, a null type included, become dimension attributes.
		if (item.getItemType() == BWQueryItemType.FILTER)
		{
			// take which filter it is
			qitem = importQueryItemFilter(olapSchema, srcQuery, feature, item);

			// A null from the filter import means no feature was made, so no type or lineage is
			// added.
			if (qitem == null)
				return null;
		}
		else if (item.getItemType() != null && ((item.getItemType() == BWQueryItemType.SUBCOLUMN) || (item.getItemType() == BWQueryItemType.FORMATTED_REPORTING_ORDER)))
		{
			qitem = new MIRMeasure();
			setCommon(qitem, item);
			feature.addFeatureUniqueName((MIRMeasure) qitem);
		}
		else
		{
			qitem = new MIRDimensionAttribute();
			setCommon(qitem, item);
			feature.addFeatureUniqueName((MIRDimensionAttribute) qitem);	
		}
		
		qitem.setComment(item.getDescription());
		qitem.setPhysicalName(item.getName());
		
		// type
		qitem.addType(getBaseType(olapSchema.getStoreModel(), "undefined"));
		
		MIRFeatureMap map = getFeatureMap(qitem);
		
		// lineage
		if (isFormulaCalc)
		{
			importQueryItemFormula(olapSchema, srcQuery, item, map);
		}
		else
		{
			// take all lineages
			List<MIRFeature> sources = getAllSourceFeaturesByTechnicalName(olapSchema.getStoreModel(), item.getInfoObject());
			// check if source is know
			if (sources.size() == 0)
			{
		    	// take last selection specification
		    	BWQueryItemRef.SelectionSpecification selectionSpecification = item.getLastSelectionSpecification(false);
		    	if (selectionSpecification != null)
		    	{
					String info = selectionSpecification.getInfoObject();
					
					// try to link selection info object to something
					sources = getAllSourceFeaturesByTechnicalName(olapSchema.getStoreModel(), info);
					
					// try low char value to link to something
					if ((sources.size() == 0) && (selectionSpecification.getLowCharacteristicValue() != null))
					{
						sources = getAllSourceFeaturesByTechnicalName(olapSchema.getStoreModel(), selectionSpecification.getLowCharacteristicValue());
					}
		    	}
			}
			
			// link to the target feature
			for (MIRFeature source : sources)
				MIRBridgeLib.addSourceFeature(map, source);
		}
		
		return qitem;
	}

	/**
	 * 
	 * @param queryViews
	 */
	private void importQueryViews(BWQueryViews queryViews) throws MIRException
	{
		importBWObjectsWithCache(new IBWImport()
        {
            @Override
			public MIRStoreModel importIntoMir(BWObject bwObject, MIRFolderContent rootSmirFolder) throws MIRException
            {
                return importQueryView((BWQueryView) bwObject, (MIRStoreContent) rootSmirFolder);
            }
        }, queryViews);
	}
	
	/**
	 * 
	 * @param queryView
	 * @return
	 * @throws MIRException 
	 */
	private MIRStoreModel importQueryView(BWQueryView queryView, MIRStoreContent rootSmirFolder) throws MIRException
	{
		MIRStoreModel smirModel = initModel(new MIRStoreModel());
		// take name and creation/modification date, description
		setCommon(smirModel, queryView);
				
		// set profiles
		smirModel.getMetadataOrigin().setProfileId(ProfileIds.SAP_BUSINESS_WAREHOUSE__QUERY_VIEW);
		
		// host connection
		smirModel.addContent(rootSmirFolder);
		
		importBWItem(queryView, rootSmirFolder, smirModel, true, queryView.getReceiveDataFrom(), null);

		return smirModel;
	}
	
	/**
	 * 
	 * @param workbooks
	 * @throws MIRException 
	 */
	private void importWorkbooks(BWWorkbooks workbooks) throws MIRException
	{
		importBWObjectsWithCache(new IBWImport()
        {
            @Override
			public MIRStoreModel importIntoMir(BWObject bwObject, MIRFolderContent rootSmirFolder) throws MIRException
            {
                return importReport((BWWorkbook) bwObject,  (MIRStoreContent) rootSmirFolder);
            }
        }, workbooks);
	}
	
	/**
	 * 
	 * @param templates
	 * @throws MIRException
	 */
	private void importWebTemplates(BWWebTemplates templates) throws MIRException
	{
		importBWObjectsWithCache(new IBWImport()
        {
            @Override
			public MIRStoreModel importIntoMir(BWObject bwObject, MIRFolderContent rootSmirFolder) throws MIRException
            {
                return importReport((BWWebTemplate) bwObject,  (MIRStoreContent) rootSmirFolder);
            }
        }, templates);
	
	}
	
	/**
	 * 
	 * @param bexWebTemplates
	 * @throws MIRException
	 */
	private void importBexWebTemplates(BWBexWebTemplates bexWebTemplates) throws MIRException
	{
		// ------------filter objects that are already in cache-------------------------------------------------------
		List<BWBexWebTemplate> nonBexWebTemplatesInCache = new ArrayList<BWBexWebTemplate>();
		for (BWBexWebTemplate bexWebTemplate : bexWebTemplates.getItems())
		{
			// get object if it created
			MIRContent mirContent = (MIRContent) getMIRFolderContent(bexWebTemplate.getObjectId());
			
			// cache resource file that is not written means that it was not written by process
			if (mirContent != null && getCacheResource(mirContent).isWritten() == false)
				nonBexWebTemplatesInCache.add(bexWebTemplate);
		}
		// Only templates whose cache resource exists but was not written stay in the container;
		// templates already written, or not yet in the index, are left out of this run.
		bexWebTemplates.setDetails(nonBexWebTemplatesInCache);
		//---------------------------------------------------------------------------------------------------
		
		IBWImport ibwImport = new IBWImport()
		{
            @Override
			public MIRStoreModel importIntoMir(BWObject bwObject, MIRFolderContent rootSmirFolder) throws MIRException
            {
                return importReport((BWBexWebTemplate) bwObject,  (MIRStoreContent) rootSmirFolder);
            }
		};
		
		// ------------------consider dependents--------------------------------------------------
		// check every item and its hierarchy
		for (BWObject bexWebTemplate: bexWebTemplates.getItems())
		{
			// Each template starts its own hierarchy set holding itself, so the recursive import
			// can spot objects that lead back to a template on the same path.
			Set<BWObject> hierarchy = new LinkedHashSet<BWObject>();
				
			// should be created in hierarchy
			hierarchy.add(bexWebTemplate);
			// get children
			importBWObjectHierarchyRecursively(bexWebTemplate, ibwImport, hierarchy);
		}
		//---------------------------------------------------------------------------------------------------------
		
		// free index that is already used
		indexes.clearIndexes();
	}
	
	/**
	 * 
	 * @param crystalReports
	 * @throws MIRException
	 */
	private void importCrystalReports(BWCrystalReports crystalReports) throws MIRException
	{
		importBWObjectsWithCache(new IBWImport()
        {
            @Override
			public MIRStoreModel importIntoMir(BWObject bwObject, MIRFolderContent rootSmirFolder) throws MIRException
            {
                return importReport((BWCrystalReport) bwObject,  (MIRStoreContent) rootSmirFolder);
            }
        }, crystalReports);
	}
	
	/**
	 * 
	 * @param enterpriseReports
	 * @throws MIRException
	 */
	private void importEnterpriseReports(BWEnterpriseReports enterpriseReports) throws MIRException
	{
		importBWObjectsWithCache(new IBWImport()
        {
            @Override
			public MIRStoreModel importIntoMir(BWObject bwObject, MIRFolderContent rootSmirFolder) throws MIRException
            {
                return importReport((BWEnterpriseReport) bwObject,  (MIRStoreContent) rootSmirFolder);
            }
        }, enterpriseReports);
	}
	
	/**
	 * 
	 * @param objectName
	 */
	private BWInfoObject getInfoOrNavigationObject(String objectName)
	{
		// Query items may name a navigation attribute instead of an info object, so a failed
		// direct lookup falls back to a search by navigation attribute name.
		BWInfoObject infoObjectResult = (BWInfoObject) getBWObject(new BWObjectId(objectName, BWObjectType2.INFOOBJECT));
		
		// if infoobject is not found search navigation attribute as infoobjects
		if (infoObjectResult == null)
			infoObjectResult = this.infoObjects.getInfoObjectByNavigationAttributeName(objectName);
		return infoObjectResult;
	}

	/**
	 * Import Query Item as Filter
	 */
	private MIRFeature importQueryItemFilter(MIROlapSchema olapSchema, BWQuery srcQuery, MIRClassifier feature, BWQueryItemRef item)
	{
		MIRCondition smirFilter = new MIRCondition();
		setCommon(smirFilter, item);
		feature.addFeatureUniqueName(smirFilter);
		
		// source features
		String expression = "";
		// Child conditions are joined with " AND " as Expression([TechnicalName]Description); two
		// children give "E1([A]x) AND E2([B]y)".
		for (BWQueryItemRef itemref : item.getChildren().values())
		{
			if (expression.length() != 0)
				expression += " AND ";
			
			BWQueryItemRef.SelectionSpecification ss = itemref.getLastSelectionSpecification(true);
			expression += String.format("%s([%s]%s)", ss.getExpression(), itemref.getTechnicalName(), (itemref.getDescription()) == null ? "" : itemref.getDescription()); 
		}
		
		// filter does not have referenced features
		// try to take last element of selection criterias
		if (expression.length() == 0)
		{
	    	// take last selection specification
	    	BWQueryItemRef.SelectionSpecification selectionSpecification = item.getLastSelectionSpecification(false);
	    	
	    	if (selectionSpecification != null && selectionSpecification.getLowCharacteristicFlag() == BWQueryItemRef.ReferenceFlag.Blank)
			{
	    		// show as Expression(LowValue)
	    		if (selectionSpecification.getExpression() != null)
	    		{
	    			if(selectionSpecification.getLowCharacteristicValue() != null)
	    				expression = String.format("%s(%s)", selectionSpecification.getExpression(), 
	    						selectionSpecification.getLowCharacteristicValue());

	    		}
			}
		}
		
		MIRFeatureMap map = getFeatureMap(smirFilter);
		map.setOperation(expression);

		// return feature
		return smirFilter;
	}

	/**
	 * 
	 *  Joins the non-null lines, each followed by a line break
	 * 
	 */
	private String printAbap(String... strings2)
	{
		StringBuilder sb = new StringBuilder();
		for (String string : strings2)
		{
			// Null lines are skipped, so printAbap("a", null, "b") yields "a\nb\n".
			if (string != null)
			{
				sb.append(string);
				sb.append("\n");
			}
		}
		return sb.toString();
	}


	private <T> T getFirstOrNull(Iterator<T> iterator)
	{
		T item = null;
		if (iterator != null)
		{
			// Null elements are skipped; the result is the first non-null element, or null when
			// the iterator is null, empty or holds only nulls.
			while ((iterator.hasNext()) && ((item = iterator.next()) == null))
				;
		}

		return item;
	}

    /**
     * Importing formula of Query item
     * 
     * @param olapSchema 
     * @param srcQuery 
     * @param itemref
     * @param featureMap 
     */
	private void importQueryItemFormula(MIROlapSchema olapSchema, BWQuery srcQuery, BWQueryItemRef itemref, MIRFeatureMap featureMap)
	{
		BWQueryItem bwQueryItem = itemref.getItem();
		if (bwQueryItem == null)
			return;
		
		BWQueryFormula formula = (BWQueryFormula) bwQueryItem;
		List<String> keys = new ArrayList<String>(formula.get_nodes().keySet());
		// Node keys are sorted so the first node builds the outer expression and later nodes fill
		// in the placeholders it holds.
		Collections.sort(keys);

		String expression = "";
		
		for (String key : keys)
		{
			BWQueryFormula.FormulaNode fNode = (BWQueryFormula.FormulaNode) formula.get_nodes().get(key);
			if (fNode == null)
				continue;

			String name = importQueryItemFormulaOperand(olapSchema, srcQuery, featureMap, fNode.get_oper1(), fNode.get_operFlg1());
			if (name != null)
				fNode.set_oper1Name(name);

			name = importQueryItemFormulaOperand(olapSchema, srcQuery, featureMap, fNode.get_oper2(), fNode.get_operFlg2());
			if (name != null)
				fNode.set_oper2Name(name);

			// check if it is first operand
			if (expression.length() == 0)
			{
				// The first node's text is the starting expression; every later node replaces the
				// "[key]" placeholder of its own key inside that text.
				expression = fNode.toString();
			}
			else
			{
				String operator= fNode.get_operator();
				// An "=" node replaces the placeholder with its surrounding parentheses,
				// "([key])", so the result carries no extra pair; any other operator replaces only
				// "[key]".
				if (operator.equals("="))
					expression = expression.replace(String.format("([%s])", key), fNode.toString());
				else
					expression = expression.replace(String.format("[%s]", key), fNode.toString());
			}
		}
		featureMap.setOperation(expression);
	}
	
	/**
	 * Resolves the display name of a formula operand that refers to a query item
	 * 
	 * @param olapSchema 
	 * @param srcQuery 
	 * @param featureMap 
	 * @param operId
	 * @param operFlg
	 */
	private String importQueryItemFormulaOperand(MIROlapSchema olapSchema, BWQuery srcQuery, MIRFeatureMap featureMap, String operId, String operFlg)
	{
		String operName = null;

		// only basis and infoobject operands refer to query items
		if ((operFlg.equals(BWQueryFormula.OperandType.basis.getStrValue())) || (operFlg.equals(BWQueryFormula.OperandType.infoObject.getStrValue())))
		{
			BWQueryItemRef itemref = srcQuery.get_items().get(operId);
			if (itemref != null)
			{
				operName = itemref.getTechnicalName();
				
				// When a query item has no technical name, its description is used as the operand
				// name.
				if (operName == null)
					operName = itemref.getDescription();
			}
		}

		return operName;
	}

	
	
	// This is a report
	private MIRStoreModel importReport(BWReport bwObject, MIRStoreContent rootStoreContent) throws MIRException {
		boolean bMetaDataProviderUsed = false;

		MIRStoreModel storeModel = initModel(new MIRStoreModel());
		setCommon(storeModel, bwObject);
		storeModel.addContent(rootStoreContent);
		
  	  	if ( bwObject instanceof BWWorkbook ){
			storeModel.getMetadataOrigin().setProfileId(ProfileIds.SAP_BUSINESS_WAREHOUSE__WORKBOOK);
  	  	} else if ( bwObject instanceof BWCrystalReport ) {
  	  		storeModel.getMetadataOrigin().setProfileId(ProfileIds.SAP_BUSINESS_WAREHOUSE__CRYSTAL_REPORT);
  	  	} else if ( bwObject instanceof BWBexWebTemplate ) {
  	  		storeModel.getMetadataOrigin().setProfileId(ProfileIds.SAP_BUSINESS_WAREHOUSE__BEX_WEB_TEMPLATE);
  	  	} else if ( bwObject instanceof BWEnterpriseReport ) {
  	  		storeModel.getMetadataOrigin().setProfileId(ProfileIds.SAP_BUSINESS_WAREHOUSE__ENTERPRISE_REPORT);
  	  	} else if ( bwObject instanceof BWWebTemplate ) {
  	  		storeModel.getMetadataOrigin().setProfileId(ProfileIds.SAP_BUSINESS_WAREHOUSE__WEB_TEMPLATE);
  	  	}
	
		storeModel.setStoreType((byte) 1);
		
		MIROlapSchema biSchema = getOlapSchema(storeModel);
		
		// Initialize MIRDataTypeLib extension to use MIRDataTypeConverter
		MIRDataTypeLib.setDataStore(storeModel, dataTypeConverter.getTargetDataStore());

		// Collect the Dataproviders
		for(BWObjectDependency sourceBWObject : bwObject.getReceiveDataFrom()) {
			
			MIRStoreContent srcStoreCtn = (MIRStoreContent) getMIRFolderContent(sourceBWObject);
					
			if ( srcStoreCtn == null ) {
				MBI_SAPBW.WRN_CONNECTION_NO_SOURCE.log( sourceBWObject.getName(), sourceBWObject.getType(), bwObject.getName(), bwObject.getType() );
				continue;
			}

			// Sources whose model cannot be loaded from the cache are skipped without a warning,
			// unlike sources with no folder content.
			MIRStoreModel srcStoreModel = (MIRStoreModel) loadModelFromCache( srcStoreCtn );
			if ( srcStoreModel == null ) {
				continue;
			}
			
			MIRConnectionPackage cp = loadStitching( rootStoreContent, storeModel, srcStoreCtn, true, (String) null, (Collection<String>) null, (String) null );
			
			for(Iterator iNSE = cp.getNamespaceElementIterator(); iNSE.hasNext();) {
				MIRClassifier cl = (MIRClassifier)iNSE.next();
				
				// Only dimensions of the source are turned into data providers; other classifiers
				// are skipped.
				if ( cl instanceof MIRDimension == false ) {
					continue;
				} else if (sourceBWObject.getType().equals(BWObjectType2.BEXWEBTEMPLATE.getStrValue()) || 
						sourceBWObject.getType().equals(BWObjectType2.WEBTEMPLATE3X.getStrValue()) || 
						sourceBWObject.getType().equals(BWObjectType2.CRYSTALREPORT.getStrValue()) ||
						sourceBWObject.getType().equals(BWObjectType2.EXCELWORKBOOK.getStrValue()) ||
						sourceBWObject.getType().equals(BWObjectType2.ENTERPRISEREPORT.getStrValue())){
					continue;
				}

								
				// When the report lists no data providers for this source, one is made from the
				// source dimension's physical name and description.
				Collection<BWReport.DataProvider> dataProviders = bwObject.getDataProvider(sourceBWObject);
				if (dataProviders == null) {
					dataProviders = new ArrayList<BWReport.DataProvider>();
					dataProviders.add(new BWReport.DataProvider(cl.getPhysicalName(), cl.getDescription()));
				}
				
			
				for(BWReport.DataProvider dataProvider: dataProviders) {
					// An existing data provider with the same technical name is reused, so several
					// sources can add features to one dimension.
					MIRClassifier bdp = getClassifierByTechnicalName( biSchema, dataProvider.getId() );
					if (bdp == null)
					{
						bdp = new MIRDimension();
						bdp.setFrom(cl);
						bdp.setNativeType("DataProvider");
						bdp.setNativeId("");
						bdp.setDescription(dataProvider.getName());
						
						bdp.setName(getName(dataProvider.getId(), dataProvider.getName()));
						bdp.setPhysicalName(dataProvider.getId());
								
						biSchema.addNamespaceElementUniqueName( bdp );
					}
					
					
					for ( Iterator iF = cl.getFeatureIterator(); iF.hasNext(); ) {
						
						MIRFeature f = (MIRFeature)iF.next();
										
						// Conditions are not copied into the data provider.
						if(f instanceof MIRCondition) continue;
						
						MIRFeature feature = copyFeature(bdp, f, biSchema.getStoreModel());
						
						if ( feature != null ) {
							bdp.addFeatureUniqueName( feature );
							MIRBridgeLib.addSourceFeature( getFeatureMap(feature), f);
							// This is set only when at least one feature is actually copied, not
							// when an empty data provider dimension is created.
							bMetaDataProviderUsed = true;
						}
					}
				}
			}
		}
		
		// When no feature was copied from any source, a placeholder dimension named after the
		// report is added so the schema is not empty.
		if (bMetaDataProviderUsed == false)
		{
			MIRDimension bdp = new MIRDimension();
			setCommon(bdp, bwObject);					
			bdp.setNativeId(bwObject.getNativeId());
			getOlapSchema(storeModel).addNamespaceElementUniqueName( bdp );
		}
		return storeModel;
	}
	
	
		
	/**
	 * Import BW object in a recursive way importing its parents first.
	 * 
	 * @param bwObject		The object to be parsed.
	 * @param bwImport		The importer used for the object.
	 * @param bwObjectQueue	Objects already on the current path, used to detect reference cycles.
	 * @throws MIRException if the import fails
	 */
	private void importBWObjectHierarchyRecursively(BWObject bwObject, IBWImport bwImport, Set<BWObject> bwObjectQueue ) throws MIRException {
		// Objects already marked complete are skipped, so an object shared by several dependents
		// is imported only once.
		if ( bwObject == null || bwObject.isComplete() ) {
			return;
		}
		
		// Import the sources first if any
		Set<BWObjectDependency> dependencies = getReferencesByType(bwObject.getReceiveDataFrom(), bwObject.getType());
		
		if ( dependencies.size() > 0 ) {
			for ( BWObjectDependency bWObjectDependency : dependencies ) {
				BWObject dependency = getBWObject(bWObjectDependency); 
			
				// The copy holds only the objects on the current path, so a dependency reached
				// through two separate branches is not taken for a cycle; only a repeat on the
				// same path is.
				Set<BWObject> tempQueue = new LinkedHashSet<BWObject>(bwObjectQueue);
				
				// add returns false when the dependency is already on the path, which marks a
				// cycle; the edge is then dropped from the receive list instead of recursing
				// forever.
				if ( tempQueue.add(dependency) ) {
					importBWObjectHierarchyRecursively(dependency, bwImport, tempQueue);
				} else {
					MBI_SAPBW.WRN_SELFREFERENCED_ENTITY.log( bWObjectDependency.getName(), bWObjectDependency.getType(), 
							bwObject.getName(), bwObject.getType());
					// This removes from the list that getReferencesByType filtered into a separate
					// set, so the loop over that set is not disturbed by the removal.
					bwObject.getReceiveDataFrom().remove(bWObjectDependency);
				}				
			}
		
		} 
		
		// Import the root item
		importBWObjectWithCache(bwImport, bwObject, true);
		
		// Mark the item as complete
		bwObject.setComplete(true);
	}	

	private Set<BWObjectDependency> getReferencesByType(List<BWObjectDependency> dependencies, String type) {
		Set<BWObjectDependency> result = new LinkedHashSet<BWObjectDependency>();
		for (BWObjectDependency bWObjectDependency : dependencies) {
			if ( bWObjectDependency.getType().equals(type) ) {
				result.add(bWObjectDependency);
			}	
		}	
		return result;
	}

	private void importMIRConnection(BWObject bwObject, MIRFolder folder) throws MIRException{
			
		BWStoreContent sourceStoreContent = null;
		MIRStoreContent targetStoreContent = null;			
		
		// is there any source
		List<BWObjectDependency> dependencies = bwObject.getReceiveDataFrom();
		
		if ( dependencies != null ) {
			// When several sources are listed, only the last one that resolves is kept; earlier
			// ones are overwritten.
			for ( BWObjectDependency bwObjectDependency : dependencies ) {
				
				BWObject dependency = getBWObject( bwObjectDependency );
				if ( dependency == null ) {
					MBI_SAPBW.WRN_CONNECTION_NO_SOURCE.log( bwObjectDependency.getName(), bwObjectDependency.getType(), bwObject.getName(), bwObject.getType() );
					continue;
				}
				
				MIRStoreContent src = (MIRStoreContent) getMIRFolderContent(bwObjectDependency);					
				if (src == null) {
					MBI_SAPBW.WRN_CONNECTION_NO_SOURCE.log( bwObjectDependency.getName(), bwObjectDependency.getType(), bwObject.getName(), bwObject.getType() );
					continue;
				}
				
				// The source counts as a container when the folder content found for it has a
				// native type other than the dependency's own, so the content stands in for the
				// real object.
				boolean isContainer = !src.getNativeType().equals(getNativeType(bwObjectDependency));	
				sourceStoreContent = new BWStoreContent(src, isContainer);
			}
		}
		
		//is there any destination
		dependencies = bwObject.getSendDataTo();
		
		if ( dependencies != null) {
			for ( BWObjectDependency bwObjectDependency : dependencies ) {
				
				BWObject dependency = getBWObject( bwObjectDependency );
				if ( dependency == null ) {
					MBI_SAPBW.WRN_CONNECTION_NO_DESTINATION.log( bwObjectDependency.getName(), bwObjectDependency.getType(), bwObject.getName(), bwObject.getType() );
					continue;
				}
				
				MIRStoreContent dest = (MIRStoreContent) getMIRFolderContent( bwObjectDependency );					
				// The warning is logged but the loop goes on, so a later unresolved destination
				// sets the target back to null and no connection is built.
				if (dest == null) {
					MBI_SAPBW.WRN_CONNECTION_NO_DESTINATION.log( bwObjectDependency.getName(), bwObjectDependency.getType(), bwObject.getName(), bwObject.getType() );
				}
				
				targetStoreContent = dest;
			}
		}

		// A data flow connection needs both ends; when either is missing nothing is created or
		// saved.
		if ( ( sourceStoreContent == null ) || (targetStoreContent == null) )
		{
			return;
		}
	
		// Create design content and save it to XMI
		MIRDiDesignContent designContent = new MIRDiDesignContent();
		setCommon(designContent, bwObject);
				
		MIRDiModel diModel = initModel(new MIRDiModel());
		diModel.setName( designContent.getName() );
		designContent.addModel(diModel);
		// suffix the native id and add it to the folder
		designContent.setNativeId(designContent.getNativeId() + "_design");
		folder.addFolderContentUniqueName(designContent);

		// The design content is saved before its runtime content and stitchings are added to it.
		xmiManager.saveModel(designContent);

		// Create MIRDiRuntimeContent and add it to the MIRDiDesignContent 
		MIRDiRuntimeContent rtContent = new MIRDiRuntimeContent();
		setCommon(rtContent, bwObject);
		setIndex(bwObject, rtContent);
		designContent.addDiRuntimeContent(rtContent);

		// Connect the destination store to the runtime content
		MIRConnection mirConnection = createStitching(targetStoreContent, rtContent, String.format("%s:%s__%s", rtContent.getNativeId(), targetStoreContent.getNativeId(), sourceStoreContent.getStoreContent().getNativeId()));
		mirConnection.setUsage((byte) 1);
		
		// Connect the source store to the runtime content
		mirConnection = createStitching(sourceStoreContent.getStoreContent(), rtContent, String.format("%s:%s__%s", rtContent.getNativeId(), sourceStoreContent.getStoreContent().getNativeId(), targetStoreContent.getNativeId()));
		mirConnection.setUsage((byte) 0);
		// Container sources get matching rule 6 on the source stitching only; the destination
		// stitching keeps its default.
		if ( sourceStoreContent.isContainer() ) {
			mirConnection.setMatchingRule((short) 6);
		}
	}
		
	
	private void readSystemInformation() throws MIRException {
		String rfcDestination = sapBwClient.getSystemInfo().getRfcDestination();
		
		// The name is the RFC destination, an underscore, then bo_client; with the default empty
		// client this gives e.g. "DEST_".
		String dataSourceName = rfcDestination  + "_" + bo_client  ;
					
		directoryStructure.setName(dataSourceName);
	}

	private void readSoftwareComponents() throws MIRException {
		final Map<String, String> softwareComponents = new HashMap<String, String>();
		
		BWContainerBase.ResponseProcessor processor = new BWContainerBase.ResponseProcessor() {
			@Override
			public void launch(String[] tuple) throws MIRException {
				// tryGetValue is used for both columns, so short tuples still reach the map; a
				// repeated key keeps the last value read.
				String key = BWContainerBase.tryGetValue(tuple, 0);
				String value = BWContainerBase.tryGetValue(tuple, 1);
					
				softwareComponents.put(key, value);
			}
		};
		
		sapBwClient.getOptionalDataFromSapBW("SWCOMPS", processor );

	}

}
