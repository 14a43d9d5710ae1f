package MITI.bridges.jdbc4.Import.database.multimodel;

import MITI.MIRException;
import MITI.bridges.cache.MIMBCache;
import MITI.bridges.jdbc4.Import.database.metadata.DatabaseImporter;
import MITI.bridges.jdbc4.Import.database.metadata.StreamingLoader;
import MITI.bridges.jdbc4.Import.database.mimb.ImportOptions;
import MITI.bridges.jdbc4.Import.database.mir.ModelProcessor;
import MITI.bridges.jdbc4.Import.database.multimodel.mir.CatalogBasedModelProcessor;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.mix.MIRMixManager;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Imports multidatabase directory structures.
 * For each catalog/database found in database a separate directory node is created and populated with one model node.
 */
public class CatalogBasedDirectoryImporter extends DirectoryImporterAbstract {

	protected String dbEntityType = "catalog";
	
	@Override
	protected ModelItemImporter createModelItemImporter() {
		return new ModelItemImporter(bridge, this, true);
	}
	
	/**
	 * Imports multiple catalogs and creates separate directory subtrees for them
	 */
	@SuppressWarnings("resource")
	@Override
	protected Set<String> loadDatabaseElements(MIRMixManager mixManager, MIMBCache cacheBase, MIRDirectoryStructureModel directoryModel, StreamingLoader rootLoader) throws MIRException {
		BLIB.DBG_DEBUG.log("Building catalog based directory structure model");
		// The configured catalogs are copied into an insertion-ordered set, so duplicates are
		// processed once and the returned set keeps the configured order.
		Set<String> catalogs = new LinkedHashSet<>(options.getCatalogs());
		// Must run before the loop: the catalog processors and cached-model restore read these
		// local connections to tell internal links from external ones.
		setLocalConnections(directoryModel, catalogs); // local connections must be known before the catalogs are processed
		for (String catalogName : catalogs) {
			// A failure in one catalog is logged and skipped, so the remaining catalogs are still
			// imported and the failed one stays in the returned set.
			try {
				BLIB.DBG_DEBUG.log("Processing " + dbEntityType + " " + catalogName);
				// Decides per catalog whether the loader reads from cache, based on the catalog's
				// checksum data.
				setMetadataLoadingMode(cacheBase, rootLoader, catalogName);
				StreamingLoader catalogLoader = rootLoader.subLoader(catalogName);
				mi.createDirectoryStructureNode(mixManager, cacheBase, directoryModel, catalogName, dbEntityType, catalogLoader);
			} catch (Exception e) {
				MBI_JDBC4.ERR_MODEL_LOADING.log(e, catalogName, e.getMessage());
			}
		}
		return catalogs;
	}

	/**
	 * Switches the importer to the given catalog when it differs from the configured one
	 * @throws MIRException
	 */
	private void resetCatalog(DatabaseImporter model, String catalogName) throws MIRException {
		// No switch is needed when the requested catalog is already the configured one; otherwise
		// the importer is re-pointed and its properties reloaded.
		if (options.getCatalog().equals(catalogName)) {
			return;
		}
		BLIB.DBG_DEBUG.log("Resetting catalog from '" + options.getCatalog() + "' to '" + catalogName + "'");
		model.setCatalog(catalogName, options.getDriverOptionDbName());
		model.loadProperties();
	}
	
	@Override
	protected ModelProcessor getMultiModelProcessor(ImportOptions options) {
		return new CatalogBasedModelProcessor(options);
	}

	@Override
	protected String getDbEntityType() {
		return dbEntityType;
	}
}
