package MITI.sdk.profiles.impl.memory;

import MITI.MIRException;
import MITI.messages.MIRProfiler.PRFLR;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRConnection;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRElementType;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;
import MITI.sdk.MIROlapSchema;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.mix.MIRMixCache;
import MITI.sdk.profiles.AggregationProfileLink;
import MITI.sdk.profiles.LineageProfileLink;
import MITI.sdk.profiles.MIRPath;
import MITI.sdk.profiles.MIRProfile;
import MITI.sdk.profiles.MIRProfileEntity;
import MITI.sdk.profiles.MIRProfileGroup;
import MITI.sdk.profiles.MIRProfileLink;
import MITI.sdk.profiles.MIRProfileProperty;
import MITI.sdk.profiles.ProfileLink;
import MITI.sdk.profiles.ProfileLink.LINK_TYPE;
import MITI.sdk.profiles.ProfileLinkProcessor;
import MITI.sdk.profiles.ProfiledAttribute;
import MITI.sdk.profiles.ProfiledObject;
import MITI.sdk.profiles.Profiler;
import MITI.sdk.profiles.ProfilerOptions;
import MITI.sdk.profiles.ReferenceProfileLink;
import MITI.sdk.profiles.SummaryLineageProfileLink;
import MITI.sdk.profiles.impl.MIRProfiler;
import MITI.server.services.common.mir.ObjectDefinition;
import MITI.server.services.common.mir.ObjectIdentifier;
import MITI.server.services.common.mir.ProfiledObjectDefinition;
import MITI.stitching.Stitching;
import MITI.stitching.base.StitchingException;
import MITI.stitching.memory.Stitcher;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The profiler working on models in memory. From the root object it follows the links of the
 * profile entities (see MIRProfileLink) to the objects each contains, entering the model of each
 * content of a directory; then the references; then the lineage: from each profiled feature
 * (classifier) back through the feature (classifier) maps into it to the profiled objects it comes
 * from, and through the connections of each content to the contents that supply it (stitching).
 */
public class ProfilerImpl implements Profiler
{
	/** Lineage flows: the role of the maps into an object, the role of their sources at the first step and after, the link type. */
	private static final String[][] FLOWS = {
		{ "DestinationOfFeatureMap", "SourceFeature", "SourceFeature", "DATA_LINEAGE" },
		{ "DestinationOfFeatureMap", "ControlFeature", "SourceFeature", "CONTROL_LINEAGE" },
		{ "DestinationOfClassifierMap", "SourceClassifier", "SourceClassifier", "SUMMARY_LINEAGE" },
		{ "DestinationOfClassifierMap", "ControlClassifier", "SourceClassifier", "SUMMARY_CONTROL_LINEAGE" } };

	protected final MIRModel model;
	protected final MIRMixCache cache;
	protected MIRProfile rootProfile;
	protected ProfilerOptions options = new ProfilerOptions();
	protected ProfiledObject rootObject;
	/** Every profiled object, by identifier and by model object. */
	protected final Map<ObjectIdentifier, ProfiledObject> byId = new HashMap<>();
	/**
	 * Keyed by identity, so equal but distinct model objects each get their own entry. Groups are
	 * never in it: their object is their owner's, which must keep mapping to the owner.
	 */
	protected final Map<Object, ProfiledObject> byObject = new IdentityHashMap<>();
	/** The id of each model (0 for the profiled model) and the last object id given in each. */
	private final Map<Object, Integer> modelIds = new IdentityHashMap<>();
	/**
	 * The next object id of a model is the last one plus 1; a model with no entry starts at 1.
	 */
	private final Map<Integer, Integer> lastObjectIds = new HashMap<>();

	public ProfilerImpl(MIRModel model, MIRMixCache cache) throws MIRException
	{
		this.model = model;
		this.cache = cache;
		// Throws when the profiles cannot be read.
		MIRProfiler.loadProfiles();
		// Null when no profile shows the model, and getRootObject then returns null.
		rootProfile = profileOf(model, null);
		// The profiled model is 0; contents get 1, 2, … in the order they are first met.
		modelIds.put(model, 0);
	}

