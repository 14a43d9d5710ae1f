package MITI.bridges.Talend.Common.Wrappers;

import org.w3c.dom.Element;

/** A contextParameter: name, type (id_String, ...), value as written, comment, and the id of the repository context it comes from. */
public class ContextParameterTypeWrapper extends XmlWrapper
{
	public ContextParameterTypeWrapper(Element element)
	{
		super(element);
	}

	public String getRawValue()
	{
		// Not evaluated: quotes and context references stay in the value.
		return attr("value");
	}

	public String getType()
	{
		// A parameter without a type is taken as id_String.
		return attr("type").isEmpty() ? "id_String" : attr("type");
	}

	public String getComment()
	{
		return attr("comment");
	}

	public String getRepositoryContextId()
	{
		return attr("repositoryContextId");
	}
}
