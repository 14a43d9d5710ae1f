package com.ibm.db.models.db2.zSeries;

import org.eclipse.datatools.modelbase.sql.schema.SQLObject;

/** Stand-in for the IBM data model type of the same name (no registry serves it): a partition of a DB2 for z/OS table space, on a storage group. */
public interface ZSeriesPartition extends SQLObject
{
	/**
	 * Only setters are declared here; the generated IBM interface also has the matching getters.
	 */
	void setUseStorageGroup(boolean value);

	void setStorageGroup(ZSeriesStorageGroup value);
}
