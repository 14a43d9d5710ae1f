package com.ibm.db.models.db2;

import org.eclipse.datatools.modelbase.sql.tables.Table;

/** Stand-in for the IBM data model type of the same name (no registry serves it): a DB2 alias of a table. */
public interface DB2Alias extends Table
{
	Table getAliasedTable();

	void setAliasedTable(Table value);
}
