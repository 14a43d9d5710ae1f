package MITI.bridges.Talend.Common.Wrappers;

import java.util.List;

/** A schema of a component: its columns, for one of its connectors (FLOW, REJECT, ...). */
public interface IMetadata
{
	String getName();

	String getConnector();

	/**
	 * The node whose metadata element this schema is.
	 */
	INodeType getOwnerNode();

	List<IColumn> getColumns();
}
