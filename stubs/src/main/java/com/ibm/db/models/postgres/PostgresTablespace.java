package com.ibm.db.models.postgres;

import org.eclipse.datatools.modelbase.sql.schema.SQLObject;

/** Stand-in for the IBM data model type of the same name (no registry serves it): a PostgreSQL table space. */
public interface PostgresTablespace extends SQLObject {}
