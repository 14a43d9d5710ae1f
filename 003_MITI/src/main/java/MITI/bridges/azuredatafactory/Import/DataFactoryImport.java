/*
 * Builds MIR directory-structure content from Azure Data Factory entities held in a repository:
 * pipelines, data flows and triggers each become a design content with its own DI model, and
 * factories add a shared parameter model. importDirectoryStructure preloads the selected
 * factories, then sends every chosen entity through getEntityDesignContent, which dispatches by
 * entity type and reuses content already registered for that entity, so nested references are
 * imported once. Data flow scripts are parsed, ordered by normalize and turned object by object
 * into transformations whose inputs copy the predecessor output found by name in the model. Copy
 * activities become a reader and writer pair.
 */
package MITI.bridges.azuredatafactory.Import;

import MITI.MIRException;
import MITI.bridges.azuredatafactory.Import.dataflow.script.ScriptProcessor;
import MITI.bridges.azuredatafactory.Import.dataflow.script.obj.AggregateScriptObj;
import MITI.bridges.azuredatafactory.Import.dataflow.script.obj.BasicScriptObj;
import MITI.bridges.azuredatafactory.Import.dataflow.script.obj.DeriveScriptObj;
import MITI.bridges.azuredatafactory.Import.dataflow.script.obj.ExistsScriptObj;
import MITI.bridges.azuredatafactory.Import.dataflow.script.obj.FilterScriptObj;
import MITI.bridges.azuredatafactory.Import.dataflow.script.obj.GenericScriptObj;
import MITI.bridges.azuredatafactory.Import.dataflow.script.obj.JoinScriptObj;
import MITI.bridges.azuredatafactory.Import.dataflow.script.obj.LookupScriptObj;
import MITI.bridges.azuredatafactory.Import.dataflow.script.obj.MultiOutput;
import MITI.bridges.azuredatafactory.Import.dataflow.script.obj.SelectScriptObj;
import MITI.bridges.azuredatafactory.Import.dataflow.script.obj.SinkScriptObj;
import MITI.bridges.azuredatafactory.Import.dataflow.script.obj.SortScriptObj;
import MITI.bridges.azuredatafactory.Import.dataflow.script.obj.SourceScriptObj;
import MITI.bridges.azuredatafactory.Import.dataflow.script.obj.SplitScriptObj;
import MITI.bridges.azuredatafactory.Import.dataflow.script.obj.UnionScriptObj;
import MITI.bridges.azuredatafactory.Import.entity.BasicEntity;
import MITI.bridges.azuredatafactory.Import.entity.DatasetReference;
import MITI.bridges.azuredatafactory.Import.entity.EntityId;
import MITI.bridges.azuredatafactory.Import.entity.EntityParameter;
import MITI.bridges.azuredatafactory.Import.entity.activity.PipelineActivity;
import MITI.bridges.azuredatafactory.Import.entity.activity.typeproperties.CopyActivityTypeProperties;
import MITI.bridges.azuredatafactory.Import.entity.activity.typeproperties.DataflowActivityTypeProperties;
import MITI.bridges.azuredatafactory.Import.entity.activity.typeproperties.PipelineExecutionActivityTypeProperties;
import MITI.bridges.azuredatafactory.Import.entity.activity.typeproperties.copyactivity.Connection;
import MITI.bridges.azuredatafactory.Import.entity.activity.typeproperties.copyactivity.Db2Source;
import MITI.bridges.azuredatafactory.Import.entity.activity.typeproperties.copyactivity.GoogleBigQuerySource;
import MITI.bridges.azuredatafactory.Import.entity.dataset.typeproperties.table.Db2Table;
import MITI.bridges.azuredatafactory.Import.entity.dataset.typeproperties.table.GoogleBigQuery;
import MITI.bridges.azuredatafactory.Import.entity.properties.BasicEntityProperties;
import MITI.bridges.azuredatafactory.Import.entity.properties.DataFactoryProperties;
import MITI.bridges.azuredatafactory.Import.entity.properties.DataflowProperties;
import MITI.bridges.azuredatafactory.Import.entity.properties.DatasetProperties;
import MITI.bridges.azuredatafactory.Import.entity.properties.PipelineProperties;
import MITI.bridges.azuredatafactory.Import.entity.properties.TriggerProperties;
import MITI.bridges.azuredatafactory.Import.entity.properties.deserializer.DynamicContentProcessor;
import MITI.bridges.azuredatafactory.Import.internalparameters.ADFParameterFileLoader;
import MITI.bridges.azuredatafactory.Import.repository.IRepository;
import MITI.bridges.azuredatafactory.helper.DirectoryStructureHelper;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.bridges.profiles.ProfileIds;
import MITI.messages.MIRMircrosoftAzureDataFactory.MBI_ADF;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRActivityStep;
import MITI.sdk.MIRAggregationTransformation;
import MITI.sdk.MIRBaseType;
import MITI.sdk.MIRBaseTypeList;
import MITI.sdk.MIRCallTransformation;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRCondition;
import MITI.sdk.MIRConnectionDataAttribute;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRDerivedType;
import MITI.sdk.MIRDiDesignContent;
import MITI.sdk.MIRDiEmbedding;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIREmbeddedCallStep;
import MITI.sdk.MIRExpressionTransformation;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRFilteringTransformation;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRGenericStep;
import MITI.sdk.MIRGenericTransformation;
import MITI.sdk.MIRJoinTransformation;
import MITI.sdk.MIRNamedParameterContext;
import MITI.sdk.MIRParameterDefinition;
import MITI.sdk.MIRQueryColumn;
import MITI.sdk.MIRQueryFilter;
import MITI.sdk.MIRQueryTable;
import MITI.sdk.MIRReaderTransformation;
import MITI.sdk.MIRSortingTransformation;
import MITI.sdk.MIRSqlQuery;
import MITI.sdk.MIRStepElement;
import MITI.sdk.MIRStepReference;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRTransformationDataAttribute;
import MITI.sdk.MIRTransformationDataSet;
import MITI.sdk.MIRTransformationSortItem;
import MITI.sdk.MIRType;
import MITI.sdk.MIRUnionTransformation;
import MITI.sdk.MIRWriterTransformation;
import MITI.sdk.util.ObjectCollector;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class DataFactoryImport {

	/**
	 * Item ids from the import options; when empty, every factory in the repository is imported
	 * instead of a selection.
	 */
	List<String> importItems;
	/**
	 * Source of all entities; getEntity returns null for unknown ids, and loadFactory must have
	 * run for an entity type before its entities can be found.
	 */
	IRepository repository;
	/**
	 * Filled from the options but not read again anywhere in this class.
	 */
	Set<String> resourceGroups;
	ImportOptions importOptions;
	/**
	 * Target model set by either public import method before any content is created.
	 */
	MIRDirectoryStructureModel directoryStructure;
	
	/**
	 * Stays null unless the options give a parameters path; addRuntimeParameterModel does nothing
	 * while it is null.
	 */
	ADFParameterFileLoader parameterLoader = null;

	/**
	 * Static, so activity type texts with no dedicated import branch accumulate across all
	 * instances and runs; nothing in this class clears the set.
	 */
	public static Set<String> unsupportedActitivies = new HashSet<>();
	/**
	 * Static count of pipeline activities visited, incremented before each activity is tried, so
	 * failed activities are counted too; nothing here resets it.
	 */
	public static int activitiesProcessed = 0;

	/**
	 * Keeps the options and repository and, when a parameters path is set, loads the runtime
	 * parameter files once so later imports can attach them to each content.
	 */
	public DataFactoryImport(ImportOptions importOptions, IRepository repository) {
		this.importItems = importOptions.getImportItems();
		this.resourceGroups = importOptions.getResourceGroupFilter();
		this.repository = repository;
		this.importOptions = importOptions;
		
		File parametersPath = importOptions.getParametersPath();
		if (parametersPath != null) {
			parameterLoader = ADFParameterFileLoader.processFileTree(parametersPath, importOptions);
		}
	}

	/**
	 * Full import: every entity type needed for execution is loaded first, then either all
	 * factories or only the listed items are imported into the given directory structure.
	 */
	public void importDirectoryStructure(MIRDirectoryStructureModel targetDirectoryStructure) throws MIRException {

		// Must be assigned before any import call, because the content created below is registered
		// into this structure.
		this.directoryStructure = targetDirectoryStructure;
		// Loads triggers, pipelines, data flows, datasets and linked services up front so that
		// references between entities resolve during import.
		preloadRepository();

		BLIB.DBG_DEBUG.log("Importing directory structure...");
		// No selection means the whole repository; a repository without factories is treated as an
		// error rather than an empty import.
		if (this.importItems.size() == 0) {

			Collection<BasicEntity> factories = repository.getFactories();

			if (factories.size() == 0)
				throw new MIRException("No factories found");

			for (BasicEntity factory : factories) {

				EntityId factoryId = factory.getEntityId();
				// Re-reads the factory through getEntity so the loaded entity, not the list entry,
				// is imported; a null result is skipped.
				BasicEntity entity = repository.getEntity(factoryId);
				if (entity != null)
					getEntityDesignContent(entity);

			}
		} else {

			// Each item is an entity id string, optionally wrapped in double quotes; for example
			// "\"abc\"" becomes abc before validation.
			for (String importItem : this.importItems) {
				if (importItem.startsWith("\"") && importItem.endsWith("\""))
					importItem = importItem.substring(1, importItem.length() - 1);
				// Ids that fail the format check are only logged as a warning and the loop moves
				// on to the next item.
				if (EntityId.isValid(importItem)) {
					EntityId entityId = new EntityId(importItem);

					// For a non-factory item the owning factory id is derived by copying the item
					// id and switching its type, so factory parameter models can be attached to
					// whatever gets imported.
					if (entityId.getEntityType() != BasicEntity.EntityType.FACTORIES) {
						EntityId factoryId = new EntityId(entityId);
						factoryId.setType(BasicEntity.EntityType.FACTORIES);
						BasicEntity factory = repository.getEntity(factoryId);

						String entityName = entityId.getName();

						if (entityName.endsWith("*")) {

							// Loading the factory for just this entity type returns the entities
							// of that type, which both wildcard branches then filter.
							Collection<BasicEntity> importedEntities = repository.loadFactory(factoryId,
									Arrays.asList(entityId.getEntityType()));
							// Every entity imported this way is marked executable and gets the
							// factory's parameter models; entities whose type
							// getEntityDesignContent does not handle return null and are skipped.
							if (entityName.equals("*")) {
								// import all entities in specified factory
								for (BasicEntity entity : importedEntities) {
									MIRDiDesignContent transformationContent = getEntityDesignContent(entity);
									if (transformationContent != null) {
										transformationContent.setExecutable(true);
										addFactoryParameterModels(transformationContent, factory);
									}
								}
							} else if (entityName.endsWith("/*")) {
								// import all entities in specified path
								String path = entityName.replace("/*", "");
								for (BasicEntity entity : importedEntities) {
									if (entity.getProperties().getFolderPath().startsWith(path)) {
										MIRDiDesignContent transformationContent = getEntityDesignContent(entity);
										if (transformationContent != null) {
											transformationContent.setExecutable(true);
											addFactoryParameterModels(transformationContent, factory);
										}
									}
								}
							}
						} else {
							// With a restore folder the entity type is loaded again for the
							// factory before the single lookup below.
							if (importOptions.getRestoreFolder() != null) {
								repository.loadFactory(factoryId, Arrays.asList(entityId.getEntityType()));
							}
							// A missing entity yields null and the item is silently skipped.
							BasicEntity entity = repository.getEntity(entityId);
							if (entity != null) {
								MIRDiDesignContent transformationContent = getEntityDesignContent(entity);
								if (transformationContent != null) {
									// Directly requested entities are executable; pipelines
									// reached only through an execute-pipeline activity are marked
									// otherwise in importPipeline.
									transformationContent.setExecutable(true);
									addFactoryParameterModels(transformationContent, factory);

								}
							}
						}
					} else {
						// A factory id imports the factory, which in turn imports all of its
						// pipelines, data flows and triggers.
						BasicEntity factory = repository.getEntity(entityId);
						if (factory != null)
							getEntityDesignContent(factory);
					}

				} else {
					// Invalid ids are reported with the text left after quote stripping.
					MBI_ADF.WARNING_INVALID_ITEM_ID.log(importItem);
				}
			}
		}
	}

	/**
	 * Loads the executable entity types for each factory that the import will touch: all factories
	 * when no items are given, otherwise the factory of each valid item; a factory named by
	 * several items is loaded once per item.
	 */
	private void preloadRepository() {
		Collection<BasicEntity> factories = repository.getFactories();
		// Datasets and linked services are loaded as well, because sources, sinks and copy
		// activities look them up while building their transformations.
		List<BasicEntity.EntityType> executableTypes = Arrays.asList(
			BasicEntity.EntityType.TRIGGERS, BasicEntity.EntityType.PIPELINES, BasicEntity.EntityType.DATAFLOWS,
			BasicEntity.EntityType.DATASETS, BasicEntity.EntityType.LINKED_SERVICES

		);
		if (this.importItems.size() == 0) {
			for (BasicEntity factory : factories) {
				EntityId entityId = factory.getEntityId();
				
				BLIB.DBG_DEBUG.log("Loading factory pipelines: " + factory);

				repository.loadFactory(entityId, executableTypes);
			}
		} else {
			for (String importItem : this.importItems) {
				if (importItem.startsWith("\"") && importItem.endsWith("\""))
					importItem = importItem.substring(1, importItem.length() - 1);
				// Invalid items are skipped here and reported later by importDirectoryStructure.
				if (EntityId.isValid(importItem)) {
					EntityId entityId = new EntityId(importItem);
					EntityId factoryId = new EntityId(entityId);
					factoryId.setType(BasicEntity.EntityType.FACTORIES);
					repository.loadFactory(factoryId, executableTypes);
				}
			}
		}

	}

	/**
	 * Single dispatch point for importing an entity; an entity already registered returns its
	 * existing content unchanged, so a pipeline reached from several triggers or activities is
	 * built only once.
	 */
	private MIRDiDesignContent getEntityDesignContent(BasicEntity entity) {

		// On a cache hit the runtime parameter model is not attached again.
		MIRDiDesignContent content = DirectoryStructureHelper.getContent(entity);
		if (content == null) {

			// Pipelines, data flows and triggers also get their runtime parameter model; factories
			// do not, and any other entity type leaves content null.
			switch (entity.getEntityId().getEntityType()) {
			case PIPELINES:
				content = importPipeline(entity);
				addRuntimeParameterModel(content, entity);
				break;
			case DATAFLOWS:
				content = importDataflow(entity);
				addRuntimeParameterModel(content, entity);
				break;
			case TRIGGERS:
				content = importTrigger(entity);
				addRuntimeParameterModel(content, entity);
				break;
			case FACTORIES:
				content = importFactory(entity);
				break;
			default:
				break;
			}
		}
		return content;
	}
	
	/**
	 * Browse mode lists entities without building models: each browseable entity becomes an empty
	 * design content carrying only name, native id and type, placed in the folder that matches the
	 * entity.
	 */
	public void importDirectoryStructureBrowse(MIRDirectoryStructureModel targetDirectoryStructure) {

		this.directoryStructure = targetDirectoryStructure;

		BLIB.DBG_DEBUG.log("Browsing directory structure...");

		// Unlike the full import this always walks every factory and ignores the import items.
		for (BasicEntity factory : repository.getFactories()) {
			EntityId factoryId = factory.getEntityId();
			BasicEntity.EntityType[] browseableEntityTypes = BasicEntity.browseableEntityTypes;
			Collection<BasicEntity> importedEntities = repository.loadFactory(factoryId, Arrays.asList(browseableEntityTypes));
			
			for (BasicEntity entity : importedEntities) {
				// The helper resolves the target folder from the entity, so folder structure
				// mirrors the factory's own layout.
				MIRFolder targetFolder = DirectoryStructureHelper.getTargetMirFolder(entity);
				MIRDiDesignContent transformationContent = new MIRDiDesignContent();
				transformationContent.setName(entity.getName());
				transformationContent.setNativeId(entity.getEntityId().getNativeId());
				transformationContent.setNativeType(entity.getEntityId().getEntityType().getTypeText());
				targetFolder.addFolderContent(transformationContent);
			}
		}
	}

	/**
	 * Builds the data flow's DI model from its script: parameters become parameter definitions and
	 * each script object, in dependency order, becomes one transformation that reads its
	 * predecessors' outputs from the same model.
	 */
	private MIRDiDesignContent importDataflow(BasicEntity entity) {

		// Cached content is returned as is, which also stops repeated imports when a data flow is
		// called from several pipelines.
		MIRDiDesignContent modelContent = DirectoryStructureHelper.getContent(entity);
		if (modelContent == null) {
			// Content and model are created before the try block so that even a failed parse
			// leaves a registered, possibly partial, content.
			modelContent = createContent(entity);
			MBI_ADF.STATUS_IMPORTING_DATAFLOW.log(entity.getName());
			
			// Any exception, including a parse failure or an unsupported object, is logged and
			// ends processing of the remaining script objects, but the content is still registered
			// below.
			try { 
				MIRDiModel diModel = (MIRDiModel) modelContent.getModel();
				DataflowProperties.TypeProperties props = ((DataflowProperties) entity.getProperties()).getTypeProperties();
				String script = props.getScript();
				
				BLIB.DBG_DEBUG.log("Processing script :\r\n" + script);
				
				//////////////////////////////////////////////////////
				// parse the script
				//
				ScriptProcessor.DFSMetadata metadata = ScriptProcessor.processScript(script);
				
				//////////////////////////////////////////////////////
				// perform normalization
				//
				List<BasicScriptObj> sequenceObjs = DataFactoryImport.normalize(metadata.getObjects());

				
				//////////////////////////////////////////////////////
				// transform to the MIR model artifacts
				//
				BLIB.DBG_DEBUG.log("Parsed "+metadata.getParameters().size()+" script parameters");
				BLIB.DBG_DEBUG.log("Parsed "+sequenceObjs.size()+" script objects");
				
				// Script parameters are stored with their value text only; no type is attached.
				for (ScriptProcessor.DFSParameter dfsParm : metadata.getParameters()) {
					MIRParameterDefinition prmDefinition = new MIRParameterDefinition();
					prmDefinition.setName(dfsParm.getName());
					prmDefinition.setValue(dfsParm.getValueText());
					diModel.addParameterDefinition(prmDefinition);
				}
				
				// The order produced by normalize matters: every import method looks up its
				// predecessor's output dataset by name in diModel, so a predecessor must already
				// have been imported.
				for (BasicScriptObj obj : sequenceObjs) {
					ScriptProcessor.ScriptObjType objType = obj.getType();
					BLIB.DBG_DEBUG.log("Importing script object: " + obj);

					if (objType == ScriptProcessor.ScriptObjType.SOURCE) {
						
						importSource(diModel, entity, (SourceScriptObj) obj, props);
					
					} else if (objType == ScriptProcessor.ScriptObjType.FILTER) {
						
						importFilter(diModel, entity, (FilterScriptObj) obj, props);
					
					} else if (objType == ScriptProcessor.ScriptObjType.SINK) {
						
						importSink(diModel, entity, (SinkScriptObj) obj, props);
					
					} else if (objType == ScriptProcessor.ScriptObjType.JOIN) {
						
						importJoin(diModel, entity, (JoinScriptObj) obj, props);
					
					} else if (objType == ScriptProcessor.ScriptObjType.DERIVE) {
						
						importDerive(diModel, entity, (DeriveScriptObj) obj, props);
					
					} else if (objType == ScriptProcessor.ScriptObjType.SORT) {
						
						importSort(diModel, entity, (SortScriptObj) obj, props);
					
					} else if (objType == ScriptProcessor.ScriptObjType.SPLIT) {
						
						importSplit(diModel, entity, (SplitScriptObj) obj, props);
					
					} else if (objType == ScriptProcessor.ScriptObjType.EXISTS) {
						
						importExists(diModel, entity, (ExistsScriptObj) obj, props);
					
					} else if (objType == ScriptProcessor.ScriptObjType.UNION) {
						
						importUnion(diModel, entity, (UnionScriptObj) obj, props);
					
					} else if (objType == ScriptProcessor.ScriptObjType.LOOKUP) {
						
						importLookup(diModel, entity, (LookupScriptObj) obj, props);
					
					} else if (objType == ScriptProcessor.ScriptObjType.AGGREGATE) {
						
						importAggregate(diModel, entity, (AggregateScriptObj) obj, props);
					
					} else if (objType == ScriptProcessor.ScriptObjType.SELECT) {
						
						importSelect(diModel, entity, (SelectScriptObj) obj, props);
					
					} else if (objType == ScriptProcessor.ScriptObjType.UNKNOWN) {
						
						importUnknown(diModel, entity, (GenericScriptObj) obj, props);
					
					} else {

						// Any script object type without a branch aborts the whole data flow
						// through the catch below.
						throw new NotImplementedException(obj.toString());
					}
				}
			}
			catch (Exception x) {
				// Logs entity type text, entity name and the exception message before the full
				// exception.
				MBI_ADF.ERROR_ENTITY_IMPORT.log(new Object[] {entity.getEntityId().getEntityType().getTypeText(), entity.getName(), x.getMessage()});
				MIRADFImportBridge.logException(x);
			}
			// Registration happens after the try so the cache holds the content even on failure.
			addContent(entity, modelContent);
		}		
		return modelContent;
	}

	/**
	 * Creates a reader whose connection-side dataset named input maps into an output dataset named
	 * after the script id; successors find that output by the id.
	 */
	private void importSource(MIRDiModel diModel, BasicEntity entity, SourceScriptObj obj,
			DataflowProperties.TypeProperties props) {
		
		// The transformation is built first but only added to the model once its dataset entity is
		// found.
		MIRReaderTransformation transformation = new MIRReaderTransformation();
		transformation.setName(obj.getId());
		transformation.setNativeType(obj.getType().toString());
		
		////////////////////////////////////////////////////
		// the dataset created for the transformation:
		//
		MIRTransformationDataSet tds = new MIRTransformationDataSet();
		tds.setName(obj.getId());
		transformation.addOutputTransformationDataSet(tds);
		
		////////////////////////////////////////////////////
		// the connection side dataset:
		//
		MIRConnectionDataSet cds = new MIRConnectionDataSet();
		cds.setName("input");
		transformation.addConnectionDataSet(cds);
		
		////////////////////////////////////////////////////
		// finalize the transformation -> connection mapping
		//
		MIRClassifierMap cm = new MIRClassifierMap();
		transformation.addClassifierMap(cm);
		cm.addDestinationClassifier(tds);
		cm.addSourceClassifier(cds);
		
		//
		// lookup for the transformation
		//
		DataflowProperties.Transformation dfsPropsSource = props.getSources().stream().filter(item -> 
			item.getName().equals(obj.getId())).findAny().orElse(null);
		
		//
		// obtain the connection via ds
		//
		EntityId dsId = new EntityId(entity.getEntityId());
		// The dataset entity id is derived from the data flow's id by replacing the name and type
		// with the referenced dataset name, so it resolves within the same factory.
		dsId.setNameByType(dfsPropsSource.getDatasetReferenceName(), BasicEntity.EntityType.DATASETS);
		
		//
		// create unique prefix
		//
		BasicEntity dsEntity = repository.getEntity(dsId);
		// Prefixing with the script id keeps parameters of several sources apart; a source with id
		// src1 gets parameter names starting with src1_.
		String prefixValue = obj.getId() + "_";
		DynamicContentProcessor.BasicPrefixProvider pp = new DynamicContentProcessor.BasicPrefixProvider("dataset()",prefixValue);
		// Dynamic content that refers to dataset() is rewritten with the prefix before the
		// dataset's parameters are copied into the model with the same prefix.
		DynamicContentProcessor.processDynamicContent(dsEntity, pp, this.repository);

		ParameterHelper.addParametersToModel(dsEntity, diModel, prefixValue);
		
		// If the referenced dataset cannot be found, the transformation is never added to the
		// model, and successors will not find its output.
		if (dsEntity != null) {
			
			//
			// obtain the connection
			//
			DatasetConnection conn = new DatasetConnection(obj.getId(), dsEntity, diModel, this.repository);
			// The store connection supplies the name and native type used on the reader; the
			// connection's operation, user-query flag and flat-file descriptor are copied onto the
			// transformation and its map.
			MIRStoreConnection storeConn = conn.createStoreConnection();
			
			
			//
			// setting up transformation store connection
			//
			transformation.setConnectionName(storeConn.getName());
			transformation.setUserDefinedQuery(conn.isUserDefinedQuery());
			transformation.setDescription(storeConn.getNativeType());
			cm.setOperation(conn.getOperation());
			if (conn.getFlatFileDescriptor() != null)
				transformation.addFlatFileDescriptor(conn.getFlatFileDescriptor());
			 
			DatasetProperties dfsPropsDataset = (DatasetProperties) dsEntity.getProperties();
			
			List<BasicScriptObj.ScriptField> obtainedFields = obj.getSchemaFields();
			// Columns come from the dataset schema when the script declares none; otherwise the
			// script's own fields win and the dataset schema is not used.
			if (obtainedFields.size() == 0) {
				// obtained at the dataset
				List<SchemaFieldAdapter> adapters = dfsPropsDataset.getSchema().stream()
						.map(dsFld -> new SchemaFieldAdapter(dsFld)).collect(Collectors.toList());
				cds = createClassifier(cds, adapters, diModel);
				tds = createClassifier(tds, adapters, diModel);
			} else {
				// obtained at the transformation
				List<SchemaFieldAdapter> adapters = obtainedFields.stream().map(fld -> new SchemaFieldAdapter(fld))
						.collect(Collectors.toList());
				tds = createClassifier(tds, adapters, diModel);
				cds = createClassifier(cds, adapters, diModel);
				// A query in the script overrides the connection's operation; replaceAll turns
				// each literal backslash followed by n into a real line break, so select a\nfrom t
				// spans two lines.
				if (obj.getQuery() != null) {  
					transformation.setUserDefinedQuery(true);
					cm.setOperation(obj.getQuery().replaceAll("\\\\n", "\n"));
				}
			}

			// Connection-side columns take one of two lineage option values depending on the
			// dataset's by-name flag; the transformation-side dataset keeps its defaults.
			boolean linageByName = dfsPropsDataset.isLinageByName();
			for (MIRFeature f : cds.getFeatures()) {
				f.setLineageOptions(linageByName ? 8192 : 512);
			}
			//////////////////////////////////////////////////////
			// setup the dataset<->dataset connection
			//
			connectDataset(cds, tds, cm);
			
			/////////////////////////////////////////////////////
			// add the objects to the model
			//
			diModel.addTransformation(transformation);
		}
	}

	/**
	 * Carries a query from a copy activity source onto the connection: for a Db2 table with Db2
	 * source the query applies only when non-empty, while a BigQuery source always sets it, empty
	 * or not.
	 */
	private void applyConnectionPropertiesToDataset(DatasetProperties datasetProps, DatasetConnection conn, Connection source) {
		if (datasetProps.getProperties() instanceof Db2Table && source instanceof Db2Source) {
			String query = ((Db2Source) source).getQuery();
			if (!query.isEmpty()) {
				conn.setOperation(query);
				conn.setUserDefinedQuery(true);
			}
		} else if (datasetProps.getProperties() instanceof GoogleBigQuery && source instanceof GoogleBigQuerySource) {
			conn.setOperation(((GoogleBigQuerySource) source).getQuery());
			conn.setUserDefinedQuery(true);
		}
	}

	/**
	 * Placeholder column used when no schema is known; later mappings can find it by the name *
	 * and route to it.
	 */
	private static void populateStarFeature(MIRFeature f, MIRDiModel diModel) {
		f.setName("*");
		f.addType(getDefType(diModel, "unknown"));
		f.setLineageOptions(256);
	}

	/**
	 * Builds the source half of a copy activity: a reader named after the activity with an output
	 * dataset named output, choosing its columns from the translator, the dataset schema, or a *
	 * placeholder.
	 */
	private MIRReaderTransformation createCopyReader(PipelineActivity activity, BasicEntity inputDataset, Connection source, MIRDiModel diModel) {
		String copyActivityName = activity.getName();
		MIRReaderTransformation reader = new MIRReaderTransformation();
		// For an activity named Copy1 the reader is named [Copy1] source; it is added to the model
		// right away, which importPipeline relies on when it checks the step's parent.
		reader.setName("[" + copyActivityName + "] source");
		diModel.addTransformation(reader);
		DatasetProperties datasetProps1 = (DatasetProperties) inputDataset.getProperties();
		String suffix = "_src";
		// Spaces become underscores, so Copy data gives the connection name Copy_data_src.
		String inputDatasetName = activity.getName().replace(" ", "_") + suffix;
		DatasetConnection conn1 = new DatasetConnection(inputDatasetName, inputDataset, diModel, this.repository);
		// Must run before createStoreConnection so a source query from the activity is reflected
		// in the connection's operation and user-query flag.
		applyConnectionPropertiesToDataset(datasetProps1, conn1, source);
		MIRStoreConnection sc = conn1.createStoreConnection();
		reader.setConnectionName(sc.getName());
		reader.setUserDefinedQuery(conn1.isUserDefinedQuery());
		reader.setDescription(sc.getNativeType());
		if (conn1.getFlatFileDescriptor() != null)
			reader.addFlatFileDescriptor(conn1.getFlatFileDescriptor());
		List<DatasetProperties.SchemaField> ads = datasetProps1.getSchema();

		MIRTransformationDataSet tds = null;
		MIRConnectionDataSet cds = null;
		MIRClassifierMap cm = new MIRClassifierMap();
		// When the translator has mappings, their source columns define the reader's shape
		// regardless of any dataset schema.
		CopyActivityTypeProperties props = (CopyActivityTypeProperties) activity.getTypeProperties();
		CopyActivityTypeProperties.Translator translator = props.getTranslator();
		if (translator != null && translator.getMappings().size() > 0) {
			final List<CopyActivityTypeProperties.TranslatorMapping> mappings = translator.getMappings();
			List<SchemaFieldAdapter> fields = new ArrayList<>();
			for (final CopyActivityTypeProperties.TranslatorMapping mapping : mappings) {
				// A mapping without a source name falls back to its source path.
				String colName = !mapping.getSourceName().isEmpty() ? mapping.getSourceName() : mapping.getSourcePath();
				final DatasetProperties.SchemaField fld = new DatasetProperties.SchemaField(colName, mapping.getSourceType());
				fields.add(new SchemaFieldAdapter(fld));
			}

			cds = createClassifier(new MIRConnectionDataSet(), fields, diModel);
			boolean linageByName = datasetProps1.isLinageByName();
			for (MIRFeature f : cds.getFeatures()) {
				f.setLineageOptions(linageByName ? 8192 : 512);
			}
			tds = createClassifier(new MIRTransformationDataSet(), fields, diModel);
			reader.addConnectionDataSet(cds);
			cds.setName("input");
			connectDataset(cds, tds, cm);
			cm.setOperation(conn1.getOperation());
		} else if (conn1.isUserDefinedQuery()) {
			// With a user-defined query no connection dataset is attached; the map only gets the
			// query as its operation and the output dataset as destination.
			cm.setOperation(conn1.getOperation());
			if (ads.isEmpty()) {
				tds = new MIRTransformationDataSet();
				final MIRTransformationDataAttribute tda = new MIRTransformationDataAttribute();
				populateStarFeature(tda, diModel);
				tds.addFeature(tda);
			} else {
				List<SchemaFieldAdapter> fields = ads.stream().map(fld -> new SchemaFieldAdapter(fld))
						.collect(Collectors.toList());
				tds = createClassifier(new MIRTransformationDataSet(), fields, diModel);
			}
			// In this branch the map has no source classifier and no feature maps, because the
			// query, not a table, produces the columns.
			cm.addDestinationClassifier(tds);
		} else {
			// Without a schema both sides get a * placeholder so lineage can still flow at table
			// level.
			if (ads.isEmpty()) {
				cds = new MIRConnectionDataSet();
				final MIRConnectionDataAttribute connDataAttribute = new MIRConnectionDataAttribute();
				populateStarFeature(connDataAttribute, diModel);
				cds.addFeature(connDataAttribute);
				tds = new MIRTransformationDataSet();
				final MIRTransformationDataAttribute tda = new MIRTransformationDataAttribute();
				populateStarFeature(tda, diModel);
				tds.addFeature(tda);
			} else {
				List<SchemaFieldAdapter> fields = ads.stream().map(fld -> new SchemaFieldAdapter(fld))
						.collect(Collectors.toList());
				cds = createClassifier(new MIRConnectionDataSet(), fields, diModel);
				boolean linageByName = datasetProps1.isLinageByName();
				for (MIRFeature f : cds.getFeatures()) {
					f.setLineageOptions(linageByName ? 8192 : 512);
				}

				tds = createClassifier(new MIRTransformationDataSet(), fields, diModel);
			}
			// In the plain table case both the connection and output datasets exist and their
			// columns are linked by name.
			reader.addConnectionDataSet(cds);
			cds.setName("input");
			connectDataset(cds, tds, cm);
			cm.setOperation(conn1.getOperation());
		}
		// All three branches end here with tds set, so the output is always named output and the
		// map is attached to the reader.
		reader.addOutputTransformationDataSet(tds);
		tds.setName("output");
		cm.addTransformation(reader);
		return reader;
	}

	/**
	 * Requires exactly one predecessor; otherwise, or when the predecessor output is missing,
	 * nothing is added to the model.
	 */
	private void importFilter(MIRDiModel diModel, BasicEntity entity, FilterScriptObj obj, DataflowProperties.TypeProperties props) {

		//
		// transformation creation
		//
		MIRFilteringTransformation filter = new MIRFilteringTransformation();
		filter.setName(obj.getId());
		filter.setNativeType(obj.getType().toString());
		
		//
		// search for the predecessor
		//
		if (obj.getPredecessors().size() == 1) {
			// The predecessor id is the name of the output dataset created by the transformation
			// that produced it.
			String tdsName = obj.getPredecessors().get(0);

			///////////////////////////////////////////////////////////////////
			// resolve the responsible Classifier
			//
			MIRTransformationDataSet tdsSrc = (MIRTransformationDataSet) ObjectSearcher.searchMirObject(diModel, (short) 256, 1, tdsName);
			if (tdsSrc != null) {
				MIRTransformationDataSet tdsIn = copy(tdsSrc);
				tdsIn.setName("input");
				
				MIRTransformationDataSet tdsOut = copy(tdsSrc);
				tdsOut.setName(obj.getId());
				
				//
				// finalize transformation construction
				//
				MIRClassifierMap cm =connectDataset(tdsIn, tdsOut, null);				
				// Output columns copy the input one to one; the filter adds only a condition
				// feature below.
				filter.addInputTransformationDataSet(tdsIn);
				filter.addOutputTransformationDataSet(tdsOut);
				filter.addClassifierMap(cm);

				//
				// create a feature for the condition in the output transformation
				//
				MIRCondition cf = new MIRCondition();
				// The condition is modelled as an extra output feature whose feature map holds the
				// filter expression as its operation.
				cf.setName("FILTER CONDITION");
				tdsOut.addFeature(cf);
				
				//
				// create a feature-feature mapping with the operation
				//
				MIRFeatureMap fm = new MIRFeatureMap();
				fm.addDestinationFeature(cf);
				// The map has no source feature, only the expression text.
				fm.setOperation(obj.getFilterExpressionText());
				cm.addFeatureMap(fm);
				
				//
				// transformation completed. add it to the model 
				//
				diModel.addTransformation(filter);
				
				///////////////////////////////////////////////////////////////////
				// connect the predecessor to the input
				//
				MIRClassifierMap clsMap = connectDataset(tdsSrc,tdsIn,null);
				
				//
				// set the mapping to the model
				//
				diModel.addClassifierMap(clsMap);
				
			}
			
		}
	}

	/**
	 * Maps a script join onto a join transformation: left and right inputs copy the first two
	 * resolvable predecessors, and their columns are merged into one output named after the script
	 * id.
	 */
	private MIRTransformation importJoin(MIRDiModel diModel, BasicEntity entity, JoinScriptObj obj,
			DataflowProperties.TypeProperties props) {

		//
		// create the trasformation
		//
		MIRJoinTransformation join = new MIRJoinTransformation();
		join.setName(obj.getId());
		join.setNativeType(obj.getType().toString());

		// The join keyword selects a byte code; a keyword outside these five leaves the type
		// unset.
		switch (obj.getJoinTypeText()) {
		case "inner":
			join.setType((byte) 0);  
			break;
		case "outer":
			join.setType((byte) 1);
			break;
		case "left":
			join.setType((byte) 2);
			break;
		case "right":
			join.setType((byte) 3);
			break;
		case "cross":
			join.setType((byte) 4);
			break;
		}

		MIRClassifierMap cm = new MIRClassifierMap();
		join.addClassifierMap(cm);

		// add the output- standard 1 output
		MIRTransformationDataSet tdsOut = new MIRTransformationDataSet();
		// Named after the script id so later objects can find the join's output.
		tdsOut.setName(obj.getId());
		cm.addDestinationClassifier(tdsOut);
		join.addOutputTransformationDataSet(tdsOut);
		
		// Only the first two predecessors found in the model are used; further ones are resolved
		// but not attached.
		for (String id : obj.getPredecessors()) {
			// Set only when the copy was attached as left or right, so a model-level map from the
			// original output to the input copy is created just for attached sides.
			boolean leftVsRight = false;
			MIRTransformationDataSet tdsSrc = (MIRTransformationDataSet) ObjectSearcher.searchMirObject(diModel, (short) 256, 1, id);
			if (tdsSrc != null) {
				MIRTransformationDataSet tdsNew = copy(tdsSrc); 
				
				// The first found predecessor fills the left side and the second the right.
				if (join.getLeftTransformationDataSet() == null) {
					join.addLeftTransformationDataSet(tdsNew);
					leftVsRight = true;  
				}
				else if (join.getRightTransformationDataSet() == null) {
					join.addRightTransformationDataSet(tdsNew);
					leftVsRight = true;
				}
				
				if (leftVsRight) {
					MIRClassifierMap mapEnsureOrignal = connectDataset(tdsSrc, tdsNew, null);
					
					diModel.addClassifierMap(mapEnsureOrignal);
					leftVsRight = false;
				}
				
				
			}
		}
		
		// copy on a missing side returns an empty dataset, and connectDataset with a null input
		// returns the map unchanged, so a one-sided join still completes.
		MIRTransformationDataSet tdsRight = copy(join.getRightTransformationDataSet());
		MIRTransformationDataSet tdsLeft = copy(join.getLeftTransformationDataSet());
		
		// Feature maps from each input to the copied columns are created now, before the columns
		// move to the output, so they stay attached to the moved features.
		connectDataset(join.getRightTransformationDataSet(), tdsRight, cm);
		connectDataset(join.getLeftTransformationDataSet(), tdsLeft, cm);
		
		
		// Right columns are renumbered after the left ones; with three left columns, a right
		// column at position 1 moves to 4.
		int shift = tdsLeft.getFeatureCount();
		
		tdsRight.getFeatures().stream().forEach(item->item.setPosition((short)(item.getPosition()+shift)));
		
		// The features are copied into a set first because moving a feature to another classifier
		// changes the collection being walked.
		new HashSet<MIRFeature>(tdsRight.getFeatures()).stream()
			.forEach(rt-> {
				// Same-named columns on both sides are prefixed with their side's dataset name,
				// for example id from inputs A and B becomes A_id and B_id.
				MIRFeature lf = tdsLeft.getFeature(rt.getName());
				if (lf != null) {
					lf.setName(tdsLeft.getName()+"_"+lf.getName());
					rt.setName(tdsRight.getName()+"_"+rt.getName());
				}
				// Each feature is detached from the temporary copy and attached to the join
				// output.
				rt.removeClassifier();
				rt.addClassifier(tdsOut);
			});		
		
		new HashSet<MIRFeature>(tdsLeft.getFeatures()).stream()
			.forEach(lf-> {
				lf.removeClassifier();
				lf.addClassifier(tdsOut);
			});		

		
		
		//
		// create a feature for the condition in the output transformation
		//
		MIRCondition cf = new MIRCondition();
		// The join condition is kept as a feature on the output whose map carries the condition
		// text.
		cf.setName("JOIN CONDITION");
		
		tdsOut.addFeature(cf);
		
		//
		// create a feature-feature mapping with the operation
		//
		MIRFeatureMap fm = new MIRFeatureMap();
		fm.addDestinationFeature(cf);
		fm.setOperation(obj.getJoinConditionText());
		cm.addFeatureMap(fm);
		
		//
		// save join transformation to the model
		//
		diModel.addTransformation(join);
		return join;
	}

	/**
	 * Builds a writer for a sink: its input copies the predecessor output, its connection dataset
	 * follows the sink dataset schema or the input, and a map between them follows the script's
	 * column mapping when one is given.
	 */
	private MIRTransformation importSink(MIRDiModel diModel, BasicEntity entity, SinkScriptObj obj,
			DataflowProperties.TypeProperties props) {

		// The script id is looked up among the data flow's declared sinks to find the dataset it
		// writes to.
		String originalId = obj.getId(); 
		DataflowProperties.Transformation fd = props.getSinks().stream()
				.filter(dfsProp -> dfsProp.getName().equals(originalId)).findAny().orElse(null);
		
		// If no sink entry matches the id, fd is null and the exception ends the whole data flow
		// import.
		String datasetName1 = fd.getDatasetReferenceName();

		MIRWriterTransformation writer = new MIRWriterTransformation();

		// Resolves the sink dataset within the same factory as the data flow.
		EntityId writerId = new EntityId(entity.getEntityId());
		writerId.setNameByType(datasetName1, BasicEntity.EntityType.DATASETS);

		BasicEntity writerDataset = repository.getEntity(writerId);
		// Without the dataset the writer is returned but never added to the model.
		if (writerDataset != null) {
			 
			/////////////////////////////////
			// create the prefix value
			//
			String prefixValue = obj.getId()+"_";

			/////////////////////////////////
			// process the dynamic content
			//
			DynamicContentProcessor.BasicPrefixProvider pp = new DynamicContentProcessor.BasicPrefixProvider("dataset()",prefixValue);
			// Rewrites dataset() references with the sink prefix so parameter names match those
			// added right after.
			DynamicContentProcessor.processDynamicContent(writerDataset, pp, this.repository);

			////////////////////////////////
			// add the parameters
			//
			ParameterHelper.addParametersToModel(writerDataset, diModel, prefixValue);

			////////////////////////////////
			// check wether a linkedService is defined
			//
			EntityId linkedSrvId = new EntityId(writerDataset.getEntityId());
			DatasetProperties dsProps =  ((DatasetProperties) writerDataset.getProperties());
			DatasetProperties.LinkedServiceName lsn =  dsProps.getLinkedServiceName();
			// The linked service id is built from the dataset id with the reference name and type
			// replaced.
			linkedSrvId.setNameByType(lsn.getReferenceName(), BasicEntity.EntityType.LINKED_SERVICES);
			//
			// retrieve the LinkedService
			//
			BasicEntity linkedService = repository.getEntity(linkedSrvId);
			
			// Linked service parameters are added only when the service resolves; the reference's
			// own parameter values below are added either way.
			if (linkedService != null) {
				
				////////////////////////
				// Add linkedService params
				//
				ParameterHelper.addParametersToModel(linkedService, diModel, prefixValue);
			}

			////////////////////////
			// add the params stored in linkedService param
			//
			ParameterHelper.addParametersToModel(lsn.getParameters(),diModel,prefixValue);
			
			
			/////////////////////////////////////////////////////////////////////////
			// creating and connection the output
			//
			
			writer.setName(fd.getName());
			// The writer takes the sink entry's name, which equals the script id.
			writer.setNativeType(obj.getType().toString());
			
			diModel.addTransformation(writer);
			
			//////////////////////////////////////////////////////
			// collect the input of the sink
			//
			MIRTransformationDataSet input = (MIRTransformationDataSet) ObjectSearcher.searchMirObject(diModel, (short) 256, 1, obj.getPredecessors().get(0));

			// Only the first predecessor is used as the sink's input; its output dataset is
			// searched by name.
			MIRConnectionDataSet cds = null;
			DatasetProperties dfsProperties = (DatasetProperties) writerDataset.getProperties();
			List<DatasetProperties.SchemaField> writerSchema = dfsProperties.getSchema();
			// A declared dataset schema defines the target columns; otherwise the target mirrors
			// the incoming columns.
			if (writerSchema != null && writerSchema.size() > 0) {
				List<SchemaFieldAdapter> adapters = writerSchema.stream().map(p -> new SchemaFieldAdapter(p)).collect(Collectors.toList());
				cds = createClassifier(new MIRConnectionDataSet(), adapters, diModel);
			} else { // no schema
				cds = copy(input,new MIRConnectionDataSet());
			}
			// Each target column gets one of two lineage option values depending on the dataset's
			// by-name flag.
			boolean bLinageByName = dfsProperties.isLinageByName();
			for (MIRFeature f : cds.getFeatures()) {
				f.setLineageOptions(bLinageByName ? 8192 : 512);
			}
			
			cds.setName("output");
			writer.addConnectionDataSet(cds);			
			
			// The writer's input is a copy of the predecessor output named input, linked to it by
			// a model-level map.
			MIRTransformationDataSet output = copy(input);
			output.setName("input");
			writer.addInputTransformationDataSet(output);
			
			MIRClassifierMap map14Data = connectDataset(input,output,null); 
			if (map14Data != null)
				diModel.addClassifierMap(map14Data);
			
			// Keys of the mapping are target column names and values are input column names, for
			// example cust_id mapped from id.
			Map<String, String> mapping = obj.getMapping();
			MIRClassifierMap map6Cnn = null;
			// With no explicit mapping, columns link by name when the dataset is by-name and by
			// position otherwise, because the flag is passed as the by-name switch.
			if (mapping.size() == 0)
				map6Cnn =  connectDataset(output, cds, null, dfsProperties.isLinageByName() );
			else {
				map6Cnn = new MIRClassifierMap();

				map6Cnn.addDestinationClassifier(cds);
				map6Cnn.addSourceClassifier(output);
				
				//
				// Remove unused columns and create a mapping with the other
				//
				new HashSet<MIRFeature>(cds.getFeatures()).stream() 
					.forEach(sf -> {
						// Target columns not named as keys are deleted, so the target keeps only
						// mapped columns.
						if (!mapping.containsKey(sf.getName())) 
							sf.delete();
					});				
				// Positions restart at 1 in the mapping's iteration order, renumbering the
				// remaining target columns.
				short pos = 1;
				for (String key : mapping.keySet()) {
					MIRFeature sf = cds.getFeature(key);
					MIRFeature ss = output.getFeature(mapping.get(key));
					// Keys whose input column is missing get no feature map; an existing target
					// column with that key keeps its old position and stays unmapped.
					if (ss != null) {
						// A target column missing from the schema is created by copying the input
						// column and renaming it to the key.
						if (sf == null) {
							sf = copy(ss, new MIRConnectionDataAttribute());
							sf.setName(key); // new name
							cds.addFeature(sf);
						}
						
						sf.setPosition(pos++);
						MIRFeatureMap fm = new MIRFeatureMap();
						fm.addSourceFeature(ss);
						fm.addDestinationFeature(sf);
						map6Cnn.addFeatureMap(fm);
					}
				}
			}
			writer.addClassifierMap(map6Cnn);
			
			/////////////////////////////////////////
			// make additional adjustments
			//
			DatasetConnection conn = new DatasetConnection(originalId, writerDataset, diModel, this.repository);
			// The connection is built from the sink dataset; its name, native type, user-query
			// flag, operation and flat-file descriptor are applied to the writer and its map.
			MIRStoreConnection storeConn = conn.createStoreConnection();
			
			//
			// setting up transformation store connection
			//
			writer.setConnectionName(storeConn.getName());
			writer.setDescription(storeConn.getNativeType());
			writer.setUserDefinedQuery(conn.isUserDefinedQuery());
			map6Cnn.setOperation(conn.getOperation());
			if (conn.getFlatFileDescriptor() != null)
				writer.addFlatFileDescriptor(conn.getFlatFileDescriptor());

		}
		
		return writer;
	
	}

	
	/**
	 * Shortcut that copies a classifier into a new transformation dataset with the same name and
	 * copied columns.
	 */
	private MIRTransformationDataSet copy (MIRTransformationDataSet tds) {
		return copy(tds, new MIRTransformationDataSet());
	}
	
	/**
	 * Copies name, position, lineage options and the type reference from one feature to another; a
	 * feature without a type is copied untyped.
	 */
	private <T extends MIRFeature> T copy(T from, T to) {
		to.setName(from.getName());
		to.setPosition(from.getPosition());
		to.setLineageOptions(from.getLineageOptions());
		MIRType type = from.getType();
		if (type != null) 
			to.addType(type);
		return to;
	}
	
	/**
	 * Copies a classifier's name and those of its features whose element type is one of three
	 * codes into the target; other features, such as the added condition features, are left out. A
	 * null source leaves the target empty and unnamed.
	 */
	private <T extends MIRClassifier> T copy (MIRClassifier from, T to) {
		if (from != null) {
			to.setName(from.getName());
			
			for (MIRFeature f : from.getFeatures()) {
				if (f.getElementType() == 255
						|| f.getElementType() == 261
						|| f.getElementType() == 242) { 
					MIRFeature ft = null;
					// The feature class created depends on which instance code the target
					// classifier matches; a target matching none of the three throws.
					if (to.isInstanceOf((short) 254))
						ft = new MIRConnectionDataAttribute();
					else if (to.isInstanceOf((short) 243))
						ft = new MIRQueryColumn();
					else if (to.isInstanceOf((short) 256))
						ft = new MIRTransformationDataAttribute();
					else {
						throw new NotImplementedException(to.getClass().getName());
					}
					to.addFeature(copy(f,ft));
				}
			}
		}
		// Returns the passed target, so callers can chain the result into setName or add calls.
		return to;
	}
	
	/**
	 * Orders script objects so each comes after all of its predecessors: sources first in original
	 * order, then the rest in dependency order.
	 */
	static List<BasicScriptObj> normalize(List<BasicScriptObj> sequenceObjs) {
		BLIB.DBG_DEBUG.log("initial sequence of script objs");
		sequenceObjs.stream().forEach(s-> BLIB.DBG_DEBUG.log(s.getId()+", "));
			
		// 1. Separate the sources
		List<BasicScriptObj> sources = sequenceObjs.stream().filter(o-> o.getType() == ScriptProcessor.ScriptObjType.SOURCE).collect(Collectors.toList());
		// Everything that is not a source goes to a work list; the input list is left untouched.
		List<BasicScriptObj> workLst = sequenceObjs.stream().filter(s-> !sources.contains(s)).collect(Collectors.toList());
		
		// Build an index
		
		Set<String> indexSet = sources.stream().map(os-> os.getId()).collect(Collectors.toSet());

		// indexSet holds every id already placed, starting with the source ids.
		BasicScriptObj obj;
		// Each pass scans from the start for the first object whose predecessors are all placed,
		// appends it and restarts at 0; the loop ends when no remaining object qualifies.
		int indx = 0;
		
		// move every object whose predecessors are all known to the result list and restart
		for (;indx < workLst.size();) {
			obj = workLst.get(indx);
			// Finds the first predecessor not yet placed; null means the object is ready.
			String pdk = obj.getPredecessors().stream().filter(id -> !indexSet.contains(id)).findFirst().orElse(null);
			if (pdk == null) {
				// A multi-output object such as a split registers all of its output ids, since
				// successors name those outputs rather than the object itself.
				if (obj instanceof MultiOutput) {
					indexSet.addAll(((MultiOutput)obj).getIds());
				} else
					indexSet.add(obj.getId());
				// Example: with source s, then sink k after d and d after s, k is skipped at
				// first, d is placed, the scan restarts and k follows, giving s, d, k.
				sources.add(obj);
				workLst.remove(indx);
				// Restarting at 0 keeps the original relative order among ready objects, at the
				// cost of quadratic scanning.
				indx = 0;
			}
			else
				indx++;
		}
		
		BLIB.DBG_DEBUG.log("Normalized sequence of script objs");
		sources.stream().forEach(s-> BLIB.DBG_DEBUG.log(s.getId()+", "));
		
		// Objects whose predecessors never become known stay in the work list and are not
		// returned, so they are not imported.
		return sources;
	}

	/**
	 * Imports a select as an expression transformation: each mapping entry becomes an output
	 * column fed either by an expression or by the same-named input column; without mappings all
	 * columns pass through.
	 */
	private void importSelect(MIRDiModel diModel, BasicEntity entity, SelectScriptObj obj, DataflowProperties.TypeProperties props) {
		MIRExpressionTransformation expr = new MIRExpressionTransformation();
		expr.setName(obj.getId());
		expr.setNativeType(obj.getType().toString());

		// Needs exactly one resolvable predecessor; otherwise nothing is added.
		if (obj.getPredecessors().size() == 1) {
			String tdsName = obj.getPredecessors().get(0);

			MIRTransformationDataSet tdsSrc = (MIRTransformationDataSet) ObjectSearcher.searchMirObject(diModel, (short) 256, 1, tdsName);
			if (tdsSrc != null) {
				MIRTransformationDataSet tdsIn = copy(tdsSrc);
				tdsIn.setName("input");
				expr.addInputTransformationDataSet(tdsIn);

				MIRClassifierMap cm = new MIRClassifierMap();
				expr.addClassifierMap(cm);
				cm.addSourceClassifier(tdsIn);

				// Each entry has a left operand naming the output column and an optional right
				// operand.
				List<BasicScriptObj.MappingOperation> mapping = obj.getMapping();
				MIRTransformationDataSet tdsOut = null;

				if (mapping.size() > 0) {
					tdsOut = new MIRTransformationDataSet();
					cm.addDestinationClassifier(tdsOut);

					// A left operand seen twice reuses the same output column and feature map, so
					// later entries add to or override the first.
					for (BasicScriptObj.MappingOperation operation : mapping) {
						String nameLO = operation.getLeftOperand();

						// New output columns get an unknown type and no position.
						MIRFeature outFeature = tdsOut.getFeature(nameLO);
						if (outFeature == null) {
							outFeature = new MIRTransformationDataAttribute();
							outFeature.setName(nameLO);
							outFeature.addType(getDefType(diModel, "Unknown"));
							tdsOut.addFeature(outFeature);
						}

						// Reusing the existing destination map keeps a column from getting two
						// maps.
						MIRFeatureMap fmap = outFeature.getDestinationOfFeatureMap();
						if (fmap == null) {
							fmap = new MIRFeatureMap();
							cm.addFeatureMap(fmap);
							fmap.addDestinationFeature(outFeature);
						}

						String nameRO = operation.getRightOperand();
						// A right operand means the column is renamed or computed, so its text
						// becomes the operation; without one, the input column of the same name is
						// the source, if it exists.
						if (nameRO != null) {
							// renamed or computed column
							fmap.setOperation(nameRO);
						} else {
							// column selected as is
							MIRFeature inFeature = tdsIn.getFeature(nameLO);
							if (inFeature != null)
								fmap.addSourceFeature(inFeature);
						}
					}

				} else {  // select all
					// Select-all copies the predecessor columns and links them by name into the
					// existing map.
					tdsOut = copy(tdsSrc);
					connectDataset(tdsIn, tdsOut, cm);
				}
				// Named after the script id in both branches so successors can find the output.
				tdsOut.setName(obj.getId());
				expr.addOutputTransformationDataSet(tdsOut);

				diModel.addTransformation(expr);

				// The model-level map links the predecessor output to this transformation's input
				// copy.
				MIRClassifierMap cmTo = connectDataset(tdsSrc, tdsIn, null);
				diModel.addClassifierMap(cmTo);
			}
		}
	}

	/**
	 * Fallback for script objects of unknown kind: a generic transformation that passes columns
	 * through unchanged, named by the script function.
	 */
	private void importUnknown(MIRDiModel diModel, BasicEntity entity, GenericScriptObj obj, DataflowProperties.TypeProperties props) {
		
		MIRGenericTransformation bt = new MIRGenericTransformation();
		bt.setName(obj.getId());
		bt.setNativeType(obj.getFunctionName());
		
		// With one resolvable predecessor the columns are copied and linked by name; otherwise the
		// transformation has no datasets.
		if (obj.getPredecessors().size() == 1) {
			String tdsName = obj.getPredecessors().get(0);

			///////////////////////////////////////////////////////////////////
			// resolve the responsible Classifier
			//
			MIRTransformationDataSet tdsSrc = (MIRTransformationDataSet) ObjectSearcher.searchMirObject(diModel, (short) 256, 1, tdsName);
			if (tdsSrc != null) {
				MIRTransformationDataSet tdsIn = copy(tdsSrc);
				tdsIn.setName("input");
				
				MIRTransformationDataSet tdsOut = copy(tdsSrc);
				tdsOut.setName(obj.getId());
				
				//
				// finalize transformation construction
				//
				MIRClassifierMap cm = connectDataset(tdsIn, tdsOut, null);				
				bt.addInputTransformationDataSet(tdsIn);
				bt.addOutputTransformationDataSet(tdsOut);
				bt.addClassifierMap(cm);

				MIRClassifierMap cmTo = connectDataset(tdsSrc, tdsIn, null);
				
				diModel.addClassifierMap(cmTo);
			}
		}
		
		// Added in every case, unlike the other imports, so the step stays visible even when
		// unconnected.
		diModel.addTransformation(bt);
	}

	/**
	 * Imports an aggregate: each column operation becomes an output column fed by its expression
	 * or by the same-named input column, plus a group-by condition fed by the grouping columns.
	 */
	private void importAggregate(MIRDiModel diModel, BasicEntity entity, AggregateScriptObj obj, DataflowProperties.TypeProperties props) {
		MIRAggregationTransformation aggr = new MIRAggregationTransformation();
		aggr.setName(obj.getId());
		aggr.setNativeType(obj.getType().toString());

		///////////////////////////////////////////////////////////////////
		// search for the transformation responsible
		//
		MIRTransformationDataSet tdsOut = null;
		
		// Requires exactly one predecessor and its output in the model; otherwise nothing is
		// added.
		if (obj.getPredecessors().size() == 1) {
			String tdsName = (String) obj.getPredecessors().get(0);
			
			MIRTransformationDataSet tdsSrc = (MIRTransformationDataSet) ObjectSearcher.searchMirObject(diModel, (short) 256, 1, tdsName);
			if (tdsSrc != null) {
				MIRTransformationDataSet tdsIn = copy(tdsSrc);
				tdsIn.setName("input");
				
				// The output starts empty, since aggregation defines its own columns instead of
				// copying the input.
				tdsOut = new MIRTransformationDataSet();
				tdsOut.setName(obj.getId());
				
				// create a classifier mapping
				// tdsIn -> tdsOut
				MIRClassifierMap cm = new MIRClassifierMap();

				cm.addSourceClassifier(tdsIn);
				cm.addDestinationClassifier(tdsOut);
				
				//
				// binding SRC -> OUTPUT 
				//
				aggr.addInputTransformationDataSet(tdsIn);
				aggr.addOutputTransformationDataSet(tdsOut);
				aggr.addClassifierMap(cm);

				//
				// transform each aggr.column -> feature
				Map<String, String> mappings = obj.getColumnOperations();
				
				// Keys are output column names and values their aggregate expressions.
				for (Map.Entry<String, String> row : mappings.entrySet()) {
					String colName = row.getKey();
					String expression = row.getValue();

					// Output columns get an unknown type and no position.
					MIRFeature outFeature = new MIRTransformationDataAttribute();
					outFeature.setName(colName);
					
					outFeature.addType(getDefType(diModel, "unknown"));
					tdsOut.addFeature(outFeature);
					
					MIRFeatureMap fMap = new MIRFeatureMap();
					fMap.addDestinationFeature(outFeature);

					
					// A null expression means the column is carried through, linked to the input
					// column with the same name if present.
					if (expression != null) {
						fMap.setOperation(expression);
						
					} else {
						MIRFeature ft = tdsIn.getFeature(colName);
						if (ft != null) {
							fMap.addSourceFeature(ft);
						}
					}
					cm.addFeatureMap(fMap);
					
				}

				// specify the GROUP BY 
				MIRCondition cf = new MIRCondition(); 
				// The group-by is represented as a condition feature without an operation; its
				// sources are the grouping columns.
				cf.setName("GROUP BY CONDITION");

				tdsOut.addFeature(cf);

				// Create the group by feature map
				//
				MIRFeatureMap fm = new MIRFeatureMap();
				fm.addDestinationFeature(cf);
				cm.addFeatureMap(fm);

				// copy the grouped by columns
				obj.getGroupByColumns().forEach(grName -> {
					// Grouping columns not found in the input are skipped silently.
					MIRFeature gFeature = tdsIn.getFeature(grName);
					if (gFeature != null)
						fm.addSourceFeature(gFeature); 
				});
				
				// add the aggregation to model
				diModel.addTransformation(aggr);
				
				//
				// map the source result to the input dataset
				//
				MIRClassifierMap cm1 = connectDataset(tdsSrc, tdsIn, null);
				// Links the predecessor output to the aggregate's input copy at model level.
				diModel.addClassifierMap(cm1);
			}
			
		}
	}
	
	/**
	 * Imports a lookup as a join: the first predecessor is the left input, the second the right,
	 * and the output holds both sides' columns plus a join condition.
	 */
	private void importLookup(MIRDiModel diModel, BasicEntity entity, LookupScriptObj obj, DataflowProperties.TypeProperties props) {
		
		MIRJoinTransformation join = new MIRJoinTransformation();
		join.setName(obj.getId());
		join.setNativeType(obj.getType().toString());

		// Uses the byte code the join import assigns to left.
		join.setType((byte) 2);
		
		// Exactly two predecessors are required; any other count adds nothing.
		if (obj.getPredecessors().size() == 2) {
			String searchId1 = obj.getPredecessors().get(0);
			
			// create original TDS and Clasifier
			MIRTransformationDataSet tdsSrc = (MIRTransformationDataSet) ObjectSearcher.searchMirObject(diModel, (short) 256, 1, searchId1);
			// Each side is a copy of the predecessor output linked back to it by a model-level
			// map.
			MIRTransformationDataSet tdsLeft = copy(tdsSrc);
			MIRClassifierMap c1 = connectDataset(tdsSrc, tdsLeft, null);		
			diModel.addClassifierMap(c1);
			join.addLeftTransformationDataSet(tdsLeft);

			String searchId2 = obj.getPredecessors().get(1);			
			tdsSrc = (MIRTransformationDataSet) ObjectSearcher.searchMirObject(diModel, (short) 256, 1, searchId2);
			MIRTransformationDataSet tdsRight = copy(tdsSrc);
			c1 = connectDataset(tdsSrc, tdsRight, null);		
			diModel.addClassifierMap(c1);
			join.addRightTransformationDataSet(tdsRight);
			

			//
			// add the output- standard 1 output
			MIRTransformationDataSet tdsOut = new MIRTransformationDataSet();
			tdsOut.setName(obj.getId());

			//
			// create classifier map for the transformation -> tdsOut
			// and add it to the join transformation
			//
			MIRClassifierMap cm = new MIRClassifierMap();
			join.addClassifierMap(cm);
			cm.addDestinationClassifier(tdsOut);
			join.addOutputTransformationDataSet(tdsOut);

			// Copies of both inputs are linked from the real inputs through cm first; their
			// columns are then moved into the output, carrying those maps along.
			MIRTransformationDataSet tdsRightClone = copy(join.getRightTransformationDataSet());
			MIRTransformationDataSet tdsLeftClone = copy(join.getLeftTransformationDataSet());
			
			connectDataset(join.getRightTransformationDataSet(), tdsRightClone, cm);
			connectDataset(join.getLeftTransformationDataSet(), tdsLeftClone, cm);

			
			//
			// move the right and left columns to the output,
			// prefixing the names that occur on both sides
			//
			new HashSet<MIRFeature>(tdsRightClone.getFeatures()).stream()
				.forEach(rt-> {
					// Same-named columns are prefixed with their side's dataset name; unlike the
					// join import, right-side positions are not shifted.
					MIRFeature lf = tdsLeftClone.getFeature(rt.getName());
					if (lf != null) {
						lf.setName(tdsLeftClone.getName()+"_"+lf.getName());
						rt.setName(tdsRightClone.getName()+"_"+rt.getName());
					}
					
					rt.removeClassifier();
					rt.addClassifier(tdsOut);
				});		
			
			new HashSet<MIRFeature>(tdsLeftClone.getFeatures()).stream()
				.forEach(lf-> {
					lf.removeClassifier();
					lf.addClassifier(tdsOut);
				});		

			
			//
			// create a feature for the condition in the output transformation
			//
			MIRCondition cf = new MIRCondition();
			// The lookup condition text becomes the operation of a condition feature on the
			// output.
			cf.setName("JOIN CONDITION");
			tdsOut.addFeature(cf);  
			
			//
			// create a feature-feature mapping with the operation
			//
			MIRFeatureMap fm = new MIRFeatureMap();
			fm.addDestinationFeature(cf);
			fm.setOperation(obj.getConditionText());
			cm.addFeatureMap(fm);
			
			//
			// save join transformation to the model
			//
			diModel.addTransformation(join);
		}
	}

	/**
	 * Imports a union: every predecessor output gets its own input copy, and all inputs feed one
	 * output shaped like the first predecessor through a single classifier map.
	 */
	private void importUnion(MIRDiModel diModel, BasicEntity entity, UnionScriptObj obj, DataflowProperties.TypeProperties props) {
		
		MIRUnionTransformation union = new MIRUnionTransformation();
		union.setName(obj.getId());
		union.setNativeType(obj.getType().toString());

		///////////////////////////////////////////////////
		// the output is a copy of the first input
		MIRTransformationDataSet tdsOut = null;

		// One shared map gathers the feature maps from every input, so each output column ends up
		// with one source per input.
		MIRClassifierMap cmIntoUniun = new MIRClassifierMap();
		
		// Predecessors are taken in script order; the first found determines the output columns.
		for (String searchId : obj.getPredecessors()) {
			MIRTransformationDataSet tdsOriginal = (MIRTransformationDataSet) ObjectSearcher.searchMirObject(diModel, (short) 256, 1, searchId);
			
			// The output is created once from the first predecessor, then reused for the rest.
			if (tdsOut == null) {
				tdsOut = copy(tdsOriginal);
				tdsOut.setName(obj.getId());
				union.addOutputTransformationDataSet(tdsOut);
			}
			
			// Each input gets its own copy so the union has a distinct input dataset per branch.
			MIRTransformationDataSet tdsOrig = copy(tdsOriginal); 
			
			union.addInputTransformationDataSet(tdsOrig);
			
			// Model-level link from the original output to its input copy.
			MIRClassifierMap cm = connectDataset(tdsOriginal, tdsOrig, null); // mapping between tdsOriginal -> tdsOrig
			diModel.addClassifierMap(cm);
			
			// By-name unions match output columns to input columns by name; otherwise the output
			// column at position p takes the p-th input column, for example position 2 takes each
			// input's second column.
			connectDataset(tdsOrig, tdsOut, cmIntoUniun, obj.isByName()); // mapping between the tdsOriginal.clones -> tdsOut
		}
		// The shared map is attached once after every input has added its feature maps.
		union.addClassifierMap(cmIntoUniun);
		diModel.addTransformation(union);
	}

	/**
	 * Imports exists as a join whose output keeps only the left columns; the right input only
	 * takes part through the condition.
	 */
	private void importExists(MIRDiModel diModel, BasicEntity entity, ExistsScriptObj obj, DataflowProperties.TypeProperties props) {		
		MIRJoinTransformation join = new MIRJoinTransformation();
		join.setName(obj.getId());
		join.setNativeType(obj.getType().toString());
		
		// The plain form uses the same byte code as inner; the negated form uses the one for left.
		if (!obj.isNegate())
			join.setType((byte) 0);
		else 
			join.setType((byte) 2);
		  
		// Exactly two predecessors are required; otherwise nothing is added.
		if (obj.getPredecessors().size() == 2) {
			String searchId1 = obj.getPredecessors().get(0);
			
			// create original TDS and Clasifier
			MIRTransformationDataSet tdsSrc = (MIRTransformationDataSet) ObjectSearcher.searchMirObject(diModel, (short) 256, 1, searchId1);
			MIRTransformationDataSet tdsLeft = copy(tdsSrc);
			MIRClassifierMap c1 = connectDataset(tdsSrc, tdsLeft, null);		
			diModel.addClassifierMap(c1);
			join.addLeftTransformationDataSet(tdsLeft);

			String searchId2 = obj.getPredecessors().get(1);			
			tdsSrc = (MIRTransformationDataSet) ObjectSearcher.searchMirObject(diModel, (short) 256, 1, searchId2);
			MIRTransformationDataSet tdsRight = copy(tdsSrc);
			c1 = connectDataset(tdsSrc, tdsRight, null);		
			diModel.addClassifierMap(c1);
			join.addRightTransformationDataSet(tdsRight);
			

			//
			// add the output- standard 1 output, shaped like the left input
			MIRTransformationDataSet tdsOut = copy(tdsLeft);
			// Output columns copy the left input and are mapped from it by name.
			tdsOut.setName(obj.getId());
			join.addOutputTransformationDataSet(tdsOut);

			//
			// create classifier map for the transformation -> tdsOut
			// and add it to the join transformation
			//
			MIRClassifierMap cm = connectDataset(tdsLeft, tdsOut, null);
			// The right input is added as a further source classifier with no column maps, linking
			// it at table level.
			cm.addSourceClassifier(tdsRight);
			join.addClassifierMap(cm);
			
			//
			// create a feature for the condition in the output transformation
			//
			MIRCondition cf = new MIRCondition();
			cf.setName("JOIN CONDITION");
			tdsOut.addFeature(cf);
			
			//
			// create a feature-feature mapping with the operation
			//
			MIRFeatureMap fm = new MIRFeatureMap();
			fm.addDestinationFeature(cf);
			fm.setOperation(obj.getCondition());
			cm.addFeatureMap(fm);
			
			//
			// save join transformation to the model
			//
			diModel.addTransformation(join);
		}
	}

	/**
	 * Imports a split as a query with one input table and one output table per output id, each
	 * holding all input columns and, where given, a filter feature with that output's condition.
	 */
	private void importSplit(MIRDiModel diModel, BasicEntity entity, SplitScriptObj obj, DataflowProperties.TypeProperties props) {
		MIRSqlQuery split = new MIRSqlQuery();
		split.setName(obj.getId());
		split.setNativeType(obj.getType().toString());
		
		// Needs exactly one predecessor; the split is still added below when its output cannot be
		// found, just without tables.
		if (obj.getPredecessors().size() == 1) {
			String origSearchId = obj.getPredecessors().get(0);

			MIRTransformationDataSet tdsOrigin = (MIRTransformationDataSet) ObjectSearcher.searchMirObject(diModel, (short) 256, 1, origSearchId);
			if (tdsOrigin != null) {
				
				////////////////////
				// create copies into query table
				//
				MIRQueryTable queryTbl = copy(tdsOrigin, new MIRQueryTable());
				
				// The input table copies the predecessor columns and is linked from its output at
				// model level.
				queryTbl.setName("input");
				split.addInputTransformationDataSet(queryTbl);
				
				MIRClassifierMap cnnIn = connectDataset(tdsOrigin, queryTbl, null);

				diModel.addClassifierMap(cnnIn);

				// Each id names one output, which normalize registered so successors can refer to
				// it.
				List<String> idCollection = obj.getIds();
				for (String id : idCollection) {

					// Every output copies all input columns and links them by name from the input
					// table.
					MIRQueryTable tableNew = copy(tdsOrigin, new MIRQueryTable());
					tableNew.setName(id);
					split.addOutputTransformationDataSet(tableNew);
					
					// This map is kept on the split rather than the model, because it describes
					// the split's internals.
					MIRClassifierMap cnn = connectDataset(queryTbl, tableNew, null);
					split.addClassifierMap(cnn);
					
					// Outputs without an expression, such as a default branch, get no filter
					// feature.
					String expression = obj.getExpression(id);
					if (expression != null) {
						MIRQueryFilter filter = new MIRQueryFilter();
						filter.setName("Filter");
						tableNew.addFeature(filter);
						
						MIRFeatureMap fm = new MIRFeatureMap();
						fm.addDestinationFeature(filter);
						fm.setOperation(expression);
						cnn.addFeatureMap(fm);	
					}
					
				}

			}

			diModel.addTransformation(split);

		}
	}

	/**
	 * Imports a sort as a pass-through transformation whose output columns carry sort items for
	 * the sort keys that exist in the output.
	 */
	private void importSort(MIRDiModel diModel, BasicEntity entity, SortScriptObj obj, DataflowProperties.TypeProperties props) {
		MIRSortingTransformation sort = new MIRSortingTransformation();
		sort.setName(obj.getId());
		sort.setNativeType(obj.getType().toString());
		
		if (obj.getPredecessors().size() == 1) {
			String origSearchId = obj.getPredecessors().get(0);

			MIRTransformationDataSet tdsOrigin = (MIRTransformationDataSet) ObjectSearcher.searchMirObject(diModel, (short) 256, 1, origSearchId);
			if (tdsOrigin != null) {
				
				// Input and output are both copies of the predecessor columns, linked by name.
				MIRTransformationDataSet tds2sort = copy(tdsOrigin);
				tds2sort.setName("input");
				
				MIRTransformationDataSet od = copy(tdsOrigin);
				od.setName(obj.getId());
				
				MIRClassifierMap clsMapIn2Out = connectDataset(tds2sort, od, null);
				sort.addInputTransformationDataSet(tds2sort);
				sort.addOutputTransformationDataSet(od);
				sort.addClassifierMap(clsMapIn2Out);
				
				// only columns that are present in the output will be added to sort criteras
				
				Map<String, String> sortedList = obj.getSortColumns();
				// Sort positions start at 0 and follow the map's iteration order, counting only
				// keys that matched a column.
				short pos = 0;
				for (Map.Entry<String, String> colSort : sortedList.entrySet()) {
					String colName = colSort.getKey();
					String sortType = colSort.getValue();
					
					// Keys not found among the output columns are skipped, as the existing comment
					// notes.
					MIRTransformationDataAttribute attribute = (MIRTransformationDataAttribute) od.getFeature(colName);
					if (attribute != null) {
				
						MIRTransformationSortItem data = new MIRTransformationSortItem();
						// Ascending unless the sort text contains desc, so asc or any other text
						// gives ascending.
						data.setAscending(! sortType.contains("desc"));
						data.setPosition(pos++);
						
						// A column already holding a sort item keeps the first one.
						if (attribute.getTransformationSortItem() == null)
							attribute.addTransformationSortItem(data);
					}
				}
				
				diModel.addTransformation(sort);
				
				//
				// make a final adjustment for the CM
				//
				MIRClassifierMap cm = connectDataset(tdsOrigin, tds2sort, null);
				// Model-level link from the predecessor output to the sort's input copy.
				diModel.addClassifierMap(cm);

			}

		}
	}

	/**
	 * Imports a derive as an expression transformation: input columns pass through by name, and
	 * each derived column either replaces an existing column's mapping with its expression or is
	 * appended as a new column.
	 */
	private void importDerive(MIRDiModel diModel, BasicEntity entity, DeriveScriptObj obj, DataflowProperties.TypeProperties props) {
		MIRExpressionTransformation deriveTransformation = new MIRExpressionTransformation();
		deriveTransformation.setName(obj.getId());
		deriveTransformation.setNativeType(obj.getType().toString());
		
		if (obj.getPredecessors().size() == 1) {
			String origSearchId = obj.getPredecessors().get(0);
			MIRTransformationDataSet tdsOrigin = (MIRTransformationDataSet) ObjectSearcher.searchMirObject(diModel, (short) 256, 1, origSearchId);
			if (tdsOrigin != null) {

				MIRTransformationDataSet tds1 = copy(tdsOrigin);
				tds1.setName("input");
				deriveTransformation.addInputTransformationDataSet(tds1);
				
				MIRTransformationDataSet tds2 = copy(tdsOrigin);
				tds2.setName(obj.getId());
				deriveTransformation.addOutputTransformationDataSet(tds2);
				
				// Pass-through maps for all copied columns are created first; derived entries then
				// adjust them.
				MIRClassifierMap clsMap = connectDataset(tds1, tds2, null);
				deriveTransformation.addClassifierMap(clsMap);
				
				List<BasicScriptObj.MappingOperation> mappings = obj.getMapping();
				// An empty mapping leaves a plain pass-through transformation.
				if (mappings.size() > 0) {
				 	for (BasicScriptObj.MappingOperation operation : mappings) {	
				 		
				 		String nameLO = operation.getLeftOperand();
				 		
						// The left operand names the derived column; an unknown name creates a new
						// column.
						MIRFeature feature1 = tds2.getFeature(nameLO);
						if (feature1 == null) {
							feature1 = new MIRTransformationDataAttribute();
							feature1.setName(nameLO);
							feature1.addType(getDefType(diModel, "Unknown"));
							// New columns are appended after the current last one; with three
							// columns, a new total column gets position 4.
							feature1.setPosition((short)(tds2.getFeatureCount()+1));
							tds2.addFeature(feature1);
						}
						
						// A column copied from the input already has a pass-through map from
						// connectDataset.
						MIRFeatureMap fmap = feature1.getDestinationOfFeatureMap();

						// New columns get a fresh map; for existing columns the input sources are
						// dropped so only the expression feeds them.
						if (fmap == null) {
							fmap = new MIRFeatureMap();
							clsMap.addFeatureMap(fmap);
							fmap.addDestinationFeature(feature1);
						} else {
							// derived column replaces the existing one
							fmap.removeSourceFeatures();
						}

						// The right operand is stored as the operation text.
						fmap.setOperation(operation.getRightOperand());
				 	}
					
				}
				
				diModel.addTransformation(deriveTransformation);

				///////////////////////////////////////
				// make final adjustments
				// TDS->TDS1 into consideration
				clsMap = connectDataset(tdsOrigin, tds1, null);
				// Links the predecessor output to the derive's input copy.
				diModel.addClassifierMap(clsMap);
			}
		}
	}

	/**
	 * Links columns by name by default.
	 */
	public static MIRClassifierMap connectDataset(MIRClassifier in, MIRClassifier out, MIRClassifierMap clsMap) {
		return connectDataset(in, out, clsMap, true);
	}

	/**
	 * Adds column lineage from in to out into clsMap, creating the map when none is passed; with
	 * the flag false, columns with a non-zero position are matched by position instead of by name.
	 */
	public static MIRClassifierMap connectDataset(MIRClassifier in, MIRClassifier out, MIRClassifierMap clsMap,
			boolean noLineageByPosition) {
		// If either side is null the passed map, possibly null, is returned untouched, which lets
		// callers chain it on missing inputs.
		if (in == null || out == null )
			return clsMap;
		else {
			// A new map gets both classifiers; a passed map gets a destination only if it lacks
			// one, and the source is added only if not present, so one map can collect several
			// inputs.
			if (clsMap == null) {
				clsMap = new MIRClassifierMap();
				clsMap.addSourceClassifier(in);
				clsMap.addDestinationClassifier(out);
			}
			if (clsMap.getDestinationClassifier() == null)
				clsMap.addDestinationClassifier(out);
			if (!clsMap.containsSourceClassifier(in))
				clsMap.addSourceClassifier(in);
			
			// Only attribute-type output columns are linked; condition, filter and other features
			// are skipped.
			for (MIRFeature colOut : out.getFeatures()) {
				if (colOut instanceof MIRTransformationDataAttribute
						|| colOut instanceof MIRConnectionDataAttribute) {
					// An existing destination map on the column is reused, so repeated calls for
					// several inputs add further sources to the same map rather than new maps.
					MIRFeatureMap fmap = colOut.getDestinationOfFeatureMap();

					MIRFeature colIn = null;
					// Columns at position 0 always match by name, even in position mode.
					if (noLineageByPosition || colOut.getPosition()==0) {
						colIn = in.getFeature(colOut.getName());
					} else {
						// Position mode uses the input columns in position order; position p picks
						// index p - 1.
						List<MIRFeature> features = in.getFeatureByPosition();
						// A position beyond the input's column count finds no source, so no map is
						// made for that column.
						if (features.size() < colOut.getPosition()) {
							colIn = null;
						} else {
							colIn = features.get(colOut.getPosition()-1);
						}
					}	

					// Columns without a matching input get no feature map at all.
					if (colIn != null) {
						if (fmap == null) {
							fmap = new MIRFeatureMap();
							fmap.addDestinationFeature(colOut);
							clsMap.addFeatureMap(fmap);
						}
						fmap.addSourceFeature(colIn);
					}
				}

			}

			return clsMap;
		}
	}

	/**
	 * Converts a native type string into a MIR type added to the model: a new base type is created
	 * on every call, and the converter's import type is attached and derived from it.
	 */
	private static MIRType getType(String typeString, MIRDiModel diModel) {

		MIRDataTypeConverter dtc=null;
		MIRDerivedType realType=null;
		
		String dataTypeName = "";
		String logicalName = "";

		try {
			// Uses the bridge's shared type converter.
			dtc = MIRADFImportBridge.mirTypeConverter;	
			
			// find the name used to store the mapping
			dataTypeName = dtc.getImportTypeName(typeString);
			
			// A null or undefined import name is treated as undefined, so the logical name below
			// is looked up for that.
			if (null == dataTypeName || dataTypeName.equals("undefined"))
				dataTypeName = "undefined";

			// The logical name is looked up and then converted back into its data type name.
			logicalName = MIRBaseTypeList.getLogicalName(dataTypeName);


			dataTypeName = MIRBaseTypeList.getDataTypeName(logicalName);

			// each model gets its own base type
			MIRBaseType basicType = null;
			if (basicType == null) {
				basicType = new MIRBaseType();
				basicType.setName(logicalName);
				basicType.setDataType(dataTypeName);
				// Every call adds another base type to the model, even for repeated type strings.
				diModel.addType(basicType);
			}
			
			int i = 0;
			int j = 0;

			// The converter is asked for an import type for the trimmed string with both numeric
			// arguments at 0.
			realType = dtc.getImportType(typeString.trim(), i,j, typeString.trim());
			
			String pdkName = "";
			
			// An undefined import type returns only the base type, so the block that follows does
			// not change the result.
			if (realType.getName().equalsIgnoreCase("undefined"))
				return basicType;
			if (realType.getName().equalsIgnoreCase("undefined")) {
				if (typeString.contains("(")) {
					String[] typeParts = MIRBridgeLib.parseDataType(typeString);
					if (typeParts != null && typeParts.length != 0) {

						pdkName = typeParts[0];

						i = 0;
						j = 0;

						realType = dtc.getImportType(pdkName.trim(), i,j, pdkName.trim());
					}
				}
			}
			// A resolved type is derived from the base type and added to the model.
			realType.addDerivedFromConcreteType(basicType);
			diModel.addType(realType);
		} catch (Exception e) {
			// type resolution failures are ignored
		}
		
		// After an exception the method returns whatever realType held at that point, which is
		// null if the failure came before the converter lookup.
		return realType;
	}
	
	/**
	 * Argument-order wrapper over getType used throughout for default and unknown types.
	 */
	private static MIRType getDefType(MIRDiModel model, String type) {
		return getType(type, model);
	}


	/**
	 * Gives dataset schema fields and script fields one name and type view, so createClassifier
	 * can build columns from either.
	 */
	private
	static class SchemaFieldAdapter {
		String name;
		String typeName;
		
		SchemaFieldAdapter (final DatasetProperties.SchemaField obj) {
			this.name = obj.getName();
			this.typeName = obj.getDataTypeName();
		}
		
		SchemaFieldAdapter (final BasicScriptObj.ScriptField obj) {
			this.name = obj.getName();
			this.typeName = obj.getTypeName();
		}

		public String getName() {
			return name;
		}

		public String getTypeName() {
			return typeName;
		}
		
	}

	/**
	 * Adds one attribute per field to the classifier, numbering positions from 1 and typing each
	 * via getDefType, then returns the same classifier.
	 */
	private
	static <T extends MIRClassifier> 
	T createClassifier(final T cds, List<SchemaFieldAdapter> list, MIRDiModel diModel) {
		for (int i=0; i < list.size(); i++) {
			SchemaFieldAdapter fld = list.get(i);
			MIRFeature attr = null;
			// The attribute class follows which instance code the classifier matches; any other
			// classifier stops the loop and is returned without new columns.
			if (cds.isInstanceOf((short) 254))
				attr = new MIRConnectionDataAttribute();
			else if (cds.isInstanceOf((short) 256))
				attr = new MIRTransformationDataAttribute();
			else {
				break;
			}
			
			String name = fld.getName();
			// A null or empty field name is replaced by a colon and the 1-based index, for example
			// the third field becomes :3, and gets the same lineage option value used elsewhere
			// when columns are not by name.
			if (name == null || name.isEmpty()) {
				// unnamed columns are referenced by position
				attr.setLineageOptions(512);
				name=":"+(i+1);
			}
			
			attr.setName(name);
			// Attributes matching this code also keep the field's raw name as physical name, which
			// may be null or empty for the unnamed case.
			if (attr.isInstanceOf((short) 261)) {
				attr.setPhysicalName(fld.getName());
			}
			
			MIRType t = getDefType(diModel, fld.getTypeName());
			attr.setPosition((short)(i+1));
			attr.addType(t);
			cds.addFeature(attr);
		}
		
		return cds;
	}

	/**
	 * Imports a trigger: each referenced pipeline is imported, embedded as a call step in the
	 * trigger's model, and given a parameter context holding the values the trigger passes.
	 */
	private MIRDiDesignContent importTrigger(BasicEntity entity) {

		MIRDiDesignContent modelContent = DirectoryStructureHelper.getContent(entity);
		if (modelContent == null) {
			modelContent = createContent(entity);
			MBI_ADF.STATUS_IMPORTING_TRIGGER.log(entity.getEntityId());

			MIRDiModel model = (MIRDiModel) modelContent.getModel();

			try {

				TriggerProperties typeProps = (TriggerProperties) entity.getProperties();
				List<TriggerProperties.PipelineRef> pplList = typeProps.getPipelines();

				// Any exception, such as a reference that cannot be resolved, stops the remaining
				// references and is logged, but the content is still registered.
				for (TriggerProperties.PipelineRef ref : pplList) {
					String refName = ref.getReferenceName();

					EntityId pipelineId = entity.getEntityId();
					EntityId actPplId = new EntityId(pipelineId) ;
					actPplId.setNameByType(refName, BasicEntity.EntityType.PIPELINES);

					// The pipeline id is derived from the trigger's id with the referenced name
					// and pipeline type.
					BasicEntity pipeline = repository.getEntity(actPplId);
					// Goes through the cached dispatcher, so a pipeline already imported by
					// another trigger is reused.
					MIRDiDesignContent transformationContent = getEntityDesignContent(pipeline);

					String physName = refName;
					if (transformationContent != null) {
						MIRActivityStep step = new MIREmbeddedCallStep();
						step.setName(physName);
						step.setNativeType(ref.getType());

						model.addActivityStep(step);

						// The embedding has the pipeline's content as supplier and the trigger's
						// as client, which is how the trigger's model reaches the pipeline.
						MIRDiEmbedding cnn = new MIRDiEmbedding();

						cnn.setName( step.getName());
						cnn.addSupplierDiDesignContent(transformationContent);
						cnn.addClientDiDesignContent(modelContent);
					}

					List<EntityParameter> lst = ref.getParameters();
					MIRNamedParameterContext pc = new MIRNamedParameterContext();
					// physName equals refName, so a reference to Load gets the context name
					// Load.Load.
					pc.setName(physName + "." + refName);
					
					// Parameter values passed by the trigger are named with the pipeline's prefix
					// so they match the pipeline model's own definitions.
					String pplPrefix = ParameterHelper.getParameterNamePrefix(pipeline);

					for (MIRParameterDefinition def:ParameterHelper.convertToParameterDefinitions(lst,pplPrefix)) 
						pc.addParameterDefinition(def);
					
					// The context is added even when no pipeline content was built.
					model.addParameterContext(pc);
				}
			} catch (Exception x) {
				
				MBI_ADF.ERROR_ENTITY_IMPORT.log(new Object[] {entity.getEntityId().getEntityType().getTypeText(), entity.getName(), x.getMessage()});
				
				MIRADFImportBridge.logException(x);
			}
			addContent(entity, modelContent);
		}
		return modelContent;
	}
	
	/**
	 * Creates a parameter-only model for a factory when it has parameters; returns cached content
	 * if present and null if the factory has no properties or no parameters.
	 */
	private MIRDiDesignContent importFactoryParameterModel(BasicEntity factory) {
		
		MIRDiDesignContent modelContent = DirectoryStructureHelper.getContent(factory);

		// Factory parameters are added with an empty prefix.
		if (modelContent == null && factory.getProperties() != null && factory.getProperties().getParameters().size() > 0) {
			
			modelContent = createContent(factory);
			MIRDiModel diModel = (MIRDiModel)modelContent.getModel();
			ParameterHelper.addParametersToModel(factory, diModel, "");
			addContent(factory, modelContent);
			
		}
		
		return modelContent;
	}

	/**
	 * Imports every pipeline, data flow and trigger of the factory, marking each executable and
	 * attaching the factory parameter models; returns the factory's parameter content, which may
	 * be null.
	 */
	private MIRDiDesignContent importFactory(BasicEntity entity) {
		
		MIRDiDesignContent factoryContent = importFactoryParameterModel(entity);
		List<BasicEntity.EntityType> exectauableEntityTypes = Arrays.asList(
						BasicEntity.EntityType.PIPELINES, BasicEntity.EntityType.DATAFLOWS,
						BasicEntity.EntityType.TRIGGERS);

		// Entities already imported through another path come back from the cache but are still
		// marked executable here.
		for (BasicEntity actEntity : repository.loadFactory(entity.getEntityId(), exectauableEntityTypes)) {

			MIRDiDesignContent transformationContent = getEntityDesignContent(actEntity);
			if (transformationContent != null) {
				transformationContent.setExecutable(true);
				addFactoryParameterModels(transformationContent, entity);
			}
		}

		return factoryContent;
	}

	/**
	 * Imports a pipeline: each activity becomes a step or transformation in the pipeline's model,
	 * then a second pass turns activity dependencies into step references.
	 */
	private MIRDiDesignContent importPipeline(BasicEntity entity) {

		MIRDiDesignContent modelContent = DirectoryStructureHelper.getContent(entity);
		if (modelContent == null) {
			modelContent = createContent(entity);
			MBI_ADF.STATUS_IMPORTING_PIPELINE.log(entity.getEntityId());

			MIRDiModel model = (MIRDiModel) modelContent.getModel();

			try {
				// Pipeline parameters go in without a prefix, before any activity adds prefixed
				// ones.
				ParameterHelper.addParametersToModel(entity, model);

				BasicEntityProperties pplProperties = entity.getProperties();
				// Non-pipeline properties leave an empty model that is still registered.
				if (pplProperties instanceof PipelineProperties) {
					PipelineProperties pipeline = (PipelineProperties) pplProperties;
					// Activity name to created step, used by the dependency pass; a repeated
					// activity name keeps the last step.
					Map<String, MIRStepElement> mapping = new HashMap<>();

					// A per-activity try lets one failing activity be logged while the others
					// still import.
					for (PipelineActivity activity : pipeline.getActivities()) {
						activitiesProcessed++;
						
						MIRStepElement step = null;
						try {
							MBI_ADF.STATUS_IMPORTING_PIPELINE_ACTIVITY.log(activity.getName(), activity.getTypeText());
							
							PipelineActivity.ActivityType type = activity.getType();
							// Data flow activities pass parameters: plain ones keep their names,
							// dataset ones are prefixed with the source id and an underscore,
							// matching the prefixes the data flow import uses for its sources.
							if (type == PipelineActivity.ActivityType.EXECUTE_DATAFLOW) {
								
								DataflowActivityTypeProperties props = (DataflowActivityTypeProperties) activity.getTypeProperties();
								DataflowActivityTypeProperties.DataFlowReference dfRef = props.getDataFlowReference();
								String refName = dfRef.getReferenceName();

								MIRNamedParameterContext pc = new MIRNamedParameterContext();
								pc.setName(activity.getName());
								for (MIRParameterDefinition def:ParameterHelper.convertToParameterDefinitions(dfRef.getParameters(),"")) 
									pc.addParameterDefinition(def);
								for (DataflowActivityTypeProperties.DataFlowSource dfLnk : dfRef.getDatasetParameters()) {
									String prefix = dfLnk.getSourceId();
									for (MIRParameterDefinition def:ParameterHelper.convertToParameterDefinitions(dfLnk.getParameters(),prefix+ "_")) 
										pc.addParameterDefinition(def);								
								}			
								// The context is kept only when the collector finds at least one
								// object of the requested kind inside it.
								if (new ObjectCollector(new short[]{304}).collect(pc).size()>0) {
									model.addParameterContext(pc);
								}
								
								// The referenced data flow is resolved in the same factory as the
								// pipeline.
								EntityId actDfId = new EntityId(entity.getEntityId());
								actDfId.setNameByType(refName, BasicEntity.EntityType.DATAFLOWS);

								BasicEntity refDataFlow = repository.getEntity(actDfId);
								if (refDataFlow != null) {
									// At embed levels other than BUILTIN and NO, the data flow's
									// transformations are merged into this pipeline model and step
									// stays null, so a generic step stands for the activity.
									if (this.importOptions.getEmbedLevel() != ImportOptions.EmbedLvl.BUILTIN && this.importOptions.getEmbedLevel() != ImportOptions.EmbedLvl.NO) {
										MIRDiDesignContent dfContent = importDataflow(refDataFlow);
										copyModel((MIRDiModel) dfContent.getModel(), model);
									} else {
										// Otherwise the data flow stays a separate content, linked
										// through a call transformation and an embedding with the
										// data flow as supplier.
										MIRDiDesignContent dfContent = importDataflow(refDataFlow);

										MIRCallTransformation expr = new MIRCallTransformation();
										expr.setName(activity.getName());
										expr.setNativeType(type.toString());

										MIRDiEmbedding cnn = new MIRDiEmbedding();
										cnn.setName(expr.getName());
										cnn.addSupplierDiDesignContent(dfContent);
										cnn.addClientDiDesignContent(modelContent);

										step = expr;
									}
								} else {
									// A missing data flow is logged and the activity falls back to
									// a generic step.
									MBI_ADF.ERROR_ENTITY_IMPORT.log(actDfId.getEntityType().getTypeText(), actDfId.getName(), "Can not find dataflow "+actDfId.getNativeId());
								}
							} else if (type == PipelineActivity.ActivityType.COPY) {
								// Returns the copy reader, which is already in the model, so it is
								// not added a second time below.
								step = importCopyActivity(entity, activity, model);
							} else if (type == PipelineActivity.ActivityType.EXECUTE_PIPELINE) {
								// Execute-pipeline activities embed the called pipeline, mark it
								// non-executable and record the parameters passed to it.
								PipelineExecutionActivityTypeProperties props = (PipelineExecutionActivityTypeProperties) activity.getTypeProperties();
								
								EntityId pipelineId = entity.getEntityId();
								EntityId actPplId = new EntityId(pipelineId);
								actPplId.setNameByType(props.getReferenceName(), BasicEntity.EntityType.PIPELINES);

								BasicEntity actEntity = repository.getEntity(actPplId);

								MIRDiDesignContent transformationContent = getEntityDesignContent(actEntity);
								if (transformationContent != null) {
									// A pipeline reached from this activity is not executable,
									// even if it was marked executable earlier.
									transformationContent.setExecutable(false);

									step = new MIREmbeddedCallStep();
									step.setName(activity.getName());
									step.setNativeType(type.toString());

									MIRDiEmbedding cnn = new MIRDiEmbedding();
									cnn.setName(step.getName());
									cnn.addSupplierDiDesignContent(transformationContent);
									cnn.addClientDiDesignContent(modelContent);
								}
								
								// The context is added even when the called pipeline could not be
								// imported.
								MIRNamedParameterContext pc = new MIRNamedParameterContext();
								pc.setName(activity.getName());
								for (MIRParameterDefinition def:ParameterHelper.convertToParameterDefinitions(props.getParameters(),"")) 
									pc.addParameterDefinition(def);

								model.addParameterContext(pc);								

							} else {
								// Unhandled activity types are recorded in the shared set and
								// become generic steps.
								unsupportedActitivies.add(activity.getTypeText());
							}
							// Every activity that did not throw gets some step, so dependencies
							// can reach it.
							if (step == null) {
								step = new MIRGenericStep();
								step.setName(activity.getName());
								step.setNativeType(activity.getTypeText());
							}

							if (step != null) {
								// Activity steps go to the activity list; transformations are
								// added only if they have no parent yet, which skips the copy
								// reader already in the model.
								if (step.isInstanceOf((short) 297)) {
									model.addActivityStep((MIRActivityStep) step);
								} else if (step.isInstanceOf((short) 79)
										&& step.getParent() == null) { 
									model.addTransformation((MIRTransformation) step);
								}
								// Only steps stored here can take part in dependency references.
								mapping.put(activity.getName(), step);
							}
						} catch (Exception x) {
							
							MBI_ADF.ERROR_PIPELINE_ACTIVITY_IMPORT.log(new Object[] {activity.getName(), x.toString()});
							
							MIRADFImportBridge.logException(x);
						}
					}

					// Done after all activities so a dependency on an activity listed later still
					// resolves.
					for (PipelineActivity activity : pipeline.getActivities()) {

						for (PipelineProperties.DependsOn dependency : activity.getDependencies()) {
							// A dependency naming a failed or unknown activity finds no step and
							// is skipped.
							MIRStepElement src = mapping.get(dependency.getActivity()); 
							MIRStepElement dest = mapping.get(activity.getName());
							if (src != null && dest != null) {
								MIRStepReference ref = new MIRStepReference();
								ref.addPredecessorStepElement(src); 
								ref.addSuccessorStepElement(dest);
								// Conditions are joined with commas, so Succeeded and Failed give
								// Succeeded,Failed; without conditions none is set.
								if (dependency.getConditions().size() > 0) {
									ref.setCondition(String.join(",", dependency.getConditions()));
								}
							}
						}
					}
				}
			} catch (Exception x) {
				// Pipeline-level failures are logged without the exception message, unlike the
				// data flow and trigger imports.
				MBI_ADF.ERROR_ENTITY_IMPORT.log(new Object[] {entity.getEntityId().getEntityType().getTypeText(), entity.getName()});
				MIRADFImportBridge.logException(x);
			}
			// Registered even after a failure so the entity is not imported again.
			addContent(entity, modelContent);
		}
		return modelContent;
	}
	
	/**
	 * Adds each dataset reference parameter as a prefixed definition; an existing definition with
	 * the same name is reused and its value replaced, so the last reference wins.
	 */
	private static void addParametersToModel(MIRDiModel model, List<DatasetReference> sources, String prefix) {
		
		for (DatasetReference dsRef :sources) {
			List<EntityParameter> paramList = dsRef.getParameters();

			for (EntityParameter parameter : paramList) {
				String name = prefix + parameter.getName();
				MIRParameterDefinition prmDef = model.getParameterDefinition(name);
				if (prmDef == null) {
					prmDef = new MIRParameterDefinition();
					prmDef.setName(name);
					model.addParameterDefinition(prmDef);
				}
				prmDef.setValue(parameter.getDefaultValue());
			}
		}
	}	

	/**
	 * Builds the reader and writer for a copy activity from its first input and first output
	 * dataset, adding each side's dataset and linked service parameters under prefixes derived
	 * from the activity name.
	 */
	private MIRStepElement importCopyActivity(BasicEntity pipeline, PipelineActivity activity, MIRDiModel diModel)
			throws MIRException {

		CopyActivityTypeProperties pplCopyProps = (CopyActivityTypeProperties) activity.getTypeProperties();

		// For an activity named Copy data, source names start with Copy_data_src_ and sink names
		// with Copy_data_snk_.
		String copyActivityName = activity.getName().replaceAll(" ", "_");
		String srcPrefix = copyActivityName + "_src_";

		EntityId pipelineId = pipeline.getEntityId();
		EntityId actPplId = new EntityId(pipelineId);
		// Only the first input is used; the id is reused below for the output dataset.
		actPplId.setNameByType(activity.getInputs().get(0).getReferenceName(), BasicEntity.EntityType.DATASETS);

		BasicEntity inputDataset = repository.getEntity(actPplId);
		// A missing dataset or linked service throws, which importPipeline catches and logs for
		// this activity only.
		if (inputDataset == null) {
			throw new MIRException("Can not find source dataset " + actPplId);
		}

		// get linked service
		DatasetProperties props = (DatasetProperties) inputDataset.getProperties();
		DatasetProperties.LinkedServiceName linkedServiceName = props.getLinkedServiceName();
		EntityId srvId = new EntityId(inputDataset.getEntityId());
		srvId.setNameByType(linkedServiceName.getReferenceName(), BasicEntity.EntityType.LINKED_SERVICES);
		BasicEntity linkedService = repository.getEntity(srvId);
		if (linkedService == null) {
			throw new MIRException("Can not find source linked service " + srvId);
		}

		// With linked service ls1 the source prefix is Copy_data_src_ls1_ls_.
		String linkedServicePrefix_in = srcPrefix + linkedService.getName() + "_ls_";
		
		// Dynamic content that refers to linkedService() is rewritten with the prefix before
		// parameters are added with the same prefix.
		DynamicContentProcessor.BasicPrefixProvider pp = new DynamicContentProcessor.BasicPrefixProvider("linkedService()",linkedServicePrefix_in);
		DynamicContentProcessor.processDynamicContent(linkedService, pp, this.repository);				
		
		ParameterHelper.addParametersToModel(linkedService, diModel, linkedServicePrefix_in);
	
		// With input dataset ds1 the source dataset prefix is Copy_data_src_ds1_ds_.
		String datasetPrefix_in = srcPrefix + actPplId.getName() + "_ds_";
		
		DynamicContentProcessor.BasicPrefixProvider pp1 = new DynamicContentProcessor.BasicPrefixProvider("dataset()",datasetPrefix_in);
		DynamicContentProcessor.processDynamicContent(inputDataset, pp1, this.repository);			
		
		ParameterHelper.addParametersToModel(inputDataset, diModel, datasetPrefix_in);
		
		// Values passed by the dataset to the linked service use the linked service prefix; values
		// passed by the activity to the dataset use the dataset prefix.
		ParameterHelper.addParametersToModel(linkedServiceName.getParameters(),diModel,linkedServicePrefix_in);
		addParametersToModel(diModel, activity.getInputs(), datasetPrefix_in);
		
		
		////////////////////////////////////////////////
		MIRReaderTransformation reader = createCopyReader(activity, inputDataset,
				pplCopyProps.getSourceConnectionProperties(), diModel);
		// The reader's native type is the activity type text.
		reader.setNativeType(activity.getType().getTypeText());
		/////////////////////////////////////////////////////
		//
		//  CREATE THE OUTPUT WRITER SECTION
		//
		String snkPrefix = copyActivityName + "_snk_";
		
		// The input dataset id is overwritten here, so the source names used above must not be
		// derived from it afterwards.
		actPplId.setNameByType(activity.getOutputs().get(0).getReferenceName(), BasicEntity.EntityType.DATASETS);
		
		BasicEntity outputDataset = repository.getEntity(actPplId); 
		if (outputDataset == null) {
			throw new MIRException("Can not find sink dataset " + actPplId);
		}

		// get linked service
		DatasetProperties dsProps = (DatasetProperties) outputDataset.getProperties();
		DatasetProperties.LinkedServiceName linkedServiceName_out = dsProps.getLinkedServiceName();
		EntityId linkedServiceId = new EntityId(outputDataset.getEntityId());
		
		linkedServiceId.setNameByType(linkedServiceName_out.getReferenceName(), BasicEntity.EntityType.LINKED_SERVICES);
		BasicEntity linkedService_out = repository.getEntity(linkedServiceId);
		if (linkedService_out == null) {
			throw new MIRException("Can not find sink linked service " + linkedServiceId);
		}

		//
		// Process the parameters + resolve the dynamic content
		//
		String linkedServicePrefix_out = snkPrefix + linkedService_out.getName() + "_ls_";
		// The prefix providers are reused with the sink prefixes so sink dynamic content gets the
		// sink names.
		pp.setNewPrefix(linkedServicePrefix_out);
		DynamicContentProcessor.processDynamicContent(linkedService_out, pp, this.repository);		
		ParameterHelper.addParametersToModel(linkedService_out, diModel, linkedServicePrefix_out);
		
		
		String datasetPrefix_out = snkPrefix + actPplId.getName() + "_ds_";
		pp1.setNewPrefix(datasetPrefix_out);
		DynamicContentProcessor.processDynamicContent(outputDataset, pp1, this.repository);					
		
		
		ParameterHelper.addParametersToModel(outputDataset, diModel, datasetPrefix_out);
		ParameterHelper.addParametersToModel(linkedServiceName_out.getParameters(), diModel, linkedServicePrefix_out);
		addParametersToModel(diModel, activity.getOutputs(), datasetPrefix_out);
		
		// The writer is added to the model at once and named, for example, [Copy1] sink.
		MIRWriterTransformation writer = new MIRWriterTransformation();
		// Records the sink linked service and dataset prefixes on the writer through UDPHelper.
		UDPHelper.setLinkedServiceName(diModel, writer, linkedServicePrefix_out);
		UDPHelper.setDatasetName(diModel, writer, datasetPrefix_out);

		writer.setName("[" + activity.getName() + "] sink");
		writer.setNativeType(activity.getType().getTypeText());
		
		diModel.addTransformation(writer);

		MIRTransformationDataSet tds = null;
		MIRConnectionDataSet cds = null;

		// Sink columns are derived from the reader's output and connection datasets.
		MIRTransformationDataSet outputTransformationDataSet = reader.getOutputTransformationDataSet();
		MIRConnectionDataSet readerConnSet = (MIRConnectionDataSet) reader.getConnectionDataSets().first();
		
		DatasetProperties datasetDesc = (DatasetProperties) outputDataset.getProperties();
		List<DatasetProperties.SchemaField> schema = datasetDesc.getSchema();
		boolean linageByName = datasetDesc.isLinageByName();
		// One of two lineage option values, chosen by the sink dataset's by-name flag.
		int lineageBits = linageByName ? 8192 : 512;

		CopyActivityTypeProperties.Translator translator = pplCopyProps.getTranslator();

		// A translator defines the sink columns from its target side; otherwise the sink schema,
		// or else a copy of the reader output, is used.
		if (translator != null) {
			// The reader's * placeholder and its incoming map are removed, since the translator
			// lists explicit columns.
			MIRFeature star = outputTransformationDataSet.getFeature("*");
			if (star != null) {  
				
				MIRFeatureMap om = star.getDestinationOfFeatureMap();
				if (om != null)
					om.delete();
				
				star.delete();
			}

			cds = new MIRConnectionDataSet();
			
			
			final List<CopyActivityTypeProperties.TranslatorMapping> mapping = translator.getMappings();
			short idx = 0;
			// An empty mapping list leaves the connection dataset empty, and the mapping step
			// below then falls back to name matching.
			for (final CopyActivityTypeProperties.TranslatorMapping row : mapping) {
				idx++;
				
				final MIRConnectionDataAttribute cdn = new MIRConnectionDataAttribute();
				
				
				String tname = row.getTargetName();
				if (tname.isEmpty())
					tname = row.getTargetPath();
				
				// A target ordinal of 0 falls back to the row's 1-based index.
				short position = (short)row.getTargetOrdinal();
				if (position == 0)
					position = idx;
				
				// Unnamed targets are named by position, for example :2; once this sets the
				// position-style lineage value, it stays set for later rows because lineageBits is
				// not reset.
				if (tname.isEmpty()) {
					lineageBits = 512;
					tname = ":" + position;
				}
				
				cdn.setPosition(position);
				cdn.setName(tname);
				
				MIRType tp = getDefType(diModel, row.getTargetType());
				cdn.addType(tp);
				cds.addFeature(cdn);
				
				cdn.setLineageOptions(lineageBits);
			}

			// The writer input mirrors the connection columns in each branch.
			tds = copy(cds, new MIRTransformationDataSet());
		}
		else if (schema!=null && schema.size() > 0 ) {
			// Schema columns get the lineage value after creation, as in the source imports.
			cds = createClassifier(new MIRConnectionDataSet(), schema.stream().map(p->new SchemaFieldAdapter(p)).collect(Collectors.toList()), diModel);
			tds = copy(cds, new MIRTransformationDataSet());

			for (MIRFeature f : cds.getFeatures()) 
				f.setLineageOptions(lineageBits); 
		}
		else {  
			// Without translator or schema the sink copies the reader output columns.
			cds = copy(outputTransformationDataSet, new MIRConnectionDataSet());
			tds = copy(outputTransformationDataSet);
		}
			
		cds.setName("output");
		writer.addConnectionDataSet(cds);
		
		tds.setName("input");
		writer.addInputTransformationDataSet(tds);
		
		// Inside the writer, input columns link to the connection columns by name.
		MIRClassifierMap wcm = connectDataset(tds, cds, null);
	
		writer.addClassifierMap(wcm);

		// Model-level map from the reader's output to the writer's input, filled by the mapping
		// loop or name matching below.
		MIRClassifierMap wcnn = new MIRClassifierMap();
		wcnn.addSourceClassifier(outputTransformationDataSet);
		wcnn.addDestinationClassifier(tds);
		diModel.addClassifierMap(wcnn);
		
		// Each translator row links one source column to one target column, resolving both by
		// name, path or position.
		if (translator != null  && translator.getMappings().size() > 0) {
			
			short idx = 0;
			for (final CopyActivityTypeProperties.TranslatorMapping row : translator.getMappings()) {

				idx++;
				
				String sname = row.getSourceName();
				if (sname.isEmpty())
					sname = row.getSourcePath();
				
				// A source ordinal of 0 falls back to the row's index.
				short position = (short)row.getSourceOrdinal();
				if (position == 0)
					position = idx;
				
				MIRFeature peekedFeature;
				// Unnamed sources are found by position in the reader output, for example position
				// 3 for the third row with no ordinal.
				if (sname.isEmpty()) {
					// source column referenced by position
					sname = ":" + position;
					final short i = position;
					peekedFeature = outputTransformationDataSet.getFeatures().stream().filter(f -> f.getPosition() == i).findFirst().orElse(null);
				} 
				else
					peekedFeature = outputTransformationDataSet.getFeature(sname); 

				// An unresolved source falls back to the * placeholder; without that one, a new
				// reader output column is created.
				if (peekedFeature == null)
				{
					peekedFeature = outputTransformationDataSet.getFeature("*");
					if (peekedFeature == null)
					{
						peekedFeature=new MIRTransformationDataAttribute();
						peekedFeature.setName(sname);
						peekedFeature.setPosition(position);
						outputTransformationDataSet.addFeature(peekedFeature);
						peekedFeature.addType(getDefType(diModel, "unknown"));

						// check if star column is available
						
						if (readerConnSet != null) {
							// If the reader's connection side has a * column, the new column is
							// mapped from it within the reader's own classifier map.
							MIRFeature startColumn = readerConnSet.getFeature("*");
							if (startColumn != null) {
								final MIRFeatureMap em = new MIRFeatureMap();
								em.addSourceFeature(startColumn);
								em.addDestinationFeature(peekedFeature);
								outputTransformationDataSet.getDestinationOfClassifierMap().addFeatureMap(em);										
							}
						}
					}
				}

				// Target resolution repeats the same rules on the writer input, creating the
				// column when missing.
				position = (short)row.getTargetOrdinal();
				if (position == 0)
					position = idx;
				
				String tname = row.getTargetName();
				if (tname.isEmpty())
					tname = row.getTargetPath();
				
				MIRFeature destinationAttribute;
				if (tname.isEmpty()) {
					// target column referenced by position
					final short j = position;
					tname = ":" + j;
					destinationAttribute = tds.getFeatures().stream().filter(c -> c.getPosition() == j).findFirst().orElse(null);
				}
				else
					destinationAttribute = tds.getFeature(tname);

				if (destinationAttribute == null) {
					destinationAttribute = new MIRTransformationDataAttribute();
					destinationAttribute.setName(tname);
					destinationAttribute.setPosition(position);
					tds.addFeature(destinationAttribute);
					destinationAttribute.addType(getDefType(diModel, "unknown"));
				}
				
				// Each row adds one feature map from the resolved source to the resolved target.
				MIRFeatureMap em = new MIRFeatureMap();
				em.addSourceFeature(peekedFeature);
				em.addDestinationFeature(destinationAttribute);
				wcnn.addFeatureMap(em);
			}
		}
		else {
			// Without translator mappings the reader output links to the writer input by name.
			connectDataset(outputTransformationDataSet, tds, wcnn);
		}

		// Spaces become underscores, so Copy data gives Copy_data_snk.
		String outputDatasetName = activity.getName().replace(" ", "_") + "_snk";
		DatasetConnection conn = new DatasetConnection(outputDatasetName, outputDataset, diModel, this.repository);
		MIRStoreConnection sc = conn.createStoreConnection();
		writer.setConnectionName(sc.getName());
		writer.setUserDefinedQuery(conn.isUserDefinedQuery());
		writer.setDescription(sc.getNativeType());
		wcm.setOperation(conn.getOperation());
		if (conn.getFlatFileDescriptor() != null)
			writer.addFlatFileDescriptor(conn.getFlatFileDescriptor());

		// The reader is returned as the activity's step.
		return reader;
	}

	/**
	 * Moves transformations, store connections, types and classifier maps from a data flow model
	 * into the pipeline model; transformations and connections are added under unique names to
	 * avoid clashes.
	 */
	private void copyModel(MIRDiModel source, MIRDiModel target) {

		// Each collection is copied into a set first because detaching an object changes the
		// source collection during iteration.
		for (MIRTransformation transf : new HashSet<>(source.getTransformations())) {
			transf.setName(transf.getName());
			transf.removeDiModel();
			target.addTransformationUniqueName(transf);
		}

		for (MIRStoreConnection con : new HashSet<>(source.getStoreConnections())) {
			con.removeModel();
			target.addStoreConnectionUniqueName(con);
		}

		for (MIRType type : new HashSet<>(source.getTypes())) {
			type.removeModel();
			type.addModel(target);
		}

		for (MIRClassifierMap map : new HashSet<>(source.getClassifierMaps())) {
			map.removeDiModel();
			map.addDiModel(target);
		}
	}

	/**
	 * Every imported entity gets a design content holding exactly one new model.
	 */
	private MIRDiDesignContent createContent(BasicEntity entity) {
		MIRDiDesignContent pplContent = new MIRDiDesignContent();
		MIRDiModel model = createModel(entity);
		pplContent.addModel(model);
		return pplContent;
	}

	/**
	 * Sets name, model key from the entity tag and type, then registers the content through
	 * DirectoryStructureHelper, whose getContent lookup the import methods check first.
	 */
	private MIRFolder addContent(BasicEntity entity, MIRDiDesignContent content) {

		content.setName(entity.getName());
		content.setModelKey(entity.geteTag());
		content.setNativeType(entity.getEntityId().getEntityType().getTypeText());
		return DirectoryStructureHelper.addContent(content, entity);
	}

	/**
	 * Model names, type and native id follow the entity; the profile id is set for pipelines, data
	 * flows and triggers only.
	 */
	private MIRDiModel createModel(BasicEntity entity) {

		MIRDiModel model = new MIRDiModel();
		MIRADFImportBridge.createMetadataOriginGeneric(model); 

		model.setName(entity.getName());
		model.setNativeType(entity.getEntityId().getEntityType().getTypeText());
		model.setNativeId(entity.getEntityId().getNativeId());
		model.setModificationTime(new MIRDate("2020-01-01")); 

		switch (entity.getEntityId().getEntityType()) {
		case PIPELINES:
			model.getMetadataOrigin().setProfileId(ProfileIds.MICROSOFT_AZURE_DATA_FACTORY__PIPELINE);
			break;
		case DATAFLOWS:
			model.getMetadataOrigin().setProfileId(ProfileIds.MICROSOFT_AZURE_DATA_FACTORY__DATAFLOW);
			break;
		case TRIGGERS:
			model.getMetadataOrigin().setProfileId(ProfileIds.MICROSOFT_AZURE_DATA_FACTORY__TRIGGER);
			break;
		default:
			break;
		}
		return model;
	}

	/**
	 * Attaches the factory's parameter content once, using the contains check, then the factory's
	 * runtime parameter model.
	 */
	private void addFactoryParameterModels(MIRDiDesignContent content, BasicEntity factory) {
		
		MIRDiDesignContent factoryParameterModelContent = importFactoryParameterModel(factory);    

		if (factoryParameterModelContent != null && ! content.getParameterDiDesignContents().contains(factoryParameterModelContent))
			content.addParameterDiDesignContent(factoryParameterModelContent);
		
		// This call has no duplicate check, so importing the same content again adds the runtime
		// model again.
		addRuntimeParameterModel(content, factory);
		
	}
		
	/**
	 * Attaches the runtime parameter model that the parameter files define for the entity, when a
	 * loader exists and it returns one.
	 */
	private void addRuntimeParameterModel(MIRDiDesignContent content, BasicEntity entity) {
		MIRDiDesignContent runtimeModelContent = null;
		if (this.parameterLoader != null) {
			
			runtimeModelContent = this.parameterLoader.getRuntimeParametersModelContent(entity);
			if (runtimeModelContent != null) {
				content.addParameterDiDesignContent(runtimeModelContent);
			}
		}
	}
}
