package com.ibm.db.models.netezza;

import org.eclipse.datatools.modelbase.sql.schema.SQLObject;

/** Stand-in for the IBM data model type of the same name (no registry serves it): a Netezza synonym of a table or view. */
public interface NetezzaSynonym extends SQLObject
{
	SQLObject getSynonymedObject();

	void setSynonymedObject(SQLObject value);
}
