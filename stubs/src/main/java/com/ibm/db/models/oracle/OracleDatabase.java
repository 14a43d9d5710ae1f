package com.ibm.db.models.oracle;

import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.emf.common.util.EList;

/** Stand-in for the IBM data model type of the same name (no registry serves it): an Oracle database with its directories. */
public interface OracleDatabase extends Database
{
	EList<OracleDirectory> getDirectories();
}
