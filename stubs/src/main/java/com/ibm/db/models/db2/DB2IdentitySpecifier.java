package com.ibm.db.models.db2;

import org.eclipse.datatools.modelbase.sql.schema.IdentitySpecifier;

/** Stand-in for the IBM data model type of the same name (no registry serves it): a DB2 identity with its cache size. */
public interface DB2IdentitySpecifier extends IdentitySpecifier
{
	int getCache();

	void setCache(int value);
}