	/** The profile a model names in its metadata origin, else the fallback, else the first one whose root entity shows it. */
	protected static MIRProfile profileOf(MIRModel model, Integer fallback)
	{
		MIRMetadataOrigin origin = model.getMetadataOrigin();
		// The model's own profile id is tried first, then the fallback. A profile whose root
		// entity does not show the model is passed over.
		for (Integer id : new Integer[] { origin == null ? null : origin.getProfileId(), fallback })
		{
			MIRProfile p = id == null ? null : MIRProfiler.getProfile(id);
			if (p != null && p.getRootProfileEntity().matches(model))
				return p;
		}
		// Then the first profile in load order whose root entity shows the model.
		for (MIRProfile p : MIRProfiler.getProfiles())
			if (p.getRootProfileEntity() != null && p.getRootProfileEntity().matches(model))
				return p;
		return null;
	}

	public MIRMixCache getCache()
	{
		return cache;
	}

	public ProfilerOptions getOptions()
	{
		return options;
	}

	@Override
	public void setOptions(ProfilerOptions options)
	{
		this.options = options;
	}

	@Override
	public MIRProfile getRootProfile()
	{
		return rootProfile;
	}

	@Override
	public void setRootProfile(int profileId) throws MIRException
	{
		// Null both for an unknown id and after a failed profile load.
		MIRProfile p = MIRProfiler.getProfile(profileId);
		if (p == null)
			throw new MIRException(PRFLR.ERR_PROFILE_NOT_FOUND.getMessage(profileId));
		rootProfile = p;
		// The root is dropped before forget(0), so the ids of model 0 restart at 0 and the next
		// root gets id 1.
		rootObject = null;
		forget(0);
	}

	@Override
	public ProfiledObject getRootObject() throws MIRException
	{
		if (rootObject == null && rootProfile != null)
			rootObject = newObject(null, model, rootProfile.getRootProfileEntity(), null, 0);
		return rootObject;
	}

	@Override
	public Iterator<ProfileLink> createIterator(ProfiledObject root) throws MIRException
	{
		// The objects a previous run made below root are dropped first, so this run profiles them
		// again.
		forgetBelow(root);
		List<ProfileLink> links = new ArrayList<>();
		List<ProfiledObject> all = new ArrayList<>();
		List<ProfiledObject> contents = new ArrayList<>();
		// The first link brings root in from its parent, which is null for the top object, and
		// carries no profile link.
		links.add(new AggregationProfileLink(root.getParent(), root, null, null));
		// Aggregation must finish first: references and lineage find their targets only among the
		// objects it profiled.
		aggregate(root, links, all, contents, true);
		references(all, links);
		if (!options.isSkipLineage())
		{
			lineage(all, links);
			// Stitching comes last. It covers the client connections of every content met, entered
			// or not.
			for (ProfiledObject content : contents)
				for (MIRConnection connection : ((MIRContent) content.getObject()).getClientOfConnections())
					stitch((MIRContent) content.getObject(), connection, links);
		}
		return links.iterator();
	}

	@Override
	public void iterate(ProfiledObject root, ProfileLinkProcessor processor) throws MIRException
	{
		// The whole list of links is built before the first one is handed over.
		for (Iterator<ProfileLink> i = createIterator(root); i.hasNext();)
			processor.process(i.next());
	}

	// the profiled objects

	protected ProfiledObject newObject(ProfiledObject parent, MIRObject object, MIRProfileEntity entity, MIRProfileGroup group, int modelId)
	{
		// A group reuses its owner's object id, and its definition carries the group name. Any
		// other object takes the next id of its model, which is 1 for the first.
		int id = group != null ? parent.getObjectDefinition().getObjectId() : lastObjectIds.merge(modelId, 1, Integer::sum);
		ProfiledObjectDefinition d = new ProfiledObjectDefinition(modelId, id, group == null ? null : group.getName(),
			object.getElementType(), group == null ? name(object) : group.getName());
		ProfiledObject po = new ProfiledObject(d, object, entity, group, parent);
		byId.put(new ObjectIdentifier(d), po);
		// Only real objects are indexed by model object, so a group never takes its owner's place.
		if (group == null)
			byObject.put(object, po);
		return po;
	}

	private static String name(Object object)
	{
		// Read through getName() or isName(); "" when there is none, which makes the identity not
		// repeatable.
		Object n = MIRPath.value(object, "@name");
		return n == null ? "" : n.toString();
	}

