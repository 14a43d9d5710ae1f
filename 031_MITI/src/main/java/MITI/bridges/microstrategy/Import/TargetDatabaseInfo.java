package MITI.bridges.microstrategy.Import;

import MITI.bridges.datatypelib.MIRDataStoreVersion;

/**
 * A data store for a warehouse database, by its DSS database type code (DatabaseType) or DSS
 * database version code (DatabaseVersion). The first entry of targetDatabaseMappingArray is the
 * default store of a new catalog.
 */
public class TargetDatabaseInfo extends MIRDataStoreVersion {
	/**
	 * Matched against a DatabaseType or a DatabaseVersion code, depending on which array holds the
	 * entry.
	 */
	public final int dssCode;

	public TargetDatabaseInfo(int dssCode, String dataStoreType, int majorVersion, int minorVersion, int releaseVersion) {
		super(dataStoreType, majorVersion, minorVersion, releaseVersion);
		this.dssCode = dssCode;
	}

	/**
	 * With a single entry, the default store is ANSI SQL with code 0.
	 */
	public static final TargetDatabaseInfo[] targetDatabaseMappingArray = { new TargetDatabaseInfo(0, "ANSI SQL", 0, 0, 0) };
	/**
	 * Empty, so no DatabaseVersion code maps to a store.
	 */
	public static final TargetDatabaseInfo[] targetDatabaseVersionMappingArray = {};
}
