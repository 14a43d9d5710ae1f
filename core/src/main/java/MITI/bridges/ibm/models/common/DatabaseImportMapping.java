package MITI.bridges.ibm.models.common;

import MITI.bridges.datatypelib.MIRDataStoreVersion;

/**
 * The vendor and version a physical model names for its database, the target name the import
 * gives it (the model's old system type) and the data store whose native types it has. There is
 * one for each database the export writes, so an exported model imports back with its database.
 */
public class DatabaseImportMapping extends MIRDataStoreVersion
{
	/** The databases, the generic one first (used for a vendor that is none of them). */
	public static final DatabaseImportMapping[] targetDatabaseArray = new DatabaseImportMapping[DatabaseExportMapping.OptionTargetDatabaseMap.length];

	/**
	 * Entry i here is built from entry i of the export table, so both keep the same order and the
	 * generic one stays first.
	 */
	static
	{
		for (int i = 0; i < targetDatabaseArray.length; i++)
		{
			DatabaseExportMapping e = DatabaseExportMapping.OptionTargetDatabaseMap[i];
			targetDatabaseArray[i] = new DatabaseImportMapping(e.vendorName, e.vendorVersion, e.optionValue, e);
		}
	}

	public final String vendor;
	public final String version;
	public final String targetName;

	private DatabaseImportMapping(String vendor, String version, String targetName, MIRDataStoreVersion dataStore)
	{
		// Copies type, major, minor and release from the export entry, so both sides name the same
		// data store.
		super(dataStore.getDataStoreType(), dataStore.getMajorVersion(), dataStore.getMinorVersion(), dataStore.getReleaseVersion());
		this.vendor = vendor;
		this.version = version;
		this.targetName = targetName;
	}
}
