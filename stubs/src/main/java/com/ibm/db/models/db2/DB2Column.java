package com.ibm.db.models.db2;

import org.eclipse.datatools.modelbase.sql.tables.Column;

/** Stand-in for the IBM data model type of the same name (no registry serves it): a DB2 column. */
public interface DB2Column extends Column {}
