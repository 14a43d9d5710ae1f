package com.ibm.db.models.oracle;

import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.datatools.modelbase.sql.tables.Table;

/** Stand-in for the IBM data model type of the same name (no registry serves it): an Oracle synonym of a table or another object. */
public interface Synonym extends Table
{
	Table getTable();

	SQLObject getObject();

	void setObject(SQLObject value);
}
