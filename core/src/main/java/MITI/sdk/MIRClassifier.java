/*
 * Classifier that holds features and links to classifier maps as owner, source, destination and
 * control, plus a flat-file descriptor, a report and a containing connection data package.
 * Features are linked with OWNS, optionally after rename gives them a unique name, and are read
 * back by name, by position, as a count, an iterator or a sorted set. The map roles use the same
 * role names as MIRClassifierMap, with the two swapped.
 */
package MITI.sdk;

import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;

public class MIRClassifier extends MIRNamespaceElement
{
	/**
	 * Tests the type with instanceof instead of casting, so a link of another type under
	 * ConnectionDataPackage, or no link at all, gives null rather than a ClassCastException.
	 */
	public MIRConnectionDataPackage getConnectionDataPackage() { MIRObject o = one("ConnectionDataPackage"); return o instanceof MIRConnectionDataPackage ? (MIRConnectionDataPackage) o : null; }
	public boolean addClassifierMap(MIRClassifierMap value) { return link("ClassifierMap", value, "Classifier", ONE | OTHER_ONE | OWNS); }
	public boolean addFeature(MIRFeature value) { return link("Feature", value, "Classifier", OTHER_ONE | OWNS); }
	/**
	 * rename runs before link, so the name is made unique within the Feature role before the
	 * feature joins it, with '_' as the separator. The result is rename's boolean, and link's
	 * boolean is dropped.
	 */
	public boolean addFeatureUniqueName(MIRFeature value) { boolean renamed = rename("Feature", value, '_'); link("Feature", value, "Classifier", OTHER_ONE | OWNS); return renamed; }
	/**
	 * Same as the one-argument form, but the caller chooses the separator character that rename
	 * uses.
	 */
	public boolean addFeatureUniqueName(MIRFeature value, char separator) { boolean renamed = rename("Feature", value, separator); link("Feature", value, "Classifier", OTHER_ONE | OWNS); return renamed; }
	public boolean addFlatFileDescriptor(MIRFlatFileDescriptor value) { return link("FlatFileDescriptor", value, "Classifier", ONE | OTHER_ONE | OWNS); }
	/**
	 * Uses OWNED rather than OWNS, the flag MIRClassifierMap.addClassifier also passes for its
	 * classifier.
	 */
	public boolean addReport(MIRReport value) { return link("Report", value, "Classifier", ONE | OWNED); }
	/**
	 * Flags 0, like MIRClassifierMap.addSourceClassifier, which names the same two roles swapped.
	 */
	public boolean addSourceOfClassifierMap(MIRClassifierMap value) { return link("SourceOfClassifierMap", value, "SourceClassifier", 0); }
	public boolean containsFeature(MIRFeature value) { return has("Feature", value); }
	public MIRClassifierMap getClassifierMap() { return (MIRClassifierMap) one("ClassifierMap"); }
	public int getControlOfClassifierMapCount() { return count("ControlOfClassifierMap"); }
	public <T extends MIRClassifierMap> Iterator<T> getControlOfClassifierMapIterator() { return iter("ControlOfClassifierMap"); }
	public SortedSet<MIRClassifierMap> getControlOfClassifierMaps() { return sorted("ControlOfClassifierMap"); }
	/**
	 * Reads DestinationOfClassifierMap with one, while the next two methods read the same role as
	 * a count and as a sorted set.
	 */
	public MIRClassifierMap getDestinationOfClassifierMap() { return (MIRClassifierMap) one("DestinationOfClassifierMap"); }
	public int getDestinationOfClassifierMapCount() { return count("DestinationOfClassifierMap"); }
	public SortedSet<MIRClassifierMap> getDestinationOfClassifierMaps() { return sorted("DestinationOfClassifierMap"); }
	public MIRFeature getFeature(String name) { return (MIRFeature) named("Feature", name); }
	public <T extends MIRFeature> List<T> getFeatureByPosition() { return byPosition("Feature"); }
	public int getFeatureCount() { return count("Feature"); }
	public <T extends MIRFeature> Iterator<T> getFeatureIterator() { return iter("Feature"); }
	public SortedSet<MIRFeature> getFeatures() { return sorted("Feature"); }
	public MIRFlatFileDescriptor getFlatFileDescriptor() { return (MIRFlatFileDescriptor) one("FlatFileDescriptor"); }
	public SortedSet<MIRJoinRelationship> getRightOfJoinRelationships() { return sorted("RightOfJoinRelationship"); }
	public int getSourceOfClassifierMapCount() { return count("SourceOfClassifierMap"); }
	public <T extends MIRClassifierMap> Iterator<T> getSourceOfClassifierMapIterator() { return iter("SourceOfClassifierMap"); }
	public SortedSet<MIRClassifierMap> getSourceOfClassifierMaps() { return sorted("SourceOfClassifierMap"); }
	/**
	 * Type is a byte property, and the (byte) 0 cast selects the byte overload of get.
	 */
	public byte getType() { return get("Type", (byte) 0); }
	public boolean removeConnectionDataPackage() { return unlink("ConnectionDataPackage"); }
	public boolean removeFeature(MIRFeature value) { return unlink("Feature", value); }
	public boolean removeFlatFileDescriptor() { return unlink("FlatFileDescriptor"); }
	public boolean removeSourceOfClassifierMaps() { return unlink("SourceOfClassifierMap"); }
	public void setType(byte value) { set("Type", value); }
}
