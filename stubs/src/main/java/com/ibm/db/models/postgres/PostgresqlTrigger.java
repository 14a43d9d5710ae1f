package com.ibm.db.models.postgres;

import org.eclipse.datatools.modelbase.sql.tables.Trigger;

/** Stand-in for the IBM data model type of the same name (no registry serves it): a PostgreSQL trigger. */
public interface PostgresqlTrigger extends Trigger {}
