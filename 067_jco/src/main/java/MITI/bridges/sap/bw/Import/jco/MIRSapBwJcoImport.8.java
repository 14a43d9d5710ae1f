package MITI.bridges.sap.bw.Import.jco;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.bridges.cache.MIMBCacheResourceFile;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.bridges.datatypelib.MIRDataTypeLib;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelTest;
import MITI.bridges.javabridge.MultiModelImport;
import MITI.bridges.profiles.ProfileIds;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWAdvDataStoreObjects;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWCompositeProviders;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWDataSourceApplications;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWDataSources;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWDataSources3x;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWHybridProviders;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWInfoObjects;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWOpenODSs;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWSourceSystems;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWAdvDataStoreObject;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWCompositeProvider;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWDataSource;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWDataSource3x;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWDataSourceApplication;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWHybridProvider;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWInfoCube;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWInfoObject;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWObject;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWObjectId;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWOpenODS;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWSourceSystem;
import MITI.messages.MIRSapBw.MBI_SAPBW;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRConnection;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRDesignPackage;
import MITI.sdk.MIRDimension;
import MITI.sdk.MIRDimensionAttribute;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRFolderContent;
import MITI.sdk.MIRMeasure;
import MITI.sdk.MIROlapSchema;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMixManager;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;

public class MIRSapBwJcoImport extends JavaBridge implements MultiModelImport, ModelTest {

	private MIRMixManager xmiManager = null;

	private BWInfoObjects infoObjects;

	private BWDataSources dataSources;

	private final IndexManager indexes = new IndexManager();

	private MIRDataTypeConverter dataTypeConverter;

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

				} catch (IOException ex) {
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
}
