package MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection;

/** A database of Talend (by its id) and the data store and version it is in the model. */
public class DatabaseMap
{
	public final String talendDbmsId;
	public final int major;
	public final int minor;
	public final int release;
	public final String mirDatabaseId;
	/**
	 * Store type of the data store in the model, as the byte MIRStoreConnection takes.
	 */
	public final byte storeType;
	public final String versionName;

	public DatabaseMap(String talendDbmsId, int major, int minor, int release, String mirDatabaseId, byte storeType, String versionName)
	{
		this.talendDbmsId = talendDbmsId;
		this.major = major;
		this.minor = minor;
		this.release = release;
		this.mirDatabaseId = mirDatabaseId;
		this.storeType = storeType;
		this.versionName = versionName;
	}

	/** The system type of its store connections: the Talend id without a "TALEND." prefix. */
	public String getSystemType()
	{
		// Only a leading "TALEND." is removed, with an escaped dot: "TALEND.X" gives "X". Other
		// ids stay as they are.
		return talendDbmsId.replaceFirst("^TALEND\\.", "");
	}
}