	/** Drops the profiled objects of a model, and its ids: profiling it again gives the same ids. */
	public void forget(int modelId)
	{
		// The top object survives in model 0, so its definition and id stay valid.
		byId.values().removeIf(po -> po.getObjectDefinition().getModelId() == modelId && po != rootObject);
		byObject.values().removeIf(po -> po.getObjectDefinition().getModelId() == modelId && po != rootObject);
		// When the top object is kept in model 0, it holds id 1 and the next object gets 2;
		// otherwise the model starts again at 1.
		lastObjectIds.put(modelId, rootObject == null || modelId != 0 ? 0 : 1);
	}

	private void forgetBelow(ProfiledObject root)
	{
		// From the top object, every model is forgotten, each model id once, and every model's ids
		// restart.
		if (root == rootObject)
			for (Integer id : new HashSet<>(modelIds.values()))
				forget(id);
		else
		{
			// Below any other object, only its descendants are dropped and no ids restart, so the
			// objects profiled again get new ids.
			byId.values().removeIf(po -> isBelow(po, root));
			byObject.values().removeIf(po -> isBelow(po, root));
		}
	}

	private static boolean isBelow(ProfiledObject po, ProfiledObject root)
	{
		// The object itself is not below itself.
		for (ProfiledObject p = po.getParent(); p != null; p = p.getParent())
			if (p == root)
				return true;
		return false;
	}

	/** The id of the model of a content: kept by the content, so a model read again keeps its id. */
	protected int modelId(MIRContent content)
	{
		// The profiled model is already in the map, so the first content gets 1. modelIds is never
		// cleared, so a content keeps its id across runs.
		return modelIds.computeIfAbsent(content, k -> modelIds.size());
	}

	/** The model a content holds, read through the cache when it holds none. */
	public MIRModel contentModel(MIRContent content) throws MIRException
	{
		// Without a cache, the content's own model is used, and it may be null.
		return cache == null || content.getModel() != null ? content.getModel() : cache.loadModel(content);
	}

	/** The root object of the model of a content, under the content's object; null when the content is not entered. */
	public ProfiledObject subModelRoot(ProfiledObject content, MIRModel sub)
	{
		// No sub-model root without a model, or, when OLAP models are skipped, for a model with an
		// OLAP schema among its design packages.
		if (sub == null || options.isSkipOverOlapModels() && MIRPath.follow(sub, "DesignPackage").stream().anyMatch(p -> p instanceof MIROlapSchema))
			return null;
		// The model's own profile comes first, then the content entity's contentProfile, then the
		// first profile that shows the model; with none, the content is not entered.
		MIRProfile p = profileOf(sub, content.getProfileEntity().getContentProfile());
		return p == null ? null : newObject(content, sub, p.getRootProfileEntity(), null, modelId((MIRContent) content.getObject()));
	}

	/**
	 * Adds the aggregation links from the object to the objects its entity (or group) links reach,
	 * and below them. The model of a content is entered when enter is set; the content is listed in contents.
	 */
	public void aggregate(ProfiledObject po, List<ProfileLink> out, List<ProfiledObject> all, List<ProfiledObject> contents,
		boolean enter) throws MIRException
	{
		all.add(po);
		// A group object shows only the links of its group.
		if (po.getProfileGroup() != null)
		{
			children(po, po.getProfileGroup().getProfileLinks(), out, all, contents, enter);
			return;
		}
		if (po.getObject() instanceof MIRContent)
		{
			// Listed even when not entered, so its connections are still stitched.
			contents.add(po);
			ProfiledObject sub = enter ? subModelRoot(po, contentModel((MIRContent) po.getObject())) : null;
			if (sub != null)
			{
				// The sub-model is aggregated under the content before the content's own links.
				out.add(new AggregationProfileLink(po, sub, null, null));
				aggregate(sub, out, all, contents, enter);
			}
		}
		children(po, po.getProfileEntity().getProfileLinks(), out, all, contents, enter);
		for (MIRProfileGroup g : po.getProfileEntity().getProfileGroups())
			if (!reach(po.getObject(), g.getProfileLinks(), true).isEmpty())
			{
				// The group lives in its owner's model.
				ProfiledObject group = newObject(po, po.getObject(), po.getProfileEntity(), g, po.getObjectDefinition().getModelId());
				out.add(new AggregationProfileLink(po, group, null, null));
				aggregate(group, out, all, contents, enter);
			}
	}

