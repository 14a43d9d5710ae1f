package com.ibm.db.models.teradata;

import org.eclipse.datatools.modelbase.sql.schema.Schema;

/** Stand-in for the IBM data model type of the same name (no registry serves it): a Teradata database (a schema). */
public interface TeradataSchema extends Schema {}
