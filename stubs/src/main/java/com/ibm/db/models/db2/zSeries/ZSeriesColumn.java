package com.ibm.db.models.db2.zSeries;

import com.ibm.db.models.db2.DB2Column;

/** Stand-in for the IBM data model type of the same name (no registry serves it): a DB2 for z/OS column. */
public interface ZSeriesColumn extends DB2Column {}
