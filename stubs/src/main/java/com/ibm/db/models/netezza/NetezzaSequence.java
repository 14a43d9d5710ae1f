package com.ibm.db.models.netezza;

import org.eclipse.datatools.modelbase.sql.schema.Sequence;

/** Stand-in for the IBM data model type of the same name (no registry serves it): a Netezza sequence. */
public interface NetezzaSequence extends Sequence {}
