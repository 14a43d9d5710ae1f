/*
 * The root of a model: it owns types, store connections, property scopes and one metadata origin,
 * refers to source and destination store connections with no OWNS flag, and pairs with one
 * content. Named lookups, iterators, sorted sets and counts read those roles. Byte and string
 * values hold type, case and system type, and a MIRDate holds the modification time.
 */
package MITI.sdk;

import java.util.Iterator;
import java.util.SortedSet;

public class MIRModel extends MIRModelObject
{
	/**
	 * MIRMix.reach and MIRMix.write skip this role here and the Model role on the content, so a
	 * written model file stops at the model and leaves its content out.
	 */
	public boolean addContent(MIRContent value) { return link("Content", value, "Model", ONE | OTHER_ONE); }
	public boolean addDestinationStoreConnection(MIRStoreConnection value) { return link("DestinationStoreConnection", value, "DestinationOfMappingModel", OTHER_ONE); }
	/**
	 * ONE keeps a single origin in this role, which MIRMix.problems checks at level 2;
	 * MIRMetadataOrigin.getModel reads the back role.
	 */
	public boolean addMetadataOrigin(MIRMetadataOrigin value) { return link("MetadataOrigin", value, "Model", ONE | OTHER_ONE | OWNS); }
	public boolean addPropertyElementTypeScope(MIRPropertyElementTypeScope value) { return link("PropertyElementTypeScope", value, "Model", OTHER_ONE | OWNS); }
	public boolean addSourceStoreConnection(MIRStoreConnection value) { return link("SourceStoreConnection", value, "SourceOfMappingModel", OTHER_ONE); }
	public boolean addStoreConnection(MIRStoreConnection value) { return link("StoreConnection", value, "Model", OTHER_ONE | OWNS); }
	public boolean addStoreConnectionUniqueName(MIRStoreConnection value) { return addStoreConnectionUniqueName(value, '_'); }
	/**
	 * rename sees the role before value joins it. The return is rename's result, not link's, and
	 * the form above passes '_' as the separator.
	 */
	public boolean addStoreConnectionUniqueName(MIRStoreConnection value, char separator) { boolean renamed = rename("StoreConnection", value, separator); link("StoreConnection", value, "Model", OTHER_ONE | OWNS); return renamed; }
	public boolean addType(MIRType value) { return link("Type", value, "Model", OTHER_ONE | OWNS); }
	public boolean containsDestinationStoreConnection(MIRStoreConnection value) { return has("DestinationStoreConnection", value); }
	public boolean containsSourceStoreConnection(MIRStoreConnection value) { return has("SourceStoreConnection", value); }
	public MIRContent getContent() { return (MIRContent) one("Content"); }
	public SortedSet<MIRStoreConnection> getDestinationStoreConnections() { return sorted("DestinationStoreConnection"); }
	public <T extends MIRStoreConnection> Iterator<T> getDestinationStoreConnectionIterator() { return iter("DestinationStoreConnection"); }
	public MIRMetadataOrigin getMetadataOrigin() { return (MIRMetadataOrigin) one("MetadataOrigin"); }
	/**
	 * Reads MIRDate.NONE while unset; MIRMix writes a MIRDate as its getTime number and reads it
	 * back with new MIRDate.
	 */
	public MIRDate getModificationTime() { return get("ModificationTime", MIRDate.NONE); }
	public <T extends MIRPropertyElementTypeScope> Iterator<T> getPropertyElementTypeScopeIterator() { return iter("PropertyElementTypeScope"); }
	public SortedSet<MIRPropertyElementTypeScope> getPropertyElementTypeScopes() { return sorted("PropertyElementTypeScope"); }
	/**
	 * Looks up by name among source connections, which are added without OWNS, unlike those that
	 * getStoreConnection reads.
	 */
	public MIRStoreConnection getSourceStoreConnection(String name) { return (MIRStoreConnection) named("SourceStoreConnection", name); }
	public SortedSet<MIRStoreConnection> getSourceStoreConnections() { return sorted("SourceStoreConnection"); }
	public <T extends MIRStoreConnection> Iterator<T> getSourceStoreConnectionIterator() { return iter("SourceStoreConnection"); }
	public MIRStoreConnection getStoreConnection(String name) { return (MIRStoreConnection) named("StoreConnection", name); }
	public int getStoreConnectionCount() { return count("StoreConnection"); }
	public <T extends MIRStoreConnection> Iterator<T> getStoreConnectionIterator() { return iter("StoreConnection"); }
	public SortedSet<MIRStoreConnection> getStoreConnections() { return sorted("StoreConnection"); }
	public byte getSystemCase() { return get("SystemCase", (byte) 0); }
	public String getSystemType() { return get("SystemType", ""); }
	public String getSystemTypeOld() { return get("SystemTypeOld", ""); }
	/**
	 * This byte getType sits beside getType(String), which looks up an owned MIRType by name; the
	 * two share only a name.
	 */
	public byte getType() { return get("Type", (byte) 0); }
	public MIRType getType(String name) { return (MIRType) named("Type", name); }
	public <T extends MIRType> Iterator<T> getTypeIterator() { return iter("Type"); }
	public SortedSet<MIRType> getTypes() { return sorted("Type"); }
	public boolean removeStoreConnection(MIRStoreConnection value) { return unlink("StoreConnection", value); }
	public boolean removeType(MIRType value) { return unlink("Type", value); }
	public void setModificationTime(MIRDate value) { set("ModificationTime", value); }
	public void setSystemCase(byte value) { set("SystemCase", value); }
	public void setSystemType(String value) { set("SystemType", value); }
	public void setSystemTypeOld(String value) { set("SystemTypeOld", value); }
	public void setType(byte value) { set("Type", value); }
}
