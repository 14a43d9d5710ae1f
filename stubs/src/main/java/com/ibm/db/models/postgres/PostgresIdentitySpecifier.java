package com.ibm.db.models.postgres;

import org.eclipse.datatools.modelbase.sql.schema.IdentitySpecifier;

/** Stand-in for the IBM data model type of the same name (no registry serves it): a PostgreSQL identity. */
public interface PostgresIdentitySpecifier extends IdentitySpecifier {}
