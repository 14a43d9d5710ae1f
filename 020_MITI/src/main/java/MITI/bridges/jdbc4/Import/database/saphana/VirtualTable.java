/*
 * Holds one virtual table. The schema and table name go to the inherited DbObject fields, and four
 * remote fields (source, database, owner, object) name what the table points to. All of them are
 * set by the constructor and only read afterwards.
 */
package MITI.bridges.jdbc4.Import.database.saphana;

import MITI.bridges.jdbc4.Import.database.objects.DbObject;

/** A local virtual table and the object of a remote source it stands for. */
public class VirtualTable extends DbObject {
	private String remoteSourceName;
	private String remoteDBName;
	private String remoteOwnerName;
	private String remoteObjectName;

	protected VirtualTable() {
	}

	public VirtualTable(String schemaName, String tableName, String remoteSourceName, String remoteDBName, String remoteOwnerName, String remoteObjectName) {
		super(null, schemaName, tableName);
		this.remoteSourceName = remoteSourceName;
		this.remoteDBName = remoteDBName;
		this.remoteOwnerName = remoteOwnerName;
		this.remoteObjectName = remoteObjectName;
	}

	/**
	 * Reads the inherited name field, which the constructor fills from tableName.
	 */
	public String getTableName() { return name; }
	public String getRemoteSourceName() { return remoteSourceName; }
	public String getRemoteDBName() { return remoteDBName; }
	public String getRemoteOwnerName() { return remoteOwnerName; }
	public String getRemoteObjectName() { return remoteObjectName; }
}
