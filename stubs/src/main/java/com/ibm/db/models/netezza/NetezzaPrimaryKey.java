package com.ibm.db.models.netezza;

import org.eclipse.datatools.modelbase.sql.constraints.PrimaryKey;

/** Stand-in for the IBM data model type of the same name (no registry serves it): a Netezza primary key. */
public interface NetezzaPrimaryKey extends PrimaryKey {}
