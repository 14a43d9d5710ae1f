package MITI.bridges.jdbc4.Import.cache;

import MITI.bridges.jdbc4.Import.database.mimb.IOptionsHash;

/** The cache of the models of a directory structure import. */
public class DirectoryCacheManager extends CacheManager {

	/** @return the id of the cache: the same options share one cache, other options get their own */
	public static String buildCacheId(IOptionsHash options) {
		// Options with equal hashes share one cache id, so an option the hash leaves out can't
		// keep two caches apart.
		return options.getOptionsHash();
	}
}
