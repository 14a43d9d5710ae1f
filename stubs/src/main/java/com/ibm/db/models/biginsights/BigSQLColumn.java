package com.ibm.db.models.biginsights;

import org.eclipse.datatools.modelbase.sql.tables.Column;

/** Stand-in for the IBM data model type of the same name (no registry serves it): a Big SQL column. */
public interface BigSQLColumn extends Column {}
