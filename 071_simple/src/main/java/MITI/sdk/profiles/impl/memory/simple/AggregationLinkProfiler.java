package MITI.sdk.profiles.impl.memory.simple;

import MITI.MIRException;
import MITI.sdk.MIRContent;
import MITI.sdk.profiles.AggregationProfileLink;
import MITI.sdk.profiles.MIRProfileLink;
import MITI.sdk.profiles.ProfileLink;
import MITI.sdk.profiles.ProfileLinkProcessor;
import MITI.sdk.profiles.ProfiledObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reports the aggregation and reference links of the directory part, from the current object (reached
 * from the parent through the profile link) down to the contents, and registers each content's
 * model with the multi-model profiler, without entering it.
 */
public class AggregationLinkProfiler
{
	private final MultiModelProfiler owner;
	private final ProfiledObject parent;
	private final ProfiledObject current;
	private final MIRProfileLink profileLink;

	public AggregationLinkProfiler(MultiModelProfiler owner, ProfiledObject parent, ProfiledObject current, MIRProfileLink profileLink)
	{
		this.owner = owner;
		this.parent = parent;
		this.current = current;
		this.profileLink = profileLink;
	}

	public void iterate(ProfileLinkProcessor processor) throws MIRException
	{
		owner.getProfiler().forget(current.getObjectDefinition().getModelId());
		List<ProfileLink> links = new ArrayList<>();
		List<ProfiledObject> all = new ArrayList<>(), contents = new ArrayList<>();
		// The first link joins current to parent. With no profile link, the path is null too.
		links.add(new AggregationProfileLink(parent, current, profileLink, profileLink == null ? null : profileLink.getPath()));
		owner.getProfiler().aggregate(current, links, all, contents, false);
		// References are sought only among the objects the aggregation collected, so this must run
		// after aggregate.
		owner.getProfiler().references(all, links);
		// All links are reported before any content's model is handed to the owner.
		for (ProfileLink l : links)
			processor.process(l);
		// Each content's model goes to the owner with its parent and its profiled object, and it
		// is not walked here.
		for (ProfiledObject c : contents)
			owner.addSubModelProfiler((MIRContent) c.getObject(), c.getParent(), c);
	}
}
