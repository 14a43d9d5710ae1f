/*
 * Builds one schema's entry in a directory structure model: createDirectoryStructureNode loads the
 * loader's checksum data, finds or creates the folder named after the element and adds a new store
 * content under it. A ModelCacheManager, keyed by buildCacheId of the name and checksum, tells
 * from the last modification date whether the cached model can be reused. If not, the directory
 * importer builds the model from the loader. Either way the model's connections and external links
 * are processed and the content is saved to the cache. A failure undoes the content and is logged
 * rather than thrown.
 */
package MITI.bridges.hive.Import.database.multimodel;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRConnectionManager;
import MITI.bridges.cache.MIMBCache;
import MITI.bridges.hive.Import.database.metadata.HiveStreamingLoader;
import MITI.bridges.jdbc4.Import.cache.CacheManager;
import MITI.bridges.jdbc4.Import.cache.ModelCacheManager;
import MITI.bridges.jdbc4.Import.database.SchemaChecksumData;
import MITI.bridges.jdbc4.Import.database.multimodel.IMultiModelDatabaseImporter;
import MITI.bridges.jdbc4.Import.database.multimodel.mir.CatalogBasedModelProcessor;
import MITI.messages.MIRApacheHive.MBI_APCHHIVE;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMixManager;

/**
 * Builds the folder and model of each Hive schema in the directory structure model, reusing the
 * cached model of a schema that did not change; the links between the schemas are made as the
 * JDBC bridges make them.
 */
public class ModelItemImporter extends MITI.bridges.jdbc4.Import.database.multimodel.ModelItemImporter {
	private final IMultiModelBridge bridge;
	private final IMultiModelDirectoryImporter hiveDirectoryImporter;

	public ModelItemImporter(IMultiModelBridge bridge, IMultiModelDirectoryImporter directoryImporter, boolean isCatalogSupported) {
		super(bridge, null, isCatalogSupported);
		this.bridge = bridge;
		this.hiveDirectoryImporter = directoryImporter;
	}

	public void createDirectoryStructureNode(MIRMixManager mixManager, MIMBCache cacheBase, MIRDirectoryStructureModel directoryModel, String elementName,
			String dbEntityType, HiveStreamingLoader loader) throws MIRException {
		// The checksum data is read first because it sets both the content's creation time and the
		// cache id.
		SchemaChecksumData checksumData = loader.loadChecksumData();
		MIRFolder folder = (MIRFolder) directoryModel.getFolderContent(elementName);
		if (folder == null) {
			folder = new MIRFolder();
			folder.setName(elementName);
			directoryModel.addFolderContent(folder);
		}
		MIRStoreContent content = new MIRStoreContent();
		content.setName(elementName);
		content.setNativeType(dbEntityType.toUpperCase());
		folder.addFolderContent(content);
		if (checksumData.isChecksumDataSupported()) {
			content.setCreationTime(checksumData.getLastModificationDate());
		} else {
			// Without checksum data there is no date to compare, so cached results are turned off
			// through CacheManager's static setting.
			CacheManager.setUseCachedResults(false);
		}
		try (ModelCacheManager cacheManager = new ModelCacheManager(mixManager, cacheBase, dbEntityType, buildCacheId(elementName, checksumData))) {
			MIRStoreModel model;
			if (cacheManager.isObjectInCache(checksumData.getLastModificationDate())) {
				MBI_JDBC4.INCR_SCHEMA_NO_CHANGES.log(elementName);
				cacheManager.restoreFromCache(content);
				model = (MIRStoreModel) mixManager.loadModel(content);
				// The restored model does not go through loadMultiModel, so the directory
				// importer's internal connections are registered on it here.
				CatalogBasedModelProcessor.registerLocalConnections(model, hiveDirectoryImporter.getInternalConnections());
			} else {
				MBI_JDBC4.INCR_SCHEMA_LOADING.log(elementName);
				model = hiveDirectoryImporter.loadMultiModel(loader, content);
				model.setName(elementName);
				model.setNativeType("DATABASE_SCHEMA");
				content.addModel(model);
				// Profiling data is imported only when the root loader is a database importer; a
				// wrapper such as HiveBackupStreamWriter forwards getRootLoader, so it does not
				// hide the importer.
				if (loader.getRootLoader() instanceof IMultiModelDatabaseImporter importer) {
					bridge.importProfilingData(importer, model);
				}
			}
			content.setDescription(model.getDescription());
			content.setNativeId(elementName);
			MIRConnectionManager.getInstance().processConnections(model);
			registerModelExternalLinks(model, content);
			cacheManager.saveModelToCache(content, null);
		} catch (Exception e) {
			MIRModel m = content.getModel();
			if (m != null) {
				content.removeModel();
				m.delete();
			}
			removeFromExternalLinks(content);
			content.delete();
			MBI_APCHHIVE.ERR_MODEL_LOADING.log(e, elementName, e.getMessage());
		}
	}
}
