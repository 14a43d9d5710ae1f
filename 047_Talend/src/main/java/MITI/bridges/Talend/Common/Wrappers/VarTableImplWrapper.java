package MITI.bridges.Talend.Common.Wrappers;

import org.w3c.dom.Element;

/** A variable table of a tMap. */
public class VarTableImplWrapper extends OutputTableWrapper
{
	/**
	 * Reads name, filter and columns the same way an output table does.
	 */
	public VarTableImplWrapper(Element element)
	{
		super(element);
	}
}
