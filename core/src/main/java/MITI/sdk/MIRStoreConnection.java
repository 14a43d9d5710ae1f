/*
 * Describes a connection to a data store. Connection string, store type, matching rule and system
 * version numbers are stored values, while connection classifiers, namespaces and packages are
 * owned links. It can also be the source or the destination store of one mapping model each.
 * Absent values read as an empty string or zero.
 */
package MITI.sdk;

import java.util.Iterator;
import java.util.SortedSet;

public class MIRStoreConnection extends MIRSystemPackage
{
	public MIRStoreConnection() { }
	public MIRStoreConnection(MIRStoreConnection from) { setFrom(from); }
	/**
	 * OTHER_ONE|OWNS: the classifier leaves any connection that held it before, and its own end of
	 * the link is marked owned, pointing back to this connection.
	 */
	public boolean addConnectionClassifier(MIRConnectionClassifier value) { return link("ConnectionClassifier", value, "StoreConnection", OTHER_ONE | OWNS); }
	public boolean addConnectionNamespace(MIRConnectionNamespace value) { return link("ConnectionNamespace", value, "StoreConnection", OTHER_ONE | OWNS); }
	public boolean addConnectionPackage(MIRConnectionPackage value) { return link("ConnectionPackage", value, "StoreConnection", OTHER_ONE | OWNS); }
	/**
	 * Renames the package before linking, using '_' and a counter: if a package named Sales is
	 * already held, the new one becomes Sales_1. Returns whether the name changed, not whether the
	 * link was made.
	 */
	public boolean addConnectionPackageUniqueName(MIRConnectionPackage value) { boolean renamed = rename("ConnectionPackage", value, '_'); link("ConnectionPackage", value, "StoreConnection", OTHER_ONE | OWNS); return renamed; }
	/**
	 * ONE: a connection is the destination of a single mapping model, so adding another replaces
	 * the earlier one.
	 */
	public boolean addDestinationOfMappingModel(MIRModel value) { return link("DestinationOfMappingModel", value, "DestinationStoreConnection", ONE); }
	public boolean addSourceOfMappingModel(MIRModel value) { return link("SourceOfMappingModel", value, "SourceStoreConnection", ONE); }
	public String getConnection() { return get("Connection", ""); }
	public MIRConnectionClassifier getConnectionClassifier(String name) { return (MIRConnectionClassifier) named("ConnectionClassifier", name); }
	public int getConnectionClassifierCount() { return count("ConnectionClassifier"); }
	public SortedSet<MIRConnectionClassifier> getConnectionClassifiers() { return sorted("ConnectionClassifier"); }
	public int getConnectionElementCount() { return count("ConnectionElement"); }
	public MIRConnectionNamespace getConnectionNamespace(String name) { return (MIRConnectionNamespace) named("ConnectionNamespace", name); }
	public int getConnectionNamespaceCount() { return count("ConnectionNamespace"); }
	public SortedSet<MIRConnectionNamespace> getConnectionNamespaces() { return sorted("ConnectionNamespace"); }
	public MIRConnectionPackage getConnectionPackage(String name) { return (MIRConnectionPackage) named("ConnectionPackage", name); }
	public int getConnectionPackageCount() { return count("ConnectionPackage"); }
	/**
	 * Iterates a copy of the packages in the order they were linked, unlike getConnectionPackages,
	 * which sorts them.
	 */
	public <T extends MIRConnectionPackage> Iterator<T> getConnectionPackageIterator() { return iter("ConnectionPackage"); }
	public SortedSet<MIRConnectionPackage> getConnectionPackages() { return sorted("ConnectionPackage"); }
	public MIRModel getDestinationOfMappingModel() { return (MIRModel) one("DestinationOfMappingModel"); }
	public short getMatchingRule() { return get("MatchingRule", (short) 0); }
	/**
	 * Returns the first object linked under Model, or null; removeModel drops every such link on
	 * both ends.
	 */
	public MIRModel getModel() { return (MIRModel) one("Model"); }
	public MIRModel getSourceOfMappingModel() { return (MIRModel) one("SourceOfMappingModel"); }
	public byte getStoreType() { return get("StoreType", (byte) 0); }
	public int getSystemMajorVersion() { return get("SystemMajorVersion", 0); }
	public int getSystemMinorVersion() { return get("SystemMinorVersion", 0); }
	public int getSystemReleaseVersion() { return get("SystemReleaseVersion", 0); }
	public boolean removeModel() { return unlink("Model"); }
	public void setConnection(String value) { set("Connection", value); }
	public void setMatchingRule(short value) { set("MatchingRule", value); }
	public void setStoreType(byte value) { set("StoreType", value); }
	public void setSystemMajorVersion(int value) { set("SystemMajorVersion", value); }
	public void setSystemMinorVersion(int value) { set("SystemMinorVersion", value); }
	public void setSystemReleaseVersion(int value) { set("SystemReleaseVersion", value); }
}
