/*
 * Gives a DI model its activity steps, classifier maps, parameter contexts, parameter definitions
 * and transformations. Every add links the value under a role string and passes "DiModel" as the
 * other side's role, with OTHER_ONE | OWNS. The getters read back through the same role strings:
 * by name, as a sorted set, as an iterator or as a count. Only transformations can also be added
 * with a unique name or removed.
 */
package MITI.sdk;

import java.util.Iterator;
import java.util.SortedSet;

public class MIRDiModel extends MIRMappingModel
{
	public boolean addActivityStep(MIRActivityStep value) { return link("ActivityStep", value, "DiModel", OTHER_ONE | OWNS); }
	public boolean addClassifierMap(MIRClassifierMap value) { return link("ClassifierMap", value, "DiModel", OTHER_ONE | OWNS); }
	public boolean addParameterContext(MIRParameterContext value) { return link("ParameterContext", value, "DiModel", OTHER_ONE | OWNS); }
	public boolean addParameterDefinition(MIRParameterDefinition value) { return link("ParameterDefinition", value, "DiModel", OTHER_ONE | OWNS); }
	public boolean addTransformation(MIRTransformation value) { return link("Transformation", value, "DiModel", OTHER_ONE | OWNS); }
	/**
	 * Runs rename on the Transformation role with '_' before linking, and returns rename's result
	 * rather than link's.
	 */
	public boolean addTransformationUniqueName(MIRTransformation value) { boolean renamed = rename("Transformation", value, '_'); link("Transformation", value, "DiModel", OTHER_ONE | OWNS); return renamed; }
	public <T extends MIRClassifierMap> Iterator<T> getClassifierMapIterator() { return iter("ClassifierMap"); }
	public SortedSet<MIRClassifierMap> getClassifierMaps() { return sorted("ClassifierMap"); }
	/**
	 * Looks up by name within the ParameterContext role only; the cast expects the stored object
	 * to be a MIRParameterContext.
	 */
	public MIRParameterContext getParameterContext(String name) { return (MIRParameterContext) named("ParameterContext", name); }
	public <T extends MIRParameterContext> Iterator<T> getParameterContextIterator() { return iter("ParameterContext"); }
	public MIRParameterDefinition getParameterDefinition(String name) { return (MIRParameterDefinition) named("ParameterDefinition", name); }
	public SortedSet<MIRParameterDefinition> getParameterDefinitions() { return sorted("ParameterDefinition"); }
	public MIRTransformation getTransformation(String name) { return (MIRTransformation) named("Transformation", name); }
	public int getTransformationCount() { return count("Transformation"); }
	public SortedSet<MIRTransformation> getTransformations() { return sorted("Transformation"); }
	public boolean removeTransformation(MIRTransformation value) { return unlink("Transformation", value); }
}
