/*
 * Builds one directory node per database element and keeps the links between elements that can
 * only be resolved once every element is present. createDirectoryStructureNode adds a folder and a
 * store content for the element. It then either restores the model from the cache, keyed by name
 * and object count, or loads it through the directory importer, post-processes it and saves it
 * back to the cache. registerModelExternalLinks records local connections in externalLinks and
 * links other connections at once, creating placeholder storages when no target exists.
 * summarizeModelConnections must run after all elements are loaded: it resolves the recorded links
 * against the directory's folders, saves connection models and detaches collected models.
 */
package MITI.bridges.jdbc4.Import.database.multimodel;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRConnectionManager;
import MITI.bridges.bridgelib.MIRConnectionSummarizer;
import MITI.bridges.cache.MIMBCache;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.jdbc4.Import.DataIntegration.DiOperationHelper;
import MITI.bridges.jdbc4.Import.cache.CacheManager;
import MITI.bridges.jdbc4.Import.cache.ModelCacheManager;
import MITI.bridges.jdbc4.Import.database.SchemaChecksumData;
import MITI.bridges.jdbc4.Import.database.metadata.StreamingLoader;
import MITI.bridges.jdbc4.Import.database.multimodel.mir.CatalogBasedModelProcessor;
import MITI.bridges.profiles.ProfileIds;
import MITI.expression.analyzer.MIRExpressionAnalyzerHelper;
import MITI.expression.analyzer.engine.CollationMode;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRConnection;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRFolderContent;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMixManager;
import MITI.sdk.util.ObjectCollector;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Is responsible for processing cache file, connections, operations etc
 */
public class ModelItemImporter {
	/**
	 * Every placeholder store content made by createExternalStorage is appended here.
	 */
	private List<MIRStoreContent> externalStorages = new ArrayList<MIRStoreContent>();
	private IMultiModelBridge bridge;
	/**
	 * When false, freshly loaded models get the native type DATABASE_SCHEMA; the flag is also
	 * passed to the operation helper.
	 */
	private boolean isCatalogSupported;
	public static final MIRDate EMPTY_DATE = new MIRDate(0L);

	private final DiOperationHelper operationHelper;

	protected IMultiModelDirectoryImporter directoryImporter;

	public ModelItemImporter(IMultiModelBridge bridge, IMultiModelDirectoryImporter directoryImporter, boolean isCatalogSupported) {
		this.bridge = bridge;
		this.directoryImporter = directoryImporter;
		this.isCatalogSupported = isCatalogSupported;
		// The bridge must be a JavaBridge, or this cast throws and no importer is built.
		operationHelper = new DiOperationHelper((JavaBridge) bridge, isCatalogSupported);
	}

	public DiOperationHelper getOperationHelper() {
		return operationHelper;
	}

	/**
	 * Maps each element's store content to its local connections: connection name maps to
	 * {matching rule, usage}. Insertion order is kept, so summarizeModelConnections visits
	 * elements in load order.
	 */
	private Map<MIRContent, Map<String, short[]>> externalLinks = new LinkedHashMap<>();

	/**
	 * Register all external connections (db links) between model's folders and corresponding database schemas 
	 * At the end processor creates all connections between imported schemas and tables
	 * @param model processed database
	 */
	public void registerModelExternalLinks(MIRStoreModel model, MIRStoreContent content) {
		((List<MIRStoreConnection>) model.getStoreConnections().stream()
			.filter(c -> !(c.getName().equalsIgnoreCase("External") || c.getName().equalsIgnoreCase(model.getName())))
			.collect(Collectors.toList()))
		.forEach(connection -> {
			// Local connections point at other elements of the same directory, which may not be
			// loaded yet, so they are only recorded for summarizeModelConnections.
			if (connection.getNativeType().equals("LOCAL_CONNECTION")) {
				Map<String, short[]> links = externalLinks.get(content);
				if (links == null) {
					links = new LinkedHashMap<>();
				}
				// A second connection with the same name replaces the earlier pair for this
				// content.
				links.put(connection.getName(), new short[] {connection.getMatchingRule(), getUsage(connection)});
				externalLinks.put(content, links);
			} else {
				// the external link is not established yet, so create it here
				MIRDirectoryStructureModel parent = (MIRDirectoryStructureModel) content.getRootModel();
				// Looks up a top-level folder whose name matches regardless of case, so the link
				// uses the directory's spelling. If there is none, the connection name is used.
				MIRFolderContent item = (MIRFolderContent) MIRExpressionAnalyzerHelper.getItem(connection.getName(), false, parent.getFolderContents(), CollationMode.CaseInsensitive);
				MIRStoreContent left = createExternalDatabaseLink(parent, content, item == null ? connection.getName() : item.getName(), connection.getName(), connection.getMatchingRule(), true, (byte) getUsage(connection));
				// Store type and system type are copied only when the target's model passes the
				// type check for code 2.
				if (left != null && left.getModel() != null && left.getModel().isInstanceOf((short) 2)) {
					((MIRStoreModel) left.getModel()).setStoreType(connection.getStoreType());
					((MIRStoreModel) left.getModel()).setSystemType(connection.getSystemType());
				}
			}
		});
	}

