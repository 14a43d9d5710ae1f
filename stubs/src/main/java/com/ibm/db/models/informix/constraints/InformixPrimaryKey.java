package com.ibm.db.models.informix.constraints;

import org.eclipse.datatools.modelbase.sql.constraints.PrimaryKey;

/** Stand-in for the IBM data model type of the same name (no registry serves it): an Informix primary key. */
public interface InformixPrimaryKey extends PrimaryKey {}
