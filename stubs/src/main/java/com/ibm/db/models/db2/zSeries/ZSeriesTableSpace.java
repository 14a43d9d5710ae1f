package com.ibm.db.models.db2.zSeries;

import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.emf.common.util.EList;

/** Stand-in for the IBM data model type of the same name (no registry serves it): a DB2 for z/OS table space with its partitions. */
public interface ZSeriesTableSpace extends SQLObject
{
	EList<ZSeriesPartition> getPartitions();
}
