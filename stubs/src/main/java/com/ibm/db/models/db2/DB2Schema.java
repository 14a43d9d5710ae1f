package com.ibm.db.models.db2;

import org.eclipse.datatools.modelbase.sql.schema.Schema;

/** Stand-in for the IBM data model type of the same name (no registry serves it): a DB2 schema. */
public interface DB2Schema extends Schema {}
