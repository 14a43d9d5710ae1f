package MITI.bridges.profilingxml.common;

import MITI.MIRException;
import MITI.sdk.profiles.AggregationProfileLink;
import MITI.sdk.profiles.MIRProfileEntity;
import MITI.sdk.profiles.ProfileLink;
import MITI.sdk.profiles.ProfileLinkProcessor;
import MITI.sdk.profiles.ProfiledObject;
import MITI.sdk.profiles.Profiler;

/**
 * Prints the objects a browse model holds, one line each, indented under their parent: the profile
 * entity (or "Group"), the name and the identity of the object.
 */
public class BrowseResultProcessor implements ProfileLinkProcessor
{
	private final Profiler profiler;
	private final ProfiledObject rootObject;

	public BrowseResultProcessor(Profiler profiler, ProfiledObject rootObject)
	{
		this.profiler = profiler;
		this.rootObject = rootObject;
	}

	public void processBrowseResult(ProfiledObject object, ProfiledObject parent) throws MIRException
	{
		int depth = 0;
		// Counts ancestors from parent up to the root, stopping at the root's parent or at null. A
		// direct child of the root gets depth 1 and two spaces, and a grandchild gets four.
		for (ProfiledObject p = parent; p != null && p != rootObject.getParent(); p = profiler.getParent(p))
			depth++;
		MIRProfileEntity entity = profiler.getProfileEntity(object);
		// Objects with no profile entity are printed as "Group".
		System.out.println("  ".repeat(depth) + (entity == null ? "Group" : entity.getName()) + " '" + object.getEntityName() + "' "
			+ profiler.getObjectIdentity(object));
	}

	/** Only the objects aggregated under another are printed: the root is printed on its own. */
	public void process(ProfileLink link) throws MIRException
	{
		if (link instanceof AggregationProfileLink && link.getSourceNode() != null)
			processBrowseResult(link.getDestinationNode(), link.getSourceNode());
	}
}
