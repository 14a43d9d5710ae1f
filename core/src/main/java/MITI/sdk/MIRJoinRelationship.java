/*
 * Relates a left and a right classifier through owned join conditions, with a contexts string.
 */
package MITI.sdk;

import java.util.SortedSet;

public class MIRJoinRelationship extends MIRModelObject
{
	public String getContexts() { return get("Contexts", ""); }
	public void setContexts(String value) { set("Contexts", value); }
	public boolean addLeftClassifier(MIRClassifier value) { return link("LeftClassifier", value, "LeftOfJoinRelationship", ONE); }
	/**
	 * Unlike the left side, this link is OWNED, so the right classifier counts as the
	 * relationship's owner in MIRMix.problems.
	 */
	public boolean addRightClassifier(MIRClassifier value) { return link("RightClassifier", value, "RightOfJoinRelationship", ONE | OWNED); }
	public MIRClassifier getLeftClassifier() { return (MIRClassifier) one("LeftClassifier"); }
	public boolean addJoinCondition(MIRJoinCondition value) { return link("JoinCondition", value, "JoinRelationship", OTHER_ONE | OWNS); }
	public SortedSet<MIRJoinCondition> getJoinConditions() { return sorted("JoinCondition"); }
}
