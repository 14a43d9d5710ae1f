package com.ibm.db.models.db2.zSeries;

import org.eclipse.datatools.modelbase.sql.tables.Table;

/** Stand-in for the IBM data model type of the same name (no registry serves it): a DB2 for z/OS auxiliary (LOB) table. */
public interface ZSeriesAuxiliaryTable extends Table {}
