package com.ibm.db.models.volumetrics;

import org.eclipse.datatools.modelbase.sql.schema.ObjectExtension;

/** Stand-in for the IBM data model type of the same name (no registry serves it): the estimated number of rows of a table and their growth rate (percent per year). */
public interface RecordVolumetrics extends ObjectExtension
{
	int getRecordCount();

	void setRecordCount(int value);

	int getGrowthRate();

	void setGrowthRate(int value);
}
