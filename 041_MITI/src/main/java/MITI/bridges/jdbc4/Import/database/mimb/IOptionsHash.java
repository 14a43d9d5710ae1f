package MITI.bridges.jdbc4.Import.database.mimb;

/** Options that give a text identifying the settings a cached import depends on. */
public interface IOptionsHash {
	/**
	 * Imports with equal hashes share a cache, so every option that changes the imported model
	 * belongs in the hash.
	 */
	String getOptionsHash();
}
