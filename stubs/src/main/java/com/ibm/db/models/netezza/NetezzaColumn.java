package com.ibm.db.models.netezza;

import org.eclipse.datatools.modelbase.sql.tables.Column;

/** Stand-in for the IBM data model type of the same name (no registry serves it): a Netezza column. */
public interface NetezzaColumn extends Column {}
