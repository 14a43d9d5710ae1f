package MITI.bridges.hive.Import.service.incremental;

import MITI.bridges.jdbc4.Import.database.SchemaChecksumData;
import MITI.sdk.MIRDate;

import java.util.List;

/** What tells whether a Hive schema changed, read through HiveServer2: the hash of its sorted table names. */
public class HiveDatabaseChecksumData extends SchemaChecksumData {
	/**
	 * setTables keeps nothing, so the objects count alone has to carry the table-name hash.
	 */
	public HiveDatabaseChecksumData(MIRDate lastModificationDate, long objectsCount) {
		super(lastModificationDate, objectsCount);
	}

	/** Not kept: the hash of the names is the objects count. */
	public void setTables(List<String> tables) {
	}
}
