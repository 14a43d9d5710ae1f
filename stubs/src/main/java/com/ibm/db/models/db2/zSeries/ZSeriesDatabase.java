package com.ibm.db.models.db2.zSeries;

import com.ibm.db.models.db2.DB2Database;
import org.eclipse.emf.common.util.EList;

/** Stand-in for the IBM data model type of the same name (no registry serves it): a DB2 for z/OS subsystem with its databases and storage groups. */
public interface ZSeriesDatabase extends DB2Database
{
	EList<ZSeriesDatabaseInstance> getDatabaseInstances();

	EList<ZSeriesStorageGroup> getStorageGroups();
}
