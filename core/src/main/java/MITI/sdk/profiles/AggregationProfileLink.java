package MITI.sdk.profiles;

/** Links a profiled object to one it contains, through a link of the profile (none for the root). */
public class AggregationProfileLink extends ProfileLink
{
	protected final MIRProfileLink profileLink;
	protected final String path;

	public AggregationProfileLink(ProfiledObject source, ProfiledObject destination, MIRProfileLink profileLink, String path)
	{
		super(source, destination);
		this.profileLink = profileLink;
		this.path = path;
	}

	public MIRProfileLink getProfileLink()
	{
		return profileLink;
	}

	/**
	 * The path given at construction, not checked against the profile link.
	 */
	public String getSourceToDestinationLinkMPath()
	{
		return path;
	}

	@Override
	public LINK_TYPE getLinkType()
	{
		// Every instance reports AGGREGATION, root included.
		return LINK_TYPE.AGGREGATION;
	}
}
