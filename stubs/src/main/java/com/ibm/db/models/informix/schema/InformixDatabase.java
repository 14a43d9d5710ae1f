package com.ibm.db.models.informix.schema;

import org.eclipse.datatools.modelbase.sql.schema.Database;

/** Stand-in for the IBM data model type of the same name (no registry serves it): an Informix database. */
public interface InformixDatabase extends Database {}
