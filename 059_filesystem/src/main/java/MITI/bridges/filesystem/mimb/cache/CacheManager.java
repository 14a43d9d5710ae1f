package MITI.bridges.filesystem.mimb.cache;

import MITI.MIRException;
import MITI.bridges.cache.MIMBCache;
import MITI.bridges.file.common.mimb.cache.MimbCacheObject;
import MITI.bridges.filesystem.ImportOptions;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRFolderContent;
import MITI.sdk.MIRModel;
import MITI.sdk.mix.MIRMixManager;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Keeps the files' models out of memory: each is saved by the model manager as soon as it is built,
 * and loaded again, as a copy of its own, whenever partition merging compares or rewrites it.
 */
public class CacheManager {
	/**
	 * Static, so the counts add up over every CacheManager in the process and are never reset.
	 */
	private static final AtomicInteger savedModels = new AtomicInteger();
	private static final AtomicInteger loadedModels = new AtomicInteger();

	private final MIRMixManager manager;
	private final MIMBCache cache;
	private final ImportOptions options;

	public CacheManager(MIRMixManager manager, MIMBCache cache, ImportOptions options) {
		this.manager = manager;
		this.cache = cache;
		this.options = options;
	}

	/**
	 * Loads and saves on one instance are serialized. The counters stay exact across instances
	 * because they are atomic.
	 */
	public synchronized MIRModel loadModel(MIRContent content) throws MIRException {
		loadedModels.incrementAndGet();
		return manager.loadModel(content);
	}

	/**
	 * Saves the content's model and frees it.
	 */
	public synchronized void saveModel(MIRContent content, MimbCacheObject cacheObject) throws MIRException {
		// The model is taken before saving because it is deleted afterwards. Reading it again
		// needs loadModel().
		MIRModel model = content.getModel();
		manager.savePartialModel(content);
		savedModels.incrementAndGet();
		BLIB.DBG_DEBUG.log("Saved model of " + cacheObject.getId());
		model.delete();
	}

	/**
	 * Saves a model changed after loading, such as a merged partitioned data set's.
	 */
	public void refreshCache(MIRContent content, MimbCacheObject cacheObject) throws MIRException {
		// Same as saveModel, so the model is freed here too.
		saveModel(content, cacheObject);
	}

	/**
	 * Logs how many models were saved and loaded; with a directory, also each content in it.
	 */
	public static void printStatistic(MIRDirectoryStructureModel directory) {
		BLIB.DBG_DEBUG.log("Models saved: " + savedModels.get() + ", loaded: " + loadedModels.get());
		if (directory != null) {
			printContents(directory.getFolderContents());
		}
	}

	/**
	 * Depth-first: each folder is listed before its contents.
	 */
	private static void printContents(Iterable<MIRFolderContent> contents) {
		for (MIRFolderContent content : contents) {
			BLIB.DBG_DEBUG.log(content.getPath(false) + " [" + content.getNativeType() + "]");
			if (content instanceof MITI.sdk.MIRFolder) {
				printContents(((MITI.sdk.MIRFolder) content).getFolderContents());
			}
		}
	}
}
