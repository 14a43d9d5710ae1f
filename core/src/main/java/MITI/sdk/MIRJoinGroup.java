/*
 * Collects joins with flag 0: no single-object limit and no ownership.
 */
package MITI.sdk;

public class MIRJoinGroup extends MIRNamespaceElement
{
	public boolean addJoin(MIRJoin value) { return link("Join", value, "JoinGroup", 0); }
	public boolean containsJoin(MIRJoin value) { return has("Join", value); }
}