	private void children(ProfiledObject po, MIRProfileLink[] links, List<ProfileLink> out, List<ProfiledObject> all,
		List<ProfiledObject> contents, boolean enter) throws MIRException
	{
		for (Map.Entry<Object, MIRProfileLink> r : reach(po.getObject(), links, true).entrySet())
			if (!byObject.containsKey(r.getKey()))
			{
				MIRProfileLink l = r.getValue();
				// getChild is non-null here: reach keeps only objects some child entity matches.
				ProfiledObject child = newObject(po, (MIRObject) r.getKey(), l.getChild(r.getKey()), null, po.getObjectDefinition().getModelId());
				out.add(new AggregationProfileLink(po, child, l, l.getPath()));
				aggregate(child, out, all, contents, enter);
			}
	}

	/** The objects the containment (or reference) links reach from the object, with the link reaching each, in order. */
	private Map<Object, MIRProfileLink> reach(Object from, MIRProfileLink[] links, boolean containment)
	{
		// Keeps the order of links and paths; when several links reach an object, the first one
		// wins.
		Map<Object, MIRProfileLink> r = new java.util.LinkedHashMap<>();
		for (MIRProfileLink l : links)
			if (l.isChildLinkType() == containment)
				for (Object o : MIRPath.follow(from, l.getPath()))
					if (l.getChild(o) != null && (!containment || !byObject.containsKey(o)))
						r.putIfAbsent(o, l);
		return r;
	}

	/** Adds the reference links of the objects to the profiled objects they refer to. */
	public void references(Collection<ProfiledObject> all, List<ProfileLink> out)
	{
		for (ProfiledObject po : all)
		{
			// A group's references come from its links, an object's from its entity's direct
			// links.
			MIRProfileLink[] links = po.getProfileGroup() != null ? po.getProfileGroup().getProfileLinks() : po.getProfileEntity().getProfileLinks();
			for (Map.Entry<Object, MIRProfileLink> r : reach(po.getObject(), links, false).entrySet())
				if (byObject.containsKey(r.getKey()))
					out.add(new ReferenceProfileLink(po, byObject.get(r.getKey()), r.getValue(), r.getValue().getPath()));
		}
	}

	/** Adds the lineage into each of the objects, from the profiled objects it comes from. */
	public void lineage(Collection<ProfiledObject> all, List<ProfileLink> out)
	{
		// Keyed by type, source and destination: one link per pair and type, whichever chain of
		// maps reaches it first, and that chain supplies the expressions.
		Set<String> done = new HashSet<>();
		for (ProfiledObject to : all)
			if (to.getProfileGroup() == null && (to.getObject() instanceof MIRFeature || to.getObject() instanceof MIRClassifier))
				for (String[] flow : FLOWS)
					upstream(to, to.getObject(), flow, flow[1], new ArrayList<>(), Collections.newSetFromMap(new IdentityHashMap<>()), done, out);
	}

	/** Follows the maps into an object back to the profiled objects they map from; an object not profiled is followed further back. */
	private void upstream(ProfiledObject to, Object at, String[] flow, String sources, List<Object> maps, Set<Object> seen,
		Set<String> done, List<ProfileLink> out)
	{
		// An object already visited in this search is not followed again, so cycles of maps end.
		if (!seen.add(at))
			return;
		// Data lineage into feature F reads F.getDestinationOfFeatureMaps(), then the
		// SourceFeature of each map.
		for (Object map : MIRPath.follow(at, flow[0]))
		{
			// The chain holds the maps from `to` back to the current one; the last map is removed
			// once its sources are done.
			maps.add(map);
			for (Object from : MIRPath.follow(map, sources))
			{
				ProfiledObject source = byObject.get(from);
				// An unprofiled source is traced further back through the flow's later role.
				// Example: a control flow with C ← m1 (control feature F, not profiled) and F ← m2
				// (source feature S, profiled) gives CONTROL_LINEAGE S → C with m1's and m2's
				// operations.
				if (source == null)
					upstream(to, from, flow, flow[2], maps, seen, done, out);
				else if (done.add(flow[3] + source + "->" + to))
					out.add(lineageLink(source, to, LINK_TYPE.valueOf(flow[3]), maps));
			}
			maps.remove(maps.size() - 1);
		}
	}

