/*
 * Joins one predecessor step to one successor step under a condition string; each add replaces the
 * step that end held before.
 */
package MITI.sdk;

public class MIRStepReference extends MIRModelObject
{
	public boolean addPredecessorStepElement(MIRStepElement value) { return link("PredecessorStepElement", value, "SuccessorOfStepReference", ONE); }
	public boolean addSuccessorStepElement(MIRStepElement value) { return link("SuccessorStepElement", value, "PredecessorOfStepReference", ONE); }
	public void setCondition(String value) { set("Condition", value); }
}
