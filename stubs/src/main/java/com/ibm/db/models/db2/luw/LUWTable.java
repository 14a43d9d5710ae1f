package com.ibm.db.models.db2.luw;

import com.ibm.db.models.db2.DB2Table;

/** Stand-in for the IBM data model type of the same name (no registry serves it): a DB2 LUW table. */
public interface LUWTable extends DB2Table {}
