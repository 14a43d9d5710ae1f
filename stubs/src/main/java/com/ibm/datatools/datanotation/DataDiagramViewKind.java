package com.ibm.datatools.datanotation;

import com.ibm.db.models.StandInPackage;

/** Stand-in for the IBM data notation enumeration of the same name (no registry serves it): where a data diagram is shown. */
public enum DataDiagramViewKind implements StandInPackage.Literal
{
	PROJECT_EXPLORER_LITERAL
}
