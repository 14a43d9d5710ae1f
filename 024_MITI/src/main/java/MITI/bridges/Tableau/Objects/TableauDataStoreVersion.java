package MITI.bridges.Tableau.Objects;

import MITI.bridges.datatypelib.MIRDataStoreVersion;

/** The data store of a Tableau connection class, with the name its connection is shown under. */
public class TableauDataStoreVersion extends MIRDataStoreVersion {
	private final String displayName;

	public TableauDataStoreVersion(String dataStoreType, int majorVersion, int minorVersion, int releaseVersion) {
		// With no display name, getDisplayName falls back to the data store type.
		this(dataStoreType, majorVersion, minorVersion, releaseVersion, null);
	}

	public TableauDataStoreVersion(String dataStoreType, int majorVersion, int minorVersion, int releaseVersion, String displayName) {
		super(dataStoreType, majorVersion, minorVersion, releaseVersion);
		this.displayName = displayName;
	}

	/** The given display name, else the data store type, e.g. "FILE" or "MICROSOFT EXCEL". */
	@Override
	public String getDisplayName() {
		return displayName != null ? displayName : getDataStoreType();
	}
}
