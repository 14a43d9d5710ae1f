package MITI.bridges.Talend.Common.Wrappers;

import java.util.List;

/** A parameter of a component: an elementParameter (with its elementValue rows) or a property of a component's JSON properties. */
public interface INodeParameter
{
	/** The attribute's value, null when it has none. */
	String getAttribute(String name);

	/**
	 * For an elementParameter, "" when it has no value attribute. For a JSON property, its text.
	 */
	String getValue();

	/** The values of a table parameter, row by row, one per column. */
	List<INodeParameter> getValues();

	/**
	 * True only for "true", ignoring case and surrounding blanks.
	 */
	boolean asBool();

	/** The parameter at a path below this one ("/a/b"), null when there is none. */
	INodeParameter getSubElement(String path);

	List<INodeParameter> getSubElementsByTagName(String tag);
}
