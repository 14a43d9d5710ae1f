package com.ibm.db.models.informix.constraints;

import org.eclipse.datatools.modelbase.sql.constraints.Index;

/** Stand-in for the IBM data model type of the same name (no registry serves it): an Informix index. */
public interface InformixIndex extends Index {}
