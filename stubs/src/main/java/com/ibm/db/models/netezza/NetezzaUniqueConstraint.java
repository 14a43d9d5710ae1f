package com.ibm.db.models.netezza;

import org.eclipse.datatools.modelbase.sql.constraints.UniqueConstraint;

/** Stand-in for the IBM data model type of the same name (no registry serves it): a Netezza unique constraint. */
public interface NetezzaUniqueConstraint extends UniqueConstraint {}
