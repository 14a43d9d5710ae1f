package MITI.bridges.hive.Import.service.incremental;

import MITI.bridges.jdbc4.Import.database.SchemaChecksumData;
import MITI.sdk.MIRDate;

import java.util.ArrayList;
import java.util.List;

/** What tells whether a Hive schema changed, read through HiveServer2: the hash of its sorted table names, and the names. */
public class HiveDatabaseChecksumData extends SchemaChecksumData {
	private List<String> tables = new ArrayList<>();

	public HiveDatabaseChecksumData(MIRDate lastModificationDate, long objectsCount) {
		super(lastModificationDate, objectsCount);
	}

	public void setTables(List<String> tables) {
		this.tables = tables;
	}
}
