/*
 * Holds one column of a virtual table. The schema and column name go to the inherited DbObject
 * fields, while the table name and the remote type name, length and scale are kept here. All of
 * them are set once by the constructor and only read through getters.
 */
package MITI.bridges.jdbc4.Import.database.saphana;

import MITI.bridges.jdbc4.Import.database.objects.DbObject;

/** A column of a virtual table with the data type it has in the remote source. */
public class VirtualColumn extends DbObject {
	private String tableName;
	private String remoteDataTypeName;
	private int remoteLength;
	private int remoteScale;

	protected VirtualColumn() {
	}

	public VirtualColumn(String schemaName, String tableName, String columnName, String remoteDataTypeName, int remoteLength, int remoteScale) {
		super(null, schemaName, columnName);
		this.tableName = tableName;
		this.remoteDataTypeName = remoteDataTypeName;
		this.remoteLength = remoteLength;
		this.remoteScale = remoteScale;
	}

	public String getTableName() { return tableName; }
	/**
	 * Reads the inherited name field, which the constructor fills from columnName.
	 */
	public String getColumnName() { return name; }
	public String getRemoteDataTypeName() { return remoteDataTypeName; }
	public int getRemoteLength() { return remoteLength; }
	public int getRemoteScale() { return remoteScale; }
}
