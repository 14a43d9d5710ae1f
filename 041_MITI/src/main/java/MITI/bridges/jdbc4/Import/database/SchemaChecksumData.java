package MITI.bridges.jdbc4.Import.database;

import MITI.sdk.MIRDate;

/**
 * What tells whether a schema changed since it was last imported: its latest modification date and
 * its count of objects. A database that can't give them says so, and is then always imported again.
 */
public class SchemaChecksumData {
	private MIRDate lastModificationDate;
	private long objectsCount;
	private boolean checksumDataSupported;

	public SchemaChecksumData(MIRDate lastModificationDate, long objectsCount) {
		// The two-argument form assumes the database supports checksum data.
		this(lastModificationDate, objectsCount, true);
	}

	public SchemaChecksumData(MIRDate lastModificationDate, long objectsCount, boolean checksumDataSupported) {
		this.lastModificationDate = lastModificationDate;
		this.objectsCount = objectsCount;
		this.checksumDataSupported = checksumDataSupported;
	}

	public MIRDate getLastModificationDate() { return lastModificationDate; }
	public void setLastModificationDate(MIRDate lastModificationDate) { this.lastModificationDate = lastModificationDate; }
	public long getObjectsCount() { return objectsCount; }
	public void setObjectsCount(long objectsCount) { this.objectsCount = objectsCount; }
	public boolean isChecksumDataSupported() { return checksumDataSupported; }
	public void setChecksumDataSupported(boolean checksumDataSupported) { this.checksumDataSupported = checksumDataSupported; }

	@Override
	public String toString() {
		return "last modification " + lastModificationDate + ", " + objectsCount + " objects";
	}
}
