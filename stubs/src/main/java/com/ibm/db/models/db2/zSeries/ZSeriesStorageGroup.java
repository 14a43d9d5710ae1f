package com.ibm.db.models.db2.zSeries;

import org.eclipse.datatools.modelbase.sql.schema.SQLObject;

/** Stand-in for the IBM data model type of the same name (no registry serves it): a DB2 for z/OS storage group. */
public interface ZSeriesStorageGroup extends SQLObject {}
