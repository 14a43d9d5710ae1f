package com.ibm.db.models.db2.luw;

import com.ibm.db.models.db2.DB2Database;
import org.eclipse.emf.common.util.EList;

/** Stand-in for the IBM data model type of the same name (no registry serves it): a DB2 LUW database with its table spaces. */
public interface LUWDatabase extends DB2Database
{
	EList<LUWTableSpace> getTablespaces();
}
