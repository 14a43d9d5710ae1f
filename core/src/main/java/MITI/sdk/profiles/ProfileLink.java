/*
 * Holds the two ends of a link the profiler reports; each subclass gives its kind through
 * getLinkType, which toString prints before the ends, as in "REFERENCE: a -> b".
 */
package MITI.sdk.profiles;

/** A link the profiler reports between two profiled objects. */
public abstract class ProfileLink
{
	public enum LINK_TYPE
	{
		AGGREGATION, REFERENCE, DATA_LINEAGE, CONTROL_LINEAGE, STITCHING, SEMANTIC_LINK, SUMMARY_LINEAGE, SUMMARY_CONTROL_LINEAGE
	}

	/**
	 * Null on the first link of a run when it starts at the root object, which has no parent;
	 * toString then prints "null".
	 */
	protected final ProfiledObject source;
	protected final ProfiledObject destination;

	protected ProfileLink(ProfiledObject source, ProfiledObject destination)
	{
		this.source = source;
		this.destination = destination;
	}

	public ProfiledObject getSourceNode()
	{
		return source;
	}

	public ProfiledObject getDestinationNode()
	{
		return destination;
	}

	public abstract LINK_TYPE getLinkType();

	@Override
	public String toString()
	{
		return getLinkType() + ": " + source + " -> " + destination;
	}
}
