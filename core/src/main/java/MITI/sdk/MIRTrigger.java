/*
 * An operation with three independent fire flags for delete, insert and update, each false until
 * set, and a trigger type byte that defaults to 0.
 */
package MITI.sdk;

public class MIRTrigger extends MIROperation
{
	public boolean getFireOnDelete() { return get("FireOnDelete", false); }
	public boolean getFireOnInsert() { return get("FireOnInsert", false); }
	public boolean getFireOnUpdate() { return get("FireOnUpdate", false); }
	public byte getTriggerType() { return get("TriggerType", (byte) 0); }
	public void setFireOnDelete(boolean value) { set("FireOnDelete", value); }
	public void setFireOnInsert(boolean value) { set("FireOnInsert", value); }
	public void setFireOnUpdate(boolean value) { set("FireOnUpdate", value); }
	public void setTriggerType(byte value) { set("TriggerType", value); }
}
