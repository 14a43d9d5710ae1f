package MITI.bridges.jdbc4.Import.cache;

import MITI.MIRException;
import MITI.bridges.cache.MIMBCache;
import MITI.bridges.cache.MIMBCacheResourceFile;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMixManager;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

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
		// For example, entity type SCHEMA and cache id abc give the id SCHEMA/abc.
		this.id = dbEntityType + '/' + cacheId;
	}

	/** @return whether the model is cached for this modification date, and may be reused */
	public boolean isObjectInCache(MIRDate lastModificationDate) {
		// This must run before restoreFromCache or saveModelToCache. Without it file stays null,
		// and nothing is cached.
		file = cache.getXmiFile(id, lastModificationDate);
		// a cache that may not be used (cleared) takes the model imported now
		overwrite |= !isUseCachedResults();
		return isUseCachedResults() && file.isWritten();
	}

	/** Gives the content the cached model, as its model file. */
	public void restoreFromCache(MIRStoreContent content) throws MIRException {
		// This relies on isObjectInCache having set file.
		manager.copyModel(content, file.getFile());
		countObjectInCache();
	}

	/** Makes the next save replace the cached model, though it is up to date. */
	public void setOwerwriteMode() {
		overwrite = true;
	}

	/**
	 * Writes the model of the content (given the model when it holds none) to the content's model
	 * file, and caches that file unless the cached one is up to date.
	 */
	public void saveModelToCache(MIRStoreContent content, MIRStoreModel model) throws MIRException {
		if (content.getModel() == null && model != null) {
			content.addModel(model);
		}
		manager.saveModel(content);
		// The copy is skipped when no cache file was looked up, or when the cached file is current
		// and no overwrite was asked for.
		if (file == null || (file.isWritten() && !overwrite)) {
			return;
		}
		try {
			// A failed copy only loses the cache entry, since the model itself was already saved
			// above.
			Files.copy(manager.getFile(content).toPath(), file.getFile().toPath(), StandardCopyOption.REPLACE_EXISTING);
			file.setWritten();
			BLIB.DBG_DEBUG.log("Cached model of " + content.getName());
		} catch (IOException e) {
			BLIB.DBG_DEBUG.log(e, "Can't cache the model of " + content.getName());
		}
	}

	@Override
	public void close() {
		// After close, saveModelToCache still saves the model but caches nothing.
		file = null;
	}
}
