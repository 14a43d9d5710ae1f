package com.ibm.db.models.postgres;

import org.eclipse.datatools.modelbase.sql.routines.UserDefinedFunction;

/** Stand-in for the IBM data model type of the same name (no registry serves it): a PostgreSQL function. */
public interface PostgresqlUserDefinedFunction extends UserDefinedFunction {}
