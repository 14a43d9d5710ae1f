package com.ibm.db.models.oracle;

import org.eclipse.datatools.modelbase.sql.tables.DerivedTable;

/** Stand-in for the IBM data model type of the same name (no registry serves it): an Oracle materialized view. */
public interface MaterializedView extends DerivedTable {}
