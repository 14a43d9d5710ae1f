package MITI.bridges.jdbc4.Import.cache;

import MITI.MIRException;
import MITI.bridges.cache.MIMBCache;
import MITI.bridges.cache.MIMBCacheResourceFile;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMixManager;

/**
 * The cached model of one catalog or schema: reused while the database says the catalog or schema
 * did not change since (same modification date and object count), saved again otherwise.
 */
public class ModelCacheManager extends CacheManager implements AutoCloseable {
	private final MIRMixManager manager;
	private final MIMBCache cache;
	private final String id;
	private MIMBCacheResourceFile file;
	private boolean overwrite;

	public ModelCacheManager(MIRMixManager manager, MIMBCache cache, String dbEntityType, String cacheId) {
		this.manager = manager;
		this.cache = cache;
		this.id = dbEntityType + '/' + cacheId;
	}

	/** @return whether the model is cached for this modification date, and may be reused */
	public boolean isObjectInCache(MIRDate lastModificationDate) {
		file = cache.getXmiFile(id, lastModificationDate);
		return isUseCachedResults() && file.isWritten();
	}

	/** Gives the content the cached model. */
	public void restoreFromCache(MIRStoreContent content) throws MIRException {
		content.addModel(manager.readFile(file.getFile()));
	}

	/** Makes the next save replace the cached model, though it is up to date. */
	public void setOwerwriteMode() {
		overwrite = true;
	}

	/** Caches the model (the content's one when null is given), unless the cached one is up to date. */
	public void saveModelToCache(MIRStoreContent content, MIRStoreModel model) throws MIRException {
		MIRStoreModel saved = model != null ? model : (MIRStoreModel) content.getModel();
		if (file == null || saved == null || (file.isWritten() && !overwrite)) {
			return;
		}
		manager.writeFile(file.getFile(), saved);
		file.setWritten();
		BLIB.DBG_DEBUG.log("Cached model of " + content.getName());
	}

	@Override
	public void close() {
		file = null;
	}
}
