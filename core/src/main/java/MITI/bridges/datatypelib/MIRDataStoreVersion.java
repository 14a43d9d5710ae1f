/*
 * Holds a data store type name with a three-part version, turns it into a display name, and orders
 * versions by major, then minor, then release number. The type name plays no part in that
 * ordering.
 */
package MITI.bridges.datatypelib;

/** A data store (e.g. "POSTGRESQL", "MYSQL", "LOOKER") and its version. */
public class MIRDataStoreVersion
{
	private final String dataStoreType;
	private final int majorVersion;
	private final int minorVersion;
	private final int releaseVersion;

	public MIRDataStoreVersion(String dataStoreType, int majorVersion, int minorVersion, int releaseVersion)
	{
		this.dataStoreType = dataStoreType;
		this.majorVersion = majorVersion;
		this.minorVersion = minorVersion;
		this.releaseVersion = releaseVersion;
	}

	public String getDataStoreType()
	{
		return dataStoreType;
	}

	public int getMajorVersion()
	{
		return majorVersion;
	}

	public int getMinorVersion()
	{
		return minorVersion;
	}

	public int getReleaseVersion()
	{
		return releaseVersion;
	}

	/**
	 * Only the type name is checked: null or "" makes the version invalid, whatever the numbers
	 * are.
	 */
	public boolean isValid()
	{
		return dataStoreType != null && !dataStoreType.isEmpty();
	}

	public String getDisplayName()
	{
		// ("POSTGRESQL", 9, 6, 0) gives "POSTGRESQL 9.6", and (…, 9, 6, 3) gives "POSTGRESQL
		// 9.6.3". A major of 0 or less gives the type alone, even when minor and release are set.
		return dataStoreType + (majorVersion > 0 ? " " + majorVersion + "." + minorVersion + (releaseVersion > 0 ? "." + releaseVersion : "") : "");
	}

	/** Compares the versions only: negative when this one is older. */
	public int compareVersion(MIRDataStoreVersion other)
	{
		int c = Integer.compare(majorVersion, other.majorVersion);
		c = c != 0 ? c : Integer.compare(minorVersion, other.minorVersion);
		return c != 0 ? c : Integer.compare(releaseVersion, other.releaseVersion);
	}

	@Override
	public String toString()
	{
		return getDisplayName();
	}
}
