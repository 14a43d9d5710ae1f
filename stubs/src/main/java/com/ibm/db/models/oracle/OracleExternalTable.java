package com.ibm.db.models.oracle;

import org.eclipse.datatools.modelbase.sql.tables.Table;

/** Stand-in for the IBM data model type of the same name (no registry serves it): an Oracle external table: its files and default directory. */
public interface OracleExternalTable extends Table
{
	String getLocation();

	void setLocation(String value);

	OracleDirectory getDefaultDirectory();

	void setDefaultDirectory(OracleDirectory value);
}