	private ProfileLink lineageLink(ProfiledObject from, ProfiledObject to, LINK_TYPE type, List<Object> maps)
	{
		boolean summary = type == LINK_TYPE.SUMMARY_LINEAGE || type == LINK_TYPE.SUMMARY_CONTROL_LINEAGE;
		// Operations are listed from `to` back, with empty and repeated ones dropped.
		String[] expressions = values(maps, "@operation");
		// A feature map reaches its transformation and database operation through its classifier
		// map; a classifier map reaches them directly.
		String classifierMap = summary ? "" : "ClassifierMap/";
		// Taken from the map nearest the destination. Null when it has none or it is not profiled.
		ProfiledObject transformation = profiled(maps.get(0), classifierMap + "Transformation");
		ProfiledObject operation = profiled(maps.get(0), classifierMap + "DatabaseOperation");
		return summary ? new SummaryLineageProfileLink(from, to, type, expressions, transformation, operation)
			: new LineageProfileLink(from, to, type, expressions, values(maps, "ClassifierMap/@operation"), transformation, operation);
	}

	private ProfiledObject profiled(Object from, String path)
	{
		List<Object> l = MIRPath.follow(from, path);
		// Only the first object reached counts; null when nothing is reached or that object is not
		// profiled.
		return l.isEmpty() ? null : byObject.get(l.get(0));
	}

	private static String[] values(List<Object> objects, String path)
	{
		List<String> l = new ArrayList<>();
		for (Object o : objects)
		{
			Object v = MIRPath.value(o, path);
			// Order is kept, and empty and repeated values are dropped: "a", "", "a", "b" give
			// ["a", "b"].
			if (v != null && !v.toString().isEmpty() && !l.contains(v.toString()))
				l.add(v.toString());
		}
		return l.toArray(new String[0]);
	}

	/** Adds the stitching links between the objects of a content's connection and the profiled objects they stand for in the supplier. */
	protected void stitch(MIRContent content, MIRConnection connection, List<ProfileLink> out)
	{
		try
		{
			// A new Stitcher for each connection; a null result adds no links.
			Stitching s = new Stitcher(cache).matchModels(content, connection, connection.getSupplierStoreContent());
			if (s != null)
				stitchLinks(s, out);
		}
		catch (StitchingException e)
		{
			// The failure is logged rather than thrown, so the other connections are still
			// stitched.
			PRFLR.ERR_STITCHING_ERROR.log(e, content.getName(), e.getMessage());
		}
	}

	/**
	 * A stitched object of the connection written by its model gets lineage into the supplier's
	 * object; the others get lineage from it.
	 */
	public void stitchLinks(Stitching stitching, List<ProfileLink> out)
	{
		for (Map.Entry<MIRObject, MIRObject> m : stitching.getMatches().entrySet())
		{
			ProfiledObject client = byObject.get(m.getKey()), supplier = byObject.get(m.getValue());
			// A match is skipped when either side was not profiled in this run.
			if (client == null || supplier == null)
				continue;
			// A client object that is the destination of some map in its own model was written by
			// it, so lineage runs client → supplier; otherwise supplier → client.
			boolean written = !MIRPath.follow(m.getKey(), m.getKey() instanceof MIRFeature ? "DestinationOfFeatureMap" : "DestinationOfClassifierMap").isEmpty();
			// Stitching links carry no expressions, transformation or operation.
			out.add(new LineageProfileLink(written ? client : supplier, written ? supplier : client, LINK_TYPE.STITCHING, null, null, null, null));
		}
	}

	// what the profiler tells of an object

	@Override
	public MIRObject getMIRObject(ObjectDefinition definition) throws MIRException
	{
		// Only objects kept since the last runs are found.
		ProfiledObject po = byId.get(new ObjectIdentifier(definition));
		return po == null ? null : po.getObject();
	}

	/** The entity of the object; none for a group. */
	@Override
	public MIRProfileEntity getProfileEntity(ProfiledObject object)
	{
		// Null for a group, although the group object holds its owner's entity.
		return object.getProfileGroup() == null ? object.getProfileEntity() : null;
	}

	/** The group the object is, or is shown in. */
	@Override
	public MIRProfileGroup getProfileGroup(ProfiledObject object)
	{
		if (object.getProfileGroup() != null)
			return object.getProfileGroup();
		// An object placed in a group reports its parent group.
		return object.getParent() == null ? null : object.getParent().getProfileGroup();
	}

	@Override
	public ProfiledObject getParent(ProfiledObject object)
	{
		return object.getParent();
	}

