package com.ibm.db.models.sqlserver;

import org.eclipse.datatools.modelbase.sql.tables.ViewTable;

/** Stand-in for the IBM data model type of the same name (no registry serves it): a SQL Server view. */
public interface SQLServerView extends ViewTable {}
