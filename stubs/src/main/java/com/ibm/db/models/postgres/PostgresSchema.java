package com.ibm.db.models.postgres;

import org.eclipse.datatools.modelbase.sql.schema.Schema;

/** Stand-in for the IBM data model type of the same name (no registry serves it): a PostgreSQL schema. */
public interface PostgresSchema extends Schema {}
