package com.ibm.datatools.datanotation;

import com.ibm.db.models.StandInPackage;

/** Stand-in for the IBM data notation enumeration of the same name (no registry serves it): the notation of a data diagram. */
public enum DataDiagramNotation implements StandInPackage.Literal
{
	UML_LITERAL, IE_CROW_FOOT_LITERAL, IDEF1X_LITERAL, DEPENDENCY_LITERAL
}
