package com.ibm.db.models.oracle;

import org.eclipse.datatools.modelbase.sql.schema.SQLObject;

/** Stand-in for the IBM data model type of the same name (no registry serves it): an Oracle directory object and the folder it names. */
public interface OracleDirectory extends SQLObject
{
	String getDatafile();

	void setDatafile(String value);
}
