package com.ibm.db.models.postgres;

import org.eclipse.datatools.modelbase.sql.constraints.CheckConstraint;

/** Stand-in for the IBM data model type of the same name (no registry serves it): a PostgreSQL check constraint. */
public interface PostgresCheckConstraint extends CheckConstraint {}
