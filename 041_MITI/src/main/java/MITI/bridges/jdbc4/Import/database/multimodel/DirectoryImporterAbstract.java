/*
 * Drives a directory import. load wires up the bridge, the options, a metadata origin and a cache,
 * and builds a directory structure model named after the host. It then hands the per-element work
 * to the subclass's loadDatabaseElements, and afterwards stamps dates, summarizes links between
 * elements and removes old cache files. The ModelItemImporter from createModelItemImporter is kept
 * in mi, and subclasses use it to build each element node. setLocalConnections must fill
 * localConnections before any element is processed, because loadMultiModel and
 * getInternalConnections read it back.
 */
package MITI.bridges.jdbc4.Import.database.multimodel;

import MITI.MIRException;
import MITI.bridges.cache.MIMBCache;
import MITI.bridges.jdbc4.Import.cache.CacheManager;
import MITI.bridges.jdbc4.Import.cache.DirectoryCacheManager;
import MITI.bridges.jdbc4.Import.cache.ModelCacheManager;
import MITI.bridges.jdbc4.Import.database.ImportBridge;
import MITI.bridges.jdbc4.Import.database.SchemaChecksumData;
import MITI.bridges.jdbc4.Import.database.metadata.DatabaseImporter;
import MITI.bridges.jdbc4.Import.database.metadata.StreamingLoader;
import MITI.bridges.jdbc4.Import.database.mimb.ImportOptions;
import MITI.bridges.jdbc4.Import.database.mir.ModelProcessor;
import MITI.bridges.jdbc4.Import.database.multimodel.mir.CatalogBasedModelProcessor;
import MITI.bridges.profiles.ProfileIds;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMixManager;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Holds common code shared by directory importers
 */
public abstract class DirectoryImporterAbstract implements IMultiModelBridge, IMultiModelDirectoryImporter {

	/**
	 * Time zero; load uses it as both the modification date and the import date of the directory
	 * model.
	 */
	private static final MIRDate EMPTY_DATE = new MIRDate(0L);
	protected ImportOptions options;
	protected MIRMixManager manager = null;
	protected ImportBridge bridge;
	protected ModelItemImporter mi;
	protected Set<String> localConnections;
		
	protected abstract ModelItemImporter createModelItemImporter();
	
	public MIRDirectoryStructureModel load(MIRMixManager mixManager, ImportBridge bridge, StreamingLoader rootLoader) throws MIRException {
		this.manager = mixManager;
		this.bridge = bridge;
		options = bridge.getJdbcOptions();
		// Static switch: when the clear-cache option is set, cached results are turned off for the
		// whole run, not just for this directory.
		CacheManager.setUseCachedResults(!options.isCacheClear());
		MIRDirectoryStructureModel directoryModel = null;
		MIRMetadataOrigin origin = bridge.generateMetadataOrigin();
		origin.setFormatVersion(rootLoader.getStrVersion());
		origin.setProfileId(ProfileIds.RDBMS_RELATIONAL_DATABASE__SERVER);
		// Created anew on each load, so links recorded by an earlier load are not carried into
		// this one.
		mi = createModelItemImporter();
		MIRDate date = EMPTY_DATE;
		// Built before the try, so a failure while building the cache id reaches the caller
		// without the stack trace being printed.
		MIMBCache cacheBase = getMIMBCache(origin, options);		
		// Any failure below is printed and passed on to the caller.
		try {			
			directoryModel = new MIRDirectoryStructureModel();
			directoryModel.setType((byte) 4);
			setDirectoryName(directoryModel);
			directoryModel.setSystemCase(rootLoader.getServerCase());
			directoryModel.addMetadataOrigin(origin);
			BLIB.DBG_DEBUG.log("Importing database " + getDbEntityType() + "s ...");
			// Subclasses add one folder per element here. Links recorded while loading are
			// resolved only by summarizeModelConnections, so that call must come after this one.
			loadDatabaseElements(mixManager, cacheBase, directoryModel, rootLoader);
			directoryModel.setModificationTime(date);
			directoryModel.setImportDate(date);
			mi.summarizeModelConnections(mixManager, directoryModel, directoryModel.getSystemCase());
			postProcessDirectory(directoryModel);
			cacheBase.garbageCollectOldFiles(); // delete old cache files
		} catch (Exception e) {
			e.printStackTrace();
			// Rethrown unchanged after printing, so the caller still gets the original exception.
			throw e;
		}
		return directoryModel;
	}

