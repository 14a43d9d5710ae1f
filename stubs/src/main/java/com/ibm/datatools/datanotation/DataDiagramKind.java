package com.ibm.datatools.datanotation;

import com.ibm.db.models.StandInPackage;

/** Stand-in for the IBM data notation enumeration of the same name (no registry serves it): the kind of model a data diagram shows. */
public enum DataDiagramKind implements StandInPackage.Literal
{
	PHYSICAL_LITERAL
}
