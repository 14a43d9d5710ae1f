package com.ibm.datatools.datanotation;

import org.eclipse.gmf.runtime.notation.ShapeStyle;

/** Stand-in for the IBM data notation type of the same name (no registry serves it): the style of a table on a data diagram, with what its columns show. */
public interface TableStyle extends ShapeStyle
{
	/**
	 * Only setters are declared in this stub. The IBM type is an EMF notation style, so it also
	 * has the matching getters.
	 */
	void setShowDataType(boolean value);

	void setShowNullable(boolean value);

	void setShowForeignKey(boolean value);
}