	private short getUsage(MIRStoreConnection connection) {
		// Both source and destination mapping models give 2, a destination alone gives 1, and
		// anything else gives 0, including a source alone.
		return (connection.getSourceOfMappingModel() != null && connection.getDestinationOfMappingModel() != null) ? (short) 2 : (short) (connection.getDestinationOfMappingModel() != null ? 1 : 0);
	}

	/**
	 * Creates schema store content which serves as a representation of the linked schema and connection between folder and such store content
	 * @param createStorage whether a storage placeholder is created when none exists
	 * @return the linked store content, or null if none was found or created
	 */
	private MIRStoreContent createExternalDatabaseLink(MIRDirectoryStructureModel directoryModel, MIRContent content, String externalName, String connectionName, short matchingRule, boolean createStorage, byte usage) {
		MIRStoreContent right = null;
		// First tries a folder named externalName that holds content of the same name, which is
		// how each element node is laid out by createDirectoryStructureNode.
		MIRFolderContent rightContent = directoryModel.getFolderContent(externalName);
		if (rightContent != null && rightContent instanceof MIRFolder) {
			right = (MIRStoreContent) ((MIRFolder) rightContent).getFolderContent(externalName);
		}
		if (right == null) {
			// Next tries a store content already registered among the directory's connection
			// contents. Only when createStorage is set is a new placeholder made.
			right = directoryModel.getConnectionStoreContent(externalName); // check it's not already created among external connections
			if (createStorage && right == null) {
				right = createExternalStorage(directoryModel, externalName);
			}
		}
		if (null != right) {
			// Skips the content when it already has a client connection of this name, so repeated
			// calls add no duplicate link.
			if (content.getClientOfConnection(connectionName) == null) {
				// The connection is not kept in a variable; it stays reachable through the client
				// and supplier contents added to it.
				MIRConnection link = new MIRConnection();
				link.setName(connectionName);
				link.setMatchingRule(matchingRule);
				link.addClientContent(content);
				link.addSupplierStoreContent(right);
				link.setUsage(usage);
			}
		}
		return right;
	}

	/**
	 * Create a storage placeholder for external links
	 */
	private MIRStoreContent createExternalStorage(MIRDirectoryStructureModel parent, String externalName) {
		// Checked again here, so a name reached through another path still maps to a single
		// placeholder.
		MIRStoreContent right = parent.getConnectionStoreContent(externalName); // check it's not already created among external connections
		if (right == null) {
			right = new MIRStoreContent();
			right.setName(externalName);
			// The placeholder has no modification time and gets a native type that marks it as an
			// external connection content.
			right.setLastModificationTime(MIRDate.NONE);
			right.setNativeType("ExternalConnectionContent");
			parent.addConnectionStoreContent(right);
			// Each placeholder gets its own store model with a fresh metadata origin and the ETL
			// summary data store profile.
			MIRStoreModel externalModel = new MIRStoreModel();
			externalModel.setName(externalName);
			externalModel.addMetadataOrigin(bridge.generateMetadataOrigin());
			externalModel.addContent(right);
			externalModel.getMetadataOrigin().setProfileId(ProfileIds.META_INTEGRATION_ETL_SUMMARY__DATA_STORE);
			externalStorages.add(right);
		}
		return right;
	}

	/**
	 * Removes the registered external connections (db native links) of the given content
	 */
	public void removeFromExternalLinks(MIRStoreContent content) {
		externalLinks.remove(content);
	}

