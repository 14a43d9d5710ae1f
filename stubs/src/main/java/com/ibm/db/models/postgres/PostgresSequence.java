package com.ibm.db.models.postgres;

import org.eclipse.datatools.modelbase.sql.schema.Sequence;

/** Stand-in for the IBM data model type of the same name (no registry serves it): a PostgreSQL sequence. */
public interface PostgresSequence extends Sequence {}
