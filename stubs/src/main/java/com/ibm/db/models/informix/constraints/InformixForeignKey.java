package com.ibm.db.models.informix.constraints;

import org.eclipse.datatools.modelbase.sql.constraints.ForeignKey;

/** Stand-in for the IBM data model type of the same name (no registry serves it): an Informix foreign key. */
public interface InformixForeignKey extends ForeignKey {}
