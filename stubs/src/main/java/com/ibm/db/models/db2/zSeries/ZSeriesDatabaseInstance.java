package com.ibm.db.models.db2.zSeries;

import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.emf.common.util.EList;

/** Stand-in for the IBM data model type of the same name (no registry serves it): a DB2 for z/OS database (an instance of the subsystem) with its table spaces. */
public interface ZSeriesDatabaseInstance extends SQLObject
{
	EList getTablespaces();

	/**
	 * Only the setter for the storage group is declared in this stub. The IBM interface, being EMF
	 * generated, also has the getter.
	 */
	void setStorageGroup(ZSeriesStorageGroup value);
}
