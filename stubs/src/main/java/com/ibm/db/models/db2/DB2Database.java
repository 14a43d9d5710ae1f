package com.ibm.db.models.db2;

import org.eclipse.datatools.modelbase.sql.schema.Database;

/** Stand-in for the IBM data model type of the same name (no registry serves it): a IBM DB2 database. */
public interface DB2Database extends Database {}
