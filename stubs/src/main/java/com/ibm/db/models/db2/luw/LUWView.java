package com.ibm.db.models.db2.luw;

import com.ibm.db.models.db2.DB2View;

/** Stand-in for the IBM data model type of the same name (no registry serves it): a DB2 LUW view. */
public interface LUWView extends DB2View {}
