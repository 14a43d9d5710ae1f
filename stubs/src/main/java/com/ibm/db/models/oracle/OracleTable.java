package com.ibm.db.models.oracle;

import org.eclipse.datatools.modelbase.sql.tables.PersistentTable;

/** Stand-in for the IBM data model type of the same name (no registry serves it): an Oracle table. */
public interface OracleTable extends PersistentTable {}
