package com.ibm.db.models.teradata;

import org.eclipse.datatools.modelbase.sql.schema.Database;

/** Stand-in for the IBM data model type of the same name (no registry serves it): a Teradata system. */
public interface TeradataDatabase extends Database {}
