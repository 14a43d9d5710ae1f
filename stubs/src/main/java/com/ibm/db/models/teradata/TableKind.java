package com.ibm.db.models.teradata;

import com.ibm.db.models.StandInPackage;

/** Stand-in for the IBM data model enumeration of the same name (no registry serves it): the row control of a Teradata table. */
public enum TableKind implements StandInPackage.Literal
{
	SET_LITERAL, MULTI_SET_LITERAL
}
