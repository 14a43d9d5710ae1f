package com.ibm.db.models.db2;

import org.eclipse.datatools.modelbase.sql.routines.UserDefinedFunction;

/** Stand-in for the IBM data model type of the same name (no registry serves it): a DB2 user defined function. */
public interface DB2UserDefinedFunction extends UserDefinedFunction {}
