package com.ibm.db.models.db2.luw;

import com.ibm.db.models.db2.DB2Column;

/** Stand-in for the IBM data model type of the same name (no registry serves it): a DB2 LUW column. */
public interface LUWColumn extends DB2Column {}
