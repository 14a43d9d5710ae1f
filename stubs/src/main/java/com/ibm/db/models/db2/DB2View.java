package com.ibm.db.models.db2;

import org.eclipse.datatools.modelbase.sql.tables.ViewTable;

/** Stand-in for the IBM data model type of the same name (no registry serves it): a DB2 view. */
public interface DB2View extends ViewTable {}
