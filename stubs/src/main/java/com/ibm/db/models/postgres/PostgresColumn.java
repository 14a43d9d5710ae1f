package com.ibm.db.models.postgres;

import org.eclipse.datatools.modelbase.sql.tables.Column;

/** Stand-in for the IBM data model type of the same name (no registry serves it): a PostgreSQL column. */
public interface PostgresColumn extends Column {}
