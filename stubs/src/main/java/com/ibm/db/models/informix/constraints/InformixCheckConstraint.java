package com.ibm.db.models.informix.constraints;

import org.eclipse.datatools.modelbase.sql.constraints.CheckConstraint;

/** Stand-in for the IBM data model type of the same name (no registry serves it): an Informix check constraint. */
public interface InformixCheckConstraint extends CheckConstraint {}
