/*
 * Models a data store that owns business rules, data packages, design packages and physical
 * targets, and keeps the store type and system version numbers as values. Add methods either link
 * a child as given or, in the UniqueName forms, first suffix its name so that no sibling under the
 * same role shares it. Lookups by name, counts, iterators and sorted sets all read those same
 * links.
 */
package MITI.sdk;

import java.util.Iterator;
import java.util.SortedSet;

public class MIRStoreModel extends MIRModel
{
	public MIRStoreModel() { }
	public MIRStoreModel(MIRStoreModel from) { setFrom(from); }
	/**
	 * The rule's end of the link is its Model role, not StoreModel, and the rule leaves any model
	 * that owned it before.
	 */
	public boolean addBusinessRule(MIRBusinessRule value) { return link("BusinessRule", value, "Model", OTHER_ONE | OWNS); }
	public boolean addDataPackage(MIRDataPackage value) { return link("DataPackage", value, "StoreModel", OTHER_ONE | OWNS); }
	public boolean addDataPackageUniqueName(MIRDataPackage value) { boolean renamed = rename("DataPackage", value, '_'); link("DataPackage", value, "StoreModel", OTHER_ONE | OWNS); return renamed; }
	public boolean addDesignPackage(MIRDesignPackage value) { return link("DesignPackage", value, "StoreModel", OTHER_ONE | OWNS); }
	public boolean addDesignPackageUniqueName(MIRDesignPackage value) { boolean renamed = rename("DesignPackage", value, '_'); link("DesignPackage", value, "StoreModel", OTHER_ONE | OWNS); return renamed; }
	/**
	 * Same as the form above but with a chosen separator: with '.', the second and third packages
	 * named Name become Name.1 and Name.2.
	 */
	public boolean addDesignPackageUniqueName(MIRDesignPackage value, char separator) { boolean renamed = rename("DesignPackage", value, separator); link("DesignPackage", value, "StoreModel", OTHER_ONE | OWNS); return renamed; }
	/**
	 * Renames, then links. The target's end of the link is its Model role, so a target hangs off
	 * one model only.
	 */
	public boolean addPhysicalTargetUniqueName(MIRPhysicalTarget value) { boolean renamed = rename("PhysicalTarget", value, '_'); link("PhysicalTarget", value, "Model", OTHER_ONE | OWNS); return renamed; }
	public MIRDataPackage getDataPackage(String name) { return (MIRDataPackage) named("DataPackage", name); }
	public int getDataPackageCount() { return count("DataPackage"); }
	public <T extends MIRDataPackage> Iterator<T> getDataPackageIterator() { return iter("DataPackage"); }
	public SortedSet<MIRDataPackage> getDataPackages() { return sorted("DataPackage"); }
	public MIRDesignPackage getDesignPackage(String name) { return (MIRDesignPackage) named("DesignPackage", name); }
	public int getDesignPackageCount() { return count("DesignPackage"); }
	public <T extends MIRDesignPackage> Iterator<T> getDesignPackageIterator() { return iter("DesignPackage"); }
	public SortedSet<MIRDesignPackage> getDesignPackages() { return sorted("DesignPackage"); }
	public <T extends MIRPhysicalTarget> Iterator<T> getPhysicalTargetIterator() { return iter("PhysicalTarget"); }
	public SortedSet<MIRPhysicalTarget> getPhysicalTargets() { return sorted("PhysicalTarget"); }
	public byte getStoreType() { return get("StoreType", (byte) 0); }
	public int getSystemMajorVersion() { return get("SystemMajorVersion", 0); }
	public int getSystemMinorVersion() { return get("SystemMinorVersion", 0); }
	public int getSystemReleaseVersion() { return get("SystemReleaseVersion", 0); }
	/**
	 * Returns false when the package was not linked here; otherwise both ends are removed, and the
	 * package keeps its name.
	 */
	public boolean removeDataPackage(MIRDataPackage value) { return unlink("DataPackage", value); }
	public void setStoreType(byte value) { set("StoreType", value); }
	public void setSystemMajorVersion(int value) { set("SystemMajorVersion", value); }
	public void setSystemMinorVersion(int value) { set("SystemMinorVersion", value); }
	public void setSystemReleaseVersion(int value) { set("SystemReleaseVersion", value); }
}