	@SuppressWarnings("resource")
	public void createDirectoryStructureNode(MIRMixManager mixManager, MIMBCache cacheBase, MIRDirectoryStructureModel directoryModel, String elementName, String dbEntityType, StreamingLoader rootLoader) throws MIRException {
		// Without checksum data the element is skipped entirely: no folder, content or cache entry
		// is created.
		SchemaChecksumData checksumData = rootLoader.loadChecksumData();
		if (checksumData == null) {
			return; // no checksum data available
		}
		// An existing folder of the same name is reused, but a new store content is still added to
		// it on every call.
		MIRFolder folderContent = (MIRFolder) directoryModel.getFolderContent(elementName);
		if (folderContent == null) {
			folderContent = new MIRFolder();
			folderContent.setName(elementName);
			directoryModel.addFolderContent(folderContent);
		} else {
			BLIB.DBG_DEBUG.log("Reused folder '" + folderContent.getName() + "' for database item '" + elementName + "'");
		}
		MIRStoreContent modelContent = null;
		modelContent = new MIRStoreContent();
		modelContent.setName(elementName);
		modelContent.setNativeType(dbEntityType.toUpperCase());
		folderContent.addFolderContent(modelContent);
		// Without checksum support the static cached-results switch is turned off. That also
		// affects every element processed after this one.
		boolean isChecksumDataSupported = checksumData.isChecksumDataSupported();
		if (isChecksumDataSupported) {
			modelContent.setCreationTime(checksumData.getLastModificationDate());
		} else {
			CacheManager.setUseCachedResults(false);
		}
		boolean importStoredProceduresLineage = false;
		boolean isPurviewCompatible = false;
		if (directoryImporter instanceof DirectoryImporterAbstract) {
			importStoredProceduresLineage = ((DirectoryImporterAbstract) directoryImporter).getOptions().isImportStoredProceduresLineage();
			isPurviewCompatible = ((DirectoryImporterAbstract) directoryImporter).getOptions().isPurviewCompatible();
			if (isPurviewCompatible) {
				BLIB.DBG_DEBUG.log("Operations processing skipped for the purview mode.");
			}
		}
		// e.g. element "HR" with 120 objects gives "HR-120". Any change in object count therefore
		// points to a different cache entry.
		String cacheId = buildCacheId(elementName, checksumData);
		try (ModelCacheManager cacheManager = new ModelCacheManager(mixManager, cacheBase, dbEntityType, cacheId)) {
			MIRStoreModel model;
			// Cache hit: the model is read back through the mix manager instead of queried from
			// the database.
			if (cacheManager.isObjectInCache(checksumData.getLastModificationDate())) {
				MBI_JDBC4.INCR_SCHEMA_NO_CHANGES.log(elementName);
				BLIB.DBG_DEBUG.log("Restore model " + modelContent.getPath(false));
				cacheManager.restoreFromCache(modelContent);
				model = (MIRStoreModel) mixManager.loadModel(modelContent);
				MIRStoreModel rootModel = model;
				// Local connections are registered again on the cached model, as the comment on
				// this line requires, before post-processing.
				CatalogBasedModelProcessor.registerLocalConnections(rootModel, directoryImporter.getInternalConnections()); // database model instance read from cache must be post processed
				if (cachedModelPostProcess(bridge, mixManager, cacheBase, cacheManager, checksumData, dbEntityType, modelContent, model)) {
					// When the post-process hook reports changes, the save at the end overwrites
					// the existing cache entry.
					cacheManager.setOwerwriteMode(); // overwrite cache (probably something was changed in post-processor)
				}
				if (!isPurviewCompatible) { // purview skips this step at all
					if (importStoredProceduresLineage) {
						BLIB.DBG_DEBUG.log("Restoring operations models ...");
						operationHelper.processOperations(mixManager, cacheBase, model, externalLinks, directoryImporter.getInternalConnections(), cacheId, checksumData);
					} else {
						BLIB.DBG_DEBUG.log("Restore operations skipped for this " + dbEntityType);
					}
				}
			} else {
				if (isChecksumDataSupported) {
					MBI_JDBC4.INCR_SCHEMA_CHANGES.log(elementName);
					BLIB.DBG_DEBUG.log("Importing schema content " + modelContent.getPath(false));
					BLIB.DBG_DEBUG.log(String.format("Detected metadata changes (%s) for %s '%s'", checksumData.toString(), dbEntityType, elementName));
					MBI_JDBC4.INCR_SCHEMA_LOADING.log(elementName);
				} else {
					BLIB.DBG_DEBUG.log("Importing schema content " + modelContent.getPath(false));
					MBI_JDBC4.INCR_SCHEMA_LOADING.log(elementName);
				}
				// Cache miss: the directory importer builds the model from the loader, which
				// relies on localConnections already being set.
				model = directoryImporter.loadMultiModel(rootLoader, modelContent);
				model.setName(modelContent.getName());
				if (!isCatalogSupported) { // it's used for cases when imported database doesn't support catalogs
					model.setNativeType("DATABASE_SCHEMA");
				}
				modelContent.addModel(model);
				if (!isPurviewCompatible) { // purview skips this step at all
					if (importStoredProceduresLineage) {
						BLIB.DBG_DEBUG.log("Post-processing operations");
						operationHelper.processOperations(mixManager, cacheBase, model, externalLinks, directoryImporter.getInternalConnections(), cacheId, checksumData);
					} else {
						BLIB.DBG_DEBUG.log("Post-processing operations skipped for this " + dbEntityType);
					}
				}
				// Profiling data is imported only for freshly loaded models, and only when the
				// loader's root is an IMultiModelDatabaseImporter.
				if (rootLoader.getRootLoader() instanceof IMultiModelDatabaseImporter) {
					bridge.importProfilingData((IMultiModelDatabaseImporter) rootLoader.getRootLoader(), model);
				}
			}
			// The steps from here on run for both cached and fresh models, ending with the model
			// being saved to the cache.
			modelContent.setDescription(model.getDescription());
			modelContent.setNativeId(elementName);
			modelPostProcess(bridge, mixManager, cacheBase, cacheManager, checksumData, dbEntityType, modelContent, model);
			MIRConnectionManager.getInstance().processConnections(model);
			// Done after connections are processed, so local links are recorded and other external
			// links are created from the final model.
			registerModelExternalLinks(model, modelContent);
			cacheManager.saveModelToCache(modelContent, null);
		} catch (Exception e) {
			// On any failure the partly built content and its model are deleted and its recorded
			// links are dropped. The error is logged, not thrown, so the remaining elements still
			// load.
			if (modelContent != null) {
				MIRModel m = modelContent.getModel();
				if (m != null) {
					modelContent.removeModel();
					m.delete();
				}
				externalLinks.remove(modelContent);
				modelContent.delete();
			}
			MBI_JDBC4.ERR_MODEL_LOADING.log(e, elementName, e.getMessage());
		}
	}

