package com.ibm.db.models.postgres;

import org.eclipse.datatools.modelbase.sql.constraints.Index;

/** Stand-in for the IBM data model type of the same name (no registry serves it): a PostgreSQL index. */
public interface PostgresIndex extends Index {}
