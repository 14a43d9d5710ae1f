package com.ibm.db.models.postgres;

import org.eclipse.datatools.modelbase.sql.constraints.ForeignKey;

/** Stand-in for the IBM data model type of the same name (no registry serves it): a PostgreSQL foreign key. */
public interface PostgresForeignKey extends ForeignKey {}
