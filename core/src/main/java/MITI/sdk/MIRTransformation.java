/*
 * Describes a transformation step. It owns classifier maps, an optional flat file descriptor and
 * named input and output data sets, and it keeps a connection name, technical name, type code and
 * user-defined-query flag as values. Input and output sets are owned links, so each set belongs to
 * one transformation at a time, and the UniqueName adds suffix a clashing name first. Single
 * getters return the first linked set in link order, or null.
 */
package MITI.sdk;

import java.util.Iterator;
import java.util.SortedSet;

public class MIRTransformation extends MIRStepElement
{
	public boolean addClassifierMap(MIRClassifierMap value) { return link("ClassifierMap", value, "Transformation", OTHER_ONE | OWNS); }
	/**
	 * A new descriptor replaces the old one, and is first taken from any transformation that held
	 * it.
	 */
	public boolean addFlatFileDescriptor(MIRFlatFileDescriptor value) { return link("FlatFileDescriptor", value, "Transformation", ONE | OTHER_ONE | OWNS); }
	public boolean addInputTransformationDataSet(MIRTransformationDataSet value) { return link("InputTransformationDataSet", value, "InputOfTransformation", OTHER_ONE | OWNS); }
	/**
	 * Renames against the inputs only, so an input may share a name with an output.
	 */
	public boolean addInputTransformationDataSetUniqueName(MIRTransformationDataSet value) { boolean renamed = rename("InputTransformationDataSet", value, '_'); link("InputTransformationDataSet", value, "InputOfTransformation", OTHER_ONE | OWNS); return renamed; }
	public boolean addOutputTransformationDataSet(MIRTransformationDataSet value) { return link("OutputTransformationDataSet", value, "OutputOfTransformation", OTHER_ONE | OWNS); }
	public boolean addOutputTransformationDataSetUniqueName(MIRTransformationDataSet value) { boolean renamed = rename("OutputTransformationDataSet", value, '_'); link("OutputTransformationDataSet", value, "OutputOfTransformation", OTHER_ONE | OWNS); return renamed; }
	public int getClassifierMapCount() { return count("ClassifierMap"); }
	public <T extends MIRClassifierMap> Iterator<T> getClassifierMapIterator() { return iter("ClassifierMap"); }
	public SortedSet<MIRClassifierMap> getClassifierMaps() { return sorted("ClassifierMap"); }
	public String getConnectionName() { return get("ConnectionName", ""); }
	public MIRDiModel getDiModel() { return (MIRDiModel) one("DiModel"); }
	public MIRFlatFileDescriptor getFlatFileDescriptor() { return (MIRFlatFileDescriptor) one("FlatFileDescriptor"); }
	/**
	 * The first input in link order, or null when there is none.
	 */
	public MIRTransformationDataSet getInputTransformationDataSet() { return (MIRTransformationDataSet) one("InputTransformationDataSet"); }
	/**
	 * Looks the input up by name through named(); null when none matches.
	 */
	public MIRTransformationDataSet getInputTransformationDataSet(String name) { return (MIRTransformationDataSet) named("InputTransformationDataSet", name); }
	public <T extends MIRTransformationDataSet> Iterator<T> getInputTransformationDataSetIterator() { return iter("InputTransformationDataSet"); }
	public SortedSet<MIRTransformationDataSet> getInputTransformationDataSets() { return sorted("InputTransformationDataSet"); }
	public MIRTransformationDataSet getOutputTransformationDataSet() { return (MIRTransformationDataSet) one("OutputTransformationDataSet"); }
	public MIRTransformationDataSet getOutputTransformationDataSet(String name) { return (MIRTransformationDataSet) named("OutputTransformationDataSet", name); }
	public int getOutputTransformationDataSetCount() { return count("OutputTransformationDataSet"); }
	public <T extends MIRTransformationDataSet> Iterator<T> getOutputTransformationDataSetIterator() { return iter("OutputTransformationDataSet"); }
	public SortedSet<MIRTransformationDataSet> getOutputTransformationDataSets() { return sorted("OutputTransformationDataSet"); }
	/**
	 * Empty string when no technical name is stored.
	 */
	public String getTechnicalName() { return get("TechnicalName", ""); }
	public byte getType() { return get("Type", (byte) 0); }
	/**
	 * Unlinks every object under DiModel on both ends; always returns true.
	 */
	public boolean removeDiModel() { return unlink("DiModel"); }
	public void setConnectionName(String value) { set("ConnectionName", value); }
	public void setType(byte value) { set("Type", value); }
	public void setUserDefinedQuery(boolean value) { set("UserDefinedQuery", value); }
}
