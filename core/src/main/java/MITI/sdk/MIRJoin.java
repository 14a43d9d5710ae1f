package MITI.sdk;

import java.util.Iterator;
import java.util.SortedSet;

/**
 * Owns its join roles, finds one by name, lists them by iterator or sorted set, and stores a type
 * byte.
 */
public class MIRJoin extends MIRClassifier
{
	public boolean addJoinRole(MIRJoinRole value) { return link("JoinRole", value, "Join", OTHER_ONE | OWNS); }
	public MIRJoinRole getJoinRole(String name) { return (MIRJoinRole) named("JoinRole", name); }
	public <T extends MIRJoinRole> Iterator<T> getJoinRoleIterator() { return iter("JoinRole"); }
	public SortedSet<MIRJoinRole> getJoinRoles() { return sorted("JoinRole"); }
	/**
	 * Reads 0 when unset; MIRJoinType.toString names 0 through 4.
	 */
	public byte getType() { return get("Type", (byte) 0); }
	public void setType(byte value) { set("Type", value); }
}
