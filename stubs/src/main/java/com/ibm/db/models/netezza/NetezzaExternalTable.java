package com.ibm.db.models.netezza;

import org.eclipse.datatools.modelbase.sql.tables.BaseTable;

/** Stand-in for the IBM data model type of the same name (no registry serves it): a Netezza external table. */
public interface NetezzaExternalTable extends BaseTable {}
