package com.ibm.db.models.sqlserver;

import org.eclipse.datatools.modelbase.sql.datatypes.DistinctUserDefinedType;

/** Stand-in for the IBM data model type of the same name (no registry serves it): a SQL Server user defined data type. */
public interface SQLServerDistinctUserDefinedType extends DistinctUserDefinedType {}