	/**
	 * Hook run for every model, cached or fresh, before its connections are processed; empty by
	 * default.
	 */
	protected void modelPostProcess(IMultiModelBridge bridge, MIRMixManager mixManager, MIMBCache cacheBase, ModelCacheManager cacheManager, SchemaChecksumData checksumData, String elementName, MIRStoreContent modelContent, MIRStoreModel model) {}

	public static String buildCacheId(String elementName, SchemaChecksumData checksumData) {
		return String.format("%s-%d", elementName, checksumData.getObjectsCount());
	}
	
	/**
	 * Perform post-processing of cached model
	 * @return true if the cached model has to be overwritten
	 */
	protected boolean cachedModelPostProcess(IMultiModelBridge bridge2, MIRMixManager mixManager, MIMBCache cacheBase, ModelCacheManager cacheManager, SchemaChecksumData checksumData, String elementName, MIRStoreContent modelContent,
			MIRStoreModel model) {
		// Default: cached models are left unchanged, so the cache entry is not overwritten.
		return false;
	}

	/** 
   * Creates the registered external connections in the directory structure model and saves the connection models
   * 
   * @param directoryModel result directory structure model
   * @param systemCase case mode used to match the connection names
   * @throws MIRException
   */
	public void summarizeModelConnections(MIRMixManager mixManager, MIRDirectoryStructureModel directoryModel, int systemCase) throws MIRException {
		// Runs after every element has been loaded, so each recorded name can be matched against
		// the folders that now exist.
		for (Map.Entry<MIRContent, Map<String, short[]>> entry : externalLinks.entrySet()) {
			MIRContent content = entry.getKey();
			for (Map.Entry<String, short[]> matching : entry.getValue().entrySet()) {
				String externalName = matching.getKey();
				short mRule = matching.getValue()[0];
				CollationMode collationMode = null;
				// System case 0, 1 and 2 choose quoted case-sensitive, case-sensitive and
				// case-insensitive matching; any other value leaves the mode null.
				switch (systemCase) {
				case 0:
					collationMode = CollationMode.QuotedCaseSensitive;
					break;
				case 1:
					collationMode = CollationMode.CaseSensitive;
					break;
				case 2:
					collationMode = CollationMode.CaseInsensitive;
					break;
				}
				MIRFolderContent item = (MIRFolderContent) MIRExpressionAnalyzerHelper.getItem(externalName, false, directoryModel.getFolderContents(), collationMode);
				// as we process all real schemas first - we can easily find the folder associated with the linked schema - or at least should be able
				createExternalDatabaseLink(directoryModel, content, item == null ? externalName : item.getName(), externalName, mRule, false, (byte) matching.getValue()[1]);
			}
		}
		// A failure while saving connection models is printed and swallowed; the cleanup below
		// still runs.
		try {
			MIRConnectionSummarizer.saveConnectionModels(directoryModel, mixManager);
		} catch (MIRException e) {
			e.printStackTrace();
		}
		// Collects every object with type code 159 in a depth traversal of the directory, then
		// detaches each one's model.
		ObjectCollector objectCollector = new ObjectCollector(new short[] { 159 });
		directoryModel.depthTraversal(objectCollector);
		for (MIRContent content : (Set<MIRContent>) (Set) objectCollector.getObjects()) {
			content.removeModel();
		}
	}
	
}
