package com.ibm.db.models.netezza;

import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.emf.common.util.EList;

/** Stand-in for the IBM data model type of the same name (no registry serves it): the distribution key of a Netezza table. */
public interface NetezzaDistributionKey extends SQLObject
{
	EList<NetezzaColumn> getColumns();
}
