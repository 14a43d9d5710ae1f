package MITI.sdk.profiles;

import MITI.MIRException;
import MITI.sdk.MIRObject;
import MITI.server.services.common.mir.ObjectDefinition;

import java.util.Iterator;

/**
 * Shows a model through a profile: the root object, then the links from each profiled object to the
 * objects it contains (aggregation) or refers to (reference), and the lineage between them.
 */
public interface Profiler
{
	/**
	 * Throws when no profile has the id. Drops the root object and every object profiled in the
	 * profiled model (model 0).
	 */
	void setRootProfile(int profileId) throws MIRException;

	MIRProfile getRootProfile();

	void setOptions(ProfilerOptions options);

	/**
	 * Null when no profile's root entity shows the model.
	 */
	ProfiledObject getRootObject() throws MIRException;

	/** Every link of the objects under the given one: aggregations first (parent before child), then references, then lineage. */
	Iterator<ProfileLink> createIterator(ProfiledObject root) throws MIRException;

	/** Hands each link of createIterator to the processor. */
	void iterate(ProfiledObject root, ProfileLinkProcessor processor) throws MIRException;

	/**
	 * Only objects kept by the last runs are found; objects forgotten by a later run give null.
	 */
	MIRObject getMIRObject(ObjectDefinition definition) throws MIRException;

	MIRProfileEntity getProfileEntity(ProfiledObject object);

	MIRProfileGroup getProfileGroup(ProfiledObject object);

	ProfiledObject getParent(ProfiledObject object);

	/**
	 * Properties with a missing or empty value are left out. A group has none.
	 */
	ProfiledAttribute[] getAttributes(ProfiledObject object) throws MIRException;

	/** The path of the object's element types and names from the root: repeatable across runs of the same model. */
	String getObjectIdentity(ProfiledObject object) throws MIRException;

	/** The same path, with profile entity names. */
	String getProfiledObjectIdentity(ProfiledObject object) throws MIRException;

	/** Whether the identity is repeatable: every object along it has a name. */
	boolean isRepeatableIdentity(ProfiledObject object);

	/** A digest of the object's attributes. */
	String getChecksum(ProfiledObject object) throws MIRException;

	/**
	 * Never true for a group.
	 */
	boolean isConnection(ProfiledObject object);

	boolean isCaseSensitive(ProfiledObject object);

	boolean isTemporary(ProfiledObject object);

	/** The classifier a feature belongs to. */
	ProfiledObject getClassifier(ProfiledObject object);

	/** The report item a report item is in. */
	ProfiledObject getReportItemParent(ProfiledObject object);

	/** For a synonym, the schema of the object it stands for. */
	ProfiledObject getSynonymTargetSchema(ProfiledObject object);
}
