/*
 * Presents a node's metadata element as a schema whose connector and name are attributes and whose
 * columns are its direct column children, wrapped anew on each call.
 */
package MITI.bridges.Talend.Common.Wrappers;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

/** A metadata element of a node: a schema with its columns. */
public class MetadataTypeWrapper extends XmlWrapper implements IMetadata
{
	private final INodeType owner;

	public MetadataTypeWrapper(Element element, INodeType owner)
	{
		super(element);
		// Lets users of the schema get back to the node that declares it.
		this.owner = owner;
	}

	@Override
	public String getConnector()
	{
		return attr("connector");
	}

	@Override
	public INodeType getOwnerNode()
	{
		return owner;
	}

	@Override
	public List<IColumn> getColumns()
	{
		List<IColumn> columns = new ArrayList<IColumn>();
		for (Element e : children("column"))
			columns.add(new ColumnTypeWrapper(e));
		return columns;
	}
}
