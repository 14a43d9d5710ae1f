package MITI.sdk;

import java.util.SortedSet;

public class MIRJoinRelationship extends MIRModelObject
{
	public String getContexts() { return get("Contexts", ""); }
	public SortedSet<MIRJoinCondition> getJoinConditions() { return sorted("JoinCondition"); }
}
