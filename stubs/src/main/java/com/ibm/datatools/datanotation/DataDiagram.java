package com.ibm.datatools.datanotation;

import org.eclipse.gmf.runtime.notation.Diagram;

/** Stand-in for the IBM data notation type of the same name (no registry serves it): a diagram of a data model, with its notation. */
public interface DataDiagram extends Diagram
{
	DataDiagramNotation getNotation();

	void setNotation(DataDiagramNotation value);

	void setKind(DataDiagramKind value);

	void setViewKind(DataDiagramViewKind value);

	String getDescription();

	void setDescription(String value);
}
