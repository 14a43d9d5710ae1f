package com.ibm.db.models.teradata;

import org.eclipse.datatools.modelbase.sql.tables.PersistentTable;

/** Stand-in for the IBM data model type of the same name (no registry serves it): a Teradata table with its row control (set or multiset). */
public interface TeradataTable extends PersistentTable
{
	/**
	 * There is no getKind here, unlike the generated model, which declares one.
	 */
	void setKind(TableKind value);
}
