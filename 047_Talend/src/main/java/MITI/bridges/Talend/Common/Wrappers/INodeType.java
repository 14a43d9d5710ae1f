package MITI.bridges.Talend.Common.Wrappers;

import java.util.List;

/** A component (node) of a job. */
public interface INodeType
{
	/** The unique name of the node, e.g. tMap_1. */
	String getId();

	String getComponentName();

	boolean isEnabled();

	ProcessTypeWrapper getProcess();

	/** The parameter of that name; a path "NAME/a/b" goes into the JSON properties of the parameter NAME. Null when there is none. */
	INodeParameter getParameter(String name);

	/**
	 * True when getParameter gives non-null, so a path also checks the JSON property exists.
	 */
	boolean isParameterExists(String name);

	/** The child elements of the node with that tag (e.g. nodeData). */
	List<INodeParameter> getElementsByTag(String tag);

	/** The schemas of the node for a connector (a new list). */
	List<IMetadata> getOutputMetadataList(String connector);

	/**
	 * The first schema of that connector, null when there is none.
	 */
	IMetadata getOutputMetadataType(String connector);

	/** The schemas that flow in: of each incoming data connection, the schema of its source node. */
	List<IMetadata> getInputMetadataList();

	/**
	 * The schema of the first incoming data connection, null when there is none.
	 */
	IMetadata getInputMetadata();

	List<ConnectionTypeWrapper> getInputDataConnections();

	/** The node an outgoing connection of that connector leads to, null when there is none. */
	INodeType getTargetNode(String connector);
}