	@Override
	public ProfiledAttribute[] getAttributes(ProfiledObject object) throws MIRException
	{
		List<ProfiledAttribute> l = new ArrayList<>();
		// Groups have no attributes.
		if (object.getProfileGroup() == null)
			for (MIRProfileProperty p : object.getProfileEntity().getProfileAttributes())
			{
				Object v = MIRPath.value(object.getObject(), p.getPath());
				if (v instanceof MIRDate)
					v = v.equals(MIRDate.NONE) ? null : new SimpleDateFormat(options.getDateFormat()).format(((MIRDate) v).get().getTime());
				// Empty values are left out, as they are for the checksum.
				if (v != null && !v.toString().isEmpty())
					l.add(new ProfiledAttribute(p.getName(), v.toString()));
			}
		return l.toArray(new ProfiledAttribute[0]);
	}

	@Override
	public String getObjectIdentity(ProfiledObject object) throws MIRException
	{
		return identity(object, false);
	}

	@Override
	public String getProfiledObjectIdentity(ProfiledObject object) throws MIRException
	{
		return identity(object, true);
	}

	private static String identity(ProfiledObject object, boolean profiled)
	{
		// A group shows as "Group:<group name>". Other objects show their element type name, or
		// their entity name when profiled.
		String kind = object.getProfileGroup() != null ? "Group" : profiled ? object.getProfileEntity().getName()
			: MIRElementType.toString(object.getObjectDefinition().getObjectType());
		String own = kind + ":" + object.getEntityName();
		// The top object comes first, e.g. "Classifier:Orders/...". It recurses over every
		// ancestor.
		return object.getParent() == null ? own : identity(object.getParent(), profiled) + "/" + own;
	}

	@Override
	public boolean isRepeatableIdentity(ProfiledObject object)
	{
		// The object and every ancestor must have a name; groups count with their group name.
		for (ProfiledObject o = object; o != null; o = o.getParent())
			if (o.getEntityName().isEmpty())
				return false;
		return true;
	}

	@Override
	public String getChecksum(ProfiledObject object) throws MIRException
	{
		try
		{
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			// Each attribute is added as "name=value\n" in UTF-8, in property order, so reordering
			// properties changes the checksum.
			for (ProfiledAttribute a : getAttributes(object))
				md5.update((a.getDisplayName() + "=" + a.getValue() + "\n").getBytes(StandardCharsets.UTF_8));
			// Hex with no leading zeros: a digest starting with zero bits gives fewer than 32
			// characters.
			return new BigInteger(1, md5.digest()).toString(16);
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new MIRException(e.getMessage(), e);
		}
	}

	@Override
	public boolean isConnection(ProfiledObject object)
	{
		// A group is never a connection, although its object is its owner's.
		return object.getProfileGroup() == null && (object.getObject() instanceof MIRStoreConnection || object.getObject() instanceof MIRConnection);
	}

	@Override
	public boolean isCaseSensitive(ProfiledObject object)
	{
		// Only Boolean.TRUE counts; a missing or non-boolean value gives false. For a group, this
		// reads the owner's object.
		return Boolean.TRUE.equals(MIRPath.value(object.getObject(), "@caseSensitive"));
	}

	@Override
	public boolean isTemporary(ProfiledObject object)
	{
		return Boolean.TRUE.equals(MIRPath.value(object.getObject(), "@temporary"));
	}

	@Override
	public ProfiledObject getClassifier(ProfiledObject object)
	{
		return ancestor(object, MIRClassifier.class);
	}

	@Override
	public ProfiledObject getReportItemParent(ProfiledObject object)
	{
		return ancestor(object, MITI.sdk.MIRReportItem.class);
	}

	private static ProfiledObject ancestor(ProfiledObject object, Class<?> type)
	{
		// The nearest ancestor; the object itself and groups are not considered.
		for (ProfiledObject p = object.getParent(); p != null; p = p.getParent())
			if (p.getProfileGroup() == null && type.isInstance(p.getObject()))
				return p;
		return null;
	}

	@Override
	public ProfiledObject getSynonymTargetSchema(ProfiledObject object)
	{
		// Null for a group, or when the object its synonym stands for is not profiled; otherwise
		// that object's parent.
		ProfiledObject t = object.getProfileGroup() != null ? null : profiled(object.getObject(), "SynonymedObject");
		return t == null ? null : t.getParent();
	}
}
