package MITI.bridges.jdbc4.Import.cache;

/**
 * Whether this run may reuse the models cached by earlier imports: not when the cache is to be
 * cleared, nor when the database can't tell what changed since.
 */
public class CacheManager {
	/**
	 * This is static, so one setting holds for all cache managers. Volatile makes a change visible
	 * to other threads at once.
	 */
	private static volatile boolean useCachedResults = true;

	public static void setUseCachedResults(boolean use) {
		useCachedResults = use;
	}

	public static boolean isUseCachedResults() {
		return useCachedResults;
	}

	private static final java.util.concurrent.atomic.AtomicInteger objectsInCache = new java.util.concurrent.atomic.AtomicInteger();

	/** @return how many models this run took from the cache */
	public static int getObjectsInCache() {
		return objectsInCache.get();
	}

	/**
	 * Package-private, so only the cache managers of this package count restored models.
	 */
	static void countObjectInCache() {
		objectsInCache.incrementAndGet();
	}
}
