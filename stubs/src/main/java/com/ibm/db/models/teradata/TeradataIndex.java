package com.ibm.db.models.teradata;

import org.eclipse.datatools.modelbase.sql.constraints.Index;

/** Stand-in for the IBM data model type of the same name (no registry serves it): a Teradata index. */
public interface TeradataIndex extends Index {}
