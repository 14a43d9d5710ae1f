package com.ibm.db.models.postgres;

import org.eclipse.datatools.modelbase.sql.tables.PersistentTable;

/** Stand-in for the IBM data model type of the same name (no registry serves it): a PostgreSQL table. */
public interface PostgresTable extends PersistentTable {}
