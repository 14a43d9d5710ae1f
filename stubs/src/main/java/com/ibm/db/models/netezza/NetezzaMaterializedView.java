package com.ibm.db.models.netezza;

import org.eclipse.datatools.modelbase.sql.tables.DerivedTable;

/** Stand-in for the IBM data model type of the same name (no registry serves it): a Netezza materialized view. */
public interface NetezzaMaterializedView extends DerivedTable {}
