package com.ibm.db.models.informix.tables;

import org.eclipse.datatools.modelbase.sql.tables.Trigger;

/** Stand-in for the IBM data model type of the same name (no registry serves it): an Informix trigger. */
public interface InformixTrigger extends Trigger {}
