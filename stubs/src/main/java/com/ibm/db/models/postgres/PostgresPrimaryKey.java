package com.ibm.db.models.postgres;

import org.eclipse.datatools.modelbase.sql.constraints.PrimaryKey;

/** Stand-in for the IBM data model type of the same name (no registry serves it): a PostgreSQL primary key. */
public interface PostgresPrimaryKey extends PrimaryKey {}
