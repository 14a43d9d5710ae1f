package com.ibm.db.models.db2;

import org.eclipse.datatools.modelbase.sql.constraints.Index;

/** Stand-in for the IBM data model type of the same name (no registry serves it): a DB2 index. */
public interface DB2Index extends Index {}
