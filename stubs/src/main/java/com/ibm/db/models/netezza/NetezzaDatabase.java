package com.ibm.db.models.netezza;

import org.eclipse.datatools.modelbase.sql.schema.Database;

/** Stand-in for the IBM data model type of the same name (no registry serves it): a Netezza database. */
public interface NetezzaDatabase extends Database {}
