package com.ibm.db.models.db2.luw;

import org.eclipse.datatools.modelbase.sql.schema.SQLObject;

/** Stand-in for the IBM data model type of the same name (no registry serves it): a DB2 LUW table space. */
public interface LUWTableSpace extends SQLObject {}
