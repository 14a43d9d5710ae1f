package com.ibm.db.models.informix.constraints;

import org.eclipse.datatools.modelbase.sql.constraints.UniqueConstraint;

/** Stand-in for the IBM data model type of the same name (no registry serves it): an Informix unique constraint. */
public interface InformixUniqueConstraint extends UniqueConstraint {}
