/*
 * One side of a join: owned by its join, tied to one classifier, with a left flag and a
 * multiplicity string.
 */
package MITI.sdk;

public class MIRJoinRole extends MIRModelObject
{
	public boolean addClassifier(MIRClassifier value) { return link("Classifier", value, "JoinRole", ONE); }
	public boolean addJoin(MIRJoin value) { return link("Join", value, "JoinRole", ONE | OWNED); }
	public MIRClassifier getClassifier() { return (MIRClassifier) one("Classifier"); }
	/**
	 * Left reads false and Multiplicity empty while unset.
	 */
	public boolean getLeft() { return get("Left", false); }
	public String getMultiplicity() { return get("Multiplicity", ""); }
	public void setLeft(boolean value) { set("Left", value); }
	public void setMultiplicity(String value) { set("Multiplicity", value); }
}
