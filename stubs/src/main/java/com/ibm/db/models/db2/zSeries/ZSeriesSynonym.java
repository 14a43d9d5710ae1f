package com.ibm.db.models.db2.zSeries;

import org.eclipse.datatools.modelbase.sql.tables.Table;

/** Stand-in for the IBM data model type of the same name (no registry serves it): a DB2 for z/OS synonym of a table. */
public interface ZSeriesSynonym extends Table
{
	Table getSynonymedTable();

	void setSynonymedTable(Table value);
}
