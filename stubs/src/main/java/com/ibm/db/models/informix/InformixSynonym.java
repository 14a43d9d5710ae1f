package com.ibm.db.models.informix;

import org.eclipse.datatools.modelbase.sql.tables.Table;

/** Stand-in for the IBM data model type of the same name (no registry serves it): an Informix synonym of a table. */
public interface InformixSynonym extends Table
{
	Table getTable();

	void setTable(Table value);
}
