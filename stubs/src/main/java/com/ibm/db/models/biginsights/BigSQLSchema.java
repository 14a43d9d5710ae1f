package com.ibm.db.models.biginsights;

import org.eclipse.datatools.modelbase.sql.schema.Schema;

/** Stand-in for the IBM data model type of the same name (no registry serves it): a Big SQL schema. */
public interface BigSQLSchema extends Schema {}
