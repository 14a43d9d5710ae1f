package com.ibm.db.models.netezza;

import org.eclipse.datatools.modelbase.sql.constraints.ForeignKey;

/** Stand-in for the IBM data model type of the same name (no registry serves it): a Netezza foreign key. */
public interface NetezzaForeignKey extends ForeignKey {}
