package com.ibm.db.models.netezza;

import org.eclipse.datatools.modelbase.sql.tables.PersistentTable;

/** Stand-in for the IBM data model type of the same name (no registry serves it): a Netezza table with its distribution key. */
public interface NetezzaTable extends PersistentTable
{
	NetezzaDistributionKey getDistributionKey();

	void setDistributionKey(NetezzaDistributionKey value);
}
