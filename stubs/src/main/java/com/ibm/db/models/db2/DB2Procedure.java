package com.ibm.db.models.db2;

import org.eclipse.datatools.modelbase.sql.routines.Procedure;

/** Stand-in for the IBM data model type of the same name (no registry serves it): a DB2 stored procedure. */
public interface DB2Procedure extends Procedure {}
