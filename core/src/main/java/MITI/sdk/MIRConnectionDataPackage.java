/*
 * Data package holding classifiers with OWNS under a role whose reverse, ConnectionDataPackage, is
 * what MIRClassifier.getConnectionDataPackage reads. Classifiers are found by name, counted or
 * listed sorted.
 */
package MITI.sdk;

import java.util.SortedSet;

public class MIRConnectionDataPackage extends MIRDataPackage
{
	public boolean addClassifier(MIRClassifier value) { return link("Classifier", value, "ConnectionDataPackage", OTHER_ONE | OWNS); }
	public MIRClassifier getClassifier(String name) { return (MIRClassifier) named("Classifier", name); }
	public int getClassifierCount() { return count("Classifier"); }
	public SortedSet<MIRClassifier> getClassifiers() { return sorted("Classifier"); }
}
