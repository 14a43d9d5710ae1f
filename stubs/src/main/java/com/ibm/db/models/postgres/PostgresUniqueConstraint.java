package com.ibm.db.models.postgres;

import org.eclipse.datatools.modelbase.sql.constraints.UniqueConstraint;

/** Stand-in for the IBM data model type of the same name (no registry serves it): a PostgreSQL unique constraint. */
public interface PostgresUniqueConstraint extends UniqueConstraint {}
