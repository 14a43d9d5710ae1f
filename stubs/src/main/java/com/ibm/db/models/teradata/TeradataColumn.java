package com.ibm.db.models.teradata;

import org.eclipse.datatools.modelbase.sql.tables.Column;

/** Stand-in for the IBM data model type of the same name (no registry serves it): a Teradata column with its compression, case, format and title. */
public interface TeradataColumn extends Column
{
	boolean isCompress();

	void setCompress(boolean value);

	String getCompressValues();

	void setCompressValues(String value);

	boolean isCaseSpecific();

	void setCaseSpecific(boolean value);

	boolean isUppercase();

	void setUppercase(boolean value);

	String getFormat();

	void setFormat(String value);

	String getTitle();

	void setTitle(String value);
}
