package MITI.bridges.qliksense.Import;

import MITI.bridges.datatypelib.MIRDataStoreVersion;

/** A database a Qlik connection names (its OLE DB provider, lower case) and the data store and version it is in the model. */
public class DatabaseMap extends MIRDataStoreVersion {
	public final String mirDatabase;
	public final String obiDatabase;
	public final byte storeType;
	public final String versionName;

	public DatabaseMap(String mirDatabase, int major, int minor, int release, String obiDatabase, byte storeType, String versionName) {
		// The data store name given to the version is mirDatabase, which is also kept as a field
		// of its own.
		super(mirDatabase, major, minor, release);
		this.mirDatabase = mirDatabase;
		this.obiDatabase = obiDatabase;
		this.storeType = storeType;
		this.versionName = versionName;
	}
}