	protected abstract Set<String> loadDatabaseElements(MIRMixManager mixManager, MIMBCache cacheBase, MIRDirectoryStructureModel directoryModel, StreamingLoader rootLoader) throws MIRException;

	protected MIMBCache getMIMBCache(MIRMetadataOrigin origin, ImportOptions options) throws MIRException {
		// The auto-clear flag is appended to the id built from the options, so the two flag values
		// map to separate cache ids.
		String cacheId = DirectoryCacheManager.buildCacheId(options) + bridge.getAutoCacheClearFlag();
		BLIB.DBG_DEBUG.log("cache:id [" + cacheId + "]");
		// Drops everything from the first semicolon onward, e.g. "Name;opt;x" becomes "Name".
		String bridgeName = origin.getBridgeName().replaceFirst(";.*", "");
		return new MIMBCache(bridgeName, cacheId, 1, 0);
	}

	/**
	 * Sets the name of the directory structure model node
	 */
	protected void setDirectoryName(MIRDirectoryStructureModel model) {
		model.setName(options.getHost());
	}
	
	protected void preProcessDirectory(MIRDirectoryStructureModel directoryModel, DatabaseImporter model) {}
	
	protected void preProcessDirectory(MIRDirectoryStructureModel directoryModel) {}

	/**
	 * Hook that load runs after connections are summarized and before old cache files are
	 * collected; empty by default.
	 */
	protected void postProcessDirectory(MIRDirectoryStructureModel directoryModel) {}
	
	@Override
	public void importProfilingData(IMultiModelDatabaseImporter rootDatabase, MIRStoreModel storeModel) throws MIRException {
		bridge.importProfilingData(rootDatabase, storeModel);
	}

	@Override
	public MIRMetadataOrigin generateMetadataOrigin() {
		return bridge.generateMetadataOrigin();
	}

	@Override
	public int getModelProfileId() {
		return bridge.getModelProfileId();
	}

	@Override
	public MIRStoreModel loadMultiModel(StreamingLoader loader, MIRStoreContent metadataContent) throws MIRException {
		ModelProcessor modelProcessor = getMultiModelProcessor(options);
		((CatalogBasedModelProcessor) modelProcessor).setLocalConnections(localConnections); // is used for proper connection setup 
		MIRStoreModel model = modelProcessor.buildMIRModel(bridge, loader);
		model.getMetadataOrigin().setProfileId(getModelProfileId());
		return model;
	}

	protected abstract ModelProcessor getMultiModelProcessor(ImportOptions options);
	
	protected void setLocalConnections(MIRDirectoryStructureModel directoryModel, Set<String> catalogs) {
		// Unless the system case is 1, names go upper-cased into a new set, e.g. {"Sales","hr"}
		// becomes {"SALES","HR"}. With case 1 the field holds the caller's own set object.
		if (directoryModel.getSystemCase() != 1) {
			localConnections = new LinkedHashSet<>();
			catalogs.forEach(name -> localConnections.add(name.toUpperCase()));
		} else {
			localConnections = catalogs;
		}
		BLIB.DBG_DEBUG.log("Detected local connections " + localConnections);
	}

	protected abstract String getDbEntityType();

	@Override
	public IMultiModelDatabaseImporter loadMetadata(String source) throws MIRException {
		return  bridge.loadMetadata(source); 
	}

	@Override
	public Set<String> getInternalConnections() {
		return localConnections;
	}

	public ImportOptions getOptions() {
		return options;
	}
	
	/**
	 * Checks if cache for object exists and properly reflects the schema snapshot 
	 * @throws Exception 
	 */
	protected void setMetadataLoadingMode(MIMBCache cacheBase, StreamingLoader rootLoader, String elementName) throws Exception {
        SchemaChecksumData checksumData = rootLoader.loadChecksumData();
        // Uses the same id form as createDirectoryStructureNode, so this check and the later load
        // look at the same cache entry.
        String cacheId = ModelItemImporter.buildCacheId(elementName, checksumData);
		ModelCacheManager cacheManager = new ModelCacheManager(manager, cacheBase, getDbEntityType(), cacheId);
		rootLoader.setIsLoadFromCache(cacheManager.isObjectInCache(checksumData.getLastModificationDate()));
		// Closed straight away; only the cache-hit flag set on the loader is kept.
		cacheManager.close();
	}
}
