package com.ibm.db.models.db2;

import org.eclipse.datatools.modelbase.sql.tables.DerivedTable;

/** Stand-in for the IBM data model type of the same name (no registry serves it): a DB2 materialized query table. */
public interface DB2MaterializedQueryTable extends DerivedTable {}
