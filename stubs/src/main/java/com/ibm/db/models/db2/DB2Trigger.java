package com.ibm.db.models.db2;

import org.eclipse.datatools.modelbase.sql.tables.Trigger;

/** Stand-in for the IBM data model type of the same name (no registry serves it): a DB2 trigger. */
public interface DB2Trigger extends Trigger {}
