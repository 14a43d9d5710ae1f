/*
 * Map from source classifiers to a destination classifier, with feature maps, an expression, used
 * parameters, control classifiers, a database operation, a transformation and a DiModel linked as
 * roles. Feature maps, the expression and used parameters are linked with OWNS. delete first calls
 * delete on each object that list returns for FeatureMap, then deletes the map itself. Source and
 * control classifiers are linked with flags 0, and the destination and database operation with
 * ONE. Role names match those in MIRClassifier, swapped, so MIRClassifier's map getters read these
 * links.
 */
package MITI.sdk;

import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;

public class MIRClassifierMap extends MIRElementMap
{
	/** Deletes the map with the feature maps it owns. */
	public void delete() { for (MIRObject m : this.<MIRObject> list("FeatureMap")) m.delete(); super.delete(); }
	/**
	 * OWNED under the Classifier role, the counterpart of MIRClassifier.addClassifierMap, which
	 * passes OWNS for the same pair of roles.
	 */
	public boolean addClassifier(MIRClassifier value) { return link("Classifier", value, "ClassifierMap", ONE | OTHER_ONE | OWNED); }
	/**
	 * Control classifiers use flags 0, like sources, and containsControlClassifier tests
	 * membership with has.
	 */
	public boolean addControlClassifier(MIRClassifier value) { return link("ControlClassifier", value, "ControlOfClassifierMap", 0); }
	public boolean addDatabaseOperation(MIROperation value) { return link("DatabaseOperation", value, "ClassifierMap", ONE); }
	/**
	 * Destination uses ONE only, and MIRClassifier reads DestinationOfClassifierMap both with one
	 * and as a sorted set.
	 */
	public boolean addDestinationClassifier(MIRClassifier value) { return link("DestinationClassifier", value, "DestinationOfClassifierMap", ONE); }
	public boolean addDiModel(MIRDiModel value) { return link("DiModel", value, "ClassifierMap", ONE | OWNED); }
	public boolean addExpression(MIRExpression value) { return link("Expression", value, "ClassifierMap", ONE | OTHER_ONE | OWNS); }
	/**
	 * Feature maps linked here are the ones delete reaches through list("FeatureMap"); a feature
	 * map unlinked first with removeFeatureMap is no longer in that role when delete runs.
	 */
	public boolean addFeatureMap(MIRFeatureMap value) { return link("FeatureMap", value, "ClassifierMap", OTHER_ONE | OWNS); }
	public boolean addSourceClassifier(MIRClassifier value) { return link("SourceClassifier", value, "SourceOfClassifierMap", 0); }
	public boolean addUsedParameter(MIRUsedParameter value) { return link("UsedParameter", value, "ClassifierMap", OTHER_ONE | OWNS); }
	public SortedSet<MIRUsedParameter> getUsedParameters() { return sorted("UsedParameter"); }
	/**
	 * Transformation uses ONE | OWNED, the same flags as addDiModel, while the expression is
	 * linked with OWNS.
	 */
	public boolean addTransformation(MIRTransformation value) { return link("Transformation", value, "ClassifierMap", ONE | OWNED); }
	public boolean containsControlClassifier(MIRClassifier value) { return has("ControlClassifier", value); }
	public boolean containsSourceClassifier(MIRClassifier value) { return has("SourceClassifier", value); }
	public int getControlClassifierCount() { return count("ControlClassifier"); }
	public SortedSet<MIRClassifier> getControlClassifiers() { return sorted("ControlClassifier"); }
	public MIROperation getDatabaseOperation() { return (MIROperation) one("DatabaseOperation"); }
	public MIRClassifier getDestinationClassifier() { return (MIRClassifier) one("DestinationClassifier"); }
	public MIRDiModel getDiModel() { return (MIRDiModel) one("DiModel"); }
	public MIRExpression getExpression() { return (MIRExpression) one("Expression"); }
	public MIRFeatureMap getFeatureMap(String name) { return (MIRFeatureMap) named("FeatureMap", name); }
	public <T extends MIRFeatureMap> List<T> getFeatureMapByPosition() { return byPosition("FeatureMap"); }
	public int getFeatureMapCount() { return count("FeatureMap"); }
	public <T extends MIRFeatureMap> Iterator<T> getFeatureMapIterator() { return iter("FeatureMap"); }
	public SortedSet<MIRFeatureMap> getFeatureMaps() { return sorted("FeatureMap"); }
	public int getSourceClassifierCount() { return count("SourceClassifier"); }
	public <T extends MIRClassifier> Iterator<T> getSourceClassifierIterator() { return iter("SourceClassifier"); }
	public SortedSet<MIRClassifier> getSourceClassifiers() { return sorted("SourceClassifier"); }
	public MIRTransformation getTransformation() { return (MIRTransformation) one("Transformation"); }
	public boolean removeControlClassifier(MIRClassifier value) { return unlink("ControlClassifier", value); }
	public boolean removeDestinationClassifier() { return unlink("DestinationClassifier"); }
	public boolean removeDiModel() { return unlink("DiModel"); }
	public boolean removeExpression() { return unlink("Expression"); }
	public boolean removeFeatureMap(MIRFeatureMap value) { return unlink("FeatureMap", value); }
	public boolean removeFeatureMaps() { return unlink("FeatureMap"); }
	public boolean removeSourceClassifier(MIRClassifier value) { return unlink("SourceClassifier", value); }
	public boolean removeSourceClassifiers() { return unlink("SourceClassifier"); }
}
