package com.ibm.db.models.db2.zSeries;

import com.ibm.db.models.db2.DB2Table;

/** Stand-in for the IBM data model type of the same name (no registry serves it): a DB2 for z/OS table in its table space. */
public interface ZSeriesTable extends DB2Table
{
	/**
	 * Only the setter is declared here; the generated IBM interface also has getTableSpace.
	 */
	void setTableSpace(ZSeriesTableSpace value);
}
