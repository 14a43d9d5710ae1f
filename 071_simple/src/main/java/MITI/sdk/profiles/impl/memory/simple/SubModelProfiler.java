package MITI.sdk.profiles.impl.memory.simple;

import MITI.MIRException;
import MITI.sdk.MIRConnection;
import MITI.sdk.MIRContent;
import MITI.sdk.profiles.AggregationProfileLink;
import MITI.sdk.profiles.ProfileLink;
import MITI.sdk.profiles.ProfileLinkProcessor;
import MITI.sdk.profiles.ProfiledObject;
import MITI.sdk.profiles.impl.memory.ProfilerImpl;
import MITI.stitching.Stitching;

import java.util.ArrayList;
import java.util.List;

/**
 * Profiles the model of one content, under the content's object (current, under parent): while
 * loaded, its objects are known to the profiler; unloading forgets them, and loading again gives
 * them the same identifiers.
 */
public class SubModelProfiler
{
	private final MultiModelProfiler owner;
	private final MIRContent content;
	private final ProfiledObject current;
	private final List<MIRConnection> suppliers = new ArrayList<>();
	private final List<ProfileLink> aggregations = new ArrayList<>();
	private final List<ProfiledObject> objects = new ArrayList<>();
	/**
	 * Null until load finds a sub-model root, and null again after unload.
	 */
	private ProfiledObject root;
	/**
	 * Set by load. It is true when the content held no model before loading, and unload then
	 * removes the model.
	 */
	private boolean release;

	public SubModelProfiler(MultiModelProfiler owner, MIRContent content, ProfiledObject parent, ProfiledObject current)
	{
		this.owner = owner;
		this.content = content;
		this.current = current;
	}

	public MIRContent getContent()
	{
		return content;
	}

	public void addSupplier(MIRConnection connection)
	{
		suppliers.add(connection);
	}

	/** The connections of the content whose supplier is profiled too. */
	public List<MIRConnection> getSuppliers()
	{
		return suppliers;
	}

	public void load() throws MIRException
	{
		ProfilerImpl profiler = owner.getProfiler();
		// a model read through the cache is let go on unload; one the content held stays
		release = content.getModel() == null;
		root = profiler.subModelRoot(current, profiler.contentModel(content));
		// With no root nothing is aggregated, and unload then forgets nothing.
		if (root == null)
			return;
		// The first aggregation link hangs the sub-model root under the content's object, with no
		// profile link and no path.
		aggregations.add(new AggregationProfileLink(current, root, null, null));
		// The aggregated objects are kept for the reference and lineage passes, and the contents
		// list is dropped.
		profiler.aggregate(root, aggregations, objects, new ArrayList<>(), false);
	}

	public void unload()
	{
		// The model id is taken from root, so this runs before root is cleared.
		if (root != null)
			owner.getProfiler().forget(root.getObjectDefinition().getModelId());
		if (release)
			content.removeModel();
		// Clearing root and both lists lets load run again for the same content.
		root = null;
		aggregations.clear();
		objects.clear();
	}

	public void processAggregationLinks(ProfileLinkProcessor processor) throws MIRException
	{
		process(aggregations, processor);
	}

	public void processReferenceLinks(ProfileLinkProcessor processor) throws MIRException
	{
		List<ProfileLink> links = new ArrayList<>();
		// Only the objects of this loaded model are searched, so this call gives nothing before
		// load or after unload.
		owner.getProfiler().references(objects, links);
		process(links, processor);
	}

	public void processLineageLinks(ProfileLinkProcessor processor) throws MIRException
	{
		List<ProfileLink> links = new ArrayList<>();
		owner.getProfiler().lineage(objects, links);
		process(links, processor);
	}

	/** Reports the lineage between this model's connection and the supplier's model (both loaded), as stitched. */
	public void processDeferredLineageLinks(MIRConnection connection, Stitching stitching, SubModelProfiler supplier,
		ProfileLinkProcessor processor) throws MIRException
	{
		List<ProfileLink> links = new ArrayList<>();
		owner.getProfiler().stitchLinks(stitching, links);
		process(links, processor);
	}

	private static void process(List<ProfileLink> links, ProfileLinkProcessor processor) throws MIRException
	{
		for (ProfileLink l : links)
			processor.process(l);
	}

	@Override
	public String toString()
	{
		return content.getName() + " (" + content.getNativeType() + ")";
	}
}
