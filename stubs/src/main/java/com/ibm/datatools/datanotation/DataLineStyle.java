package com.ibm.datatools.datanotation;

import org.eclipse.gmf.runtime.notation.ConnectorStyle;

/** Stand-in for the IBM data notation type of the same name (no registry serves it): the line and font style of a relationship on a data diagram. */
public interface DataLineStyle extends ConnectorStyle
{
	void setFontColor(int value);

	void setFontName(String value);

	void setFontHeight(int value);

	void setBold(boolean value);

	void setItalic(boolean value);

	void setUnderline(boolean value);

	void setStrikeThrough(boolean value);
}
