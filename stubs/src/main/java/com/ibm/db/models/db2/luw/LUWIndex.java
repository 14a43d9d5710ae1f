package com.ibm.db.models.db2.luw;

import com.ibm.db.models.db2.DB2Index;

/** Stand-in for the IBM data model type of the same name (no registry serves it): a DB2 LUW index with its fill factor. */
public interface LUWIndex extends DB2Index
{
	/**
	 * Only the setter is declared in this stub. The IBM interface, being EMF generated, also has
	 * getFillFactor.
	 */
	void setFillFactor(int value);
}
