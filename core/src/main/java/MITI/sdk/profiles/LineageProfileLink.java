package MITI.sdk.profiles;

import java.util.List;

/**
 * Data flows from the source to the destination: through feature maps (data or control lineage),
 * or through a connection stitched to the model that supplies it.
 */
public class LineageProfileLink extends ProfileLink
{
	/**
	 * The kind this link reports; LineageProfileLink does not check it against the lineage kinds
	 * of LINK_TYPE.
	 */
	protected final LINK_TYPE type;
	protected final String[] linkExpressions;
	protected final String[] parentLinkExpressions;
	protected final ProfiledObject transformation;
	protected final ProfiledObject databaseOperation;

	/**
	 * Any array or profiled object may be null: stitching links pass null for all four, and
	 * summary links pass null for the parent expressions.
	 */
	public LineageProfileLink(ProfiledObject source, ProfiledObject destination, LINK_TYPE type, String[] linkExpressions,
		String[] parentLinkExpressions, ProfiledObject transformation, ProfiledObject databaseOperation)
	{
		super(source, destination);
		this.type = type;
		// The arrays are kept as given, not copied, and the getters hand out those same arrays.
		this.linkExpressions = linkExpressions;
		this.parentLinkExpressions = parentLinkExpressions;
		this.transformation = transformation;
		this.databaseOperation = databaseOperation;
	}

	@Override
	public LINK_TYPE getLinkType()
	{
		return type;
	}

	/** The operations of the feature maps the data goes through, from the destination back. */
	public String[] getLinkExpressions()
	{
		return linkExpressions;
	}

	/** The operations of the classifier maps that hold those feature maps. */
	public String[] getParentLinkExpressions()
	{
		return parentLinkExpressions;
	}

	/** The transformation holding the mapping, when it is profiled. */
	public ProfiledObject getTransformation()
	{
		return transformation;
	}

	/** The database operation (e.g. a stored procedure's) that runs the mapping, when it is profiled. */
	public ProfiledObject getDatabaseOperation()
	{
		return databaseOperation;
	}

	/** Chains of synonyms the lineage goes through: the profiler resolves none. */
	public List<List<ProfiledObject>> getSynonymChains()
	{
		// Callers get null here, not an empty list.
		return null;
	}
}
