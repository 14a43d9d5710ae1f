package com.ibm.db.models.oracle;

import org.eclipse.datatools.modelbase.sql.constraints.Index;

/** Stand-in for the IBM data model type of the same name (no registry serves it): an Oracle index. */
public interface OracleIndex extends Index {}
