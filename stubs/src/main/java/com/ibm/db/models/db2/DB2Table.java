package com.ibm.db.models.db2;

import org.eclipse.datatools.modelbase.sql.tables.PersistentTable;

/** Stand-in for the IBM data model type of the same name (no registry serves it): a DB2 table. */
public interface DB2Table extends PersistentTable {}
