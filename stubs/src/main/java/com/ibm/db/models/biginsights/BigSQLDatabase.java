package com.ibm.db.models.biginsights;

import org.eclipse.datatools.modelbase.sql.schema.Database;

/** Stand-in for the IBM data model type of the same name (no registry serves it): a Big SQL database. */
public interface BigSQLDatabase extends Database {}
