package com.ibm.db.models.postgres;

import org.eclipse.datatools.modelbase.sql.datatypes.Domain;

/** Stand-in for the IBM data model type of the same name (no registry serves it): a PostgreSQL domain. */
public interface PostgresDomain extends Domain {}
