package com.ibm.db.models.oracle;

import java.math.BigInteger;
import org.eclipse.datatools.modelbase.sql.schema.ObjectExtension;

/** Stand-in for the IBM data model type of the same name (no registry serves it): the cache size of an Oracle sequence or identity. */
public interface OracleIdentitySpecifierExtension extends ObjectExtension
{
	BigInteger getCacheValue();

	void setCacheValue(BigInteger value);
}
